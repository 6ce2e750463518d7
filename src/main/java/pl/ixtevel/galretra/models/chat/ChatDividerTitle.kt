/*
 * Chat list divider drawn with a title, carrying a message type, an optional entry id and an
 * optional date.
 */
package pl.ixtevel.galretra.models.chat

import chat.ui.ChatAdapter

class ChatDividerTitle(override val messageType: MessageType, override val calendarEntryId : Int?, override val calendarDate : String?) : ChatItem {
    override val chatViewType: ChatAdapter.ChatViewType = ChatAdapter.ChatViewType.DIVIDER_TITLE
}
