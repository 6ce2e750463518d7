/*
 * Maps the Jackson-bound fields of a Strava activity summary onto the imported-workout contract.
 * The activity name becomes the title, and the local start time, reformatted for the device zone,
 * becomes the subtitle; the summary carries no hash.
 */
package pl.ixtevel.galretra.models.externalapps

import android.content.Context
import app.config.AppConfig
import app.util.ValueFormatter
import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import pl.ixtevel.galretra.models.enums.ExternalApp

class StravaAthleteActivity(
    @JsonProperty("id") val stravaId: Long,
    @JsonProperty("name") val name: String,
    @JsonProperty("start_date_local") val startDateLocal: String?,
) : ImportedWorkout {

    override fun getDescriptionTitle(context: Context): String? {
        return name
    }

    override fun getDescriptionSubtitle(context: Context): String? {
        // The start string is read with the app's ISO format and then shifted to the device's
        // default zone, so the displayed time follows the device's zone.
        val date = DateTime.parse(startDateLocal, AppConfig.getIsoDateTimeFormat())
                .withZone(DateTimeZone.getDefault())
        return ValueFormatter.formatDateTime(date, context)
    }

    override fun getExternalApp(): ExternalApp? = ExternalApp.STRAVA

    override fun getId() = stravaId

    /**
     * There is no hash here, so only the Strava id tells these entries apart.
     */
    override fun getHash(): String? = null
}
