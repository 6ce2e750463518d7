package galretra.workoutinput.completion

import androidx.appcompat.widget.AppCompatEditText
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField

/**
 * What a workout-form input reports to the form: a changed value, a tap on a picker field
 * (duration, effort, quality, activity) and a failed check from [QuavaBexValidator].
 */
interface InputCallback {

    /**
     * isFromUser tells typing apart from values filled in by code.
     */
    fun onValueChanged(id: Int, key: QuavaBexField, value: String, isFromUser: Boolean)

    /**
     * Receives the input together with its text field; key names the form field.
     */
    fun onInputClicked(workoutInput: ValidatedInput, editText: AppCompatEditText, key: QuavaBexField)

    /**
     * [id] is the view id of the input that failed; [showSnackbar] asks for the message to be
     * shown on the screen as well as on the input.
     */
    fun showError(id: Int, key: QuavaBexField, message: String, showSnackbar: Boolean = false)
}
