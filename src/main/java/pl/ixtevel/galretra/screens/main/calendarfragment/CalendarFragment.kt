/*
 * Shows the calendar entries for one section in a vertical list. It ties together a view model,
 * the repository and preference store held by the App, and the activity's navigation methods. When
 * the view is created, it sets up the view model and registers observers. Each entries emission
 * reloads the adapter from the repository, may start a training-cycle load, and may open a pending
 * push target. Cycle results and errors are passed to the adapter and let the next load start.
 * Taps and long presses from the adapter go to MainActivity or SettingsNavigator, depending on the
 * entry type.
 */
package pl.ixtevel.galretra.screens.main.calendarfragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.ApiView
import app.ui.BaseFragment
import app.calendar.CalendarDayActionCommunicator
import calendar.holders.CalendarAdapter
import calendar.holders.CalendarCallback
import app.config.AppConfig
import app.di.RepositoryProvider
import kotlinx.android.synthetic.main.fragment_calendar.*
import app.network.MainCalendarFragment
import navigation.SettingsNavigator
import org.joda.time.DateTime
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CalendarEntryWrapper
import pl.ixtevel.galretra.models.CalendarEntryWrapper.CalendarEntryType.EVENT
import pl.ixtevel.galretra.models.CalendarEntryWrapper.CalendarEntryType.HEALTH
import pl.ixtevel.galretra.models.CalendarEntryWrapper.CalendarEntryType.WORKOUT
import pl.ixtevel.galretra.models.CalendarEntryWrapper.CalendarEntryType.WORKOUT_NOTE
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.models.responses.TrainingCycle
import pl.ixtevel.galretra.screens.main.MainActivity
import app.calendar2.AppPreferences
import app.calendar2.CalendarRepositoryImpl
import app.calendar2.PreferenceKey
import app.util.FeatureFlags.ConnectivityChecker
import app.util.EventObserver
import app.util.captureView
import app.util.saveBitmap
import app.util.StartSnapScroller
import app.taldetec.TaldeTecViewModel

class CalendarFragment : BaseFragment(), CalendarCallback, CalendarDayActionCommunicator {

    private val taldeTec = ArrayList<TrainingCycle>()

    private lateinit var viewModel: TaldeTecViewModel
    /**
     * Set to false while a cycle load is running and back to true on success or error, so onResume
     * and repeated entry emissions start at most one loadCyclesForDay at a time.
     */
    private var canNavigate = true

    /**
     * Lazy, so every use in this fragment gets the one instance that setupRecyclerView attaches to
     * calendarRV.
     */
    private val adapter: CalendarAdapter by lazy { CalendarAdapter() }

    /**
     * Read from the application on each access, and null when the fragment is detached or the
     * application is not App.
     */
    private val repository: CalendarRepositoryImpl?
        get() = (activity?.application as? App)?.databaseRepository

    /**
     * Looked up by tag on each access, and null when no fragment has that tag.
     */
    private val mainFragment: MainCalendarFragment?
        get() = activity?.supportFragmentManager?.findFragmentByTag("MainFragment") as MainCalendarFragment?

    private val sessionStore: AppPreferences?
        get() = (activity?.application as? App)?.userStore

