/*
 * Holds the dashboard summary: the rtff value and its change, plus the nearest workout, last
 * completed workout and recent board post, each optional.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.enums.RtffType

class DashboardInfoResponse(
    @JsonProperty("rtff") val rtff: Int,
    @JsonProperty("rtff_change") val rtffChange: Int,
    @JsonProperty("nearest_workout") val nearestWorkout: Workout?,
    @JsonProperty("last_completed_workout") val lastCompletedWorkout: Workout?,
    @JsonProperty("recent_boardpost") val recentBoardpost: BoardPost?
) {

    /**
     * Computed once at construction from rtff through RtffType.fromIntRepresentation.
     */
    val rtffType: RtffType = RtffType.fromIntRepresentation(rtff)
}
