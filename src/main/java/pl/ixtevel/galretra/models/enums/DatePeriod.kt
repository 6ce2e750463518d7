/*
 * Two-value marker for a future or historical period, with no code attached.
 */
package pl.ixtevel.galretra.models.enums

enum class DatePeriod {
    FUTURE, HISTORICAL
}
