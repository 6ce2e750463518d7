/*
 * Common shape of every chat list entry; chatViewType picks how the adapter renders it.
 */
package pl.ixtevel.galretra.models.chat

import chat.ui.ChatAdapter

interface ChatItem {
    val messageType: MessageType
    val calendarEntryId : Int?
    val calendarDate: String?
    val chatViewType : ChatAdapter.ChatViewType
}
