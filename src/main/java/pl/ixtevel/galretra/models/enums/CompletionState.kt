/*
 * Completion levels coded 0–4; the companion's fromInt throws IllegalStateException for any other
 * code.
 */
package pl.ixtevel.galretra.models.enums

enum class CompletionState(val type: Int) {
    NOT_DEFINED(0), NOT_COMPLETED(1), PARTLY_COMPLETED(2), COMPLETED(3), OVERCOMPLETED(4);
    companion object: EnumCompanion<Int, CompletionState>(values().associateBy { it.type })
}
