/*
 * Emoji choices pairing a drawable resource with the integer the server uses for it. The server
 * value is what JSON serialization writes, and createFromValue maps it back when reading. The
 * codes come in groups with gaps (1–10, 30–41, 51–65, 70–75, 90), so a number in a gap matches no
 * constant.
 */
package pl.ixtevel.galretra.models.enums

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import pl.ixtevel.galretra.R

enum class Emoji (val drawableRes: Int, @get:JsonValue val serverValue: Int) {
    EMOJI_1(R.drawable.emot_1, 1),
    EMOJI_2(R.drawable.emot_2, 2),
    EMOJI_3(R.drawable.emot_3, 3),
    EMOJI_4(R.drawable.emot_4, 4),
    EMOJI_5(R.drawable.emot_5, 5),
    EMOJI_6(R.drawable.emot_6, 6),
    EMOJI_7(R.drawable.emot_7, 7),
    EMOJI_8(R.drawable.emot_8, 8),
    EMOJI_9(R.drawable.emot_9, 9),

    EMOJI_10(R.drawable.emot_10, 10),

    /**
     * This constant's server value is 30, not 0; JSON reads and writes go by serverValue, not by
     * the constant name.
     */
    EMOJI_0(R.drawable.emot_30, 30),

    EMOJI_31(R.drawable.emot_31, 31),
    EMOJI_32(R.drawable.emot_32, 32),
    EMOJI_33(R.drawable.emot_33, 33),
    EMOJI_34(R.drawable.emot_34, 34),
    EMOJI_35(R.drawable.emot_35, 35),
    EMOJI_36(R.drawable.emot_36, 36),
    EMOJI_37(R.drawable.emot_37, 37),
    EMOJI_38(R.drawable.emot_38, 38),
    EMOJI_39(R.drawable.emot_39, 39),
    EMOJI_40(R.drawable.emot_40, 40),
    EMOJI_41(R.drawable.emot_41, 41),

    EMOJI_51(R.drawable.emot_51, 51),
    EMOJI_52(R.drawable.emot_52, 52),
    EMOJI_53(R.drawable.emot_53, 53),
    EMOJI_54(R.drawable.emot_54, 54),
    EMOJI_55(R.drawable.emot_55, 55),
    EMOJI_56(R.drawable.emot_56, 56),
    EMOJI_57(R.drawable.emot_57, 57),
    EMOJI_58(R.drawable.emot_58, 58),
    EMOJI_59(R.drawable.emot_59, 59),
    EMOJI_60(R.drawable.emot_60, 60),
    EMOJI_61(R.drawable.emot_61, 61),
    EMOJI_62(R.drawable.emot_62, 62),
    EMOJI_63(R.drawable.emot_63, 63),
    EMOJI_64(R.drawable.emot_64, 64),
    EMOJI_65(R.drawable.emot_65, 65),

    EMOJI_70(R.drawable.emot_70, 70),
    EMOJI_71(R.drawable.emot_71, 71),
    EMOJI_72(R.drawable.emot_72, 72),
    EMOJI_73(R.drawable.emot_73, 73),
    EMOJI_74(R.drawable.emot_74, 74),
    EMOJI_75(R.drawable.emot_75, 75),

    EMOJI_90(R.drawable.emot_90, 90);

    companion object {
        /**
         * Linear search by server value; any unmatched code, for example 20, yields EMOJI_4
         * instead of an error, so bad input still shows an emoji.
         */
        @JsonCreator
        @JvmStatic
        fun createFromValue(value: Int): Emoji = values().find { it.serverValue == value }?: EMOJI_4
    }
}
