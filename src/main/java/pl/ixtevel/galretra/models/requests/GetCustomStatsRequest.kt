/*
 * Request body asking for chart statistics of one athlete. It combines the data type and period
 * type enums with a date range that the caller passes as already formatted strings.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.models.enums.ChartStatsType
import pl.ixtevel.galretra.models.enums.PeriodType

class GetCustomStatsRequest(
    @get:JsonProperty("athlete_id") val athleteId: Int,
    @get:JsonProperty("data_type") val dataType: ChartStatsType,
    @get:JsonProperty("period_type") val periodType: PeriodType,
    @get:JsonProperty("date_from") val dateFrom: String,
    @get:JsonProperty("date_to") val dateTo: String
)
