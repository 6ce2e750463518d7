/*
 * Request body for one athlete and a single date string; deep defaults to true here, unlike the
 * range variant.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class GetTaldeTecListForDayRequest(
    @get:JsonProperty("athlete_id")
    val athleteId: Int,
    @get:JsonProperty("date")
    val date: String,
    @get:JsonProperty("deep")
    val deep: Boolean = true
)
