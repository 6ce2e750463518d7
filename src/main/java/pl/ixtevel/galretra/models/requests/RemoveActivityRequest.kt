/*
 * Request body naming the activity to remove by its integer id, sent as id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class RemoveActivityRequest(
    @get:JsonProperty("id") val id: Int
)
