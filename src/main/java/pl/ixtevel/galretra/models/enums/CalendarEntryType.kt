/*
 * Calendar entry kinds keyed by integer code; fromInt throws for any code other than 0–2.
 */
package pl.ixtevel.galretra.models.enums

enum class CalendarEntryType(val type: Int) {
    WORKOUT(0), NOTE(1), HEALTH(2), ;

    companion object : EnumCompanion<Int, CalendarEntryType>(values().associateBy { it.type })
}
