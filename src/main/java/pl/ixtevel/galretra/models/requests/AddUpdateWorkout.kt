/*
 * Workout payload whose date, connection_id and is_published come from the constructor. setValue
 * takes the same QuavaBexField keys as AddQuavaBexRequest but stores only ELEVATION_GAIN,
 * DESCRIPTION, ACTIVITY, NAME, DISTANCE_PLAN and DURATION_PLAN; it ignores every other key.
 * setWorkoutPlanType switches type between RACE and WORKOUT.
 */
package pl.ixtevel.galretra.models.requests

import android.content.Context
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.Scale
import pl.ixtevel.galretra.models.enums.WorkoutPlanType
import pl.ixtevel.galretra.models.responses.WorkoutActivity
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField

class AddUpdateWorkout(
    @get:JsonProperty("date") var date: String,
    @get:JsonProperty("connection_id") var connectionId: Int?,
    @get:JsonProperty("is_published") var isPublished: Boolean
) {
    /**
     * Starts as WORKOUT, and only setWorkoutPlanType changes it.
     */
    @JsonProperty("type")
    var type: WorkoutPlanType = WorkoutPlanType.WORKOUT
    @get:JsonProperty("elevation_gain")
    var elevationGain: Float? = null
    @get:JsonProperty("description")
    var description: String? = null
    @get:JsonProperty("name")
    var name: String? = null
    @get:JsonProperty("distance")
    var distance: Int? = null
    @get:JsonProperty("duration")
    var duration: Int? = null
    @get:JsonProperty("activity_name")
    var activityName: String? = null
    @get:JsonProperty("activity_id")
    var activityId: Int? = null
    @get:JsonProperty("id")
    var id: Int? = null

    fun setValue(key: QuavaBexField, value: String?, context: Context) {
        when (key) {
            QuavaBexField.EFFORT -> { }
            QuavaBexField.DURATION -> { }
            QuavaBexField.DISTANCE -> { }
            QuavaBexField.ELEVATION_GAIN -> elevationGain = value?.toFloatOrNull()
            // A null description is stored as an empty string.
            QuavaBexField.DESCRIPTION -> description = value ?: ""
            QuavaBexField.WORKOUT_URL -> { }
            QuavaBexField.COMMENT -> { }
            QuavaBexField.CALORIES -> { }
            QuavaBexField.ACTIVITY -> {
                activityName = value ?: ""
                // activityId changes only when this callback runs.
                Scale.getActivityId(value, context, object : WorkoutActivity.GetActivityIdCallback {
                    override fun onIdReceived(id: Int?) {
                        activityId = id
                    }
                })
            }
            // There is no fallback here: a null value leaves name null, unlike in
            // AddQuavaBexRequest.
            QuavaBexField.NAME -> name = value
            // The plan distance and duration parse as whole numbers, so "10.5" gives null.
            QuavaBexField.DISTANCE_PLAN -> distance = value?.toIntOrNull()
            QuavaBexField.QUALITY -> { }
            QuavaBexField.DURATION_PLAN -> duration = value?.toIntOrNull()
            QuavaBexField.AVG_HEART_RATE -> { }
            QuavaBexField.MAX_HEART_RATE -> { }
        }
    }

    fun setWorkoutPlanType(isRace: Boolean) {
        type = if (isRace) {
            WorkoutPlanType.RACE
        } else {
            WorkoutPlanType.WORKOUT
        }
    }
}
