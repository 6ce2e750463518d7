/*
 * Cycle statistic categories with integer codes and two lookups that disagree on unknown codes.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator

enum class CycleStatType(val type: Int) {
    ALL(0), MAIN(1), COMPLEMENTARY(2), OTHERS(3);

    companion object {

        /**
         * Strict lookup: fromInt throws for codes outside 0–3.
         */
        val enumCompanion: EnumCompanion<Int, CycleStatType> = EnumCompanion(values().associateBy { it.type })

        /**
         * Lenient JSON lookup: an unknown code such as 7 becomes OTHERS instead of failing.
         */
        @JsonCreator
        @JvmStatic
        fun fromIntRepresentation(value: Int): CycleStatType {
            return values().find { it.type == value } ?: OTHERS
        }
    }
}
