/*
 * Holds one health calendar entry on top of the BaseCalendarEntry fields and is parceled for
 * Android. Jackson fills it through the no-argument constructor and the annotated setters. The
 * Parcel constructor starts from those defaults and then reads every field in the order
 * writeToParcel writes them.
 */
package pl.ixtevel.galretra.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.Scale
import pl.ixtevel.galretra.models.enums.Emoji

class Health() : BaseCalendarEntry(), Parcelable {

    /**
     * These defaults stay in place when JSON leaves a key out.
     */
    @JsonProperty("fatigue") var fatigue: Scale.MuscleFatigue = Scale.MuscleFatigue.NONE
    @JsonProperty("illness") var illness: Scale.Illness = Scale.Illness.GREAT_HEALTH
    @JsonProperty("pains") var pains: Scale.Pain = Scale.Pain.NONE
    @JsonProperty("emoji") var emoji: Emoji = Emoji.EMOJI_4
    @JsonProperty("sleep") var sleep: Int? = null
    @JsonProperty("weight") var weight: Int? = null
    @JsonProperty("resting_hr") var restingHR: Int? = null
    @JsonProperty("min_resting_hr") var minRestingHR: Int? = null

    /**
     * Writes the Health fields first and the inherited fields after them. The enums go in as
     * ordinals and the comments as a typed list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fatigue.ordinal)
        parcel.writeInt(illness.ordinal)
        parcel.writeInt(pains.ordinal)
        parcel.writeInt(emoji.ordinal)
        // writeValue is used because it keeps null, so these optional ints come back as null
        // rather than 0.
        parcel.writeValue(sleep)
        parcel.writeValue(weight)
        parcel.writeValue(restingHR)
        parcel.writeValue(minRestingHR)
        parcel.writeInt(id)
        parcel.writeInt(order)
        parcel.writeString(description)
        parcel.writeString(calendarDateStr)
        parcel.writeTypedList(comments)
        parcel.writeInt(unreadCommentsCount)
        parcel.writeInt(commentsCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Health> {
        override fun createFromParcel(parcel: Parcel): Health {
            return Health(parcel)
        }

        override fun newArray(size: Int): Array<Health?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * this() runs first, so defaults are set before each field is overwritten from the parcel.
     */
    constructor(parcel: Parcel) : this() {
        // Looks up each enum by its ordinal, which throws if the stored index is outside the
        // current enum.
        fatigue = Scale.MuscleFatigue.values()[parcel.readInt()]
        illness = Scale.Illness.values()[parcel.readInt()]
        pains = Scale.Pain.values()[parcel.readInt()]
        emoji = Emoji.values()[parcel.readInt()]
        sleep = parcel.readValue(Int::class.java.classLoader) as? Int
        weight = parcel.readValue(Int::class.java.classLoader) as? Int
        restingHR = parcel.readValue(Int::class.java.classLoader) as? Int
        minRestingHR = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readInt()
        order = parcel.readInt()
        description = parcel.readString()
        // The written calendarDateStr must be non-null, because a null read back throws
        // NullPointerException here.
        calendarDateStr = parcel.readString()!!
        // Each comment is rebuilt through Comment.CREATOR using Comment's own parcel format.
        comments = parcel.createTypedArrayList(Comment.CREATOR)
        unreadCommentsCount = parcel.readInt()
        commentsCount = parcel.readInt()
    }
}
