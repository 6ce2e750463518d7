package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Server reply that carries only a message.
 */
class SimpleMessageResponse(@JsonProperty("message") val message: String)
