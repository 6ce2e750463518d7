package app.tellenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.AthleteActionItem
import pl.ixtevel.galretra.models.responses.Athlete

/**
 * Bottom sheet with the actions a coach can take on one athlete. The rows depend on the athlete:
 * an athlete who never logged in can be invited again or removed, any other can be suspended (or
 * activated) and disconnected; Call shows only when a phone number is stored. A tapped row closes
 * the sheet and is passed to the listener.
 */
class TelleNiaDialog : BottomSheetDialogFragment() {

    /**
     * The order here is not row order; actionsFor decides which rows appear and in what order.
     */
    enum class AthleteActionType { METRICS, TOGGLE_FAV, CALL, SUSPEND, REMOVE, DISCONNECT, RE_INVITE }

    private var athlete: Athlete? = null
    private var listener: ActionSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Athlete and listener are not kept across a re-creation, so a restored sheet closes.
        if (athlete == null || listener == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_bottom_sheet_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When a field is missing the view stays empty, because onCreate has already dismissed the
        // sheet.
        val athlete = athlete ?: return
        val adapter = ActionAdapter(object : ActionSelectListener {
            override fun onActionSelected(actionType: AthleteActionType) {
                // For every row the sheet closes first, then the caller's listener runs.
                dismiss()
                listener?.onActionSelected(actionType)
            }
        })
        view.findViewById<RecyclerView>(ResourceIds.bottomSheetRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.setItems(actionsFor(athlete))
        view.findViewById<TextView>(ResourceIds.bottomSheetCloseTV).setOnClickListener { dismiss() }
    }

    private fun actionsFor(athlete: Athlete): List<AthleteActionItem> {
        val items = ArrayList<AthleteActionItem>()
        items.add(AthleteActionItem(getString(R.string.athlete_action_metrics), AthleteActionType.METRICS))
        // The label follows the current favourite state, but the action is TOGGLE_FAV either way.
        items.add(AthleteActionItem(
            getString(if (athlete.isFavourite) R.string.athlete_action_remove_favourite else R.string.athlete_action_add_favourite),
            AthleteActionType.TOGGLE_FAV))
        // A null, empty or all-space number gives no Call row.
        if (!athlete.phone.isNullOrBlank()) {
            items.add(AthleteActionItem(getString(R.string.athlete_action_call), AthleteActionType.CALL))
        }
        // An athlete gets either re-invite and remove or suspend and disconnect, never both pairs.
        if (athlete.isFirstLogin) {
            items.add(AthleteActionItem(getString(R.string.athlete_action_re_invite), AthleteActionType.RE_INVITE))
            items.add(AthleteActionItem(getString(R.string.athlete_action_remove), AthleteActionType.REMOVE))
        } else {
            // The listener gets SUSPEND for both labels, so it must check isSuspendedFlag to know
            // which was meant.
            items.add(AthleteActionItem(
                getString(if (athlete.isSuspendedFlag) R.string.activate_athlete else R.string.suspend_athlete),
                AthleteActionType.SUSPEND))
            items.add(AthleteActionItem(getString(R.string.athlete_action_disconnect), AthleteActionType.DISCONNECT))
        }
        return items
    }

    companion object {
        /**
         * The fields are set before show, so onCreate finds them. A sheet re-created from saved
         * state has none and closes.
         */
        fun show(fragmentManager: FragmentManager, athlete: Athlete, listener: ActionSelectListener) {
            TelleNiaDialog().apply {
                this.athlete = athlete
                this.listener = listener
            }.show(fragmentManager, "TelleNiaDialog")
        }
    }
}
