/*
 * Maps a training cycle from JSON and derives parsed dates, a display label and a display colour
 * from the raw strings. The date properties are computed once at construction from dateFrom and
 * dateTo. The companion comparator orders cycles by start date.
 */
package pl.ixtevel.galretra.models.responses

import app.config.AppConfig

import app.util.formatFullDate
import com.fasterxml.jackson.annotation.JsonProperty

import org.joda.time.DateTime

import pl.ixtevel.galretra.models.enums.CycleType

data class TrainingCycle(
    @JsonProperty("added_by_id") val addedById: Int,
    @JsonProperty("athlete_id") val athleteId: Int,
    @JsonProperty("id") val id: Int,
    @JsonProperty("stats") val trainingCycleStats: List<TrainingCycleStats>?,
    @JsonProperty("date_from") val dateFrom: String,
    @JsonProperty("date_to") val dateTo: String,
    @JsonProperty("type_str") val typeStr: String?,
    @JsonProperty("type") val type: CycleType,
    @JsonProperty("trainer_summary") val trainerSummary: String?,
    @JsonProperty("athlete_summary") val athleteSummary: String?,
    @JsonProperty("purpose") val purpose: String?,
    @JsonProperty("name") val name: String?
) {
    /**
     * Parsing happens at construction, so a date string not matching AppConfig.getDateFormat()
     * fails when the JSON is read.
     */
    val dateFromDateTime = DateTime.parse(dateFrom, AppConfig.getDateFormat())!!
    val dateToDateTime = DateTime.parse(dateTo, AppConfig.getDateFormat())!!
    /**
     * Joins both formatted dates with " - ".
     */
    val cycleDate =
        "${dateFromDateTime.formatFullDate()} - ${dateToDateTime.formatFullDate()}"
    /**
     * A null or blank name, such as "  ", falls back to cycleDate.
     */
    val nameOrDateName = name?.takeIf { it.isNotBlank() } ?: cycleDate

    /**
     * Declared in the body, so equals and copy ignore color, but Jackson still sets it.
     */
    @JsonProperty("color")
    var color: String? = null
        get() {
            // For "#FF0000" the split gives ["", "FF0000"] and the getter returns "#80FF0000", and
            // null stays null.
            val splitColor = field?.split("#")
            return splitColor?.let { "#80${splitColor[1]}" }
        }

    companion object {
        /**
         * Sorts ascending by start date, parsing dateFrom again on each comparison.
         */
        val comparator =
            Comparator<TrainingCycle> { cycle1, cycle2 ->
                DateTime.parse(cycle1.dateFrom, AppConfig.getDateFormat())
                    .compareTo(
                        DateTime.parse(cycle2.dateFrom, AppConfig.getDateFormat())
                    )
            }

    }
}
