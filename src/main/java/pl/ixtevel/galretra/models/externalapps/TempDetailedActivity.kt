/*
 * Holds one imported workout that Jackson builds from JSON properties, and answers the
 * ImportedWorkoutDetailed queries from those fields, converting units and formats as each value is
 * read. calculateSpeedGrades changes the speedGrade of the lap objects in place, so grades are
 * only meaningful after it has run on loaded laps. The class is Parcelable: writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package pl.ixtevel.galretra.models.externalapps

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.calendar2.SettingsCache
import app.calendar2.UserSessionStore
import app.config.AppConfig
import app.util.ValueFormatter
import app.util.calculatePaceSeconds
import app.util.copyToArrayList
import app.util.speedFromPace
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.enums.ImportedWorkoutType
import pl.ixtevel.galretra.models.enums.Source
import pl.ixtevel.galretra.models.responses.Trackpoint
import pl.ixtevel.galretra.models.responses.WorkoutStatsLap

class TempDetailedActivity(
    @JsonProperty("id") @set:JvmName("setId") var workoutId: String?,
    @JsonProperty("hash") private val hash: String,
    @JsonProperty("type") private val type: String,
    @JsonProperty("distance") val distanceValue: Float?,
    @JsonProperty("duration") private val duration: Int?,
    @JsonProperty("elevation_gain") private val elevationGain: Double?,
    @JsonProperty("start_time") private val startDateLocal: String?,
    @JsonProperty("max_hr") val maxHr: Int?,
    @JsonProperty("avg_hr") val avgHr: Int,
    @JsonProperty("power") val power: Int?,
    @JsonProperty("timestamp") val timestamp: Long,
    @JsonProperty("source") val source: Source,
    @JsonProperty("trackpoints") val trackpoints: ArrayList<Trackpoint>?,
    @JsonProperty("laps") val laps: ArrayList<WorkoutStatsLap>?,
    @JsonProperty("max_power") var maxPower: Int?,
    @JsonProperty("threshold_power") var thresholdPower: Int?,
    @JsonProperty("normalized_power") var normalizedPower: Int?,
    @JsonProperty("sport_type") var sportType: String?
) : ImportedWorkoutDetailed {

    /**
     * True when trackpoints is null as well as when it is an empty list.
     */
    fun areTrackpointsEmpty() = trackpoints.isNullOrEmpty()

    override fun getImportedWorkoutType(): ImportedWorkoutType = ImportedWorkoutType.TempFitFile

    override fun getHash(): String = hash

    override fun getDuration(): Int? = duration

    override fun getDescriptionTitle(context: Context): String {
        return ""
    }

    override fun getDescriptionSubtitle(context: Context): String {
        // The timestamp is read as epoch seconds, so it is multiplied by 1000 for milliseconds;
        // for example, 90 becomes 90000 ms in UTC before being shifted to the device's default
        // zone.
        val utcDateTime = DateTime(
            timestamp * 1000,
            DateTimeZone.UTC
        )
        val workoutDateTime = utcDateTime.withZone(DateTimeZone.getDefault())
        return ValueFormatter.formatDateTime(workoutDateTime, context)
    }

    // Grades laps from 5 (fastest pace) to 0 (slowest) relative to the pace range of laps with pace below 1
    fun calculateSpeedGrades() {
        if (laps.isNullOrEmpty()) return

        // Only laps with pace below 1 set the range, and with fewer than two such laps every grade
        // is left as it was.
        val notCalculatedLaps = laps.filter { it.pace < 1 }
        if (notCalculatedLaps.size <= 1) return

        val minPace = notCalculatedLaps.minByOrNull { it.pace }
        val maxPace = notCalculatedLaps.maxByOrNull { it.pace }
        // The difference is the spread between the largest and smallest of these paces.
        val difference = maxPace?.let { it.pace - (minPace?.pace ?: 0.0) } ?: 0.0
        // When the spread is at most 0.02, only the fastest and slowest laps get grades 5 and 0,
        // and all other laps keep their grades.
        if (difference <= 0.02) {
            minPace?.speedGrade = 5
            maxPace?.speedGrade = 0
            return
        }

        // Laps with pace exactly 0 are skipped, laps above 1 are marked -1, and every other lap is
        // graded by its place in the range.
        laps.forEach { lap ->
            if (lap.pace == 0.0) return@forEach

            if (lap.pace > 1) {
                lap.speedGrade = -1
                return@forEach
            }

            // With a minimum of 0.2 and a difference of 0.4, a lap with pace 0.3 gives 5 -
            // round(0.25 * 5) = 5 - 1 = 4, and a lap at 0.6 gives 0.
            lap.speedGrade =
                5 - ((((lap.pace - (minPace?.pace
                    ?: 0.0)) / difference) * 5))
                    .roundToInt()
        }
    }

    override fun getElevationGain(sharedPrefs: UserSessionStore): Int? {
        // A missing elevation gain returns null before any conversion.
        var elevation: Double = elevationGain ?: return null

        // Converted to the configured unit when the setting is on
        if (SettingsCache.INSTANCE.isElevationEnabled) {
            // The value is divided by AppConfig.getFeetToMeters() before it is rounded to the
            // nearest integer.
            elevation /= AppConfig.getFeetToMeters()
        }

        return elevation.roundToInt()

    }

    override fun getExternalApp(): ExternalApp? = null

    override fun getDistance(): Long? {
        // A null distance stays null, and a distance of 12.5 rounds to 13.
        return distanceValue?.roundToLong()
    }

    override fun getMaxHeartRate(): Int? = maxHr

    override fun getAvgHeartRate(): Int? = avgHr

    override fun getId(): Long {
        // Always throws, so callers must not ask this type for a numeric id.
        throw RuntimeException("GarminDetailedActivity doesn't have id of type long")
    }

    override fun getWorkoutUrl(): String? {
        return when (source) {
            // Only GARMIN sources get a URL, built from the part of the id before the first dash;
            // for example, "123-abc" uses 123. A null id gives null.
            Source.GARMIN -> workoutId?.run { "https://connect.garmin.com/modern/activity/" + workoutId?.split("-")?.get(0) }
            else -> null
        }
    }

    override fun getWorkoutDescription(): String? {
        return null
    }

    /**
     * Recomputed from duration and distance on each access and never stored.
     */
    val avgTempo: Float
        get() = speedFromPace(duration, distanceValue)


    val avgSwimmingTempo: Double
        get() = calculatePaceSeconds(duration, distanceValue)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(workoutId)
        dest.writeString(hash)
        dest.writeString(type)
        dest.writeValue(distanceValue)
        dest.writeValue(duration)
        dest.writeValue(elevationGain)
        dest.writeString(startDateLocal)
        dest.writeValue(maxHr)
        dest.writeValue(avgHr)
        dest.writeValue(power)
        dest.writeLong(timestamp)
        // Source is written as its ordinal, so reordering the Source enum changes what previously
        // written parcels decode to.
        dest.writeInt(source.ordinal)
        dest.writeList(trackpoints)
        dest.writeList(laps)
        dest.writeValue(maxPower)
        dest.writeValue(thresholdPower)
        dest.writeValue(normalizedPower)
        dest.writeString(sportType)
    }

    /**
     * Reads must follow the exact order of writeToParcel. A null hash or type, or a missing
     * source, throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readLong(),
        parcel.readInt().let { if (it >= 0) Source.values()[it] else null }!!,
        ArrayList<Trackpoint>().apply {
            parcel.readList(this, Trackpoint::class.java.classLoader)
        }.copyToArrayList(),
        ArrayList<WorkoutStatsLap>().apply {
            parcel.readList(this, WorkoutStatsLap::class.java.classLoader)
        }.copyToArrayList(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }


    /**
     * The companion is named CREATOR so that Parcelable finds the static creator it requires.
     */
    companion object CREATOR : Parcelable.Creator<TempDetailedActivity> {
        override fun createFromParcel(parcel: Parcel): TempDetailedActivity {
            return TempDetailedActivity(parcel)
        }

        override fun newArray(size: Int): Array<TempDetailedActivity?> {
            return arrayOfNulls<TempDetailedActivity>(size)
        }

    }

}
