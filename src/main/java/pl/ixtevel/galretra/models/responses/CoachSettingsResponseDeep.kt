/*
 * Partial coach settings payload in which every field is nullable and none has a default, so any
 * missing key stays null.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class CoachSettingsResponseDeep(
    @JsonProperty("imperial_distance_units")
    val imperialDistanceUnits: Boolean?,

    @JsonProperty("imperial_elevation_units")
    val imperialElevationUnits: Boolean?,

    @JsonProperty("imperial_weight_units")
    val imperialWeightUnits: Boolean?,

    @JsonProperty("auto_assign_workouts")
    val autoAssignWorkouts: Boolean?,

    @JsonProperty("default_training_intensity")
    val defaultTrainingIntensity: Int?,

    @JsonProperty("email_notifications")
    val emailNotifications: Boolean?,

    @JsonProperty("push_notifications")
    val pushNotifications: Boolean?,
) {
    /**
     * Returns true when at least one field was supplied; if all seven fields are null, the payload
     * counts as empty.
     */
    fun isNotEmpty(): Boolean {
        // Checks presence only, so a false flag or a zero intensity still makes the result true.
        return imperialDistanceUnits != null
                || imperialElevationUnits != null
                || imperialWeightUnits != null
                || autoAssignWorkouts != null
                || defaultTrainingIntensity != null
                || emailNotifications != null
                || pushNotifications != null
    }
}
