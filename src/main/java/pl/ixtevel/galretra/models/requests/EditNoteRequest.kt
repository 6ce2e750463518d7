/*
 * Note edit body. The backticked private property is written as is_private, and name, description
 * and athlete_id may be null.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class EditNoteRequest(
    @JsonProperty("id") val id: Int,
    @get:JsonProperty("is_private") val `private`: Boolean,
    @JsonProperty("name") val name: String?,
    @JsonProperty("description") val description: String?,
    @get:JsonProperty("athlete_id") val athleteId: Int?
)
