package pl.ixtevel.galretra.models

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Envelope of every API call: the action name and its payload.
 */
class BaseRequest<T>(@JsonProperty("method") val method: String,
                     @JsonProperty("params") val params: T)
