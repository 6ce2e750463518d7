/*
 * Holds one form's values for Jackson to serialize under the snake_case names in the annotations.
 * Each setValue call parses one QuavaBexField value into its property. Numbers are parsed
 * leniently, so text that doesn't parse leaves the property null instead of throwing. Effort,
 * quality and the activity id are looked up through Scale using the given Context. The NAME case
 * falls back to activityName, so ACTIVITY must be set before NAME for that fallback to have a
 * value.
 */
package pl.ixtevel.galretra.models.requests

import android.content.Context
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.Scale
import pl.ixtevel.galretra.models.responses.WorkoutActivity
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField

class AddQuavaBexRequest {
    @get:JsonProperty("name")
    var name: String? = null
    @JsonProperty("id")
    var quavaBexId: Int? = null
    @get:JsonProperty("activity_name")
    var activityName: String? = null
    @get:JsonProperty("activity_id")
    var activityId: Int? = null
    @JsonProperty("workout_id")
    var workoutId: Int = 0
    @JsonProperty("quality")
    var quality: Int? = null
    @JsonProperty("effort")
    var effort: Int? = null
    @JsonProperty("distance")
    var distance: Int? = null
    @JsonProperty("elevation_gain")
    var elevationGain: Float? = null
    @JsonProperty("calories")
    var calories: Int? = null
    @JsonProperty("duration")
    var duration: Int? = null
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @get:JsonProperty("new_workout_id")
    var newWorkoutId: Int? = null
    @get:JsonProperty("is_personal_best")
    var isPersonalBest: Boolean = false
    @JsonProperty("post_workout_comment")
    var postWorkoutComment: String? = null
    @JsonProperty("workout_url")
    var workoutUrl: String? = null
    @JsonProperty("average_heartrate")
    var avgHeartRate: Float? = null
    @JsonProperty("max_heartrate")
    var maxHeartRate: Float? = null

    fun setValue(key: QuavaBexField, value: String?, context: Context) {
        when (key) {
            // toIntOrNull accepts only whole numbers: "45" gives 45, while "45.5" or "" gives
            // null.
            QuavaBexField.DURATION -> duration = value?.toIntOrNull()
            QuavaBexField.DISTANCE -> distance = value?.toIntOrNull()
            // Unlike the numeric fields, a null value is stored here as an empty string.
            QuavaBexField.WORKOUT_URL -> workoutUrl = value ?: ""
            QuavaBexField.COMMENT -> postWorkoutComment = value ?: ""
            QuavaBexField.CALORIES -> calories = value?.toIntOrNull()
            QuavaBexField.EFFORT -> effort = Scale.getEffortServerValueByName(
                context,
                value
            )
            QuavaBexField.QUALITY -> quality = Scale.getQualityServerValueByName(
                context,
                value
            )
            QuavaBexField.AVG_HEART_RATE -> avgHeartRate = value?.toFloatOrNull()
            QuavaBexField.MAX_HEART_RATE -> maxHeartRate = value?.toFloatOrNull()
            QuavaBexField.ELEVATION_GAIN -> elevationGain = value?.toFloatOrNull()
            // This request ignores DESCRIPTION and the two plan keys.
            QuavaBexField.DESCRIPTION -> { }
            QuavaBexField.ACTIVITY -> {
                activityName = value ?: ""
                // activityId is assigned only inside the callback, so it keeps its old value until
                // Scale.getActivityId calls onIdReceived.
                Scale.getActivityId(value, context, object : WorkoutActivity.GetActivityIdCallback {
                    override fun onIdReceived(id: Int?) {
                        activityId = id
                    }
                })
            }
            // A null value falls back to the trimmed activityName, for example " Run " becomes
            // "Run". An empty string is not null, so it is kept.
            QuavaBexField.NAME -> name = value ?: activityName?.trim()
            QuavaBexField.DISTANCE_PLAN -> { }
            QuavaBexField.DURATION_PLAN -> { }
        }
    }
}
