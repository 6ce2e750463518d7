/*
 * Holds the user's unit preferences and a survey flag, each of which may be left unset.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_NULL leaves null fields out of the output. If only imperialWeightUnits is true, the output
 * is {"imperial_weight_units":true}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class UserSettings(
    @get:JsonProperty("imperial_distance_units") val imperialDistanceUnits: Boolean?,
    @get:JsonProperty("imperial_elevation_units") val imperialElevationUnits: Boolean?,
    @get:JsonProperty("imperial_weight_units") val imperialWeightUnits: Boolean?,
    @get:JsonProperty("survey_november_2020") val surveyNovember2020: Boolean?
)
