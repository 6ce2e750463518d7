/*
 * Generic lookup from a code to an enum constant; a code absent from the map throws
 * IllegalStateException("Enum not found").
 */
package pl.ixtevel.galretra.models.enums

open class EnumCompanion<T, V>(private val valueMap: Map<T, V>) {

    fun fromInt(type: T?): V = checkNotNull(valueMap[type]) { "Enum not found" }
}
