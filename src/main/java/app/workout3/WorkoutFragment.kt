/*
 * Shows one workout in a pager of child fragments, with a tab strip that gives each page an icon.
 * When the view is created, it takes the WorkoutState from saved state or from the arguments and
 * hands it to the activity-scoped WorkoutViewModel. It then wires up swipe-to-refresh and the
 * pager. Refresh, change and state-update events are passed to each child that implements
 * Refreshable, ChangeListener or StateAware. A push about the open workout goes to the details
 * child, and any other push is shown as a system notification.
 */
package app.workout3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.bugsnag.android.Bugsnag
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.di.ResourceIds
import app.ui.ViewModelFragment
import app.util.ChangeListener
import app.util.getViewModel
import app.util.setVisible
import app.workout.details.WorkoutDetailsFragment
import app.workout.laps.WorkoutLapsFragment
import app.workout.pager.WorkoutPagerAdapter
import chart.trackpoints.WorkoutStatisticsFragment
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed
import app.notifications.PushNotificationMessage
import pl.ixtevel.galretra.services.pushnotifications.PushNotifications

class WorkoutFragment : ViewModelFragment<WorkoutViewModel>(), ChangeListener {

    /**
     * Set by restoreWorkoutState or updateWorkoutState, and reading it before either has run
     * throws, which is why onSaveInstanceState checks isInitialized first.
     */
    private lateinit var workoutState: WorkoutState

    private fun showPushNotification(message: PushNotificationMessage) {
        // Without an attached activity there is no context, so the notification is dropped.
        activity?.applicationContext?.let {
            PushNotifications.INSTANCE.showNotification(message, it)
        }
    }

    private fun restoreWorkoutState(savedInstanceState: Bundle?) {
        // Saved state is used only when it actually holds the key; otherwise the arguments set by
        // newInstance are read, and a fragment created without them fails here.
        val accessedFrom = savedInstanceState?.takeIf { it.containsKey(WORKOUT_STATE) } ?: arguments!!
        workoutState = accessedFrom.getParcelable(WORKOUT_STATE)!!
        // The workout id goes to the view model before the full state is set.
        viewModel.resetActivityIfChanged(workoutState.workoutId)
        viewModel.setWorkoutState(workoutState)
    }

    private fun getChildFragments(): List<Fragment> =
        childFragmentManager.fragments.ifEmpty {
            listOf(
                WorkoutDetailsFragment.newInstance(),
                WorkoutStatisticsFragment(),
                WorkoutLapsFragment()
            )
        }

    private fun setupSwipeRefresh() {
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)

        swipeRefreshLayout?.setOnRefreshListener {
            refreshChildren()
        }
    }

    private fun refreshChildren() {

        getChildFragments().forEach { child ->

            if (child is Refreshable) {
                child.onRefresh()
            }
        }

        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)

        // The spinner is cleared right after every Refreshable child's onRefresh has been called.
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun loadData() {
        observeViewModel()
    }

    private fun setupViewPager() {
        val vp2 = requireView().findViewById<ViewPager2>(ResourceIds.viewPager)!!

        // A limit of 2 keeps both neighbours of any of the three pages alive. With swiping
        // disabled, pages change only through the tabs.
        vp2.offscreenPageLimit = 2
        vp2.isUserInputEnabled = false
        vp2.adapter = WorkoutPagerAdapter(this, getChildFragments())

        TabLayoutMediator(
            requireView().findViewById<TabLayout>(ResourceIds.tabs)!!,
            requireView().findViewById<ViewPager2>(ResourceIds.viewPager)!!,
        ) { tab, position ->

            tab.setIcon(
                when (position) {
                    // Position 0 gets the info icon and 1 the stats icon; every later position
                    // falls through to the laps icon.
                    0 -> R.drawable.tab_info_icon
                    1 -> R.drawable.tab_stats_icon
                    else -> R.drawable.tab_laps_icon
                }
            )
        }.attach()

        // The tab strip is hidden when there is only one child.
        setVisible(requireView().findViewById(ResourceIds.tabs), getChildFragments().size > 1)
    }

    override fun onChanged(savedTraining: Boolean) {

        getChildFragments().forEach { child ->

            if (child is ChangeListener) {
                child.onChanged(savedTraining)
            }

            // A child that implements both interfaces gets onChanged first and then onRefresh, and
            // the refresh happens only when savedTraining is true.
            if (savedTraining && child is Refreshable) {
                child.onRefresh()
            }
        }
    }

    override fun initViews() {
        bindViewModel(getViewModel(requireActivity(), WorkoutViewModel::class.java))
        loadData()
    }

    fun getSummaryFragment(): WorkoutDetailsFragment? =
        getChildFragments().filterIsInstance<WorkoutDetailsFragment>().firstOrNull()

    fun handlePushNotification(message: PushNotificationMessage) {

        // Notifications for another workout or for unrelated categories are shown directly
        if ((workoutState.workoutId != message.itemId) ||
            (message.category != "new_note_comment" && message.category != "new_workout_comment" &&
                    message.category != "workout_completion_reminder" &&
                    message.category != "workout_request_change_date")
        ) {

            // The breadcrumb records the category, body and athlete flag for crash reports.
            Bugsnag.leaveBreadcrumb(
                "WorkoutFragment else, pushNotificationCategory: ${message.category}, " +
                        "pushNotificationMessage: ${message.body}, isAthlete: ${viewModel.isAthlete()}"
            )

            showPushNotification(message)

        } else {

            Bugsnag.leaveBreadcrumb(
                "WorkoutFragment if, pushNotificationCategory: ${message.category}, " +
                        "pushNotificationMessage: ${message.body}, isAthlete: ${viewModel.isAthlete()}"
            )

            // The message reaches the details child only if one is present among the children.
            getSummaryFragment()?.onPushReceived(message)

            // When the app is not in the foreground, a system notification is shown as well.
            if (!(activity?.application as App).isForeground()) {

                Bugsnag.leaveBreadcrumb(
                    "WorkoutFragment appIsNotForeground, pushNotificationCategory: " +
                            "${message.category}, pushNotificationMessage: ${message.body}, isAthlete: " +
                            "${viewModel.isAthlete()}"
                )

                showPushNotification(message)
            }
        }
    }

    fun updateWorkoutState(workoutState: WorkoutState) {
        // The field, the view model and the children are updated in that order, and each
        // StateAware child's onDismiss runs after the new state is set.
        this.workoutState = workoutState

        viewModel.setWorkoutState(workoutState)

        getChildFragments().forEach { child ->
            if (child is StateAware) {
                child.onDismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_workout, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // If nothing is written here, restoreWorkoutState falls back to the arguments.
        if (isAdded) {
            if (::workoutState.isInitialized) {
                outState.putParcelable(WORKOUT_STATE, workoutState)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The state must be restored before refreshMainScreen and setupViewPager run.
        restoreWorkoutState(savedInstanceState)

        refreshMainScreen()

        setupSwipeRefresh()

        setupViewPager()
    }

    fun showImportedWorkout(details: ImportedWorkoutDetailed?) {
        getSummaryFragment()?.openTrainingSummary(details)
    }

    companion object {
        private const val WORKOUT_STATE = "WORKOUT_STATE"


        /**
         * The state is stored in the arguments, which restoreWorkoutState reads whenever saved
         * state lacks it.
         */
        fun newInstance(workoutState: WorkoutState) =
            WorkoutFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(WORKOUT_STATE, workoutState)
                }
            }
    }
}
