/*
 * Request body carrying a single integer id, sent under the key id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class IdRequest(
    @get:JsonProperty("id")
    val id: Int
)
