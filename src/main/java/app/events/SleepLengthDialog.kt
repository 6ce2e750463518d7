package app.events

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Picks a sleep length as hours and minutes; the result goes to the callback as ("7", "30").
 */
class SleepLengthDialog : DialogFragment() {

    private var initialLength: String? = null
    private var callback: StringPairCallback? = null

    /** The fields must be set before show(), since onCreateDialog reads them. */
    fun showDialog(fragmentManager: FragmentManager, initialLength: String?, callback: StringPairCallback) {
        this.initialLength = initialLength
        this.callback = callback
        show(fragmentManager, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // "H:M" as written by the health form; an empty field opens at 8:00.
        val parts = initialLength?.split(":")
        // A missing or non-numeric part falls back on its own: "7" opens at 7:00, "x:30" at 8:30.
        val hours = parts?.getOrNull(0)?.toIntOrNull() ?: 8
        val minutes = parts?.getOrNull(1)?.toIntOrNull() ?: 0
        // 24-hour mode, so hours 0 to 23 can be picked; minutes go out padded to two digits, e.g.
        // ("7", "05").
        return android.app.TimePickerDialog(requireContext(), { _, h, m ->
            callback?.onStringPair(h.toString(), "%02d".format(m))
        }, hours, minutes, true)
    }
}
