/*
 * Single shared placeholder entry for the chat list, drawn as a loading row with no entry id and
 * no date.
 */
package pl.ixtevel.galretra.models.chat

import chat.ui.ChatAdapter

object ChatItemLoading : ChatItem {
    override val messageType: MessageType = MessageType.Loading
    override val calendarEntryId : Int? = null
    override val calendarDate : String? = null
    override val chatViewType: ChatAdapter.ChatViewType = ChatAdapter.ChatViewType.LOADING
}
