/*
 * Holds one training-cycle statistic row mapped to and from JSON, with planned and done distance
 * and duration, and a shared comparator for ordering rows.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.models.enums.CycleStatType

data class TrainingCycleStatsDetailed(
    @JsonProperty("planned_distance") val plannedDistance: Float,
    @JsonProperty("done_distance") val doneDistance: Float,
    @JsonProperty("done_duration") val doneDuration: Int,
    @JsonProperty("name") val name: String,
    @JsonProperty("planned_duration") val plannedDuration: Int,
    @JsonProperty("order") val order: Int,
    @JsonProperty("type") val type: CycleStatType
) {
    companion object {
        // Sorts by type ascending, then by order descending
        val comparator = Comparator<TrainingCycleStatsDetailed> { o1, o2 ->
            return@Comparator o1.type.ordinal.compareTo(o2.type.ordinal).let {
                if(it != 0) return@let it
                // Negating the comparison reverses it, so within one type a row with order 3 comes
                // before a row with order 1.
                return@Comparator -o1.order.compareTo(o2.order)
            }
        }
    }
}
