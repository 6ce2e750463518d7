/*
 * Period lengths coded 0–3, where the code is what JSON serialization writes for each.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonValue

enum class PeriodType(@JsonValue val value: Int) {
    DAY(0), WEEK(1), MONTH(2), CUSTOM(3);
}
