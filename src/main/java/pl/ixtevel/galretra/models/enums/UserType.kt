/*
 * Maps role integers 0–2 to constants, and the companion is an EnumCompanion built from a
 * type-to-constant map.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonValue

enum class UserType(@JsonValue val type: Int) {
    ADMIN(0), TRAINER(1), ATHLETE(2);

    companion object : EnumCompanion<Int, UserType>(UserType.values().associateBy { it.type })
}
