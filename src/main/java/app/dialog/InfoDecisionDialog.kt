/*
 * Shows a one- or two-button message dialog whose header image, icon, button backgrounds and
 * decline-text color are picked from a DialogStyle, while DialogType.INFO hides the decline
 * button. The companion's show builds an instance, copies its arguments into the private fields
 * and adds it with a state-loss-tolerant transaction. The fields must be set before the framework
 * calls onCreateDialog and onViewCreated, which read them. A button press dismisses the dialog and
 * then reports to the optional DialogCallback, whose onDismiss is also reached through onDismiss,
 * so one press leads to two callbacks.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.setDialogBackground
import app.util.setDialogFullWidth
import app.util.setDialogWidthWithMargins
import app.util.setVisible
import app.widget.WidgetUtils
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType

class InfoDecisionDialog : DialogFragment() {

    /**
     * A null title hides the header TextView instead of leaving it empty.
     */
    private var title: String? = null
    private var message: String? = null
    /**
     * Null button texts leave whatever text the layout gives those buttons.
     */
    private var positiveText: String? = null
    private var negativeText: String? = null
    /**
     * Receives confirm, cancel and dismiss events; while null, those events go nowhere.
     */
    private var listener: DialogCallback? = null
    private var style: DialogStyle = DialogStyle.INFO
    private var type: DialogType = DialogType.INFO
    /**
     * Read in onCreateDialog, so changing it after the dialog has been created does not affect
     * that dialog.
     */
    private var cancelable = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment flag and the dialog's own cancel and touch-outside flags all take the same
        // value, so back presses and taps outside follow one setting.
        isCancelable = isDialogCancelable()
        return super.onCreateDialog(savedInstanceState).apply {
            setCancelable(isDialogCancelable())
            setCanceledOnTouchOutside(isDialogCancelable())
        }
    }

    fun isDialogCancelable(): Boolean = cancelable

    fun setDialogCancelable(isCancelable: Boolean) {
        cancelable = isCancelable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_info_or_decision, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * Sizing and the rounded background are reapplied on every resume, so they hold each time the
     * dialog returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        applyWindowStyle()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every dismissal, whether from a button, a back press or an outside tap when
        // cancelable.
        listener?.onDismiss()
        super.onDismiss(dialog)
    }

    private fun bindViews() {
        title?.let { requireView().findViewById<TextView>(R.id.dialogHeaderTV).text = it } ?: let {
            setVisible(requireView().findViewById<TextView>(R.id.dialogHeaderTV), false)
        }
        requireView().findViewById<TextView>(R.id.dialogInfoDecisionContent).text = message
        positiveText?.let { requireView().findViewById<Button>(R.id.dialogInfoDecisionOkButton).setText(it) }
        negativeText?.let { requireView().findViewById<Button>(R.id.declineBTN).setText(it) }
        // Click handlers are attached whether or not custom button texts were given.
        requireView().findViewById<Button>(R.id.dialogInfoDecisionOkButton).setOnClickListener (::onPositiveClick)
        requireView().findViewById<Button>(R.id.declineBTN).setOnClickListener (::onNegativeClick)

        // Styling runs last; for DialogType.INFO it hides the decline button that was just wired
        // above.
        applyStyleForType()
    }

    /**
     * The dialog is dismissed before onConfirm is called; the dismissal itself also reaches the
     * listener through onDismiss.
     */
    private fun onPositiveClick(view: View) {
        dismiss()
        listener?.onConfirm()
    }

    private fun onNegativeClick(view: View) {
        dismiss()
        listener?.onCancel()
    }

    private fun applyWindowStyle() {
        setDialogFullWidth()
        setDialogWidthWithMargins(60, 350)
        setDialogBackground(R.drawable.shape_rectangle_view_background_rounded2)
    }

    private fun applyStyleForType() {
        // In night mode the decline text is black for every style handled below; in day mode it
        // uses the theme color, or badgeRed for errors.
        val isNightMode = WidgetUtils.isNightMode(requireContext())
        val colorThemePrimary = R.color.colorTheme
        // Any style not listed here keeps the layout's own images and button backgrounds.
        when(style) {
            DialogStyle.SUCCESS -> {
                requireView().findViewById<AppCompatImageView>(R.id.dialogInfoDecisionTopBackground).setImageResource(R.drawable.dialog_top_background_success)
                requireView().findViewById<AppCompatImageView>(R.id.dialogInfoDecisionIcon).setImageResource(R.drawable.dialog_ok_icon)
                requireView().findViewById<Button>(R.id.dialogInfoDecisionOkButton).setBackgroundResource(R.drawable.selector_background_button)
                requireView().findViewById<Button>(R.id.declineBTN).setBackgroundResource(R.drawable.shape_background_button_border)
                requireView().findViewById<Button>(R.id.declineBTN).setTextColor(ContextCompat.getColor(requireContext(), if(isNightMode) R.color.black else colorThemePrimary))
            }
            DialogStyle.ERROR_OR_WARNING -> {
                requireView().findViewById<AppCompatImageView>(R.id.dialogInfoDecisionTopBackground).setImageResource(R.drawable.dialog_top_background_error)
                requireView().findViewById<AppCompatImageView>(R.id.dialogInfoDecisionIcon).setImageResource(R.drawable.dialog_error_icon)
                requireView().findViewById<Button>(R.id.dialogInfoDecisionOkButton).setBackgroundResource(R.drawable.selector_background_button_red)
                requireView().findViewById<Button>(R.id.declineBTN).setBackgroundResource(R.drawable.selector_background_button_border_red)
                requireView().findViewById<Button>(R.id.declineBTN).setTextColor(ContextCompat.getColor(requireContext(), if(!isNightMode) R.color.badgeRed else R.color.black))
            }
            DialogStyle.INFO -> {
                requireView().findViewById<AppCompatImageView>(R.id.dialogInfoDecisionTopBackground).setImageResource(R.drawable.dialog_top_background_info)
                requireView().findViewById<AppCompatImageView>(R.id.dialogInfoDecisionIcon).setImageResource(R.drawable.dialog_info_icon)
                requireView().findViewById<Button>(R.id.dialogInfoDecisionOkButton).setBackgroundResource(R.drawable.selector_background_button)
                requireView().findViewById<Button>(R.id.declineBTN).setBackgroundResource(R.drawable.shape_background_button_border)
                requireView().findViewById<Button>(R.id.declineBTN).setTextColor(ContextCompat.getColor(requireContext(), if(isNightMode) R.color.black else colorThemePrimary))
            }
            else -> {}
        }
        // Only DialogType.INFO hides the decline button; every other type shows both buttons.
        when(type) {
            DialogType.INFO -> {
                setVisible(requireView().findViewById<Button>(R.id.declineBTN), false)
            }
            else -> {}
        }
    }

    /**
     * Adds the dialog through a transaction committed with commitAllowingStateLoss(), so showing
     * it after the state is saved does not throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().run {
            add(this@InfoDecisionDialog, tag)
        }.commitAllowingStateLoss()
    }

    companion object DialogFactory {
        @JvmField
        val factory = this

        fun show(
            fragmentManager: FragmentManager,
            style: DialogStyle,
            type: DialogType,
            title: String? = null,
            message: String,
            positiveText: String? = null,
            negativeText: String? = null,
            listener: DialogCallback? = null,
            isCancelable: Boolean = true
        ) {
            // Fields are assigned directly on the new instance before it is added, so
            // onCreateDialog and bindViews find them already set.
            InfoDecisionDialog().apply {
                this.title = title
                this.message = message
                this.positiveText = positiveText
                this.negativeText = negativeText
                this.style = style
                this.type = type
                this.listener = listener
            }.apply {
                // setDialogCancelable must come before show, because onCreateDialog reads the flag
                // only once.
                setDialogCancelable(isCancelable)
                show(fragmentManager, tag)
            }
        }
    }

}
