/*
 * Lap metrics, from distance to speed, used as column keys, with no codes attached.
 */
package pl.ixtevel.galretra.models.enums

enum class LapColumn {
    DISTANCE, DURATION, TEMPO, HR, ELEV_GAIN, CADENCE, POWER, SPEED
}
