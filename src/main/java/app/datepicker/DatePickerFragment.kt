/*
 * Shows the platform date picker dialog and passes the picked date to a DateSetListener. The
 * starting date comes from a dash-separated string, and the range can be bounded on one side.
 * setDate, setCallback and setDatePickerRange only store state. onCreateDialog reads the calendar
 * and range once, when it builds the picker, so the setters must run before the dialog is shown.
 */
package app.datepicker

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var calendar: Calendar? = null
    private lateinit var callback: DateSetListener
    private var datePickerRange: DatePickerRange? = null

    /**
     * The parts are read as day, 1-based month, then year. Null or blank input keeps the previous
     * value, fewer than three parts leaves the current time, and a non-numeric part makes toInt
     * throw NumberFormatException.
     */
    fun setDate(date: String?) {
        if (!date.isNullOrBlank()) {
            calendar = Calendar.getInstance().apply {
                val tempDate = date.split("-")

                if (tempDate.size >= 3) {
                    set(tempDate[2].toInt(), tempDate[1].toInt() - 1, tempDate[0].toInt())
                }
            }
        }
    }

    fun setCallback(callback: DateSetListener) {
        this.callback = callback
    }

    fun setDatePickerRange(datePickerRange: DatePickerRange) {
        this.datePickerRange = datePickerRange
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = calendar ?: Calendar.getInstance()

        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

        val picker = DatePickerDialog(requireContext(), this, year, month, day)
        // Only one bound is applied: disableFutureDays wins and makes fromTime the latest
        // selectable millisecond, otherwise disablePastDays makes it the earliest.
        datePickerRange?.let {
            if (it.disableFutureDays) {
                picker.datePicker.maxDate = it.fromTime
            } else if (it.disablePastDays) {
                picker.datePicker.minDate = it.fromTime
            }
        }

        return picker
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are 0-based; the callback gets 1-12. Nothing is sent if setCallback was
        // never called.
        if (::callback.isInitialized) {
            callback.onDateSet(year, month + 1, dayOfMonth)
        }
    }
}
