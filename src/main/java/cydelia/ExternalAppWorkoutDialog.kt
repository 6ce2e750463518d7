/*
 * Shows a bottom sheet listing workouts imported from external apps. Picking one passes it,
 * together with the calendar entry the sheet was opened for, to the listener and closes the sheet.
 * newInstance stores the list, listener and entry in plain fields, and the adapter reads the list
 * when setupRecycler first builds it. onViewCreated closes the sheet when no listener is set. The
 * sheet opens fully expanded, and its width is set again on each resume.
 */
package cydelia

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.di.ResourceIds
import app.belvinix.ImportedWorkoutAdapter
import app.belvinix.ImportedWorkoutCallback
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CalendarEntryWrapper
import pl.ixtevel.galretra.models.externalapps.ImportedWorkout
import app.util.setDialogWidthWithMargins
class ExternalAppWorkoutDialog : BottomSheetDialogFragment(), ImportedWorkoutCallback {

    companion object {
        /**
         * The values are kept in fields, not in arguments. When the framework recreates the
         * fragment through the no-argument constructor, they are back at their defaults, and the
         * null listener then closes the sheet.
         */
        fun newInstance(belviNixList: List<ImportedWorkout>, listener: WorkoutImportListener?, calendarEntryWrapper: CalendarEntryWrapper): ExternalAppWorkoutDialog {
            val dialog = ExternalAppWorkoutDialog()
            dialog.belviNix = belviNixList
            dialog.listener = listener
            dialog.calendarEntryWrapper = calendarEntryWrapper
            return dialog
        }
    }

    private lateinit var calendarEntryWrapper: CalendarEntryWrapper
    private var listener: WorkoutImportListener? = null
    private var belviNix: List<ImportedWorkout> = emptyList()
    /**
     * The list adapter, built on first access from belviNix as it stands then, so newInstance must
     * have set the list before setupRecycler runs.
     */
    private val presenter by lazy {
        val app = context?.applicationContext as App
        ImportedWorkoutAdapter(belviNix, this, app.userStore)
    }

    private fun onCloseClick(view: View) = dismiss()

    private fun setupCloseButton() {
        val close = requireView().findViewById<TextView>(ResourceIds.closeButton)
        close.setOnClickListener(::onCloseClick)
    }

    private fun setupRecycler() {
        val recycler = requireView().findViewById<RecyclerView>(ResourceIds.belviNixRecyclerView)
        recycler.adapter = this@ExternalAppWorkoutDialog.presenter
    }

    private fun expandSheet() = setDialogWidthWithMargins(0, 400)

    private fun dismissIfNoListener() {
        if (listener == null) dismiss()
    }

    /**
     * The cast holds because onCreateDialog returns a BottomSheetDialog, and the !! throws if the
     * sheet container is not found. skipCollapsed makes a hide go straight from expanded to
     * hidden.
     */
    private fun onDialogShow(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }

    override fun onWorkoutSelected(importedWorkout: ImportedWorkout) {
        listener?.onWorkoutImported(importedWorkout, calendarEntryWrapper)
        dismiss()
    }

    /**
     * Adds the fragment with a plain transaction instead of the base show; commit() runs later and
     * throws if the host's state is already saved.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().apply {
            add(this@ExternalAppWorkoutDialog, tag)
        }.commit()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(::onDialogShow)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onResume() {
        super.onResume()
        expandSheet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_external_app_workout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismiss() does not end this method, so the close button and list are still set up on a
        // sheet that is closing.
        dismissIfNoListener()
        setupCloseButton()
        setupRecycler()
    }
}
