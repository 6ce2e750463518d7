/*
 * Request body that names an athlete and the favourite state to set, under snake_case JSON keys.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ToggleFavouriteAthleteByIdRequest(
    @get:JsonProperty("athlete_id")
    val athleteId: Int,
    @get:JsonProperty("is_favourite")
    val isFavourite: Boolean
)
