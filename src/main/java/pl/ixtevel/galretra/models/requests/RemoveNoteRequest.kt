/*
 * Request body with a note id and an optional athlete id, which may be null.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class RemoveNoteRequest(
    @JsonProperty("id") val id: Int,
    @get:JsonProperty("athlete_id") val athleteId: Int?
)
