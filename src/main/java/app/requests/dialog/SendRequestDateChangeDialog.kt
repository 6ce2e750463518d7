/*
 * Shows a titleless dialog with a message input and two buttons, each running a caller-supplied
 * callback and dismissing the dialog. The fragment lifecycle sets it up in order: onCreateDialog
 * drops the title, onCreateView inflates the layout, onViewCreated wires the buttons and caps the
 * input at 200 characters with a counter, and onResume sizes the window. Callers read the typed
 * message through inputText while the view exists.
 */
package app.requests.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import app.di.ResourceIds

import app.util.setDialogBackground
import app.util.setDialogFullWidth
import app.util.setDialogHeightMaxPercent
import app.util.setDialogWidthWithMargins

import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.views.textinputlayout.MultiLineTextInputLayoutReducedHeight

class SendRequestDateChangeDialog(
    val onCancel: () -> Unit = DefaultCancelAction,
    var onChangeDate: () -> Unit = DefaultChangeDateAction
) : DialogFragment() {

    /**
     * Read fresh from the input on every access; requireView throws before the view is created or
     * after it is destroyed, and null text becomes an empty string.
     */
    val inputText: String
        get() = requireView().findViewById<MultiLineTextInputLayoutReducedHeight>(ResourceIds.requestMessageInput).text ?: ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(STYLE_NO_TITLE)
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_send_request_date_change, container, false)

    /**
     * Window sizing runs on every resume, once the dialog window exists, using the companion
     * constants.
     */
    override fun onResume() {
        super.onResume()
        setDialogFullWidth()
        setDialogWidthWithMargins(dialogWidthWithMargin, dialogMaxWidth)
        setDialogBackground(R.drawable.shape_rectangle_view_background_rounded2)
        setDialogHeightMaxPercent(dialogMaxHeightPercent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        setupViews()
    }

    /**
     * The cancel button is routed to onConfirmClick, which runs onCancel.
     */
    private fun bindClickListeners() {
        requireView().findViewById<AppCompatTextView>(ResourceIds.cancelButton)
            .setOnClickListener(::onConfirmClick)
        requireView().findViewById<AppCompatTextView>(ResourceIds.changeDateButton)
            .setOnClickListener(::onChangeDateClick)
    }

    /**
     * The callback runs before dismiss here, whereas onConfirmClick dismisses first.
     */
    private fun onChangeDateClick(view: View) {
        onChangeDate()
        dismiss()
    }

    private fun onConfirmClick(view: View?) {
        dismiss()
        onCancel()
    }

    private fun setupViews() {
        limitTextLength()
        reduceInputHeight()
    }

    /**
     * Turns on the character counter that goes with the 200-character cap from limitTextLength.
     */
    private fun reduceInputHeight() {
        requireView().findViewById<MultiLineTextInputLayoutReducedHeight>(ResourceIds.requestMessageInput)
            .setCounterEnabled2(true)
    }

    private fun limitTextLength() {
        requireView().findViewById<MultiLineTextInputLayoutReducedHeight>(ResourceIds.requestMessageInput)
            .setMaxTextLength(200)
    }

    /**
     * Sizing values handed to the util setters in onResume; those setters decide what units they
     * mean.
     */
    companion object {
        private const val dialogWidthWithMargin = 60
        private const val dialogMaxWidth = 375
        private const val dialogMaxHeightPercent = 90
    }

}
