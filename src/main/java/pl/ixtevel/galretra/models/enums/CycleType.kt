/*
 * Cycle lengths coded 0–4, where the code is also what JSON serialization writes.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue

enum class CycleType(@get:JsonValue val type: Int) {

    MICRO(0), MEZO(1), MACRO(2), MONTHLY(3), YEARLY(4);

    companion object {

        /**
         * Strict lookup that throws IllegalStateException on codes outside 0–4.
         */
        val enumCompanion: EnumCompanion<Int, CycleType> = EnumCompanion(values().associateBy { it.type })

        /**
         * Lenient JSON lookup: an unknown code such as 9 falls back to MICRO instead of failing.
         */
        @JsonCreator
        @JvmStatic
        fun fromIntRepresentation(value: Int): CycleType = values().find { it.type == value } ?: MICRO
    }
}
