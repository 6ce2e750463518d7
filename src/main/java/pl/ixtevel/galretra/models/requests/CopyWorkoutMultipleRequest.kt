/*
 * Sends one item id, a target date and a publish flag for a whole list of connection ids.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class CopyWorkoutMultipleRequest(
    @get:JsonProperty("id") val id: Int,
    @get:JsonProperty("date") val date: String,
    @get:JsonProperty("connection_ids") val connectionIds: List<Int>,
    @get:JsonProperty("is_published") val isPublished: Boolean
)
