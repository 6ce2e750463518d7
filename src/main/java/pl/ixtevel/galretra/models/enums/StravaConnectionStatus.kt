/*
 * Maps integer Strava connection codes 0 to 2 to constants, and JSON integers are read back
 * through fromIntRepresentation.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator

enum class StravaConnectionStatus(val status: Int) {
    NOT_CONNECTED(0),
    CONNECTED(1),
    EXPIRED_AND_CONNECTED(2);

    companion object {
        val enumCompanion = EnumCompanion(values().associateBy { it.status })

        /**
         * A code outside 0–2, such as 3, falls back to NOT_CONNECTED instead of failing.
         */
        @JsonCreator
        @JvmStatic
        fun fromIntRepresentation(value: Int): StravaConnectionStatus = values().find { it.status == value }
            ?: NOT_CONNECTED
    }
}
