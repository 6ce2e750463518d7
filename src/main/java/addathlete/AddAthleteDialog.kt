/*
 * Builds a two-field form in code and, when the positive button is pressed, hands the trimmed name
 * and email to the activity's AthletesViewModel together with a lambda that tells the listener
 * captured at that moment. Nothing is sent on cancel.
 */
package addathlete

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.util.getViewModel
import athletes.AthletesViewModel
import pl.ixtevel.galretra.R

/**
 * Asks for the new athlete's name and email address and sends the invitation through the
 * activity's AthletesViewModel, which checks both values, reports errors and reloads the list.
 */
class AddAthleteDialog : DialogFragment() {

    /**
     * Set by the host before showing. It is a plain field, so a dialog recreated by the framework
     * starts with it null and tells nobody.
     */
    var listener: AddAthleteListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val nameInput = EditText(context).apply {
            hint = getString(R.string.name)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        }
        val emailInput = EditText(context).apply {
            hint = getString(R.string.enter_email_address)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        // 16 dp in pixels, e.g. 32 px at density 2.0. The bottom padding stays 0 while the other
        // three sides get it.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(nameInput)
            addView(emailInput)
        }
        // Looked up on the activity rather than on this fragment, so the same view model serves
        // the screen behind the dialog.
        val viewModel = requireActivity().getViewModel(AthletesViewModel::class.java)
        return AlertDialog.Builder(context)
            .setTitle(R.string.add_athlete)
            .setView(form)
            .setPositiveButton(R.string.add) { _, _ ->
                val added = listener
                viewModel.addAthlete(nameInput.text.toString().trim(), emailInput.text.toString().trim()) {
                    added?.onAthleteAdded()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
