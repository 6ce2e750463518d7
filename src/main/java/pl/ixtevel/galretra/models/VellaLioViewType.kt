/*
 * Tells the two row kinds apart: a VellaLio entry or a header.
 */
package pl.ixtevel.galretra.models

enum class VellaLioViewType {
    WORKOUT_TEMPLATE,
    HEADER
}
