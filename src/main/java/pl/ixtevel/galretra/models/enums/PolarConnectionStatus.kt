/*
 * Maps integer Polar connection codes to constants, and JSON integers are read back through
 * fromIntRepresentation.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator

enum class PolarConnectionStatus(val status: Int) {
    NOT_CONNECTED(0),
    CONNECTED(1);

    companion object {
        val enumCompanion = EnumCompanion(values().associateBy { it.status })

        /**
         * An unknown code, such as 5, yields NOT_CONNECTED instead of failing deserialization.
         */
        @JsonCreator
        @JvmStatic
        fun fromIntRepresentation(value: Int): PolarConnectionStatus =
            values().find { it.status == value } ?: NOT_CONNECTED
    }
}
