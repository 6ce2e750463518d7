/*
 * Sends a date window centred on the given date, together with the athlete id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

import app.config.AppConfig

import org.joda.time.DateTime

class GetTrainingBreakRequest(
    date: DateTime,
    athleteId: Int
) {
    /**
     * The window reaches AppConfig.getMaxDimension() days to each side, so a value of 7 gives a
     * 14-day span. Both ends use the format day-month-year with 24-hour time.
     */
    @get:JsonProperty("date_from")
    var dateFrom: String? = date.minusDays(AppConfig.getMaxDimension())
        .toString("dd-MM-yyyy HH:mm:ss")

    @get:JsonProperty("date_to")
    var dateTo: String? = date.plusDays(AppConfig.getMaxDimension())
        .toString("dd-MM-yyyy HH:mm:ss")

    @get:JsonProperty("athlete_id")
    var athleteId: Int? = athleteId
}
