/*
 * Builds hour, minute and second wheels in code, opens them at the parsed initial value, and on
 * confirm passes the three values to the callback and dismisses. Use showDialog, not show alone,
 * because it stores the value and callback that the view reads. Those are plain fields, so after
 * recreation the wheels open at zero and confirm reaches no callback.
 */
package app.callbacks2

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import pl.ixtevel.galretra.R

/**
 * Picks a duration as hours, minutes and seconds and hands the three numbers to the callback as
 * strings, e.g. "1", "5", "0" (the callback decides how to join them).
 */
class DurationPickerDialog : DialogFragment() {

    private var initialValue: CharSequence? = null
    private var callback: StringTripleCallback? = null

    /**
     * Created in onCreateView, then read in onViewCreated and onConfirm. As lateinit fields they
     * throw if touched before the view is built.
     */
    private lateinit var hoursPicker: NumberPicker
    private lateinit var minutesPicker: NumberPicker
    private lateinit var secondsPicker: NumberPicker

    /**
     * [initialValue] is a duration as shown in the field ("h:mm:ss", "mm:ss" or whole minutes);
     * the pickers open at it, or at zero when it is blank or does not parse.
     */
    fun showDialog(fragmentManager: FragmentManager, initialValue: CharSequence?, callback: StringTripleCallback) {
        this.initialValue = initialValue
        this.callback = callback
        show(fragmentManager, TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Hours run 0..48 and minutes and seconds 0..59. parse clamps to the same ranges, so every
        // parsed value fits its wheel.
        hoursPicker = picker(MAX_HOURS)
        minutesPicker = picker(59)
        secondsPicker = picker(59)

        val pickers = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(hoursPicker)
            addView(separator())
            addView(minutesPicker)
            addView(separator())
            addView(secondsPicker)
        }
        val confirm = Button(context).apply {
            id = R.id.confirm_button
            text = getString(R.string.confirm)
            setOnClickListener { onConfirm() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(pickers)
            addView(confirm)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The values are set once the wheels exist, replacing their zero minimum with the parsed
        // duration.
        val (hours, minutes, seconds) = parse(initialValue)
        hoursPicker.value = hours
        minutesPicker.value = minutes
        secondsPicker.value = seconds
    }

    private fun onConfirm() {
        // The values go out as plain decimal strings without padding, e.g. five minutes as "5",
        // not "05".
        callback?.onValues(
            hoursPicker.value.toString(),
            minutesPicker.value.toString(),
            secondsPicker.value.toString()
        )
        dismiss()
    }

    private fun picker(max: Int) = NumberPicker(requireContext()).apply {
        minValue = 0
        maxValue = max
    }

    private fun separator() = TextView(requireContext()).apply { text = ":" }

    companion object {
        private const val TAG = "DurationPickerDialog"
        private const val MAX_HOURS = 48

        /** "1:02:03" → (1, 2, 3); "5:30" → (0, 5, 30); "45" → (0, 45, 0); anything else → zeros. */
        internal fun parse(value: CharSequence?): Triple<Int, Int, Int> {
            // Splits on colons and trims each part. Any part that is not an integer becomes null,
            // including the empty part in "1::2" and a blank input.
            val parts = value?.toString()?.trim()?.split(":")?.map { it.trim().toIntOrNull() }
            // A single bad part zeroes the whole value, as does a null input.
            if (parts == null || parts.any { it == null }) return Triple(0, 0, 0)
            val numbers = parts.map { it!! }
            // More than three parts also falls to zeros.
            val triple = when (numbers.size) {
                3 -> Triple(numbers[0], numbers[1], numbers[2])
                2 -> Triple(0, numbers[0], numbers[1])
                // A lone number counts minutes: 135 becomes 2 h 15 min, and 3000 becomes 50 h,
                // which the clamp below cuts to 48.
                1 -> Triple(numbers[0] / 60, numbers[0] % 60, 0)
                else -> Triple(0, 0, 0)
            }
            // Clamping keeps out-of-range input on the wheels rather than rejecting it: "0:75:90"
            // opens at 0:59:59 and "-1:30" at 0:00:30.
            return Triple(
                triple.first.coerceIn(0, MAX_HOURS),
                triple.second.coerceIn(0, 59),
                triple.third.coerceIn(0, 59)
            )
        }
    }
}
