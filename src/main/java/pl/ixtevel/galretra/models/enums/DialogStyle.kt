/*
 * Three dialog styles: success, error or warning, and info, with no data attached.
 */
package pl.ixtevel.galretra.models.enums

enum class DialogStyle {
    SUCCESS, ERROR_OR_WARNING, INFO
}
