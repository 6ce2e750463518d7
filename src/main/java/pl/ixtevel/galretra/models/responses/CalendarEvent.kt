/*
 * Models a calendar event read from JSON that can also pass between Android components as a
 * Parcelable. Event fields come through the constructor and the rest are inherited from
 * BaseCalendarEntry; writeToParcel and the Parcel constructor must handle them in exactly the same
 * order and types, or later fields are read from the wrong bytes. Two helpers join the date string
 * with the start or end time into Joda DateTime values.
 */
package pl.ixtevel.galretra.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import app.config.AppConfig
import org.joda.time.DateTime

/**
 * The constructor fields travel through a Parcel first, then the fields inherited from
 * BaseCalendarEntry.
 */
class CalendarEvent(
    @JsonProperty("place") val place: String?,
    @JsonProperty("time_from") val timeFrom: String,
    @JsonProperty("time_to") val timeTo: String?,
    @JsonProperty("is_private") val isPrivate: Boolean,
    @JsonProperty("connection_id") val connectionId: Int?,
    @JsonProperty("athlete_fullname") val athleteFullname: String?
) : BaseCalendarEntry(), Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
        id = parcel.readInt()
        addedById = parcel.readInt()
        name = parcel.readString()
        description = parcel.readString()
        commentsCount = parcel.readInt()
        unreadCommentsCount = parcel.readInt()
        // A null list is written as a marker that createTypedArrayList turns back into null.
        comments = parcel.createTypedArrayList(Comment.CREATOR)
        order = parcel.readInt()
        calendarDateStr = parcel.readString()!!
    }

    fun getTimeFromDateTime(): DateTime {
        // Appends ":00" as seconds after timeFrom and parses with the shared AppConfig format;
        // Joda throws IllegalArgumentException when the text does not match.
        return AppConfig.getDateTimeFormat().parseDateTime("$calendarDateStr $timeFrom:00")
    }

    fun getTimeToDateTime(): DateTime {
        return AppConfig.getDateTimeFormat().parseDateTime("$calendarDateStr $timeTo:00")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(place)
        parcel.writeString(timeFrom)
        parcel.writeString(timeTo)
        parcel.writeByte(if (isPrivate) 1 else 0)
        // writeValue records whether the value is null, so readValue in the Parcel constructor can
        // give a null connectionId back as null.
        parcel.writeValue(connectionId)
        parcel.writeString(athleteFullname)
        parcel.writeInt(id)
        parcel.writeInt(addedById)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(commentsCount)
        parcel.writeInt(unreadCommentsCount)
        parcel.writeTypedList(comments)
        parcel.writeInt(order)
        parcel.writeString(calendarDateStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalendarEvent> {
        override fun createFromParcel(parcel: Parcel): CalendarEvent {
            return CalendarEvent(parcel)
        }

        override fun newArray(size: Int): Array<CalendarEvent?> {
            return arrayOfNulls(size)
        }
    }
}
