/*
 * Validates and converts the text of one workout input field, chosen by key, into the value stored
 * for it. validate() applies a rule for each field and reports failures through callback, using
 * the root view id. For duration fields it parses the text into seconds plus an optional
 * fractional part. It writes the formatted duration back into the EditText and keeps the parsed
 * numbers in private state. getValue() reads that state for duration fields, so validate() must
 * run first or a duration yields null; key and callback must be assigned before validate() is
 * called.
 */
package galretra.workoutinput.completion

import android.content.Context
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar2.UserSessionStore
import app.util.ValueFormatter
import kotlin.math.roundToInt
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.CustomWorkoutInput
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField

class QuavaBexValidator(
    private val quavaBexInput: EditText,
    val rootView: ConstraintLayout,
    val context: Context
) {

    /**
     * When true, NAME becomes required with 2 to 100 trimmed characters, and ACTIVITY may be left
     * blank.
     */
    var isRace: Boolean = false

    /**
     * Whole seconds from the last parseDuration call. It is null after a blank or failed parse,
     * and getValue reads it for the two duration keys.
     */
    private var durationSeconds: Int? = null
    /**
     * Digits after the decimal point in a colon-based entry, capped at three characters. Only
     * parseColonDuration sets it.
     */
    private var fraction: String? = null

    /**
     * Must be assigned before validate(), which reports every error through it.
     */
    lateinit var callback: InputCallback

    lateinit var key: QuavaBexField

    /**
     * Reads minutes.fraction, where the fraction is a decimal part of a minute: "12.5" gives 12*60
     * + 0.5*60 = 750 seconds. The fraction is rounded into durationSeconds and not kept in
     * fraction.
     */
    private fun parseMinutesAndFraction(parts: List<String>): String? {

        var result: String? = null
        if (ValueFormatter.areValidTimeParts(parts)) {
            val frac = ".${parts[1]}".toFloat()
            durationSeconds = parts[0].toInt() * 60 + (frac * 60).roundToInt()
            result = ValueFormatter.formatDuration(durationSeconds!!)
        }

        return result
    }

    /**
     * Three or four parts are read from the left as hours:minutes:seconds(.fraction), two as
     * minutes:seconds and one as seconds. For example, ["1","02","03","4567"] gives 3723 seconds
     * with fraction "456". More than four parts returns null.
     */
    private fun parseColonDuration(parts: List<String>): String? {
        if (ValueFormatter.areValidTimeParts(parts)) {
            when (parts.size) {
                4 -> {
                    durationSeconds = parts[0].toInt() * 60 * 60 + parts[1].toInt() * 60 + parts[2].toInt()
                    fraction = if (parts[3].length > 3) {
                        parts[3].substring(0..2)
                    } else {
                        parts[3]
                    }
                }
                3 -> {
                    durationSeconds = parts[0].toInt() * 60 * 60 + parts[1].toInt() * 60 + parts[2].toInt()
                }
                2 -> {
                    durationSeconds = parts[0].toInt() * 60 + parts[1].toInt()
                }
                1 -> {
                    durationSeconds = parts[0].toInt()
                }
                else -> {
                    return null
                }
            }

            return if (hasFraction()) {
                ValueFormatter.formatDuration(durationSeconds!!) + "." + fraction
            } else {
                ValueFormatter.formatDuration(durationSeconds!!)
            }
        } else {
            return null
        }
    }

    /**
     * A bare number is read as whole minutes: "45" becomes 2700 seconds.
     */
    private fun parseMinutes(str: String): String? {
        var result: String? = null

        if (ValueFormatter.isValidTime(str)) {
            durationSeconds = str.toInt() * 60

            result = ValueFormatter.formatDuration(durationSeconds!!)
        }

        return result
    }

    /**
     * Clears earlier state first, so a blank or failed parse leaves no stale seconds for getValue.
     * Returns "" for blank input, null when the input is invalid, and otherwise the formatted
     * duration.
     */
    private fun parseDuration(text: String): String? {
        durationSeconds = null
        fraction = null

        var correctedText = text

        /* Remove leading ":" and "." characters */
        while (correctedText.startsWith(":") || correctedText.startsWith(".")) {
            correctedText = correctedText.substring(1, correctedText.length)
        }

        // Splitting on both separators lets "." act like a colon in the colon branch.
        val parts: List<String> = correctedText.split(":", ".")

        return when {
            correctedText.isBlank() -> {
                ""
            }
            !correctedText.contains(".") && !correctedText.contains(":") -> {
                parseMinutes(correctedText)
            }
            correctedText.contains(".") && !correctedText.contains(":") -> {
                parseMinutesAndFraction(correctedText.split("."))
            }
            else -> {
                // Three parts that include a dot are treated as minutes:seconds.fraction, so a "0"
                // hour is prepended. For example, "5:30.25" becomes ["0","5","30","25"], which is
                // 330 seconds with fraction "25". Without a dot, three parts stay
                // hours:minutes:seconds.
                parseColonDuration(if (parts.size == 3 && correctedText.contains(".")) listOf("0") + parts else parts)
            }
        }
    }

    /**
     * Returns null for empty or whitespace-only text, otherwise the trimmed text.
     */
    fun getTrimmedText(): String? {
        return if (quavaBexInput.text.isNullOrBlank()) {
            null
        } else {
            quavaBexInput.text.toString().trim()
        }
    }

    /* Sets Note input: Currently not used */
    fun setNote(str: String?) {
    }

    fun setOption(option: CustomWorkoutInput.InputType) {
    }

    private fun hasFraction(): Boolean {
        return fraction != null
    }

    /**
     * Turns the stored fraction into 0 or 1 extra second by rounding it as a decimal: "25" gives
     * 0.25 and so 0, while "5" gives 0.5 and so 1.
     */
    private fun fractionSeconds(): Int {
        return if (fraction == null) {
            0
        } else {
            return (".$fraction".toFloat()).roundToInt()
        }
    }

    /**
     * Blank text returns null without reading key. Distance values are rounded to whole numbers.
     * Duration values come from the state left by the last validate(), as total seconds including
     * the rounded fraction.
     */
    fun getValue(sharedPrefs: UserSessionStore): String? {
        return if (quavaBexInput.text.isNullOrBlank()) {
            null
        } else {
            when (key) {
                QuavaBexField.ACTIVITY -> quavaBexInput.text.toString().trim()
                QuavaBexField.DISTANCE -> {
                    ValueFormatter.parseDistance(quavaBexInput.text.toString())?.roundToInt()
                        ?.toString()
                }
                QuavaBexField.DISTANCE_PLAN -> {
                    ValueFormatter.parseDistance(quavaBexInput.text.toString())?.roundToInt()
                        ?.toString()
                }
                QuavaBexField.DURATION -> {
                   durationSeconds?.plus(fractionSeconds())?.toString()
                }
                QuavaBexField.DURATION_PLAN -> {
                    durationSeconds?.plus(fractionSeconds())?.toString()
                }
                QuavaBexField.NAME -> quavaBexInput.text.toString().trim()
                QuavaBexField.EFFORT -> quavaBexInput.text.toString().trim()
                QuavaBexField.QUALITY -> quavaBexInput.text.toString().trim()
                QuavaBexField.ELEVATION_GAIN -> ValueFormatter.parseWeight(
                    quavaBexInput.text.toString()
                )?.toString()
                QuavaBexField.AVG_HEART_RATE -> quavaBexInput.text.toString().trim()
                QuavaBexField.MAX_HEART_RATE -> quavaBexInput.text.toString().trim()
                QuavaBexField.CALORIES -> quavaBexInput.text.toString().trim()
                QuavaBexField.WORKOUT_URL -> quavaBexInput.text.toString().trim()
                else -> quavaBexInput.text.toString().trim()
            }
        }
    }

    /**
     * Writes the parse result back into the field and clears focus. A parse failure shows the
     * error with a snackbar.
     */
    private fun validateDuration(value: String, text: EditText, required: Boolean): Boolean {
        val parseResult = parseDuration(value)
        text.setText(parseResult)
        text.clearFocus()
        return if (parseResult == null) {
            callback.showError(
                rootView.id,
                key,
                context.getString(R.string.enter_correct_workout_duration),
                showSnackbar = true
            )
            false
        } else {
            val minute = 60
            val minDuration = minute
            val maxDuration = 48 * 3600  /* 2 days */

            // The total must lie between 60 seconds and 48 hours inclusive; for example, "0.5"
            // gives 30 seconds and is rejected. Blank input leaves durationSeconds null, so the !=
            // false test lets it pass here, and only the required flag can reject it.
            if (durationSeconds?.plus(fractionSeconds())?.let { it in minDuration..maxDuration } != false) {
                if (required && parseResult.isBlank()) {
                    callback.showError(
                        rootView.id,
                        key,
                        context.getString(R.string.enter_workout_duration)
                    )
                    false
                } else {
                    true
                }
            } else {
                callback.showError(
                    rootView.id, key,
                    context.getString(R.string.workout_duration_restirction_info),
                    true
                )
                false
            }
        }
    }

    /**
     * Applies the rule for the current key and reports at most one error. Duration keys return the
     * result of validateDuration directly. Numeric checks skip text that does not parse as a
     * number, so non-numeric text raises no error there.
     */
    fun validate(): Boolean {
        var result = true

        when (key) {
            QuavaBexField.EFFORT -> {
                if (quavaBexInput.text.toString().trim().isBlank()) {
                    callback.showError(
                        rootView.id,
                        key,
                        context.getString(R.string.select_effort),
                        showSnackbar = false
                    )
                    result = false
                }
            }

            QuavaBexField.QUALITY -> {
                if (quavaBexInput.text.toString().trim().isBlank()) {
                    callback.showError(
                        rootView.id,
                        key,
                        context.getString(R.string.select_feeling),
                        showSnackbar = false
                    )
                    result = false
                }
            }
            QuavaBexField.ELEVATION_GAIN -> {
                // Only values above 50000 are rejected.
                quavaBexInput.text.toString().toFloatOrNull()?.let {
                    if (it > 50000) {
                        callback.showError(
                            rootView.id, key,
                            context.getString(R.string.elevation_gain_limit),
                            showSnackbar = false
                        )
                        result = false
                    }
                }
            }
            QuavaBexField.WORKOUT_URL -> {
                val str = quavaBexInput.text.toString().trim()
                // A blank URL is allowed; otherwise the scheme prefix is matched case-sensitively.
                if (!str.isBlank() && !str.startsWith("http://") && !str.startsWith("https://")) {
                    callback.showError(
                        rootView.id, key,
                        context.getString(R.string.incorrect_workout_url_info),
                        showSnackbar = false
                    )
                    result = false
                }
            }
            QuavaBexField.AVG_HEART_RATE -> {
                quavaBexInput.text.toString().toFloatOrNull()?.let {
                    // The range is inclusive, so 20 and 230 both pass.
                    if (it in 20f..230f) {
                        result = true
                    } else {
                        callback.showError(
                            rootView.id, key,
                            context.getString(R.string.heart_rate_workout_completion_restriction),
                            showSnackbar = false
                        ); result = false
                    }
                }
            }
            QuavaBexField.MAX_HEART_RATE -> {
                quavaBexInput.text.toString().toFloatOrNull()?.let {
                    if (it in 20f..230f) {
                        result = true
                    } else {
                        callback.showError(
                            rootView.id, key,
                            context.getString(R.string.heart_rate_workout_completion_restriction),
                            showSnackbar = false
                        ); result = false
                    }
                }
            }
            QuavaBexField.DURATION -> {
                    // DURATION passes required = true, so blank text fails, while DURATION_PLAN
                    // may stay empty.
                    return validateDuration(quavaBexInput.text.toString().trim(), quavaBexInput, required = true)
            }
            QuavaBexField.DURATION_PLAN -> {
                return validateDuration(quavaBexInput.text.toString().trim(), quavaBexInput, required = false)
            }
            QuavaBexField.NAME -> {
                // Outside a race the name is not checked at all.
                if (isRace) {
                    if (quavaBexInput.text.toString().trim().isBlank()) {
                        callback.showError(
                            rootView.id, key,
                            context.getString(R.string.add_race_name),
                            showSnackbar = false
                        )
                        result = false
                    } else if (quavaBexInput.text.toString().trim().length !in 2..100) {
                        callback.showError(
                            rootView.id, key,
                            context.getString(R.string.add_race_name_length_restriction_info),
                            showSnackbar = false
                        )
                        result = false
                    }
                }
            }

            QuavaBexField.ACTIVITY -> {
                if (quavaBexInput.text.toString().trim().isBlank() && !isRace) {
                    callback.showError(
                        rootView.id,
                        key,
                        context.getString(R.string.add_activity_error),
                        showSnackbar = false
                    )
                    result = false
                }
            }
            QuavaBexField.CALORIES -> {
                val filledCalories = quavaBexInput.text.toString().toIntOrNull()
                if (filledCalories != null) {
                    // The bounds are inclusive. A decimal entry makes toIntOrNull return null, so
                    // the check is skipped.
                    if(filledCalories !in 0..20000){
                        callback.showError(
                            rootView.id, key,
                            context.getString(R.string.calories_workout_completion_range),
                            showSnackbar = false); result = false
                    }
                }
            }
            // These keys have no rule and leave result true.
            QuavaBexField.COMMENT -> {
            }
            QuavaBexField.DISTANCE -> {
            }
            QuavaBexField.DESCRIPTION -> {
            }
            QuavaBexField.DISTANCE_PLAN -> {
            }
        }
        return result
    }
}
