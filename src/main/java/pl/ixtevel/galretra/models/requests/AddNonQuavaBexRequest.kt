/*
 * Request body for saving a workout or race entry, filled one form field at a time through
 * setValue and then serialized by Jackson. Each QuavaBexField key maps to one property, numeric
 * text is parsed, scale names are converted to server values through Scale, and the activity name
 * is resolved to an id through a callback. setWorkoutPlanType switches the type between WORKOUT
 * and RACE.
 */
package pl.ixtevel.galretra.models.requests

import android.content.Context
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.Scale
import pl.ixtevel.galretra.models.enums.WorkoutPlanType
import pl.ixtevel.galretra.models.responses.WorkoutActivity
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField.*

class AddNonQuavaBexRequest(
        @get:JsonProperty("date")
        val date: String,
        @get:JsonProperty("is_personal_best")
        var isPersonalBest: Boolean = false) {

    // Left out of the body while null.
    @JsonProperty("id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    var id: Int? = null

    // Stays WORKOUT until setWorkoutPlanType is called.
    @JsonProperty("type")
    var type: WorkoutPlanType = WorkoutPlanType.WORKOUT

    @get:JsonProperty("name")
    var name: String? = null

    @get:JsonProperty("activity_name")
    var activityName: String? = null

    @get:JsonProperty("activity_id")
    var activityId: Int? = null

    @get:JsonProperty("description")
    var description: String? = null

    @JsonProperty("duration")
    var duration: Int? = null

    @JsonProperty("distance")
    var distance: Int? = null

    @JsonProperty("workout_url")
    var workoutUrl: String? = null

    @JsonProperty("post_workout_comment")
    var postWorkoutComment: String? = null

    @JsonProperty("calories")
    var calories: Int? = null

    @JsonProperty("effort")
    var effort: Int? = null

    @JsonProperty("quality")
    var quality: Int? = null

    @JsonProperty("average_heartrate")
    var avgHeartRate: Float? = null

    @JsonProperty("max_heartrate")
    var maxHeartRate: Float? = null

    @JsonProperty("elevation_gain")
    var elevationGain: Float? = null

    // Integer fields use toIntOrNull, so text that is not a whole number stores null: "12.5" gives
    // null for DURATION but 12.5f for AVG_HEART_RATE. Text fields store an empty string instead of
    // null.
    fun setValue(key: QuavaBexField, name: String?, context: Context) {
        when (key) {
            DURATION -> duration = name?.toIntOrNull()
            DISTANCE -> distance = name?.toIntOrNull()
            WORKOUT_URL -> workoutUrl = name ?: ""
            COMMENT -> postWorkoutComment = name ?: ""
            CALORIES -> calories = name?.toIntOrNull()
            EFFORT -> effort = Scale.getEffortServerValueByName(context, name)
            QUALITY -> quality = Scale.getQualityServerValueByName(context, name)
            AVG_HEART_RATE -> avgHeartRate = name?.toFloatOrNull()
            MAX_HEART_RATE -> maxHeartRate = name?.toFloatOrNull()
            ELEVATION_GAIN -> elevationGain = name?.toFloatOrNull()
            DESCRIPTION -> description = name ?: ""
            // activityName is set at once, while activityId is set only when the callback fires,
            // so it keeps its previous value until then.
            ACTIVITY -> {
                activityName = name ?: ""
                Scale.getActivityId(name, context, object : WorkoutActivity.GetActivityIdCallback{
                    override fun onIdReceived(id: Int?) {
                        activityId = id
                    }
                })
            }
            // The this qualifier is needed because the parameter name shadows the property.
            NAME -> this.name = name
            else -> {
            }
        }
    }

    // Each call overwrites type, so the last call decides the value that is sent.
    fun setWorkoutPlanType(isRace: Boolean) {
        type = if (isRace) {
            WorkoutPlanType.RACE
        } else {
            WorkoutPlanType.WORKOUT
        }
    }
}
