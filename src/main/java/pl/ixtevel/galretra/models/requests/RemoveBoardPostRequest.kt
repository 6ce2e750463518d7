/*
 * Request body naming the board post to remove by its integer id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class RemoveBoardPostRequest(
    @get:JsonProperty("id")
    val id: Int
)
