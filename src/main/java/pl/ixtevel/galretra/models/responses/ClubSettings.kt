/*
 * Jackson-mapped club settings with a date flexibility integer, an auto-merge flag, and an
 * optional logo URL and color theme.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

data class ClubSettings(
    @JsonProperty("date_flexibility")
    val dateFlexibility: Int,

    @JsonProperty("auto_merge_incoming_workouts")
    val autoMergeIncomingWorkouts: Boolean,

    @JsonProperty("club_logo_url")
    val clubLogoUrl: String?,

    @JsonProperty("club_color_theme")
    val clubColorTheme: String?,
)
