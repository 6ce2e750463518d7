/*
 * Plan kinds, written to JSON as integers: WORKOUT is 0 and RACE is 1.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonValue

enum class WorkoutPlanType(@JsonValue val type: Int) {
    WORKOUT(0), RACE(1)
}
