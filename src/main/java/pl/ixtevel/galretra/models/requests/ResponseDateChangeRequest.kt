/*
 * Data class answering a date change by its id, with an accept flag.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

data class ResponseDateChangeRequest(
    @JsonProperty("id") var id: Int,
    @JsonProperty("accept") val accept: Boolean
)
