/*
 * Describes one lap of a workout's statistics as mapped from JSON, plus two client-side fields,
 * speedGrade and isSelected, that sit outside the constructor but still travel through a Parcel.
 * The derived values convertedTempo and elevationChangeFormatted are computed again on every read.
 * The Parcel constructor first reads the eleven constructor values in write order, then reads the
 * two extra fields in its body, matching the tail of writeToParcel.
 */
package pl.ixtevel.galretra.models.responses

import android.os.Parcel
import android.os.Parcelable
import app.util.SpeedPaceFormat
import app.util.formatWholeWithUnit
import com.fasterxml.jackson.annotation.JsonProperty

class WorkoutStatsLap(
        @JsonProperty("timestamp") val timestamp: Long?,
        @JsonProperty("avg_hr") val avgHr: Int?,
        @JsonProperty("max_hr") val maxHr: Int,
        @JsonProperty("duration") val duration: Int?,
        @JsonProperty("distance") val distance: Float,
        @JsonProperty("pace") val pace: Double,
        @JsonProperty("elevation_gain") val elevationGain: Float?,
        @JsonProperty("elevation_loss") val elevationLoss: Float?,
        @JsonProperty("cadence") val cadence: Int?,
        @JsonProperty("power") val power: Int?,
        @JsonProperty("speed") val speed: Float?
) : Parcelable {
    /**
     * Not a constructor property; it starts at 2 until something assigns it, and it is kept across
     * parceling.
     */
    var speedGrade = 2

    var isSelected = false

    /**
     * Converted from pace through SpeedPaceFormat on each access; nothing is cached.
     */
    val convertedTempo: Float
        get() = SpeedPaceFormat.toDisplayDistance(pace)

    /**
     * Both values must be present. Gain 12 and loss 8 give "+12…/-8…", where gain passes false to
     * formatWholeWithUnit and loss uses its default argument.
     */
    val elevationChangeFormatted: String?
        get() = if (elevationGain == null || elevationLoss == null)
            null
        else
            "+${elevationGain.formatWholeWithUnit(false)}/-${elevationLoss.formatWholeWithUnit()}"

    // region Parcelable

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // maxHr, distance and pace are non-null and use primitive writes; every other constructor
        // field uses writeValue so that null is kept.
        parcel.writeValue(timestamp)
        parcel.writeValue(avgHr)
        parcel.writeInt(maxHr)
        parcel.writeValue(duration)
        parcel.writeFloat(distance)
        parcel.writeDouble(pace)
        parcel.writeValue(elevationGain)
        parcel.writeValue(elevationLoss)
        parcel.writeValue(cadence)
        parcel.writeValue(power)
        parcel.writeValue(speed)
        // The extra fields are written after all constructor values, so they must also be read
        // last.
        parcel.writeInt(speedGrade)
        parcel.writeByte((if (isSelected) 1 else 0).toByte())
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WorkoutStatsLap> {
        override fun createFromParcel(parcel: Parcel) = WorkoutStatsLap(parcel)

        override fun newArray(size: Int): Array<WorkoutStatsLap?> = arrayOfNulls(size)
    }

    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readInt(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readFloat(),
            parcel.readDouble(),
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Float::class.java.classLoader) as? Float
    ) {
        // This runs after this(...) has consumed the first eleven values, which keeps the read
        // order aligned with writeToParcel.
        speedGrade = parcel.readInt()
        isSelected = parcel.readByte() != 0.toByte()
    }

    // endregion
}
