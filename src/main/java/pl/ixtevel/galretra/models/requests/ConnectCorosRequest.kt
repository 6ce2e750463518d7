package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Request for connecting Coros with an authorization code.
 */
class ConnectCorosRequest(
    @get:JsonProperty("code")
    val code: String
)
