/*
 * Data class carrying a workout id, a new date string and a reason; the id is sent under the key
 * id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

data class SendChangeDateRequestRequest(
    @get:JsonProperty("id") var workoutId: Int,
    @get:JsonProperty("new_date") val newDate: String,
    @get:JsonProperty("reason") var reason: String
)
