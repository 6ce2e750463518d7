/*
 * Models the rating scales offered for a workout entry (quality, effort, illness, pain, muscle
 * fatigue and activity) and converts between their integer server values, localized labels and
 * icons. Each enum pairs a server value with a string resource. The companion turns the enums into
 * lists of Scale rows: one HEADER row, then one row per selectable value. Lookups by label compare
 * against context.getString output, so they depend on the strings of the current locale. Quality
 * and effort lists are cached after the first build, other lists are rebuilt on each call, and the
 * three health enums read and write JSON as bare integers through Jackson.
 */
package pl.ixtevel.galretra.models

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.WorkoutActivity
import kotlin.jvm.JvmStatic

/**
 * One row of a scale list. Type sets its category and view type, and serverValue holds the enum's
 * integer or an activity id. Header and headerInfo are filled only on HEADER rows, which use
 * serverValue -1 and an empty name.
 */
data class Scale(val type: Type, val serverValue: Int, val name: String, val header: String? = null,
                 val headerInfo: String? = null) {

    companion object {

        /**
         * Cache for getQualityList, where empty means not yet built. Once filled it is returned on
         * every later call, so its labels stay in the language of the context used first.
         */
        private var qualityList: List<Scale> = emptyList()

        /**
         * Cache for getEffortList, with the same rule as qualityList: empty means not built, and
         * once filled it is reused without reading the passed context.
         */
        private var effortList: List<Scale> = emptyList()

        /**
         * Maps a localized quality label back to its server value by comparing it with each
         * entry's string in declaration order, and a missing resource counts as no match. A null
         * context, null name or unmatched label all yield QUALITY_NORMAL's 3. NOT_DEFINED shares
         * that label but comes later, so the label resolves to 3, never 0.
         */
        fun getQualityServerValueByName(context: Context?, name: String?) = (if (context != null) Quality.values()
                .find {
                    try {
                        context.getString(it.displayStringId) == name
                    } catch (e: Resources.NotFoundException) {
                        false
                    }
                }?.serverValue else null) ?: Quality.QUALITY_NORMAL.serverValue

        /**
         * Returns null for a null context or null serverValue, and "-" whenever isUnassigned is
         * true, whatever the value. Otherwise it returns the matching label: 0 finds NOT_DEFINED
         * and so gives the same label as 3, and a value outside 0 to 5 gives null.
         */
        fun getQualityNameByServerValue(context: Context?, serverValue: Int?, isUnassigned: Boolean): String? { return if (context != null) when (serverValue) {
            null -> null
            else -> when (isUnassigned) {
                true -> "-"
                false -> {
                    // The return inside let exits the whole function, so the return null below runs
                    // only when no enum entry matched.
                    Quality.values().find { it.serverValue == serverValue }?.let { return context.getString(it.displayStringId) }
                    return null
                }
            }
        } else null }

        /**
         * Builds the header plus five quality rows ordered from best (1) to worst (5), leaving out
         * NOT_DEFINED.
         */
        fun getQualityList(context: Context) = if (qualityList.isEmpty()) listOf(
                Scale(Type.HEADER, -1, "", context.getString(R.string.workout_quality), context.getString(R.string.define_workout_quality)),
                Scale(Type.QUALITY, Quality.QUALITY_VERY_GOOD.serverValue, context.getString(Quality.QUALITY_VERY_GOOD.displayStringId)),
                Scale(Type.QUALITY, Quality.QUALITY_BETTER_THAN_USUAL.serverValue, context.getString(Quality.QUALITY_BETTER_THAN_USUAL.displayStringId)),
                Scale(Type.QUALITY, Quality.QUALITY_NORMAL.serverValue, context.getString(Quality.QUALITY_NORMAL.displayStringId)),
                Scale(Type.QUALITY, Quality.QUALITY_WORSE_THAN_USUAL.serverValue, context.getString(Quality.QUALITY_WORSE_THAN_USUAL.displayStringId)),
                Scale(Type.QUALITY, Quality.QUALITY_VERY_BAD.serverValue, context.getString(Quality.QUALITY_VERY_BAD.displayStringId))
        ).also { qualityList = it } else qualityList

        /**
         * Finds the entry by server value and loads its drawable. Icon numbering runs opposite to
         * the value, so 1 loads quality_5 and 5 loads quality_1, while 0 loads the same quality_3
         * as 3. An unknown value or a null context gives null.
         */
        fun getQualityIconByServerValue(context: Context?, serverValue: Int): Drawable? = if (context != null) Quality
                .values().find { it.serverValue == serverValue }?.let { return ContextCompat.getDrawable(context, it.iconId) } else null

        /**
         * The application context must be an App, or the cast throws. The result arrives through
         * the callback, not the return value, and an error from the repository leaves the callback
         * uncalled.
         */
        fun getActivityId(activityName: String?, context: Context, callback: WorkoutActivity.GetActivityIdCallback) =
                (context.applicationContext as App).databaseRepository.getActivitiesList(
                        object : WorkoutActivity.GetActivityListCallback {
                            override fun onActivityListResult(workoutActivityList: java.util.ArrayList<WorkoutActivity>) {
                                // Names must match exactly, and with duplicate names the earliest
                                // activity in the list wins. No match reports null.
                                callback.onIdReceived(workoutActivityList.firstOrNull { it.name == activityName }?.id)
                            }

                            override fun onError(apiError: ApiError) {}
                        }, false)

        /**
         * Adds one ACTIVITY row per activity in input order, with the activity id as serverValue.
         * An empty input yields a list holding only the header.
         */
        fun activityListToScaleList(workoutActivityList: ArrayList<WorkoutActivity>, context: Context): ArrayList<Scale> {
            val list = arrayListOf(Scale(Type.HEADER, -1, "", context.getString(R.string.activity),
                    context.getString(R.string.activity_choose_type)))
            workoutActivityList.forEach {
                list.add(Scale(Type.ACTIVITY, it.id, it.name))
            }
            return list
        }

        /**
         * Unlike the quality and effort lists, this list is rebuilt on every call and never
         * cached. It holds a header plus five HEALTH rows with values 0 to 4.
         */
        fun getIllnessList(context: Context) = listOf(
                Scale(Type.HEADER, -1, "", context.getString(R.string.illness_colon), context.getString(R.string.enter_if_you_feel_ill)),
                Scale(Type.HEALTH, Illness.GREAT_HEALTH.serverValue, context.getString(Illness.GREAT_HEALTH.displayStringId)),
                Scale(Type.HEALTH, Illness.GENTLE_SYMPTOMS.serverValue, context.getString(Illness.GENTLE_SYMPTOMS.displayStringId)),
                Scale(Type.HEALTH, Illness.SLIGHT_SYMPTOMS.serverValue, context.getString(Illness.SLIGHT_SYMPTOMS.displayStringId)),
                Scale(Type.HEALTH, Illness.MODERATE_SYMPTOMS.serverValue, context.getString(Illness.MODERATE_SYMPTOMS.displayStringId)),
                Scale(Type.HEALTH, Illness.STRONG_SYMPTOMS.serverValue, context.getString(Illness.STRONG_SYMPTOMS.displayStringId))
        )

        /**
         * Pain rows share the HEALTH type with illness and muscle-fatigue rows, so only the list
         * they came from tells them apart.
         */
        fun getPainList(context: Context) = listOf(
                Scale(Type.HEADER, -1, "", context.getString(R.string.pain_colon), context.getString(R.string.enter_if_you_have_any_pain)),
                Scale(Type.HEALTH, Pain.NONE.serverValue, context.getString(Pain.NONE.displayStringId)),
                Scale(Type.HEALTH, Pain.LIGHT.serverValue, context.getString(Pain.LIGHT.displayStringId)),
                Scale(Type.HEALTH, Pain.MEDIUM.serverValue, context.getString(Pain.MEDIUM.displayStringId)),
                Scale(Type.HEALTH, Pain.BIG.serverValue, context.getString(Pain.BIG.displayStringId)),
                Scale(Type.HEALTH, Pain.INJURY.serverValue, context.getString(Pain.INJURY.displayStringId))
        )

        fun getMuscleFatigueList(context: Context) = listOf(
                Scale(Type.HEADER, -1, "", context
                .getString(R.string.muscle_fatigue), context.getString(R.string.determine_muscle_fatigue)),
                Scale(Type.HEALTH, MuscleFatigue.NONE.serverValue, context.getString(MuscleFatigue.NONE.displayStringId)),
                Scale(Type.HEALTH, MuscleFatigue.LIGHT.serverValue, context.getString(MuscleFatigue.LIGHT.displayStringId)),
                Scale(Type.HEALTH, MuscleFatigue.MEDIUM.serverValue, context.getString(MuscleFatigue.MEDIUM.displayStringId)),
                Scale(Type.HEALTH, MuscleFatigue.BIG.serverValue, context.getString(MuscleFatigue.BIG.displayStringId)),
                Scale(Type.HEALTH, MuscleFatigue.EXHAUSTED.serverValue, context.getString(MuscleFatigue.EXHAUSTED.displayStringId))
        )

        /**
         * Header plus eleven EFFORT rows with server values 0 through 10 in ascending order. It is
         * cached in effortList like the quality list.
         */
        fun getEffortList(context: Context): List<Scale> = if (effortList.isEmpty()) listOf(
                Scale(Type.HEADER, -1, "", context.getString(R.string.workout_effort), context.getString(R.string.define_workout_effort)),
                Scale(Type.EFFORT, Effort.EFFORT_REST.serverValue, context.getString(Effort.EFFORT_REST.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_VERY_EASY.serverValue, context.getString(Effort.EFFORT_VERY_EASY.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_EASY.serverValue, context.getString(Effort.EFFORT_EASY.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_MODERATE.serverValue, context.getString(Effort.EFFORT_MODERATE.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_SORT_OF_HARD.serverValue, context.getString(Effort.EFFORT_SORT_OF_HARD.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_HARD.serverValue, context.getString(Effort.EFFORT_HARD.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_REALLY_HARD.serverValue, context.getString(Effort.EFFORT_REALLY_HARD.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_VERY_HARD.serverValue, context.getString(Effort.EFFORT_VERY_HARD.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_VERY_VERY_HARD.serverValue, context.getString(Effort.EFFORT_VERY_VERY_HARD.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_EXTREME.serverValue, context.getString(Effort.EFFORT_EXTREME.displayStringId)),
                Scale(Type.EFFORT, Effort.EFFORT_MAXIMAL.serverValue, context.getString(Effort.EFFORT_MAXIMAL.displayStringId))
        ).also { effortList = it } else effortList

        /**
         * Uses the same matching as the quality lookup, but the fallback is EFFORT_EASY, so a null
         * context or unknown label gives 2 rather than 0.
         */
        fun getEffortServerValueByName(context: Context?, name: String?) = (if (context != null) Effort.values().find {
                try {
                    context.getString(it.displayStringId) == name
                } catch (e: Resources.NotFoundException) {
                    false
                }
            }?.serverValue else null) ?: Effort.EFFORT_EASY.serverValue

        /**
         * Mirrors the quality version. With serverValue 0, isUnassigned false gives the rest label
         * and isUnassigned true gives "-", while 11 gives null.
         */
        fun getEffortNameByServerValue(context: Context?, serverValue: Int?, isUnassigned: Boolean): String? { return if (context != null) when (serverValue) {
            null -> null
            else -> when (isUnassigned) {
                true -> "-"
                false -> {
                    Effort.values().find { it.serverValue == serverValue }?.let { return context.getString(it.displayStringId) }
                    return null
                }
            }
        } else null }

        /**
         * Find compares each entry with value, so the result is the label of value itself, or null
         * when value is null.
         */
        fun getIllnessName(value: Illness?, context: Context) = Illness.values().find { it == value }?.let { context.getString(it.displayStringId) }

        /**
         * Returns the matching Illness entry, not its integer, or null when no label matches. A
         * missing string resource is not caught here, unlike in the quality and effort lookups.
         */
        fun getIllnessServerValueByName(context: Context, name: String?) = Illness.values().find { context.getString(it.displayStringId) == name }

        fun getPainName(value: Pain?, context: Context) = Pain.values().find { it == value }?.let { context.getString(it.displayStringId) }

        /**
         * Pain labels reuse the none/light/medium/big strings that MuscleFatigue also uses, but
         * this search covers only Pain entries.
         */
        fun  getPainServerValueByName(context: Context, name: String?) = Pain.values().find { context.getString(it.displayStringId) == name }

        fun  getMuscleFatigueName(value: MuscleFatigue?, context: Context) = MuscleFatigue.values().find { it == value }?.let { context
                .getString(it.displayStringId) }

        /**
         * Its first four labels equal Pain's, so the same text resolves to an entry of whichever
         * enum this lookup or the Pain one searches.
         */
        fun  getMuscleFatigueServerValueByName(context: Context, name: String?) = MuscleFatigue.values().find { context.getString(it.displayStringId) ==
                name }
    }

    /**
     * HEADER is 0 and ACTIVITY is 2, while quality, effort and health rows all share 1. Code that
     * needs their category must read type rather than viewType.
     */
    enum class Type(val viewType: Int) {

        HEADER(0),

        QUALITY(1),

        EFFORT(1),

        HEALTH(1),

        ACTIVITY(2)

    }

    /**
     * ServerValue runs from 1 (best) to 5 (worst), and NOT_DEFINED reuses QUALITY_NORMAL's string
     * and icon under value 0.
     */
    enum class Quality(val serverValue: Int, val displayStringId: Int, val iconId: Int) {

        QUALITY_VERY_GOOD(1, R.string.quality_very_good, R.drawable.quality_5),

        QUALITY_BETTER_THAN_USUAL(2, R.string.quality_better_than_usual, R.drawable.quality_4),

        QUALITY_NORMAL(3, R.string.quality_normal, R.drawable.quality_3),

        QUALITY_WORSE_THAN_USUAL(4, R.string.quality_worse_than_usual, R.drawable.quality_2),

        QUALITY_VERY_BAD(5, R.string.quality_beyond_hope, R.drawable.quality_1),

        /**
         * It comes after QUALITY_NORMAL, so a lookup by label returns QUALITY_NORMAL, and only a
         * lookup by value 0 reaches this entry.
         */
        NOT_DEFINED(0, R.string.quality_normal, R.drawable.quality_3);

    }

    enum class Effort(val serverValue: Int, val displayStringId: Int) {

        EFFORT_REST(0, R.string.workout_effort_rest),

        EFFORT_VERY_EASY(1, R.string.workout_effort_very_easy),

        EFFORT_EASY(2, R.string.workout_effort_easy),

        EFFORT_MODERATE(3, R.string.workout_effort_moderate),

        EFFORT_SORT_OF_HARD(4, R.string.workout_effort_sort_of_hard),

        EFFORT_HARD(5, R.string.workout_effort_hard),

        EFFORT_REALLY_HARD(6, R.string.workout_effort_really_hard),

        EFFORT_VERY_HARD(7, R.string.workout_effort_very_hard),

        EFFORT_VERY_VERY_HARD(8, R.string.workout_effort_very_very_hard),

        EFFORT_EXTREME(9, R.string.workout_effort_extreme),

        EFFORT_MAXIMAL(10, R.string.workout_effort_maximal);

    }

    enum class Illness(@get:JsonValue val serverValue: Int, val displayStringId: Int) {

        GREAT_HEALTH(0, R.string.great_health),

        GENTLE_SYMPTOMS(1, R.string.gentle_symptoms),

        SLIGHT_SYMPTOMS(2, R.string.slight_symptoms),

        MODERATE_SYMPTOMS(3, R.string.moderate_symptoms),

        STRONG_SYMPTOMS(4, R.string.strong_symptoms);

        companion object { @JvmStatic
        @JsonCreator
        fun createFromValue(value: Int) = Illness.values().find { it.serverValue == value } ?: GREAT_HEALTH
        }

    }

    enum class Pain(@get:JsonValue val serverValue: Int, val displayStringId: Int) {

        NONE(0, R.string.none),

        LIGHT(1, R.string.light),

        MEDIUM(2, R.string.medium),

        BIG(3, R.string.big),

        INJURY(4, R.string.injury);

        /**
         * Same JSON contract as Illness, but unknown integers decode to NONE (0).
         */
        companion object { @JvmStatic
        @JsonCreator
        fun createFromValue(value: Int) = Pain.values().find { it.serverValue == value } ?: NONE
        }

    }

    /**
     * Its first four entries share Pain's string resources, and only EXHAUSTED has a label of its
     * own.
     */
    enum class MuscleFatigue(@get:JsonValue val serverValue: Int, val displayStringId: Int) {

        NONE(0, R.string.none),

        LIGHT(1, R.string.light),

        MEDIUM(2, R.string.medium),

        BIG(3, R.string.big),

        EXHAUSTED(4, R.string.exhaustion);

        /**
         * Same JSON contract as Pain, with unknown integers decoding to MuscleFatigue.NONE.
         */
        companion object { @JvmStatic
        @JsonCreator
        fun createFromValue(value: Int) = MuscleFatigue.values().find { it.serverValue == value } ?: MuscleFatigue.NONE
        }

    }

}
