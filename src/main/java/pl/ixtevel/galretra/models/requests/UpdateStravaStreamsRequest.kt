/*
 * Builds the JSON body linking a completion id to a Strava activity id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class UpdateStravaStreamsRequest(
    @get:JsonProperty("completion_id") val completionId: Int,
    @get:JsonProperty("strava_id") val stravaId: Long
)
