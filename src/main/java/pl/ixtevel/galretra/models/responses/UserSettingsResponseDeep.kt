/*
 * Holds optional unit preferences and a survey flag, each nullable so that a JSON field can be
 * absent; isNotEmpty tells whether any of them was given.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class UserSettingsResponseDeep(
    @JsonProperty("imperial_distance_units") val imperialDistanceUnits: Boolean?,
    @JsonProperty("imperial_elevation_units") val imperialElevationUnits: Boolean?,
    @JsonProperty("imperial_weight_units") val imperialWeightUnits: Boolean?,
    @JsonProperty("survey_november_2020") val surveyNovember2020: Boolean?
)
{
    /**
     * False only when all four fields are null.
     */
    fun isNotEmpty() : Boolean {
        return this.imperialDistanceUnits != null ||
               this.imperialElevationUnits != null ||
                this.imperialWeightUnits != null ||
                this.surveyNovember2020 != null
    }
}
