/*
 * Describes an activity entry read from JSON by Jackson, supplies its name as the text when it is
 * used as a ListItem2, and travels between components as a Parcelable. writeToParcel and the
 * Parcel constructor pass the eight constructor values in the same order. The two nested callback
 * interfaces let callers receive an activity id, or a list of activities or an ApiError.
 */
package pl.ixtevel.galretra.models.responses

import android.os.Parcel
import android.os.Parcelable
import app.selector.ListItem2
import com.fasterxml.jackson.annotation.JsonProperty

class WorkoutActivity(
    @JsonProperty("owner_id") val ownerId: Int,
    @JsonProperty("name") var name: String,
    @JsonProperty("description") var description: String?,
    @JsonProperty("is_competition") var isCompetition: Boolean,
    @JsonProperty("is_main") var isMain: Boolean,
    @JsonProperty("order") var order: Int,
    @JsonProperty("id") val id: Int,
    @JsonProperty("is_unassigned") val isUnassigned: Boolean
) : Parcelable, ListItem2 {
    override fun getListItemText(): String {
        return name
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ownerId)
        parcel.writeString(name)
        parcel.writeString(description)
        // isCompetition and isMain are stored as a single byte of 1 or 0, and reading treats any
        // non-zero byte as true.
        parcel.writeByte(if (isCompetition) 1 else 0)
        parcel.writeByte(if (isMain) 1 else 0)
        parcel.writeInt(order)
        parcel.writeInt(id)
        // isUnassigned goes through writeValue instead of a byte, so the reader must take it back
        // with readValue and a cast.
        parcel.writeValue(isUnassigned)
    }

    override fun describeContents(): Int {
        return 0
    }

    interface GetActivityIdCallback {
        fun onIdReceived(id: Int?)
    }

    interface GetActivityListCallback {
        fun onActivityListResult(activities: ArrayList<WorkoutActivity>)
        fun onError(error: ApiError)
    }

    /**
     * Naming the companion object CREATOR produces the static CREATOR field that Android requires
     * of a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<WorkoutActivity> {
        override fun createFromParcel(parcel: Parcel): WorkoutActivity {
            return WorkoutActivity(parcel)
        }

        override fun newArray(size: Int): Array<WorkoutActivity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads values in the primary constructor's parameter order, which matches writeToParcel. The
     * !! on name relies on a non-null name having been written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readValue(Boolean::class.java.classLoader) as Boolean
    )
}
