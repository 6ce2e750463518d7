/*
 * Adapts a temporary activity record bound by Jackson, whose source is Garmin, Polar, Suunto or
 * another origin, into the imported-workout contract. The title is built from the type, distance
 * and duration, and the subtitle from an epoch-seconds timestamp. Unlike the Strava classes, this
 * one always returns a hash.
 */
package pl.ixtevel.galretra.models.externalapps

import android.content.Context
import app.util.ValueFormatter
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.enums.TempActivityType

class TempAthleteActivity(
    @JsonProperty("id") val tempId: Long,
    @JsonProperty("activity_id") val activityId: String?,
    @JsonProperty("hash") private val hash: String,
    @JsonProperty("type") val type: String,
    @JsonProperty("activity_date") val activityDate: String,
    @JsonProperty("timestamp") val timestamp: Long,
    @JsonProperty("distance") val distance: Float?,
    @JsonProperty("duration") val duration: Int?,
    @JsonProperty("source") val source: TempActivityType,
) :
    ImportedWorkout {
    /**
     * Wraps the formatted elapsed time in parentheses, or gives an empty string when duration is
     * null, so the title never shows empty brackets.
     */
    private val durationText: String
        get() {
            return if (duration != null) {
                "(${ValueFormatter.formatElapsedTime(duration, false)})"
            } else {
                ""
            }
        }

    override fun getDescriptionTitle(context: Context): String? {
        // Underscores in the type become spaces, the text is lowercased and its first letter
        // capitalised, so TRAIL_RUN becomes "Trail run". A missing distance or duration leaves an
        // empty part between the single spaces.
        return "${type.replace("_", " ").lowercase(Locale.getDefault()).replaceFirstChar { if (it.isLowerCase()) it.uppercase(Locale.getDefault()) else it.toString() }} ${ValueFormatter.formatDistanceRounded(distance, true, false, false) ?: ""} $durationText"
    }

    override fun getDescriptionSubtitle(context: Context): String? {
        // The timestamp is in seconds, so it is multiplied by 1000 for the millisecond
        // constructor, read as UTC and then shown in the device's zone.
        val date = DateTime(timestamp.times(1000), DateTimeZone.UTC)
            .withZone(DateTimeZone.getDefault())
        return ValueFormatter.formatDateTime(date, context)
    }

    override fun getExternalApp(): ExternalApp? {
        return when (source) {
            // OTHER maps to no external app, so callers get null for that source.
            TempActivityType.OTHER -> null; TempActivityType.GARMIN -> ExternalApp.GARMIN; TempActivityType.POLAR -> ExternalApp.POLAR; TempActivityType.SUUNTO -> ExternalApp.SUUNTO
        }
    }

    override fun getId(): Long = tempId

    override fun getHash(): String = hash
}
