/*
 * Subscription plan enum that Jackson writes as its Int code, from 1 for FREE to 3 for CLUB.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonValue

/**
 * Club subscription plan levels
 */

enum class ClubPlan(@get:JsonValue val plan: Int) {
    FREE(1),

    STANDARD(2),

    CLUB(3);

    /**
     * Passes EnumCompanion a map from each plan code to its constant.
     */
    companion object : EnumCompanion<Int, ClubPlan>(values().associateBy { it.plan })
}
