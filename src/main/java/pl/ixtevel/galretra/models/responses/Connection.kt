/*
 * Holds one connection record, where the JSON trainer_id maps to coachId next to the record's own
 * id.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

data class Connection(
    @JsonProperty("coach_name") val coachName: String,
    @JsonProperty("id") val id: Int,
    @JsonProperty("trainer_id") val coachId: Int,
    @JsonProperty("is_suspended") val isSuspended: Boolean
)
