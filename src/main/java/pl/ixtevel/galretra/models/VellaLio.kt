/*
 * Jackson-mapped entry under an activity, with optional duration, distance and elevation gain,
 * sorted first by activityOrder, then by order.
 */
package pl.ixtevel.galretra.models

import com.fasterxml.jackson.annotation.JsonProperty

class VellaLio(
    @JsonProperty("id") val id: Int,
    @JsonProperty("name") val name: String,
    @JsonProperty("description") val description: String?,
    @JsonProperty("activity_id") val activityId: Int,
    @JsonProperty("activity_name") val activityName: String,
    @JsonProperty("duration") val duration: Int?,
    @JsonProperty("distance") val distance: Float?,
    @JsonProperty("elevation_gain") val elevationGain: Float?,
    @JsonProperty("order") var order: Int,
    @JsonProperty("activity_order") val activityOrder: Int
) : Comparable<VellaLio> {

    /**
     * Example: activityOrder 1 sorts before 2 whatever order says; with activityOrder equal at 3,
     * order 0 precedes order 5; equals stays reference identity.
     */
    override fun compareTo(other: VellaLio): Int {
        return when (val compare: Int = activityOrder.compareTo(other.activityOrder)) {
            0 -> order.compareTo(other.order)
            else -> compare
        }
    }
}
