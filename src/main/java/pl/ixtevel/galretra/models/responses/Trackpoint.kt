/*
 * Holds one sample of a recorded activity, mapped from JSON by Jackson and passed between Android
 * components as a Parcelable. The secondary constructor and writeToParcel must list the fields in
 * the same order, with x written and read last.
 */
package pl.ixtevel.galretra.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class Trackpoint(
    @JsonProperty("distance_cumulative") val distanceCumulative: Float,
    @JsonProperty("duration_cumulative") val durationCumulative: Int,
    @JsonProperty("altitude") val elevation: Int?,
    @JsonProperty("avgHR") val avgHr: Int?,
    @JsonProperty("run_cadence") val runCadence: Int?,
    @JsonProperty("power") val power: Int?,
    @JsonProperty("time") val time: Long?,
    @JsonProperty("speed") val speed: Float?
) : Parcelable {
    /**
     * Declared in the body, so data class equals, hashCode, toString and copy ignore it.
     */
    var x: Int = 0

    /**
     * Nullable fields use readValue paired with writeValue, so a stored null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Float::class.java.classLoader) as? Float
    ) {
        x = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(distanceCumulative)
        parcel.writeInt(durationCumulative)
        parcel.writeValue(elevation)
        parcel.writeValue(avgHr)
        parcel.writeValue(runCadence)
        parcel.writeValue(power)
        parcel.writeValue(time)
        parcel.writeValue(speed)
        parcel.writeInt(x)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<Trackpoint> {
        override fun createFromParcel(parcel: Parcel): Trackpoint {
            return Trackpoint(parcel)
        }

        override fun newArray(size: Int): Array<Trackpoint?> {
            return arrayOfNulls(size)
        }
    }
}
