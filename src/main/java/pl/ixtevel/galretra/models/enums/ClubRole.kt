/*
 * Club role enum that Jackson writes as its Int code, from OWNER at 1 to VIEWER at 6.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonValue

/**
 * Club role management
 */

enum class ClubRole(@get:JsonValue val role: Int) {
    OWNER(1),

    ADMIN(2),

    SUPER_COACH(3),

    COACH(4),

    ATHLETE(5),

    VIEWER(6);

    /**
     * Passes EnumCompanion a map from each role code to its constant.
     */
    companion object : EnumCompanion<Int, ClubRole>(values().associateBy { it.role })
}
