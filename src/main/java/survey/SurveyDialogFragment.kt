/*
 * Shows a modal survey prompt with cancel and confirm buttons and reports the choice to a
 * SurveyCallback; confirm also passes the checkbox state. showSurvey creates the dialog, stores
 * the callback in a plain field and adds the dialog through a fragment transaction. The callback
 * is kept neither in arguments nor in saved state, so an instance that the system recreates has no
 * callback and dismisses itself in onViewCreated. Back presses and outside touches are turned off,
 * so only the two buttons close it. The window width and background are applied again on every
 * onResume.
 */
package survey

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.di.ResourceIds
import app.util.setDialogBackground
import app.util.setDialogFullWidth
import app.util.setDialogWidthWithMargins
import app.widget.WidgetUtils
import pl.ixtevel.galretra.R

class SurveyDialogFragment : DialogFragment() {
    /**
     * Set only by showSurvey; a recreated instance starts with null here.
     */
    private var callback: SurveyCallback? = null

    companion object {
        fun showSurvey(fragmentManager: FragmentManager, callback: SurveyCallback) {
            val surveyDialog = SurveyDialogFragment()
            surveyDialog.callback = callback
            // Added with a null tag, so it cannot be found again by tag.
            surveyDialog.show(fragmentManager, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated dialog arrives here without a callback and closes at once, because nothing
        // could receive its result.
        if (callback == null) {
            dismiss()
        }
        setupButtons()
    }

    private fun setupButtons() {
        // The confirm text is black in night mode and colorTheme otherwise.
        val isNightMode = WidgetUtils.isNightMode(requireContext())
        findViewById<Button>(ResourceIds.cancelButton).setOnClickListener { onCancelClicked(it) }
        findViewById<Button>(ResourceIds.confirmButton).setOnClickListener { onConfirmClicked(it) }
        findViewById<Button>(ResourceIds.confirmButton).setTextColor(ContextCompat.getColor(requireContext(),
                if (isNightMode) R.color.black else R.color.colorTheme))
    }

    // Looks up a view of the fragment's layout; fails when the layout is not created
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T = view?.findViewById<View>(id) as T

    private fun onCancelClicked(view: View) {
        dismiss()
        // The dialog is dismissed first and the callback runs after. A null callback is skipped.
        callback?.onCancel()
    }

    private fun onConfirmClicked(view: View) {
        dismiss()
        // The checkbox is read after dismiss() has been requested, so the confirm result depends
        // on the view still being present at that point.
        callback?.onConfirm(findViewById<AppCompatCheckBox>(ResourceIds.surveyCheckBox).isChecked)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the dialog with a plain commit(). Like any commit(), this throws
        // IllegalStateException if the manager has already saved its state.
        manager.beginTransaction().add(this, tag).commit()
    }

    override fun onResume() {
        super.onResume()
        // The window settings are applied on resume, when the dialog window already exists, and
        // they are reapplied each time the dialog resumes.
        configureWindow()
    }

    private fun configureWindow() {
        setDialogFullWidth(this)
        setDialogWidthWithMargins(60, 350)
        setDialogBackground(this, R.drawable.shape_rectangle_view_background_rounded2)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Cancelling is turned off both on the fragment and on the dialog, so neither back nor a
        // touch outside closes it.
        isCancelable = false
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.dialog_survey, container, false)
}
