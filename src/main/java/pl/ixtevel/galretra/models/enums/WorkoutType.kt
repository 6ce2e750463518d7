/*
 * Associates workout kinds with integer values, and no JSON annotation is applied here.
 */
package pl.ixtevel.galretra.models.enums

enum class WorkoutType(val value: Int) {
    IGNORED(0),
    GOOD_COACH(1),
    GOOGLE_FIT(2)
}
