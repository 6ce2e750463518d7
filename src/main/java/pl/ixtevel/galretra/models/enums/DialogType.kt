/*
 * Two dialog kinds, INFO and DECISION, with no code or data attached.
 */
package pl.ixtevel.galretra.models.enums

enum class DialogType {
    INFO, DECISION
}
