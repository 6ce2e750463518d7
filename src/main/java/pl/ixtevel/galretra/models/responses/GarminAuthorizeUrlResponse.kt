/*
 * Carries the single authorize_url string read from a JSON response.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class GarminAuthorizeUrlResponse (@JsonProperty("authorize_url") val authorizeUrl: String)
