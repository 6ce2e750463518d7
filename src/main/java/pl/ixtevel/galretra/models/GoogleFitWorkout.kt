/*
 * Adapts a Google Fit activity to the app's imported-workout interface and makes it Parcelable so
 * it can be passed through Android parcels. Most getters return stored fields directly, while
 * heart rate, elevation gain, URL and hash are always null. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR exposes that constructor to
 * the framework.
 */
package pl.ixtevel.galretra.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.calendar2.UserSessionStore
import app.util.ValueFormatter
import kotlin.math.roundToLong
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.enums.ImportedWorkoutType
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed

class GoogleFitWorkout(
        private val id: String,
        private val activity: String,
        private val appName: String?,
        private val name: String?,
        private val description: String?,
        private val duration: Int?,
        private val distance: Float?,
        private val start: Long,
        private val end: Long
) : ImportedWorkoutDetailed, Parcelable {

    /**
     * toLong throws NumberFormatException if the stored id isn't a decimal number.
     */
    override fun getId() = id.toLong()

    override fun getExternalApp() = ExternalApp.GOOGLE_FIT

    override fun getWorkoutDescription() = description

    override fun getAvgHeartRate(): Int? = null

    override fun getMaxHeartRate(): Int? = null

    override fun getElevationGain(sharedPrefs: UserSessionStore): Int? = null

    override fun getDescriptionSubtitle(context: Context) = ValueFormatter.formatTimestamp(start, context)

    override fun getDuration(): Int? = duration

    /**
     * Rounds to the nearest whole value, for example 1234.6 becomes 1235; a null distance stays
     * null.
     */
    override fun getDistance() = distance?.let { it.roundToLong() }

    override fun getImportedWorkoutType() = ImportedWorkoutType.GoogleFit

    /**
     * A null name falls back to the localized generic activity label.
     */
    override fun getDescriptionTitle(context: Context) = name ?: context.getString(R.string.google_fit_activity)

    override fun getWorkoutUrl(): String? = null

    override fun getHash(): String? = null

    /**
     * Read order must mirror writeToParcel; the !! on the first two reads holds because id and
     * activity are always written as non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readLong(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(activity)
        parcel.writeString(appName)
        parcel.writeString(name)
        parcel.writeString(description)
        // writeValue tags the type so a null duration or distance survives the trip, and the as?
        // casts on read turn it back into null.
        parcel.writeValue(duration)
        parcel.writeValue(distance)
        parcel.writeLong(start)
        parcel.writeLong(end)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates the creator through a static field named CREATOR, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<GoogleFitWorkout> {
        override fun createFromParcel(parcel: Parcel): GoogleFitWorkout {
            return GoogleFitWorkout(parcel)
        }

        override fun newArray(size: Int): Array<GoogleFitWorkout?> {
            return arrayOfNulls(size)
        }
    }
}
