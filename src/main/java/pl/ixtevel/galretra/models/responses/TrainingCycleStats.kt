/*
 * Maps per-period statistics of a training cycle from JSON, including a load value and a detailed
 * stats list.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class TrainingCycleStats(
    @JsonProperty("date_from") val dateFrom: String,
    @JsonProperty("training_load") val valbeNia: Int,
    @JsonProperty("period_type") val periodType: Int,
    @JsonProperty("stats") val trainingCycleStatsDetailed: ArrayList<TrainingCycleStatsDetailed>,
    @JsonProperty("date_to") val dateTo: String,
    @JsonProperty("elevation_gain") val elevationGain: Float
) {
    /**
     * Appends the unit to the load, so 120 becomes "120 AU".
     */
    val valbeNiaText get() = "$valbeNia AU"
}
