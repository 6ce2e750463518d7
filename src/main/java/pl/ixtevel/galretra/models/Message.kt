/*
 * Builds a chat item from a MessageResponse by copying its fields and adding the adapter view type
 * the caller supplies. The message type, calendar entry id and calendar date fulfill the ChatItem
 * contract, while the remaining fields are plain values.
 */
package pl.ixtevel.galretra.models

import chat.ui.ChatAdapter
import pl.ixtevel.galretra.models.chat.ChatItem
import pl.ixtevel.galretra.models.chat.MessageType

class Message(messageResponse: MessageResponse, override val chatViewType: ChatAdapter.ChatViewType) : ChatItem {
    val id = messageResponse.id
    val dateSent = messageResponse.dateSent
    val senderId = messageResponse.senderId
    val recipientId = messageResponse.recipientId
    val text = messageResponse.text
    override val messageType = messageResponse.messageType
    override val calendarEntryId = messageResponse.calendarEntryId
    override val calendarDate = messageResponse.calendarDate
}
