/*
 * Garmin link state coded 0 or 1, with a strict lookup that throws on other codes and a lenient
 * JSON one.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator

enum class GarminConnectionStatus(val status: Int) {
    NOT_CONNECTED(0), CONNECTED(1);

    companion object {

        val enumCompanion: EnumCompanion<Int, GarminConnectionStatus> = EnumCompanion(values().associateBy { it.status })

        /**
         * Unknown codes such as 2 read as NOT_CONNECTED instead of failing.
         */
        @JsonCreator
        @JvmStatic
        fun fromIntRepresentation(value: Int): GarminConnectionStatus {
            return values().find { it.status == value } ?: NOT_CONNECTED
        }
    }
}
