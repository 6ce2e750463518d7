/*
 * Jackson-mapped response carrying a session token string and a connection status enum, read from
 * snake_case JSON keys.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.models.enums.StravaConnectionStatus

class StravaTokenResponse(
    @JsonProperty("strava_session_token") val stravaSessionToken: String,
    @JsonProperty("strava_connection_status") val stravaConnectionStatus: StravaConnectionStatus
)
