/*
 * A single required code string serialized under the "code" key.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ConnectPolarRequest(@get:JsonProperty("code") val code: String)
