package bridefen

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.updateMarginsRelative
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.bridefen.BrideFenAdapter
import app.bridefen.AthleteSelectionListener
import app.calendar2.CalendarDataSource
import app.util.CalendarUtils
import app.util.attachTouchListener
import app.util.setDialogBackground
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.responses.Athlete

class BrideFenDialog : DialogFragment(), AthleteSelectionListener {

    private var callback: AthleteSelectionListener? = null
    private var dismissListener: BrideFenListener? = null
    private var bottomMargin: Int = 0
    private var endMargin: Int = 0

    /**
     * Created on first use and given this dialog as its listener, so a tap on a row arrives at
     * onAthleteSelected here.
     */
    private val adapter: BrideFenAdapter by lazy {
        BrideFenAdapter(this)
    }

    /**
     * Read through the application on every access, so each refresh sees the repository's current
     * athletes and selected id.
     */
    private val athleteRepository: CalendarDataSource
        get() = (requireActivity().application as App).databaseRepository

    private fun configureWindow() {
        // Anchor the dialog to the bottom end corner without dimming the screen behind it
        dialog?.window?.apply {
            with(this.attributes) {
                gravity = Gravity.BOTTOM or Gravity.END
                // The edited attributes are assigned back to the window because a changed gravity
                // takes effect only through that setter.
                this@apply.attributes = this
            }
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // The non-null assertion relies on onResume running after onCreateView has inflated the
        // list; without a view this throws.
        val contentView = view?.findViewById<View>(R.id.athletesRV)!!
        val params = contentView.layoutParams as ViewGroup.MarginLayoutParams
        params.updateMarginsRelative(end = endMargin, bottom = bottomMargin)
        contentView.layoutParams = params

        setDialogBackground(this, R.drawable.shape_rectangle_transparent_rounded)
        // The lambda closes the dialog; attachTouchListener decides which touches trigger it.
        dialog?.window!!.attachTouchListener {
            dismiss()
        }
    }

    private fun populateAthletes() {
        view?.findViewById<RecyclerView>(R.id.athletesRV)!!.adapter = adapter
        // The repository list is copied so the sorts below never reorder the shared data.
        val athletes = ArrayList(athleteRepository.athletes)
        if (athletes.size > 1) {
            // Sorting by uid first matters because sortWith is stable: athletes that
            // Athlete.comparator treats as equal keep uid order, so uids 7 and 3 end up as 3 then
            // 7.
            athletes.sortWith(AthleteUidComparator())
        }
        athletes.sortWith(Athlete.comparator)
        // Runs after both sorts so the selected athlete leads the list whatever its sort position.
        CalendarUtils.moveAthleteToFront(athletes, athleteRepository.selectedAthleteId)
        adapter.setAthletes(athletes)
    }

    override fun onAthleteSelected(athlete: Athlete) {
        // The dialog closes before the callback runs, so the callback sees it already dismissing.
        dismiss()
        callback?.onAthleteSelected(athlete)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_athlete_picker, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed()
        // Cleared so onDismissed is delivered at most once per listener.
        dismissListener = null
    }

    override fun onResume() {
        super.onResume()
        configureWindow()
        // Called on every resume, so the list and window setup are rebuilt each time the dialog
        // returns to the foreground.
        populateAthletes()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A framework-recreated instance has only default field values, with no callback, so it
        // closes itself instead of showing a dead picker.
        dismissIfNoCallback()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The transaction is committed asynchronously, so the dialog appears only after the
        // manager executes it.
        manager.beginTransaction().add(this, tag).commit()
    }

    private fun dismissIfNoCallback() {
        if (callback == null) {
            dismiss()
        }
    }

    private class AthleteUidComparator : Comparator<Athlete> {
        override fun compare(a1: Athlete, a2: Athlete): Int {
            // compareValues orders a null uid before any non-null uid.
            return compareValues(a1.uid, a2.uid)
        }
    }

    companion object {
        /**
         * The only place the listeners and margins are set; these plain fields are not saved
         * across recreation.
         */
        fun create(
            brideFenAdapterCallback: AthleteSelectionListener,
            brideFenCallback: BrideFenListener,
            bottomMargin: Int,
            endMargin: Int
        ): BrideFenDialog {
            val brideFenDialog = BrideFenDialog()
            brideFenDialog.callback = brideFenAdapterCallback
            brideFenDialog.dismissListener = brideFenCallback
            brideFenDialog.bottomMargin = bottomMargin
            brideFenDialog.endMargin = endMargin
            return brideFenDialog
        }
    }
}
