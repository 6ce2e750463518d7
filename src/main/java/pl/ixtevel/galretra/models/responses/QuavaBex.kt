/*
 * Holds one completed workout's results as read from JSON by Jackson property names, and turns the
 * raw values into display text for distance equivalence, heart rate, speed and pace, load and
 * elevation. Unit choices read SettingsCache.INSTANCE on every call, so the same object formats
 * differently after a settings change. Speed and pace text is passed straight to SpeedPaceFormat.
 * Parcelable support works only if writeToParcel and the Parcel constructor keep the same field
 * order and the same encoding for each field.
 */
package pl.ixtevel.galretra.models.responses

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.calendar2.SettingsCache
import app.config.AppConfig
import app.util.SpeedPaceFormat
import app.util.distanceUnit
import app.util.localizeDecimal
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.CompletionState
import pl.ixtevel.galretra.models.enums.ValbeNiaCalculationType
import kotlin.math.roundToInt

class QuavaBex(
        @JsonProperty("id") val id: Int,
        @JsonProperty("workout_id") val workoutId: Int,
        @JsonProperty("duration") val duration: Int?,
        @JsonProperty("distance") val distance: Float?,
        @JsonProperty("workout_url") val workoutUrl: String?,
        @JsonProperty("likes_count") var likes: Int?,
        @JsonProperty("post_workout_comment") val postWorkoutComment: String?,
        @JsonProperty("state") val state: CompletionState?,
        @JsonProperty("quality") val quality: Int?,
        @JsonProperty("effort") val effort: Int?,
        @JsonProperty("average_heartrate") val avgHeartRate: Float?,
        @JsonProperty("max_heartrate") val maxHeartRate: Float?,
        @JsonProperty("is_personal_best") var isPersonalBest: Boolean,
        @JsonProperty("elevation_gain") var elevationGain: Float?,
        @JsonProperty("distance_equivalence") var distanceEquivalence: Int?,
        @JsonProperty("has_workout_file") var hasWorkoutFile: Boolean,
        @JsonProperty("training_load_calculation_type") var valbeNiaCalculationType: ValbeNiaCalculationType,
        @JsonProperty("training_load") var valbeNia: Int?,
        @JsonProperty("intensity") var intensity: Int?,
        @JsonProperty("power") var power: Int?,
        @JsonProperty("max_power") var maxPower: Int?,
        @JsonProperty("threshold_power") var thresholdPower: Int?,
        @JsonProperty("normalized_power") var normalizedPower: Int?,
        @JsonProperty("sport_type") var sportType: String?) : Parcelable {

    // Null when the equivalence equals the distance truncated to Int (5000.7 gives 5000, so an
    // equivalence of 5000 gives null), and null when both are null. A null distance with a
    // non-null equivalence still yields text.
    val formattedDistanceEquivalence: String?
        get() = if (distanceEquivalence != distance?.toInt()) {
            distanceEquivalence?.let {
                var convertedDistance = it.toFloat()
                var suffix = "${distanceUnit()}"

                if (SettingsCache.INSTANCE.isDistanceEnabled()) {
                    // The scale factor comes from AppConfig.metersToMiles and is applied as given.
                    convertedDistance *= AppConfig.getMetersToMiles()
                } else {
                    // The value is read as meters and shown in kilometers: 12000 becomes 12.0,
                    // printed as "12.00" before localizing and adding the suffix.
                    convertedDistance /= 1000
                }

                "${"%.2f".format(convertedDistance).localizeDecimal()} $suffix"
            }
        } else {
            null
        }

    fun getHeartRateValue(context: Context): String {
        // Only the both-missing case collapses to a single dash; one missing value shows "-"
        // inside the template, so avg 142.6 with no max gives "143 (<max label> -)".
        if (maxHeartRate == null && avgHeartRate == null) return "-"

        var maxHeartRateString = maxHeartRate?.let { it.roundToInt().toString() } ?: "-"
        var avgHeartRateString = avgHeartRate?.let { it.roundToInt().toString() } ?: "-"
        return "$avgHeartRateString (${context.getString(R.string.max)} $maxHeartRateString)"
    }

    // These three accessors pass duration and distance through unchanged, so null handling is
    // whatever SpeedPaceFormat does.
    val speedStr: String?
        get() = SpeedPaceFormat.formatSpeedValue(duration, distance)

    fun getSwimmingStr(context: Context): String?{
        return SpeedPaceFormat.formatPace(duration, distance, context)
    }

    val tempoStr: String?
        get() = SpeedPaceFormat.formatPacePerUnit(duration, distance)

    // A load of 87 gives "87 AU"; without a load, nullable picks between null and "-".
    fun getWorkoutLoad(nullable: Boolean = false): String? {
        return when {
            valbeNia != null -> "$valbeNia AU"
            else -> if (nullable) null else "-"
        }
    }

    fun getDisplayElevationGain(): Int? {
        // Returns null when no elevation is known; otherwise the value, converted only when the
        // setting is on, is rounded, so 12.5 becomes 13.
        var elevationGainDouble = elevationGain ?: return null

        if (SettingsCache.INSTANCE.isElevationEnabled()) {
            // The divisor comes from AppConfig.feetToMeters and is applied only when the elevation
            // setting is enabled.
            elevationGainDouble /= AppConfig.getFeetToMeters()
        }

        return elevationGainDouble.roundToInt()
    }

    // region Parcelable

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Non-null Int fields use writeInt, while nullable ones use writeValue so that null
        // survives the round trip.
        parcel.writeInt(id)
        parcel.writeInt(workoutId)
        parcel.writeValue(duration)
        parcel.writeValue(distance)
        parcel.writeString(workoutUrl)
        parcel.writeValue(likes)
        parcel.writeString(postWorkoutComment)
        // Enums are written by ordinal, with -1 meaning null, so reordering CompletionState or
        // ValbeNiaCalculationType breaks parcels still in flight.
        parcel.writeInt(state?.ordinal ?: -1)
        parcel.writeValue(quality)
        parcel.writeValue(effort)
        parcel.writeValue(avgHeartRate)
        parcel.writeValue(maxHeartRate)
        // Booleans take one byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte((if (isPersonalBest) 1 else 0).toByte())
        parcel.writeValue(elevationGain)
        parcel.writeValue(distanceEquivalence)
        parcel.writeByte((if (hasWorkoutFile) 1 else 0).toByte())
        // This type is non-null, so it always writes an ordinal of 0 or more, which is what the
        // `!!` on the read side depends on.
        parcel.writeInt(valbeNiaCalculationType.ordinal)
        parcel.writeValue(valbeNia)
        parcel.writeValue(intensity)
        parcel.writeValue(power)
        parcel.writeValue(maxPower)
        parcel.writeValue(thresholdPower)
        parcel.writeValue(normalizedPower)
        parcel.writeString(sportType)
    }

    // 0 means the parcel carries no file descriptors.
    override fun describeContents(): Int = 0

    // Naming the companion CREATOR gives the class the static CREATOR field that Parcel lookups
    // need.
    companion object CREATOR : Parcelable.Creator<QuavaBex> {
        override fun createFromParcel(parcel: Parcel) = QuavaBex(parcel)

        override fun newArray(size: Int): Array<QuavaBex?> = arrayOfNulls(size)
    }

    // Each read must come in exactly the order writeToParcel wrote it; `as? Int` and `as? Float`
    // give null both for a written null and for a value of another type.
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readInt().let { if (it >= 0) CompletionState.values()[it] else null },
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readByte() != 0.toByte(),
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readByte() != 0.toByte(),
            parcel.readInt().let { if (it >= 0) ValbeNiaCalculationType.values()[it] else null }!!,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString()
    )

    // endregion
}
