/*
 * Request body that carries one file id under the JSON key file_id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class GetSpacesFilePresignedUrlRequest(
    @get:JsonProperty("file_id")
    val fileId: Int
)
