/*
 * Builds the JSON body for a workout with its id and date, an optional connection and a publish
 * flag.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

class WorkoutRequest(
    @get:JsonProperty("id") val id: Int,
    @get:JsonProperty("date") val date: String,
    @get:JsonInclude(JsonInclude.Include.NON_NULL) @get:JsonProperty("connection_id") val connectionId: Int? = null,
    @get:JsonProperty("is_published") val isPublished: Boolean = true
)
