/*
 * Shows a dialog that lists athletes from the app's repository as checkable rows, lets the user
 * select or clear all of them, and hands the checked athletes plus an "apply to all" flag to a
 * listener. `newInstance` puts the header text into the arguments, and `onCreate` reads it back.
 * `onViewCreated` then binds the header and adapter, wires the four buttons and loads the
 * athletes, while `onResume` sizes and styles the window. The caller must set `listener` before
 * the user confirms, or the selection is discarded.
 */
package athletes.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.athletes.SelectableAthleteAdapter
import app.calendar2.CalendarRepositoryImpl
import app.di.ResourceIds
import app.util.copyToArrayList
import app.util.setDialogBackground
import app.util.setDialogFullWidth
import app.util.setDialogWidthWithMargins
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.SelectableAthlete
import pl.ixtevel.galretra.models.responses.Athlete

class SelectAthletesDialog : DialogFragment() {

    private var headerText: String? = null
    /**
     * Created on first access and shared by view setup, loading and every button handler, so all
     * of them work on the same selection state.
     */
    private val adapter by lazy { SelectableAthleteAdapter() }

    /**
     * Read only when confirm is pressed; a null value means confirm just closes the dialog.
     */
    var listener: AthleteSelectionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the header before the view exists so `setupViews` can use it; `requireArguments`
        // throws if the dialog was built without `newInstance`.
        readHeaderText()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_athletes_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the window size and background are applied again each time the
        // dialog returns to the foreground.
        configureDialogWindow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupClickListeners()
        // Loading comes after the adapter is attached, so the rows fill the already-bound list.
        loadAthletes()
    }

    private fun setupViews() = with(requireView()) {
        findViewById<TextView>(ResourceIds.headerTextView).text = headerText
        findViewById<RecyclerView>(ResourceIds.athletesRecyclerView).adapter = this@SelectAthletesDialog.adapter
    }

    private fun readHeaderText() {
        headerText = requireArguments().getString("header_text")
    }

    private fun loadAthletes() {
        // Every athlete starts unchecked, so recreating the view drops any earlier selection.
        val athletes = getAppComponent().getAthletes().map { SelectableAthlete(it, false) }.copyToArrayList()
        adapter.setAthletes(athletes)
    }

    private fun configureDialogWindow() {
        setDialogFullWidth()
        // Runs after the full-width call, then narrows the window with a 60 dp start margin and a
        // 350 dp end margin.
        setDialogWidthWithMargins(startMarginDp = 60, endMarginDp = 350)
        setDialogBackground(R.drawable.shape_rectangle_view_background_rounded2)
    }

    private fun getAppComponent(): CalendarRepositoryImpl {
        return (requireContext().applicationContext as App).getDatabaseRepository()
    }

    private fun setupClickListeners() = with(requireView()) {
        findViewById<TextView>(ResourceIds.selectAllButton).setOnClickListener { onSelectAllClicked(it) }
        findViewById<TextView>(ResourceIds.deselectAllButton).setOnClickListener { onDeselectAllClicked(it) }
        findViewById<TextView>(ResourceIds.cancelButton).setOnClickListener { onCancelClicked(it) }
        findViewById<TextView>(ResourceIds.confirmButton).setOnClickListener { onConfirmClicked(it) }
    }

    private fun onSelectAllClicked(view: View) {
        adapter.selectAll()
    }

    private fun onDeselectAllClicked(view: View) {
        adapter.clearSelection()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        dismiss()
        listener?.let {
            val athletes: List<Athlete> = adapter.getSelectedAthletes()
            // The checkbox is read from the live view at confirm time, not tracked separately.
            val applyToAll = requireView().findViewById<AppCompatCheckBox>(ResourceIds.applyToAllCheckBox).isChecked
            it.onConfirm(athletes, applyToAll)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment with an asynchronous `commit`, so the dialog appears once the
        // transaction runs.
        manager.beginTransaction().add(this, tag).commit()
    }

    companion object Factory {
        /**
         * Keeping the header in the arguments bundle lets it survive fragment recreation, when
         * `onCreate` reads it again.
         */
        fun newInstance(headerText: String): SelectAthletesDialog {
            return SelectAthletesDialog().apply {
                arguments = Bundle().apply {
                    putString("header_text", headerText)
                }
            }
        }
    }
}
