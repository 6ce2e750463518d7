/*
 * Builds one or two NumberPicker wheels in code from a height in centimetres, converting to inches
 * when not metric. On confirm it writes the wheel values as text for the StringCallback. The
 * inputs arrive through show() as plain fields, so a dialog recreated by the framework opens at
 * the defaults with no callback.
 */
package app.callbacks

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.config.AppConfig
import pl.ixtevel.galretra.R
import kotlin.math.roundToInt

/**
 * Picks a height. In metric mode (withProgress) one wheel gives centimetres ("178"); otherwise
 * feet and inches wheels give the feet'inches" text that ValueFormatter.parseHeight reads ("5'10\"").
 */
class HeightPickerDialog : DialogFragment() {

    private var heightCm: Float? = null
    private var metric: Boolean = true
    private var callback: StringCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no stored height the wheels open at 170 cm.
        val cm = heightCm ?: 170f
        val layout = LinearLayout(requireContext())
        val first = NumberPicker(requireContext())
        val second = NumberPicker(requireContext())
        layout.addView(first)
        if (metric) {
            first.minValue = 50
            first.maxValue = 250
            first.value = cm.roundToInt().coerceIn(50, 250)
        } else {
            // Whole inches using the app's factor. If that factor is 2.54, 178 cm gives 70 in,
            // shown as 5 ft 10 in.
            val totalInches = (cm / AppConfig.getInchesToCentimeters()).roundToInt()
            first.minValue = 1
            first.maxValue = 8
            // Feet are clamped to 1..8 while inches keep the plain remainder, so 300 cm (118 in at
            // 2.54) opens at 8'10".
            first.value = (totalInches / 12).coerceIn(1, 8)
            second.minValue = 0
            second.maxValue = 11
            second.value = totalInches % 12
            layout.addView(second)
        }
        return AlertDialog.Builder(requireContext())
            .setView(layout)
            .setPositiveButton(R.string.confirm) { _, _ ->
                callback?.accept(if (metric) "${first.value}" else "${first.value}'${second.value}\"")
            }
            .create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, height: Float?, withProgress: Boolean, callback: StringCallback) {
            HeightPickerDialog().apply {
                this.heightCm = height
                this.metric = withProgress
                this.callback = callback
            }.show(fragmentManager, null)
        }
    }
}
