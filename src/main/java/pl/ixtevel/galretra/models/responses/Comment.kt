/*
 * Models one comment on a calendar entry, filled from JSON by Jackson and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the nine fields
 * in the same order and encoding, and CREATOR rebuilds instances through that constructor. Health
 * reuses CREATOR to parcel its comment lists.
 */
package pl.ixtevel.galretra.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.enums.CalendarEntryType

class Comment(
    @JsonProperty("id") val id: Int?,
    @JsonProperty("calendar_entry_id") val calendarEntryId: Int,
    @JsonProperty("sender_id") val senderId: Int,
    @JsonProperty("message") val message: String?,
    @JsonProperty("sender_fullname") val senderFullname: String?,
    @JsonProperty("date_created") val dateCreated: String?,
    @JsonProperty("is_new") var isNewMessage: Boolean,
    @JsonProperty("calendar_date") var calendarDateStr: String?,
    @JsonProperty("type") var type: CalendarEntryType?

) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them. Any nonzero int becomes true, and a
     * negative int becomes a null type. Reordering CalendarEntryType changes what a stored ordinal
     * means.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt().let { if (it >= 0) CalendarEntryType.values()[it] else null }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id is written as 0, so after a round trip id is 0, not null.
        parcel.writeInt(id ?: 0)
        parcel.writeInt(calendarEntryId)
        parcel.writeInt(senderId)
        parcel.writeString(message)
        parcel.writeString(senderFullname)
        parcel.writeString(dateCreated)
        parcel.writeInt(if (isNewMessage) 1 else 0)
        parcel.writeString(calendarDateStr)
        // -1 marks a null type and matches the >= 0 check in the Parcel constructor.
        parcel.writeInt(type?.ordinal ?: -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }

}
