/*
 * Models a training break that Jackson builds from JSON and that Android passes between components
 * as a Parcel. All fields are mutable and non-null. The dates stay plain strings without parsing.
 */
package pl.ixtevel.galretra.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class TrainingBreak(
    @param:JsonProperty("id") var id: Int,
    @param:JsonProperty("reason") var reason: String,
    @param:JsonProperty("date_from") var dateFrom: String,
    @param:JsonProperty("date_to") var dateTo: String,
    @param:JsonProperty("break_type") var breakType: Int,
    @param:JsonProperty("training_level") var trainingLevel: Int,
    @param:JsonProperty("athlete_id") var athleteId: Int
) : Parcelable {
    /**
     * Reads in writeToParcel's order: id, reason, dateFrom, dateTo, then three ints. The !!
     * assertions throw if a string comes back null. The non-null properties keep writeToParcel
     * from writing null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(reason)
        parcel.writeString(dateFrom)
        parcel.writeString(dateTo)
        parcel.writeInt(breakType)
        parcel.writeInt(trainingLevel)
        parcel.writeInt(athleteId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrainingBreak> = object : Parcelable.Creator<TrainingBreak> {
            override fun createFromParcel(parcel: Parcel): TrainingBreak {
                return TrainingBreak(parcel)
            }

            override fun newArray(size: Int): Array<TrainingBreak?> {
                return arrayOfNulls(size)
            }
        }
    }
}
