/*
 * Body with one non-null code string, written under the "code" key.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ConnectStravaRequest(@get:JsonProperty("code") val code: String)
