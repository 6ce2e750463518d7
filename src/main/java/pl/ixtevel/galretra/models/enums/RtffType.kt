/*
 * Sorts an integer score into five ordered categories, from RECOVERY up to GREATER_STIMULUS.
 */
package pl.ixtevel.galretra.models.enums

enum class RtffType {
    RECOVERY, SLIGHTLY_LOWER, NORMAL, SLIGHTLY_HIGHER, GREATER_STIMULUS;

    companion object {
        /**
         * Matching uses explicit lists, so any value outside 0–13, including negatives, falls to
         * GREATER_STIMULUS; for example, 9 gives SLIGHTLY_LOWER.
         */
        fun fromIntRepresentation(value: Int): RtffType = when (value) {
            in listOf(0, 1, 2, 3, 4, 5, 6, 7) -> RECOVERY
            in listOf(8, 9) -> SLIGHTLY_LOWER
            in listOf(10, 11) -> NORMAL
            in listOf(12, 13) -> SLIGHTLY_HIGHER
            else -> GREATER_STIMULUS
        }
    }
}
