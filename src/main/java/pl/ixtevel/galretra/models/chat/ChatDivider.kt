/*
 * Chat list entry drawn as a plain divider, with a message type and an optional entry id but never
 * a date.
 */
package pl.ixtevel.galretra.models.chat

import chat.ui.ChatAdapter

class ChatDivider(override val messageType: MessageType, override val calendarEntryId : Int?) : ChatItem {
    override val calendarDate : String? = null
    override val chatViewType: ChatAdapter.ChatViewType = ChatAdapter.ChatViewType.DIVIDER
}
