/*
 * Request body sending a chat message to the recipient with the given id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class AddChatComment(
        @get:JsonProperty("recipient_id") val recipientId: Int,
        @get:JsonProperty("message") val message: String
)
