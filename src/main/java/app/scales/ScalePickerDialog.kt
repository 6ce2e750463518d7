/*
 * Presents a list of Scale items in a bottom sheet that opens fully expanded and reports the
 * chosen item to a caller-supplied listener. The caller calls setScales and setCallback before
 * showing it. onViewCreated then wires the cancel button and the adapter listener and loads the
 * list, dismissing at once if no list was given. Picking an item dismisses the sheet and then
 * forwards the item.
 */
package app.scales

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.util.setDialogFullWidth
import app.util.setDialogWidthWithMargins

import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.Scale

class ScalePickerDialog : BottomSheetDialogFragment() {

    companion object Factory

    /**
     * Created once per dialog instance, the first time bindListeners or bindScales touches it.
     */
    private val adapter: ScaleAdapter by lazy { ScaleAdapter() }
    /**
     * Set only through setCallback; if it was never set, the first selection throws when this
     * lateinit property is read.
     */
    private lateinit var callback: ScaleItemListener

    /**
     * Held only in memory, not in saved state, so a dialog the system recreates comes back with
     * null here and bindScales dismisses it.
     */
    private var scaleList: List<Scale>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.setOnShowListener {
            // Open the sheet fully expanded and skip the collapsed state
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
            val behavior = BottomSheetBehavior.from(bottomSheet as FrameLayout)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed, dragging down from expanded hides the sheet instead of stopping
            // at the peek height.
            behavior.skipCollapsed = true
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bottom_sheet_list_scale, container, false)

        return view
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun bindListeners() {
        requireView().findViewById<TextView>(R.id.cancel_view).setOnClickListener(::onCancelClick)

        adapter.setItemListener(object : ScaleItemListener {
            override fun onScaleSelected(item: Scale) {
                // Dismisses before calling back, so the callback runs with the sheet already
                // closing.
                dismiss()
                callback.onScaleSelected(item)
            }
        })
    }

    private fun bindScales() {
        requireView().findViewById<RecyclerView>(R.id.itemsView).adapter = adapter

        // An empty list still shows the sheet; only a null list dismisses it.
        scaleList?.let {
            adapter.setScales(it)
        } ?: dismiss()
    }

    private fun animateSheet() {
        // Runs on every resume, so the width is applied again when the dialog returns to the
        // foreground.
        setDialogFullWidth(this)
        setDialogWidthWithMargins(0, 400)
    }

    fun setCallback(callback: ScaleItemListener) {
        this.callback = callback
    }

    fun setScales(scaleList: List<Scale>) {
        this.scaleList = scaleList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        bindScales()
    }

    override fun onResume() {
        super.onResume()
        animateSheet()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss lets the sheet be shown even after the activity saved its state,
        // where commit would throw; such a transaction can be lost on restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}
