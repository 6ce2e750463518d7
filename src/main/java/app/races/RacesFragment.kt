/*
 * Shows the competitions list for an upcoming or past period, with search, an athlete filter, date
 * filters and a settings dialog, backed by the activity-scoped RacesViewModel. User input is
 * written into the view model's LiveData (period, search text, filter id). Each RacesState that
 * comes back is drawn as an empty-state message plus adapter items. Workout click events go to
 * MainActivity.openWorkout. Dates picked from the settings dialog go to mainActivity as historical
 * or future filters. initViews binds the view model and its observers, and onViewCreated wires the
 * views and starts the first fetch.
 */
package app.races

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker
import app.datepicker.DatePickerFragment
import app.datepicker.DatePickerRange
import app.datepicker.DateSetListener
import app.races.ui.RaceClickListener
import app.races.ui.WorkoutAdapter
import app.settings2.SettingsDialog
import app.settings2.SettingsView
import app.ui.ViewModelFragment
import app.util.ChangeListener
import app.util.EventObserver
import app.util.FeatureFlags
import androidx.core.content.res.ResourcesCompat
import app.util.KeyboardUtils
import app.util.formatTwoDigits
import app.util.getViewModel
import app.util.setVisible
import callbacks.StringCallback
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DatePeriod
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.models.responses.Workout
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.utils.HideKeyboardRecyclerView
import pl.ixtevel.galretra.utils.LinearLayoutManagerTopSnapped
import app.bridefen.AthleteSelectionListener
import pl.ixtevel.galretra.views.bridefen.BrideFenView
import pl.ixtevel.galretra.views.search.SearchView

class RacesFragment : ViewModelFragment<RacesViewModel>(), RaceClickListener, StringCallback, AthleteSelectionListener, ChangeListener {
    /**
     * This is lazy because it reads viewModel, which only exists after bindViewModel. Its first
     * use is in setUpRecyclerView.
     */
    private val adapter by lazy {
        WorkoutAdapter(viewModel.isTrainer(), this, viewModel.getSharedPrefs())
    }

