/*
 * Request body for one athlete over a date range, narrowed by a list of cycle types; deep defaults
 * to false here.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.models.enums.CycleType

class GetTaldeTecListRequest(
    @get:JsonProperty("athlete_id")
    val athleteId: Int,
    @get:JsonProperty("date_from")
    val dateFrom: String,
    @get:JsonProperty("date_to")
    val dateTo: String,
    @get:JsonProperty("types")
    val cycleTypes: List<CycleType>,
    @get:JsonProperty("deep")
    val deep: Boolean = false
)
