package galretra.workoutinput.completion

import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField

/** Receives the validation errors of [QuavaBexValidator] for the input with view id [id]. */
interface CompletionCallback {
    fun showError(id: Int, key: QuavaBexField, message: String, showSnackbar: Boolean = false)
}
