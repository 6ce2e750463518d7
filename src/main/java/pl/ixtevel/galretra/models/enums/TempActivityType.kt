/*
 * Maps activity source integers to constants, which are written to and read from JSON as that
 * integer.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue

enum class TempActivityType(@JsonValue val value: Int) {
    OTHER(0),
    GARMIN(1),
    POLAR(2),
    SUUNTO(3);

    companion object {
        /**
         * An integer outside 0–3 makes the !! throw a NullPointerException, because there is no
         * fallback constant.
         */
        @JsonCreator
        @JvmStatic
        fun fromValue(value: Int): TempActivityType = values().find { it.value == value }!!
    }
}
