/*
 * Holds one Strava activity's details as bound by Jackson and presents them through the detailed
 * imported-workout contract, turning raw doubles into rounded integers when they are read. A heart
 * rate of zero is reported as absent, and elevation gain depends on a global settings flag. The
 * object can also travel between Android components as a Parcel, and the order of writes must
 * match the order of reads in the Parcel constructor.
 */
package pl.ixtevel.galretra.models.externalapps

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.calendar2.SettingsCache
import app.calendar2.UserSessionStore
import app.config.AppConfig
import app.util.ValueFormatter
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.enums.ImportedWorkoutType

class StravaDetailedActivity(
    @JsonProperty("id") private val stravaId: Long,
    @JsonProperty("name") private val name: String?,
    @JsonProperty("distance") private val distance: Double?,
    @JsonProperty("moving_time") private val movingTime: Int?,
    @JsonProperty("total_elevation_gain") private val totalElevationGain: Double?,
    @JsonProperty("start_date_local") private val startDateLocal: String?,
    @JsonProperty("average_heartrate") private val averageHeartrate: Double?,
    @JsonProperty("max_heartrate") private val maxHeartrate: Double?,
    @JsonProperty("description") private val description: String?,
) : ImportedWorkoutDetailed {
    override fun getDescriptionTitle(context: Context): String? {
        // A missing name becomes an empty string, so the title is never null even though the
        // return type allows it.
        return name ?: ""
    }

    override fun getDescriptionSubtitle(context: Context): String? {
        val date = DateTime.parse(startDateLocal, AppConfig.getIsoDateTimeFormat())
            .withZone(DateTimeZone.getDefault())
        return ValueFormatter.formatDateTime(date, context)
    }

    override fun getExternalApp(): ExternalApp? = ExternalApp.STRAVA

    override fun getId() = stravaId

    override fun getHash(): String? = null

    override fun getWorkoutUrl(): String {
        // The link is built from the Strava id alone; no stored URL is used.
        return "https://www.strava.com/activities/$stravaId"
    }

    override fun getImportedWorkoutType(): ImportedWorkoutType {
        return ImportedWorkoutType.Strava
    }

    override fun getDistance(): Long? {
        // The double is rounded to the nearest whole number with halves going up, so 1234.5
        // becomes 1235; a null distance stays null.
        return distance?.let { it.roundToLong() }
    }

    override fun getDuration(): Int? {
        return movingTime
    }

    override fun getAvgHeartRate(): Int? {
        // An average of 0.0 is treated like a missing reading and yields null; otherwise a value
        // such as 142.6 rounds to 143.
        return averageHeartrate?.takeIf { it != 0.0 }?.let { it.roundToInt() }
    }

    override fun getMaxHeartRate(): Int? {
        // Follows the same rule as the average: 0.0 means no reading and gives null, and any other
        // value is rounded to the nearest integer.
        return maxHeartrate?.takeIf { it != 0.0 }?.let { it.roundToInt() }
    }

    /**
     * When the elevation setting is on, the raw gain is divided by AppConfig.getFeetToMeters()
     * before rounding; otherwise the value is rounded as it stands.
     */
    override fun getElevationGain(sharedPrefs: UserSessionStore): Int? {
        return totalElevationGain?.let {
            // The flag is read from SettingsCache.INSTANCE rather than from the sharedPrefs
            // argument, so the result depends on the global settings state when the method is
            // called.
            val elev = if (SettingsCache.INSTANCE.isElevationEnabled) it / AppConfig.getFeetToMeters() else it
            elev.roundToInt()
        }
    }

    override fun getWorkoutDescription(): String? {
        return description
    }

    // Parcelable implementation
    @Suppress("DEPRECATION")
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
    )

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them back. The nullable
     * numbers go through writeValue so that a null survives the round trip, and any added or
     * reordered field must be changed on both sides together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(stravaId)
        parcel.writeString(name)
        parcel.writeValue(distance)
        parcel.writeValue(movingTime)
        parcel.writeValue(totalElevationGain)
        parcel.writeString(startDateLocal)
        parcel.writeValue(averageHeartrate)
        parcel.writeValue(maxHeartrate)
        parcel.writeString(description)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Android finds this creator through the static CREATOR field, which the companion's name
     * supplies, and it rebuilds instances with the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<StravaDetailedActivity> {
        override fun createFromParcel(parcel: Parcel): StravaDetailedActivity {
            return StravaDetailedActivity(parcel)
        }

        override fun newArray(size: Int): Array<StravaDetailedActivity?> {
            return arrayOfNulls(size)
        }
    }
}
