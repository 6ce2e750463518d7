/*
 * Request body for adding a note on a date, optionally private and tied to a connection or
 * athlete; the private property is written under the key is_private.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class AddNoteRequest(
        @param: JsonProperty("date")
        val date: String,

        @get: JsonProperty("is_private")
        val `private`: Boolean,

        @param: JsonProperty("name")
        val name: String?,

        @param: JsonProperty("description")
        val description: String?,

        @get: JsonProperty("connection_id")
        val connectionId: Int?,

        @get: JsonProperty("athlete_id")
        val athleteId: Int?
)
