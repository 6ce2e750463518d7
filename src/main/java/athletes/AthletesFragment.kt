/*
 * Lists the coach's athletes from a shared view model, keeps one athlete selected, and sends each
 * athlete action to a dialog or a view-model call. Athlete data arrives through the calendar data
 * source's LiveData and is drawn by showAthletes, which also picks the selection and writes it to
 * both the session store and the data source. onAthleteClicked writes the same pair. A companion
 * flag lets other code ask for the add-athlete dialog to open once the view exists, and push
 * notifications raise an athlete's action count in place.
 */
package athletes

import addathlete.AddAthleteDialog
import addathlete.AddAthleteListener
import app.dialog.DialogCallback
import app.dialog.DialogCallbackDefaults
import app.dialog.InfoDecisionDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.tellenia.ActionSelectListener
import app.tellenia.TelleNiaDialog
import app.athletes.ui.AthleteActionListener
import app.athletes.ui.AthleteAdapter
import app.ui.ViewModelFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.calendar2.CalendarDataSource
import app.calendar2.UserSessionStore
import app.di.ResourceIds
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.screens.main.MainActivity
import app.notifications.PushNotificationMessage
import app.util.ChangeListener
import app.util.EventObserver
import app.util.dialPhone
import app.util.exhaustive
import app.util.getViewModel
import app.util.isTrue
import app.util.setVisible
class AthletesFragment : ViewModelFragment<AthletesViewModel>(), ChangeListener,
    AthleteActionListener {
    /**
     * Built once per fragment instance with this fragment as its listener, so a recreated view
     * reuses the same adapter.
     */
    val adapter by lazy { AthleteAdapter(this) }

    /**
     * False does nothing and yields Unit so both branches fit the expression body.
     */
    override fun onChanged(value: Boolean) = if (value) viewModel.refresh() else Unit

    override fun initViews() {
        // Must run before observeData, which reads stores reached through viewModel.
        bindViewModel(requireActivity().getViewModel(AthletesViewModel::class.java))
        observeViewModel()
        observeData()
    }

    /**
     * Consumes the one-shot request from setPendingAddClick by clicking the add button, which
     * opens the dialog only if setupListeners already attached its handler; clearing the flag
     * stops a later view creation from reopening it.
     */
    private fun clickAddIfPending() {
        if (pendingAddClick) {
            requireView().findViewById<FloatingActionButton>(ResourceIds.addAthleteFab).performClick()
            pendingAddClick = false
        }
    }

    /**
     * Each access reads the current view model, so these work only after bindViewModel.
     */
    private val athleteRepository: CalendarDataSource
        get() = viewModel.localStore
    private val connectionRepository: UserSessionStore
        get() = viewModel.sharedPrefs

    private fun setupList() = with(requireView()) {
        findViewById<RecyclerView>(ResourceIds.athletesRecyclerView).adapter = adapter
    }

    private fun setupListeners() = with(requireView()) {
        findViewById<FrameLayout>(ResourceIds.noAthletesCard).setOnClickListener { findViewById<FloatingActionButton>(ResourceIds.addAthleteFab).performClick() }
        findViewById<FloatingActionButton>(ResourceIds.addAthleteFab).setOnClickListener {
            val dialog = AddAthleteDialog()
            dialog.listener = object : AddAthleteListener {}
            dialog.show(childFragmentManager, "AddAthleteDialog")
        }
        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setOnRefreshListener {
            // The spinner is hidden at once, before refresh runs, so it never stays spinning
            // during the reload.
            findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)?.isRefreshing = false
            viewModel.refresh()
        }
    }

    private fun observeData() {
        athleteRepository.athletesLiveData.observe(viewLifecycleOwner, ::showAthletes)
        // Blank messages are dropped, and nothing is shown if the host is not a MainActivity.
        viewModel.errorEvents.observe(viewLifecycleOwner, EventObserver<String> { message ->
            if (!message.isBlank()) {
                (activity as? MainActivity)?.messageHelper?.show(message)
            }
        })
    }

    /**
     * Null data leaves the adapter untouched and an empty list clears it with no selection.
     * Otherwise the uid is the pending athleteIdToSelect, else the saved current id, else the
     * first athlete; a uid missing from the list also falls back to the first. Example: incoming
     * uids [5, 3, 9], no pending id, current id 7 selects 5, because the fallback uses arrival
     * order before sorting.
     */
    private fun showAthletes(athletes: ArrayList<Athlete>?) {
        requireView().findViewById<View>(ResourceIds.noAthletesCard).setVisible(athletes?.isEmpty().isTrue())
        athletes ?: return
        if (athletes.isEmpty()) {
            adapter.updateAthletes(athletes, null)
            return
        }
        var uid: Int = connectionRepository.athleteIdToSelect ?: connectionRepository.currentAthleteId ?: athletes.first().uid
        // The pending id is consumed on every non-empty delivery, even when it matched nothing.
        connectionRepository.clearAthleteIdToSelect()
        val selected = athletes.firstOrNull { it.uid == uid } ?: athletes.first()
        connectionRepository.saveCurrentSelection(selected.connectionId, selected.uid)
        athleteRepository.setSelectedAthleteId(selected.uid)
        // Sorts in place; sorting by uid first and then with the stable sortWith makes uid the
        // tie-breaker among athletes the comparator ranks equal.
        athletes.sortBy { it.uid }
        athletes.sortWith(Athlete.comparator)
        adapter.updateAthletes(athletes, selected.uid)
    }

    /**
     * onDismissRefresh stays true unless confirm ran, and only then does dismissal reinsert the
     * athlete at position; the only caller here passes null, so nothing is reinserted.
     */
    private fun showDisconnectDialog(athlete: Athlete, position: Int?) {
        var onDismissRefresh = true
        InfoDecisionDialog.show(
                activity!!.supportFragmentManager,
                DialogStyle.ERROR_OR_WARNING,
                DialogType.DECISION,
                message = getDisconnectMessage(athlete),
                positiveText = getString(R.string.confirm),
                negativeText = getString(R.string.cancel),
                listener = object : DialogCallback {
                    override fun onConfirm() {
                        onDismissRefresh = false
                        viewModel.disconnectAthlete(athlete)
                    }

                    override fun onCancel() {
                        onDismissRefresh = true
                    }

                    override fun onDismiss() {
                        if (!onDismissRefresh) return
                        if (position != null) {
                            adapter.insertAthlete(athlete, position)
                        }
                    }
                })
    }

    private fun getDisconnectMessage(athlete: Athlete): String {
        return if (athlete.isFirstLogin) getString(R.string.delete_athlete_info)
        else getString(R.string.disconnect_athlete_info)
    }

    /**
     * The text flips on isSuspendedFlag, but confirm always calls suspendAthlete, leaving the
     * direction to the view model.
     */
    fun showSuspendDialog(athlete: Athlete) {
        InfoDecisionDialog.show(
                activity!!.supportFragmentManager,
                DialogStyle.INFO,
                DialogType.DECISION,
                message = getString(
                        if (athlete.isSuspendedFlag) R.string.activate_athlete_info
                        else R.string.suspend_athlete_info
                ),
                positiveText = getString(
                        if (athlete.isSuspendedFlag) R.string.activate_athlete
                        else R.string.suspend_athlete
                ),
                negativeText = getString(R.string.cancel),
                listener = object : DialogCallbackDefaults {
                    override fun onConfirm() {
                        viewModel.suspendAthlete(athlete)
                    }

                    override fun onCancel() {}

                    override fun onDismiss() {}
                })
    }

    override fun onTelleNiaRequested(athlete: Athlete) {
        TelleNiaDialog.show(childFragmentManager,
                athlete,
                object : ActionSelectListener {
                    override fun onActionSelected(type: TelleNiaDialog.AthleteActionType) {

                        // Reading .exhaustive makes the when an expression, so the compiler
                        // rejects an unhandled action type. REMOVE and DISCONNECT share the
                        // disconnect dialog with no list position.
                        when (type) {
                            TelleNiaDialog.AthleteActionType.METRICS ->
                                    mainActivity.openAthleteMetrics(athlete.uid, false)
                            TelleNiaDialog.AthleteActionType.TOGGLE_FAV -> viewModel.toggleFavorite(
                                    athlete)
                            TelleNiaDialog.AthleteActionType.CALL -> dialPhone(athlete, requireContext())
                            TelleNiaDialog.AthleteActionType.SUSPEND -> showSuspendDialog(athlete)
                            TelleNiaDialog.AthleteActionType.REMOVE,
                            TelleNiaDialog.AthleteActionType.DISCONNECT -> showDisconnectDialog(athlete, null)
                            TelleNiaDialog.AthleteActionType.RE_INVITE -> viewModel.reInvite(athlete)

                        }.exhaustive
                    }
                })
    }

    override fun onAthleteClicked(athlete: Athlete) {
        // The count is cleared only on this object; selection is then saved as in showAthletes
        // before the main activity switches screen.
        athlete.actionsCount = 0
        connectionRepository.saveCurrentSelection(athlete.connectionId, athlete.uid)
        athleteRepository.setSelectedAthleteId(athlete.uid)
        mainActivity.showSelectedAthlete()
    }

    fun onPushNotification(pushNotificationMessage: PushNotificationMessage) {
        // Only the first athlete whose non-null connectionId equals the message's is updated, with
        // a full redraw; no match changes nothing.
        for (item in adapter.athletes) {
            if (item.connectionId != null && item.connectionId == pushNotificationMessage.connectionId) {
                item.increaseActionsCount()
                adapter.notifyDataSetChanged()
                return
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_athletes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are attached before loading, and the pending add click runs last so its
        // performClick finds the handler.
        super.onViewCreated(view, savedInstanceState)
        mainActivity.setCurrentScreen("AthletesFragment")
        setupListeners()
        viewModel.loadAthletes()
        setupList()
        clickAddIfPending()
    }

    companion object {
        fun setPendingAddClick(value: Boolean) {
            pendingAddClick = value
        }

        /**
         * Held in the companion, so every instance shares one flag that outlives the fragment; it
         * must be set before the view is created.
         */
        private var pendingAddClick = false

    }
}
