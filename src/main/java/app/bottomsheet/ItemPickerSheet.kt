/*
 * Shows a list of items in a bottom sheet that opens fully expanded and reports the chosen item to
 * a caller-supplied callback before closing. newInstance copies the items and sets the callback,
 * which the fragment needs before any selection because the field is lateinit. When the view is
 * created an empty list closes the sheet. Otherwise the list goes to the adapter, and the dialog
 * size is applied again on each resume.
 */
package app.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet2.BottomSheetAdapter
import app.bottomsheet2.BottomSheetCallback
import app.di.ResourceIds
import app.util.setDialogWidthWithMargins
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pl.ixtevel.galretra.R

class ItemPickerSheet : BottomSheetDialogFragment(), BottomSheetCallback {

    companion object {
        /**
         * The items are copied into the sheet's own list, so later changes to the caller's list do
         * not affect it.
         */
        fun newInstance(
            listItems: ArrayList<ListItem2>,
            callback: BottomSheetCallback,
        ): ItemPickerSheet {
            val f = ItemPickerSheet()

            f.callback = callback
            f.listItems.clear()
            f.listItems.addAll(listItems)

            return f
        }
    }

    private val listItems = ArrayList<ListItem2>()
    private lateinit var callback: BottomSheetCallback
    private val adapter by lazy { BottomSheetAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_bottom_sheet_settings, container, false)
    }

    /**
     * Adds the sheet through a plain add-and-commit transaction under the given tag.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction()
            .add(this, tag)
            .commit()
    }

    /**
     * The callback is told first and the sheet is closed afterwards. If callback was never set,
     * this throws UninitializedPropertyAccessException.
     */
    override fun onActionSelected(listItem: ListItem2) {
        callback.onActionSelected(listItem)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The show listener is set here because the sheet's container view only exists once the
        // dialog is shown.
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Expand the sheet once the dialog is shown
        bottomSheetDialog.setOnShowListener { dialogInterface ->
            expandBottomSheet(dialogInterface)
        }

        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty list dismisses the sheet, but setupViews still runs on the current view.
        dismissIfEmpty()
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        applyDialogSize()
    }

    private fun dismissIfEmpty() {
        if (listItems.size == 0) {
            dismiss()
        }
    }

    private fun setupViews() {
        requireView().findViewById<RecyclerView>(ResourceIds.bottomSheetRecyclerView).adapter = adapter
        adapter.setItems(listItems)

        requireView().findViewById<TextView>(ResourceIds.bottomSheetCloseTV).setOnClickListener {
            dismiss()
        }
    }

    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        val dialog = dialogInterface as BottomSheetDialog
        // Throws if the Material container view with this id is missing from the dialog.
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

        // Open fully expanded and skip the collapsed state
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed set, dragging the sheet down hides it instead of stopping at the
        // collapsed height.
        bottomSheetBehavior.skipCollapsed = true
    }

    private fun applyDialogSize() {
        val maxHeight = 400

        // Called on every resume, so the size is reapplied whenever the sheet returns to the
        // foreground.
        setDialogWidthWithMargins(0, maxHeight)
    }
}
