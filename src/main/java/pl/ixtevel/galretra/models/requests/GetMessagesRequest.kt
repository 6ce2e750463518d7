/*
 * Request body naming a message recipient and a page number, sent as recipient_id and page.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class GetMessagesRequest(
    @get:JsonProperty("recipient_id")
    val recipientId: Int,
    @get:JsonProperty("page")
    val page: Int
)
