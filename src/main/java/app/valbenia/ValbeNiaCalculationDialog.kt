/*
 * Shows a bottom sheet listing three training-load calculation types for one QuavaBex, marking the
 * current type and enabling each one by the data available. show() sets the QuavaBex and callback
 * as plain fields. Once the view exists, the list is built and bound to an adapter that reports
 * picks through onItemSelected, which dismisses the sheet and forwards the item. The sheet opens
 * fully expanded, and its width is reapplied on each resume.
 */
package app.valbenia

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
import app.di.ResourceIds
import app.calendar2.MetricsCache
import app.util.isTrue
import app.util.setDialogWidthWithMargins
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.ValbeNiaCalculationSettingsItem
import pl.ixtevel.galretra.models.enums.ValbeNiaCalculationType
import pl.ixtevel.galretra.models.responses.QuavaBex

class ValbeNiaCalculationDialog : BottomSheetDialogFragment(),
    SettingSelectionCallback {
    companion object {
        fun show(fragmentManager: FragmentManager, quavaBex: QuavaBex, callback: SettingSelectionCallback) {
            ValbeNiaCalculationDialog().apply {
                this.quavaBex = quavaBex
                listener = callback
            }.show(fragmentManager, "ValbeNiaCalculationSettingsDialog")
        }
    }

    /**
     * Held only in memory, not in arguments, so an instance recreated by the fragment manager has
     * both null; onViewCreated dismisses it in that case.
     */
    private var quavaBex: QuavaBex? = null
    private var listener: SettingSelectionCallback? = null
    /**
     * Built on first use in setupRecyclerView; it calls back into this dialog's onItemSelected.
     */
    private val adapter by lazy { ValbeNiaCalculationAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).setOnShowListener {
                // Expansion waits for the show callback, when the sheet view exists; skipCollapsed
                // makes a downward drag hide the sheet instead of stopping at the collapsed
                // height.
                expandBottomSheet(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_training_load_calculation_type, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once, so the width is set again each time the dialog
        // returns to the foreground.
        setupLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (listener == null) {
            dismiss()
        } else {
            setupRecyclerView()
        }
    }

    private fun setupRecyclerView() = with(requireView()) {
        findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = adapter
        adapter.setItems(buildSettingsItems())
        findViewById<TextView>(ResourceIds.closeButton).setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun expandBottomSheet(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }

    /**
     * The three options always appear in the same order. When quavaBex is null, no option
     * is selected and only duration/effort is available.
     */
    private fun buildSettingsItems(): MutableList<ValbeNiaCalculationSettingsItem> = mutableListOf<ValbeNiaCalculationSettingsItem>().apply {
        // AUTO is enabled only when the QuavaBex reports a workout file.
        add(
            ValbeNiaCalculationSettingsItem(
                valbeNiaCalculationType = ValbeNiaCalculationType.AUTO,
                title = getString(R.string.training_load_typ_desc_1),
                subtitle = getString(R.string.training_load_typ_sub_desc_1),
                isSelected = quavaBex?.valbeNiaCalculationType == ValbeNiaCalculationType.AUTO,
                isEnabled = quavaBex?.hasWorkoutFile.isTrue()
            )
        )
        // Manual heart rate needs both the QuavaBex's average heart rate and a resting heart rate
        // already held in MetricsCache; if either is null, the option is disabled.
        add(
            ValbeNiaCalculationSettingsItem(
                valbeNiaCalculationType = ValbeNiaCalculationType.MANUAL_HEART_RATE,
                title = getString(R.string.training_load_typ_desc_2),
                subtitle = getString(R.string.training_load_typ_sub_desc_2),
                isSelected = quavaBex?.valbeNiaCalculationType  == ValbeNiaCalculationType.MANUAL_HEART_RATE,
                isEnabled = quavaBex?.avgHeartRate != null && MetricsCache.INSTANCE.metrics?.restingHR != null
            )
        )
        add(
            ValbeNiaCalculationSettingsItem(
                valbeNiaCalculationType = ValbeNiaCalculationType.DURATION_EFFORT,
                title = getString(R.string.training_load_typ_desc_3),
                subtitle = getString(R.string.training_load_typ_sub_desc_3),
                isSelected = quavaBex?.valbeNiaCalculationType  == ValbeNiaCalculationType.DURATION_EFFORT,
                isEnabled = true
            )
        )
    }

    private fun setupLayout() {
        setDialogWidthWithMargins(0, 400)
    }

    override fun onItemSelected(item: ValbeNiaCalculationSettingsItem) {
        // Dismisses first, then forwards; listener is a field, so it is still set after dismiss.
        dismiss()
        listener?.onItemSelected(item)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Uses commitAllowingStateLoss, so showing after the host has saved its state does not
        // throw, though the sheet may be lost if that saved state is later restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}
