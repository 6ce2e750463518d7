/*
 * A dialog where the user picks a weight from two number pickers, a whole part from 0 to 400 and a
 * single decimal digit, shown next to a unit label. showDialog stores the initial weight, unit and
 * callback, then shows the dialog. Once the view exists, onViewCreated fills the pickers, restores
 * the starting value and wires the confirm button. Confirming sends the chosen weight, joined with
 * the locale decimal separator, to the callback and closes the dialog.
 */
package app.callback2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.getDecimalSeparator
import app.util.setDialogFullWidth
import kotlinx.android.synthetic.main.dialog_weight_picker.*
import pl.ixtevel.galretra.R

class WeightPickerDialog: DialogFragment() {

    private var initialWeight: String? = null
    private var unit: String? = null
    private var callback: StringCallback? = null

    /**
     * Both pickers start at minValue 0, so a picker's value is also the index into its
     * displayedValues. For example, values 72 and 5 give "72" + separator + "5".
     */
    private fun getSelectedWeight(): String =
            StringBuilder()
                    .append(integersNP.displayedValues[integersNP.value])
                    .append(getDecimalSeparator())
                    .append(decimalsNP.displayedValues[decimalsNP.value])
                    .toString()

    private fun bindConfirmButton() = confirm_button.setOnClickListener { onConfirmClicked(it) }

    private fun onConfirmClicked(view: View) {
        callback?.onSelected(getSelectedWeight())
        dismiss()
    }

    /**
     * The pickers must be populated before restoreInitialValues runs, because restoring looks
     * values up in displayedValues.
     */
    private fun setupViews() {
        setWeightLabel()
        populateIntegers()
        populateDecimals()
        restoreInitialValues()
        setUnitLabel()
        bindConfirmButton()
    }

    private fun setWeightLabel() {
        decimal_separator.text = getDecimalSeparator()
    }

    /**
     * With no initial weight, the whole part defaults to "50" and the decimal stays at the 0 that
     * populateDecimals set. "72.5" or "72,5" splits into indices 72 and 5, and "80" becomes 80 and
     * "0".
     */
    private fun restoreInitialValues() {
        if (initialWeight == null) {
            integersNP.value = integersNP.displayedValues.indexOf("50")
        } else {
            // Accept both comma and dot as the decimal separator; missing decimal part defaults to "0"
            val (integer, decimal) = initialWeight!!.split(",", ".")
                    .let { it.first() to if (it.size > 1) it[1] else "0" }
            val integerIndex = integersNP.displayedValues.indexOf(integer)
            val decimalIndex = decimalsNP.displayedValues.indexOf(decimal)
            integersNP.value = integerIndex
            decimalsNP.value = decimalIndex
        }
    }

    private fun setUnitLabel() {
        weight_unit.text = unit
    }

    /**
     * Holds ten one-digit strings, so each digit's index equals the digit itself.
     */
    private fun populateDecimals() {
        val prefixesList = ArrayList<String>().apply {
            for (index in 0..9)
                add("$index")
        }
        decimalsNP.apply {
            minValue = 0
            maxValue = prefixesList.size - 1
            value = 0
            displayedValues = prefixesList.toTypedArray()
        }
    }

    /**
     * Holds 401 entries, "0" through "400", which makes maxValue 400.
     */
    private fun populateIntegers() {
        val prefixesList = ArrayList<String>().apply {
            for (index in 0..400)
                add("$index")
        }

        integersNP.apply {
            minValue = 0
            maxValue = prefixesList.size - 1
            displayedValues = prefixesList.toTypedArray()
        }
    }

    /**
     * Call this instead of show(), so that the fields are set before onViewCreated reads them.
     */
    fun showDialog(fragmentManager: FragmentManager, initialWeight: String?, unit: String?, callback: StringCallback) {
        this.initialWeight = initialWeight
        this.unit = unit
        this.callback = callback
        show(fragmentManager, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_weight_picker, container, false)

    override fun onResume() {
        super.onResume()
        setDialogFullWidth()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

}
