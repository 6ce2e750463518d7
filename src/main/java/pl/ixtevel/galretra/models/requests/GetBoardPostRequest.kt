/*
 * Request body that carries one board post id under the JSON key id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class GetBoardPostRequest(
    @get:JsonProperty("id")
    val id: Int
)
