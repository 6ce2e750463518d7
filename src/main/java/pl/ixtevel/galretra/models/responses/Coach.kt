/*
 * Maps a coach from JSON and answers Interlocutor calls from it: the JSON id is the recipient id,
 * commentsCount is the message count, and the name is shortened to first name plus initial as in
 * Athlete.
 */
package pl.ixtevel.galretra.models.responses

import app.chat2.Interlocutor
import com.fasterxml.jackson.annotation.JsonProperty

class Coach(@JsonProperty("id") val id: Int,
            @JsonProperty("fullname") val fullname: String,
            @JsonProperty("photo_url") val photoUrl: String?,
            @JsonProperty("unread_messages_count") val unreadMessagesCount: Int,
            @JsonProperty("comments_count") var commentsCount: Int) : Interlocutor {

    val fullName: String
        get() = fullname

    override fun getHasNewMessage(): Boolean {
        // Goes by commentsCount through getMessagesCount; unreadMessagesCount plays no part.
        return messagesCount > 0
    }

    override fun getFormattedFullName(): String {
        val names = fullName.split(" ").filter { it.isNotEmpty() }
        return if (names.size > 1) {
            "${names[0]} ${names[1][0]}."
        } else {
            fullName
        }
    }

    override fun getRecipientId(): Int {
        return id
    }

    override fun getInterlocutorPhotoUrl(): String? {
        return photoUrl
    }

    override fun getMessagesCount(): Int = commentsCount

    override fun setMessagesCount(messagesCount: Int) {
        commentsCount = messagesCount
    }

    /**
     * Not part of the JSON mapping; each Coach starts unselected.
     */
    private var selected: Boolean = false

    override fun isSelected(): Boolean = selected

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
