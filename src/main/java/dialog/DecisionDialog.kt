/*
 * A confirm/cancel dialog fragment set up through its companion show, which stores title, message,
 * button texts, listener and cancelability on a new instance before adding it. onCreateDialog
 * applies cancelability, setupViews fills the layout and wires both buttons, onResume sizes the
 * window, and onDismiss forwards to the listener.
 */
package dialog

import app.dialog.DialogCallback
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.di.ResourceIds
import pl.ixtevel.galretra.R
import app.util.setDialogBackground
import app.util.setDialogFullWidth
import app.util.setDialogWidthWithMargins
import app.util.setVisible
class DecisionDialog : DialogFragment() {
    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created.
     */
    var dismissible = true

    private var title: String? = null
    private var message: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    private var listener: DialogCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        isCancelable = dismissible
        dialog.setCancelable(dismissible)
        dialog.setCanceledOnTouchOutside(dismissible)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.dialog_decision_with_body, container, false)

    /**
     * The listener hears every dismissal, including the one each button triggers, before the
     * fragment's own handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismiss()
        super.onDismiss(dialog)
    }

    /**
     * Runs on every resume, so the window sizing is reapplied each time the dialog returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        setDialogFullWidth()
        setDialogWidthWithMargins(60, 350)
        setDialogBackground(R.drawable.shape_rectangle_view_background_rounded2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * A plain commit, so calling this after the host's state is saved throws
     * IllegalStateException.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager
                .beginTransaction()
                .add(this, tag)
                .commit()
    }

    private fun setupViews() = with(requireView()) {
        if (title == null) {
            findViewById<View>(ResourceIds.dialogHeaderTV).setVisible(false)
        } else {
            findViewById<AppCompatTextView>(ResourceIds.dialogHeaderTV).text = title
        }

        findViewById<AppCompatTextView>(ResourceIds.dialogMessageTV).text = message

        // Button labels replace the layout's text only when given.
        if (confirmText != null) {
            findViewById<AppCompatTextView>(ResourceIds.dialogConfirmTV).text = confirmText
        }
        if (cancelText != null) {
            findViewById<AppCompatTextView>(ResourceIds.dialogCancelTV).text = cancelText
        }
        // Each button asks for dismissal before its callback, so listeners get onDismiss as well
        // as onConfirm or onCancel.
        findViewById<AppCompatTextView>(ResourceIds.dialogConfirmTV).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<AppCompatTextView>(ResourceIds.dialogCancelTV).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    companion object {
        fun show(
            manager: FragmentManager,
            title: String? = null,
            message: String,
            confirmText: String? = null,
            cancelText: String? = null,
            listener: DialogCallback? = null,
            cancelable: Boolean = true
        ) {
            DecisionDialog().apply {
                this.title = title
                this.message = message
                this.confirmText = confirmText
                this.cancelText = cancelText
                this.listener = listener
                dismissible = cancelable
                // Inside apply, tag is this fragment's own tag, still null before it is added, so
                // the dialog is added without a tag.
                show(manager, tag)
            }
        }
    }
}
