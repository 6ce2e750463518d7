/*
 * Pairs a message text with an integer id read from JSON.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class MessageWithIdResponse (@JsonProperty("message") val message: String,
                             @JsonProperty("id") val id: Int)
