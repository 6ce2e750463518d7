/*
 * Chart statistic kinds whose integer value is also their JSON form; the codes are not contiguous.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue

enum class ChartStatsType(@JsonValue val value: Int) {
    DISTANCE(0),
    WORKOUT_DURATION(1),
    TRAINING_LOAD(12),
    INTENSITY(13),
    FATIGUE_14(16),
    FATIGUE_5(17);

    companion object {
        /**
         * Maps a JSON code back to its constant by scanning values(); a code outside the list,
         * such as 2, throws NullPointerException.
         */
        @JsonCreator
        @JvmStatic
        fun fromValue(value: Int): ChartStatsType = values().find { it.value == value }!!
    }
}
