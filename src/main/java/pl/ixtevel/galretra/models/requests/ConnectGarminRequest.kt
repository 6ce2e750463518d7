/*
 * Carries the OAuth token and verifier under the oauth_token and oauth_verifier keys.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ConnectGarminRequest(@get:JsonProperty("oauth_token") val token: String,
                           @get:JsonProperty("oauth_verifier") val verifier: String) {
}
