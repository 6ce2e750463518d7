/*
 * Builds a date window centred on the given date, reaching AppConfig.getMaxDimension() days to
 * each side, and sends both ends as formatted strings.
 */
package pl.ixtevel.galretra.models.requests

import app.config.AppConfig

import com.fasterxml.jackson.annotation.JsonProperty

import org.joda.time.DateTime

class GetCompetitionsRequest(date: DateTime) {

    /**
     * For example, with a window of 3 days and input 10-05-2020 12:00:00, date_from becomes
     * 07-05-2020 12:00:00.
     */
    @get:JsonProperty("date_from")
    var dateFrom: String? = date.minusDays(AppConfig.getMaxDimension())
        .toString("dd-MM-yyyy HH:mm:ss")
    @get:JsonProperty("date_to")
    var dateTo: String? = date.plusDays(AppConfig.getMaxDimension()).toString("dd-MM-yyyy HH:mm:ss")
}
