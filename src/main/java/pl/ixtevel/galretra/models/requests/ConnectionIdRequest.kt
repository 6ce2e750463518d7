/*
 * Wraps a required, non-null connection id under the connection_id key.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ConnectionIdRequest(@get:JsonProperty("connection_id") val connectionId: Int)
