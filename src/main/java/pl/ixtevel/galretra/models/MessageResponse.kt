/*
 * Maps a chat message JSON object onto fields by Jackson property names, for example date_created
 * becomes dateSent and message becomes text. Calendar date and entry id may be null, and id is the
 * only mutable field.
 */
package pl.ixtevel.galretra.models

import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.chat.MessageType

open class MessageResponse(
        @JsonProperty("id")
        var id: Int,

        @JsonProperty("date_created")
        val dateSent: String,

        @JsonProperty("sender_id")
        val senderId: Int,

        @JsonProperty("recipient_id")
        val recipientId: Int,

        @JsonProperty("message")
        val text: String,

        @JsonProperty("calendar_date")
        val calendarDate: String?,

        @JsonProperty("type")
        val messageType: MessageType,

        @JsonProperty("calendar_entry_id")
        val calendarEntryId: Int?
)