    private fun showDatePicker(future: Boolean) {
        val datePicker = DatePickerFragment()
        datePicker.setCallback(object : DateSetListener {
            override fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
                datePicker.dismiss()
                // Day and month are passed through formatTwoDigits and joined with hyphens in
                // day-month-year order. The year is appended as it is.
                val date = dayOfMonth.formatTwoDigits() + "-" + month.formatTwoDigits() + "-" + year
                if (!future) {
                    mainActivity.setHistoricalDateFilter(date)
                } else {
                    mainActivity.setFutureDateFilter(date)
                }
            }
        })
        // The two boolean arguments are always opposites, set from future, and both are measured
        // against the current time.
        datePicker.setDatePickerRange(DatePickerRange(!future, future, System.currentTimeMillis()))
        datePicker.show(childFragmentManager, datePicker.tag)
    }

    private fun refreshRaces() {
        viewModel.apiGetCompetitions()
    }

    private fun updateBrideFen() {
        requireView().findViewById<BrideFenView>(R.id.brideFenView).apply {
            // The athlete selector is shown only when the local store holds more than one athlete.
            // With one or none it is hidden, but it still gets this fragment as its callback.
            setVisible(viewModel.getLocalStore().getAthletes().size > 1)
        }
        requireView().findViewById<BrideFenView>(R.id.brideFenView).setCallback(this)
    }

    private fun setUpRecyclerView() {
        requireView().findViewById<HideKeyboardRecyclerView>(R.id.fragmentRacesRecyclerView).apply {
            layoutManager = LinearLayoutManagerTopSnapped(this@RacesFragment.requireContext())
        }
        requireView().findViewById<HideKeyboardRecyclerView>(R.id.fragmentRacesRecyclerView).apply {
            adapter = this@RacesFragment.adapter
        }
    }

    private fun setUpSearch() {
        requireView().findViewById<SearchView>(R.id.fragmentRacesSearch).callback = this
    }

    private fun setUpListeners() {
        requireView().findViewById<ImageView>(R.id.fragmentRacesSettings).apply {
            isEnabled = FeatureFlags.ConnectivityChecker.isConnected()
        }
        requireView().findViewById<ImageView>(R.id.fragmentRacesSettings).setOnClickListener {
            showSettingsDialog()
        }

        // Swipe refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentRacesSwipeRefresh).setOnRefreshListener {
            // The spinner is cleared as soon as the gesture fires, so it does not track the
            // request started next.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentRacesSwipeRefresh).isRefreshing = false
            refreshRaces()
        }

        // Upcoming / history
        requireView().findViewById<TextView>(R.id.fragmentRacesUpcomingTab).setOnClickListener {
            KeyboardUtils.hideKeyboard(requireActivity())
            // Writing the period is all the tab does. The period observer in observeRaces then
            // restyles the tabs.
            viewModel.getPeriodLiveData().value = DatePeriod.FUTURE
        }
        requireView().findViewById<TextView>(R.id.fragmentRacesHistoryTab).setOnClickListener {
            KeyboardUtils.hideKeyboard(requireActivity())
            viewModel.getPeriodLiveData().value = DatePeriod.HISTORICAL
        }
    }

    private fun observeRaces() {
        viewModel.getStateLiveData().observe(viewLifecycleOwner, Observer {
            onRacesStateChanged(it)
        })

        viewModel.getEventLiveData().observe(viewLifecycleOwner, EventObserver {
            (activity as? MainActivity)?.openWorkout(it)
        })

        viewModel.getPeriodLiveData().observe(viewLifecycleOwner, Observer {
            updateTabTypefaces(it)
        })
    }

    private fun onRacesStateChanged(racesState: RacesState) {
        // The empty-state text is updated before the adapter gets the same competitions list.
        updateEmptyState(racesState)
        adapter.setItems(racesState.getCompetitions())
    }

    private fun updateTabTypefaces(period: DatePeriod?) {
        // A null period leaves both tab fonts as they are.
        when (period) {
            DatePeriod.FUTURE -> {
                requireView().findViewById<TextView>(R.id.fragmentRacesUpcomingTab).typeface = ResourcesCompat.getFont(requireContext(), R.font.nunito_700_bold)
                requireView().findViewById<TextView>(R.id.fragmentRacesHistoryTab).typeface = ResourcesCompat.getFont(requireContext(), R.font.nunito_500_medium)
            }
            DatePeriod.HISTORICAL -> {
                requireView().findViewById<TextView>(R.id.fragmentRacesUpcomingTab).typeface = ResourcesCompat.getFont(requireContext(), R.font.nunito_500_medium)
                requireView().findViewById<TextView>(R.id.fragmentRacesHistoryTab).typeface = ResourcesCompat.getFont(requireContext(), R.font.nunito_700_bold)
            }
            else -> {}
        }
    }

    /**
     * The message is chosen from period, search text and result count. With no search and no
     * results, HISTORICAL and FUTURE each get a role-specific message, picked by isAthlete. Every
     * other case uses no_races_found. For example, searching "abc" in FUTURE with zero results
     * reaches the else branch. Visibility always follows whether the list is empty, so in the
     * first two branches the text is always shown, and in the else branch it is hidden once
     * results exist.
     */
    private fun updateEmptyState(state: RacesState) {
        when {
            (state.getDatePeriod() == DatePeriod.HISTORICAL && state.getSearchText().isEmpty() && state.getCompetitions().isEmpty()) -> {
                requireView().findViewById<TextView>(R.id.racesNoRacesTV).apply {
                    text = getString(if (viewModel.isAthlete()) {
                        R.string.no_races_added_historical
                    } else {
                        R.string.no_races_added_historical_coach
                    })
                    setVisible(state.getCompetitions().isEmpty())
                }
            }
            (state.getDatePeriod() == DatePeriod.FUTURE && state.getSearchText().isEmpty() && state.getCompetitions().isEmpty()) -> {
                requireView().findViewById<TextView>(R.id.racesNoRacesTV).apply {
                    text = getString(if (viewModel.isAthlete()) {
                        R.string.no_races_added_yet
                    } else {
                        R.string.no_races_added_yet_coach
                    })
                    setVisible(state.getCompetitions().isEmpty())
                }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.racesNoRacesTV).apply {
                    text = getString(R.string.no_races_found)
                    setVisible(state.getCompetitions().isEmpty())
                }
            }
        }
    }

    private fun showSettingsDialog() {
        val settingsDialog = SettingsDialog.Factory.create(if (viewModel.isAthlete()) {
            SettingsDialog.FragmentType.RACES_FRAGMENT_ATHLETE
        } else {
            SettingsDialog.FragmentType.RACES_FRAGMENT_COACH
        })
        // The dialog's two callbacks are reused as date-picker triggers: hideLoading opens the
        // future picker and hideEmpty opens the historical one.
        settingsDialog.setCallback(object : SettingsView.FormSection {
            override fun hideLoading() {
                showDatePicker(true)
            }

            override fun hideEmpty() {
                showDatePicker(false)
            }
        })
        settingsDialog.show(childFragmentManager, "SettingsDialog")
    }

    companion object {}

    /**
     * This comes from ChangeListener and overrides the initial enabled state that setUpListeners
     * takes from FeatureFlags.ConnectivityChecker.
     */
    override fun onChanged(enabled: Boolean) {
        requireView().findViewById<ImageView>(R.id.fragmentRacesSettings).apply {
            isEnabled = enabled
        }
    }

    override fun onRaceSelected(workout: Workout) {
        viewModel.onWorkoutClicked(workout, requireContext())
    }

    override fun onResult(text: String) {
        viewModel.getSearchTextLiveData().value = text
    }

    override fun onAthleteSelected(athlete: Athlete) {
        // The current screen is reset here as well as in onViewCreated. A calendar reload is then
        // requested with an empty completion lambda, before the new filter id is set.
        mainActivity.setCurrentScreen("RacesFragment")
        viewModel.getLocalStore().getAthleteCalendar(true, null, viewModel.getDisposable(), requireContext(), {}, null)
        viewModel.getFilterIdLiveData().value = athlete.uid
    }

    override fun initViews() {
        bindViewModel(requireActivity().getViewModel(RacesViewModel::class.java))
        observeViewModel()
        observeRaces()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_races, container, false)
    }

    override fun onDestroyView() {
        // The keyboard is hidden while the view still exists, before the superclass tears it down.
        KeyboardUtils.hideKeyboard(activity)
        super.onDestroyView()
    }

    /**
     * Each resume logs a RacesView event, but only when the application is an App instance with a
     * tracker. Otherwise nothing is logged.
     */
    override fun onResume() {
        super.onResume()
        (activity?.application as? App)?.getAnalyticsTracker()?.trackEvent(AnalyticsTracker.CustomEvent.RacesView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity.setCurrentScreen("RacesFragment")
        setUpSearch()
        setUpListeners()
        setUpRecyclerView()
        updateBrideFen()
        // The first fetch starts only after search, listeners, the recycler and the athlete
        // selector are wired.
        refreshRaces()
    }
}
