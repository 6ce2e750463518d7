/*
 * Pairs each setting constant with its stored string key, e.g. WEIGHT uses imperial_weight_units.
 */
package pl.ixtevel.galretra.models.enums

enum class SettingKey(val value: String) {
    DISTANCE("imperial_distance_units"),
    ELEVATION("imperial_elevation_units"),
    WEIGHT("imperial_weight_units"),
    SURVEY_NOVEMBER_2020("survey_november_2020"),
}
