/*
 * Request body that carries only a completion id under the JSON key completion_id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class QuavaBexPhotoRequest(
    @get:JsonProperty("completion_id")
    val completionId: Int
)
