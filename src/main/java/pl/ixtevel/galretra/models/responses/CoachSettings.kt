/*
 * Jackson-mapped coach settings: the club settings fields plus two push flags and a flag for
 * auto-updating athlete metrics.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Some JSON keys differ from the Kotlin names, so pushNewQuavaBexUnassigned and
 * pushNewQuavaBexAssigned bind only through their push_new_workout_completion_* annotations.
 */
data class CoachSettings (

    @JsonProperty("date_flexibility")
    val dateFlexibility: Int,

    @JsonProperty("push_new_workout_completion_unassigned")
    val pushNewQuavaBexUnassigned: Boolean,

    @JsonProperty("push_new_workout_completion_assigned")
    val pushNewQuavaBexAssigned: Boolean,

    @JsonProperty("auto_merge_incoming_workouts")
    val autoMergeIncomingWorkouts: Boolean,

    @JsonProperty("auto_update_athlete_metrics")
    val autoUpdateAthleteMetrics: Boolean,

    @JsonProperty("club_color_theme")
    val clubColorTheme: String?,

    @JsonProperty("club_logo_url")
    val clubLogoUrl: String?,
)
