/*
 * Holds one required code value, serialized as "code" in the JSON.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ConnectSuuntoRequest(@get:JsonProperty("code") val code: String)
