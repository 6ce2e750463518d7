/*
 * Calculation modes, written to JSON as their integer values 0–2.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonValue

enum class ValbeNiaCalculationType(@JsonValue val value: Int) {
    AUTO(0),
    MANUAL_HEART_RATE(1),
    DURATION_EFFORT(2),
}