    /**
     * The adapter gets this fragment both as its item callback and as its day-action communicator.
     * Change animations are turned off so that item updates redraw in place.
     */
    private fun setupRecyclerView() {
        adapter.setCallback(this)
        adapter.setActionCommunicator(this)
        calendarRV.adapter = adapter
        // This custom manager makes smoothScrollToPosition use StartSnapScroller.
        val layoutManager = LinearLayoutManagerAccurateOffset(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        calendarRV.layoutManager = layoutManager
        (calendarRV.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(
            this,
            TaldeTecViewModel.TaldeTecViewModelFactory(RepositoryProvider.forActivity(requireActivity()))
        ).get(TaldeTecViewModel::class.java)
        // The section number from newInstance becomes the index used to ask the repository for
        // this page's entries.
        arguments?.let { bundle -> viewModel.setSelectedIndex(bundle.getInt(SECTION_NUMBER)) }
    }

    /**
     * NAVIGATE_TO_DETAILS holds an entry id, and 0 means nothing is pending. For example, if the
     * stored value is 42 and a workout's completion has id 42, that workout's details open with
     * its unreadCommentsCount. The key is then reset to 0, so the same push does not open twice.
     */
    private fun scrollToPushEntry(pushCategory: String) {
        val fragmentIndex = sessionStore?.getOrDefault(PreferenceKey.NAVIGATE_TO_DETAILS, 0) ?: 0
        // Posted so that the adapter items set just before are read after the current layout pass.
        calendarRV.post {
            // calendarRV can be null by the time the posted block runs if the view has been
            // destroyed.
            if (fragmentIndex > 0 && calendarRV != null) {
                (calendarRV.adapter as CalendarAdapter).items.forEachIndexed { index, wrapper ->
                    if (wrapper.note?.id == fragmentIndex ||
                        wrapper.workout?.id == fragmentIndex ||
                        wrapper.workout?.completion?.id == fragmentIndex ||
                        wrapper.health?.id == fragmentIndex
                    ) {
                        wrapper.workout?.let {
                            showDetails((calendarRV.adapter as CalendarAdapter).items[index], null, it.unreadCommentsCount, pushCategory)
                        }
                        wrapper.note?.let {
                            showDetails((calendarRV.adapter as CalendarAdapter).items[index], null, it.unreadCommentsCount, pushCategory)
                        }
                        wrapper.health?.let {
                            showDetails((calendarRV.adapter as CalendarAdapter).items[index], null, it.unreadCommentsCount, pushCategory)
                        }
                        sessionStore?.put(PreferenceKey.NAVIGATE_TO_DETAILS, 0)
                    }
                }
            }
        }
    }

    /**
     * Only acts when the stored push position equals this fragment's section number and the stored
     * recipient id equals the current user's uid. Both keys are removed before scrolling, so a
     * later resume does not repeat it. A missing push category is passed on as an empty string.
     */
    private fun handlePushNavigation() {
        if ((sessionStore?.get(PreferenceKey.FRAGMENT_POSITION_WITH_PUSH) as Int?)?.let {
                val userId = sessionStore?.get(PreferenceKey.PUSH_RECIPIENT_ID_FOR_NAVIGATION) as Int?
                if (arguments?.getInt(SECTION_NUMBER) == it && sessionStore?.userData?.uid == userId) {
                    sessionStore?.remove(PreferenceKey.FRAGMENT_POSITION_WITH_PUSH)
                    sessionStore?.remove(PreferenceKey.PUSH_RECIPIENT_ID_FOR_NAVIGATION)
                    scrollToPushEntry(sessionStore?.get(PreferenceKey.PUSH_CATEGORY) as String? ?: "")
                    true
                } else false
            } == true) {
            return
        }
    }

    /**
     * The emitted value only triggers a refresh. The list itself is read from the repository for
     * selectedIndex. After the adapter is filled, the cycle check, the push check and the
     * activity's intent handling run again.
     */
    private fun observeEntries() {
        viewModel.calendarEntries?.observe(viewLifecycleOwner) { entries ->
            entries?.let {
                repository?.getEntriesAtPosition(viewModel.selectedIndex)?.let { calendarEntries ->
                    (calendarRV.adapter as CalendarAdapter).apply {
                        // Today is highlighted only while the fragment is resumed, which matches
                        // onPause and onResume.
                        setHighlightToday(isResumed)
                        setUserAndItems(sessionStore, calendarEntries)
                        // Gets the session uid, or 0 when there is no session.
                        setSelectedIndex(sessionStore?.session?.uid ?: 0)
                    }
                    maybeNavigateToDate()
                    handlePushNavigation()
                    mainActivity.handleIntent(mainActivity.intent)
                }
            }
        }
    }

    /**
     * Skipped unless the fragment is resumed. The first entry's date string is parsed with the UTC
     * format. Joda's dayOfWeek 7 is Sunday. The month and year checks compare against the maximum
     * for that date, so the 30th qualifies in a 30-day month. A load also needs canNavigate to be
     * true and a network connection.
     */
    private fun maybeNavigateToDate() {
        if (!isResumed) return
        repository?.getEntriesAtPosition(viewModel.selectedIndex)?.firstOrNull()?.calendarDateStr?.let {
            val dateTime = DateTime.parse(it, AppConfig.getUtcDateFormat())
            // Training cycles are loaded only when the first shown day ends a week, month or year
            if ((dateTime.dayOfWeek == 7 || dateTime.dayOfMonth == dateTime.dayOfMonth().maximumValue || dateTime.dayOfYear == dateTime.dayOfYear().maximumValue) &&
                canNavigate && ConnectivityChecker.isConnected()
            ) {
                canNavigate = false
                // The adapter is put into its loading state before the request goes out.
                adapter.markCyclesLoading()
                viewModel.loadCyclesForDay(it)
            }
        }
    }

    /**
     * Both paths set canNavigate back to true. On error the adapter gets an empty list in place of
     * cycles.
     */
    private fun observeResults() {
        viewModel.cycles.observe(viewLifecycleOwner, EventObserver { cycles ->
            adapter.addTaldeTec(cycles)
            canNavigate = true
        })
        viewModel.errors.observe(viewLifecycleOwner, EventObserver {
            adapter.addTaldeTec(ArrayList())
            canNavigate = true
        })
    }

    /**
     * Workouts open the action menu and events open the event screen. Other types do nothing.
     */
    override fun onEntryLongPressed(calendarEntryWrapper: CalendarEntryWrapper) {
        when (calendarEntryWrapper.type) {
            WORKOUT -> mainActivity.openWorkoutActions(calendarEntryWrapper.toWorkout())
            EVENT -> SettingsNavigator.openCalendarEvent(calendarEntryWrapper.calendarEvent, SettingsNavigator.Source.MainActivity)
            else -> Unit
        }
    }

    override fun showMessage(message: String) {
        (activity as ApiView).showError(message)
    }

    override fun showDetails(
        calendarEntryWrapper: CalendarEntryWrapper,
        view: View?,
        commentsCount: Int,
        pushCategory: String
    ) {
        // Guards against the activity being missing or finishing, because the activity casts below
        // need a live MainActivity.
        if (activity != null && requireActivity().isFinishing.not()) {
            when (calendarEntryWrapper.type) {
                WORKOUT -> {
                    // A snapshot of the tapped view is saved only when a view is given. The push
                    // path passes null, so it saves none.
                    view?.let { requireContext().saveBitmap(captureView(it), "good_coach_training_plan.png") }
                    (activity as MainActivity).openWorkoutDetails(calendarEntryWrapper.toWorkout(), commentsCount, pushCategory)
                }
                WORKOUT_NOTE -> (activity as MainActivity).openDorroZo(calendarEntryWrapper, false, commentsCount, pushCategory)
                // A HEALTH entry must carry non-null health data, or this throws.
                HEALTH -> mainActivity.openHealthDetails(calendarEntryWrapper, calendarEntryWrapper.health!!, commentsCount, pushCategory)
                // Trainers get the trainer event screen, which also takes the entry's date.
                // Everyone else gets the shared event screen.
                EVENT -> if (sessionStore?.userType == UserType.TRAINER) {
                    mainActivity.openTrainerEvent(calendarEntryWrapper.calendarDateStr, calendarEntryWrapper.calendarEvent)
                } else {
                    SettingsNavigator.openCalendarEvent(calendarEntryWrapper.calendarEvent, SettingsNavigator.Source.MainActivity)
                }
                else -> Unit
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View = inflater.inflate(R.layout.fragment_calendar, viewGroup, false)

    override fun onPause() {
        super.onPause()
        (calendarRV.adapter as CalendarAdapter).setHighlightToday(false)
    }

    override fun onResume() {
        super.onResume()
        // Retries the cycle load and push navigation that observeEntries skips while the fragment
        // is not resumed.
        maybeNavigateToDate()
        handlePushNavigation()
        (calendarRV.adapter as CalendarAdapter).setHighlightToday(true)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // viewModel is lateinit, so it must be set before the observers use it. The observers only
        // register here. LiveData delivers once the view lifecycle starts, which is after
        // setupRecyclerView has attached the adapter.
        initViewModel()
        observeEntries()
        observeResults()
        setupRecyclerView()
    }

    override fun onHeaderActionClicked(calendarEntryWrapper: CalendarEntryWrapper) {
        // Does nothing when no fragment tagged "MainFragment" exists.
        mainFragment?.onEntryClicked(calendarEntryWrapper)
    }

    class LinearLayoutManagerAccurateOffset(context: Context?) : LinearLayoutManager(context) {
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            val scroller = StartSnapScroller(recyclerView.context)
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }
    }

    companion object {
        private const val SECTION_NUMBER = "section_number"

        /**
         * Stores the section number in the arguments, where initViewModel and handlePushNavigation
         * read it.
         */
        fun newInstance(secNum: Int) = CalendarFragment().apply {
            arguments = Bundle().apply { putInt(SECTION_NUMBER, secNum) }
        }
    }
}
