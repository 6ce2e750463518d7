/*
 * Names activity data sources, which are written to JSON as their lowercase string values.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue

enum class Source(@JsonValue val value: String) {
    OTHER(value = ""), POLAR("polar"), GARMIN("garmin"), STRAVA("strava"), SUUNTO("suunto");

    companion object {
        /**
         * Any string with no matching constant maps to OTHER instead of failing.
         */
        @JsonCreator
        @JvmStatic
        fun fromValue(value: String): Source = values().find { it.value == value } ?: OTHER
    }
}
