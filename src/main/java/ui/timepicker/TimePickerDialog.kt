package ui.timepicker

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Picks a time of day (24-hour); the result goes to the callback as two-digit hours and minutes.
 */
class TimePickerDialog : DialogFragment() {

    private var initialTime: String? = null
    private var title: String? = null
    private var callback: TimePickerCallback? = null

    /** The fields must be set before show(), since onCreateDialog reads them. */
    fun showDialog(fragmentManager: FragmentManager, initialTime: String?, title: String?, callback: TimePickerCallback) {
        this.initialTime = initialTime
        this.title = title
        this.callback = callback
        show(fragmentManager, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // "HH:mm"; anything else opens at 12:00.
        val parts = initialTime?.split(":")
        // E.g. "7:5" opens at 07:05, "7" at 07:00, and "abc" or null at 12:00.
        val hours = parts?.getOrNull(0)?.toIntOrNull() ?: 12
        val minutes = parts?.getOrNull(1)?.toIntOrNull() ?: 0
        // true selects the 24-hour view, so h is 0..23. Both parts are zero-padded, e.g. 9 and 5
        // give "09" and "05".
        return android.app.TimePickerDialog(requireContext(), { _, h, m ->
            callback?.accept("%02d".format(h), "%02d".format(m))
        }, hours, minutes, true).apply { setTitle(title) }
    }
}
