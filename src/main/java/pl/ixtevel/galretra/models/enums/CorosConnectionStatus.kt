/*
 * Coros connection state enum, read from JSON through an Int factory that falls back to
 * NOT_CONNECTED.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator

enum class CorosConnectionStatus(val status: Int) {
    NOT_CONNECTED(0),
    EXPIRED_AND_CONNECTED(1),
    CONNECTED(2);

    companion object {
        val enumCompanion = EnumCompanion<Int, CorosConnectionStatus>(values().associateBy { it.status })

        /**
         * Scans the values for a matching code, so an unknown code such as 5 yields NOT_CONNECTED
         * instead of null.
         */
        @JvmStatic
        @JsonCreator
        fun fromIntRepresentation(value: Int): CorosConnectionStatus =
            values().firstOrNull { it.status == value } ?: NOT_CONNECTED
    }
}
