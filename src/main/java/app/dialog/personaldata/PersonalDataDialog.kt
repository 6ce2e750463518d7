/*
 * Shows personal data processing content as a titleless dialog that closes from its close text
 * view. Window sizing and background are applied in onResume, each time the dialog resumes. By
 * then its window exists, unlike when the view is being inflated.
 */
package app.dialog.personaldata

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.di.ResourceIds
import app.util.setDialogBackground
import app.util.setDialogFullWidth
import app.util.setDialogHeightMaxPercent
import app.util.setDialogWidthWithMargins
import pl.ixtevel.galretra.R

class PersonalDataDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_personal_data_processing, container, false)
    }

    /**
     * The feature request must come before the dialog's content is set, which DialogFragment does
     * only after this method returns.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        this.applyWindowStyle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.view?.findViewById<View>(ResourceIds.personalDataCloseTV) as TextView).setOnClickListener { dismiss() }
    }

    /**
     * Steps run in this order: full width, then width with margins, then the background, then the
     * height cap.
     */
    private fun applyWindowStyle() {
        setDialogFullWidth()
        setDialogWidthWithMargins(60, 375)
        setDialogBackground(R.drawable.shape_rectangle_view_background_rounded2)
        setDialogHeightMaxPercent(90)
    }

    companion object
}
