/*
 * Request body naming the item to remove by its integer id, sent as id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class RemoveVellaLioRequest(
    @get:JsonProperty("id")
    val id: Int
)
