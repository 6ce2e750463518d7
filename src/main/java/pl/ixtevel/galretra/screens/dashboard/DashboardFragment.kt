/*
 * Shows the dashboard as a swipe-to-refresh list whose rows come from the activity-scoped
 * DashboardViewModel. On resume and on each swipe, the fragment asks the view model whether
 * athletes are available. A true answer triggers a dashboard refresh, and a false one replaces the
 * list with the single no-athletes row. Refreshed rows arrive as a map keyed by athlete id, and
 * only the selected athlete's rows are shown. Row taps are routed by widget type to the main
 * activity's navigation.
 */
package pl.ixtevel.galretra.screens.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dashboard.DashboardAdapter
import app.dashboard.DashboardCallback
import app.dashboard.edit.EditDashboardItemsFragment
import app.ui.ViewModelFragment
import app.util.EventObserver
import app.util.getViewModel
import dashboard.DashboardViewModel
import pl.ixtevel.galretra.screens.dashboard.models.DashboardItem
import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType
import pl.ixtevel.galretra.screens.dashboard.models.ItemLastCompletedWorkout
import pl.ixtevel.galretra.screens.dashboard.models.ItemNoAthletes
import pl.ixtevel.galretra.screens.dashboard.models.ItemUpcomingWorkout

/**
 * The Home tab: the dashboard rows DashboardViewModel builds for the selected athlete, shown by
 * DashboardAdapter. A coach without athletes gets the single "no athletes" row instead, since the
 * dashboard needs a selected athlete.
 */
class DashboardFragment : ViewModelFragment<DashboardViewModel>(), DashboardCallback {
    /**
     * Lazy, so onCreateView and both observers share one adapter, which gets this fragment as its
     * click and edit callback.
     */
    private val adapter by lazy { DashboardAdapter(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@DashboardFragment.adapter
        }
        return SwipeRefreshLayout(inflater.context).apply {
            addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setOnRefreshListener {
                // The spinner is cleared at once, and the reload goes through the same
                // availability check as onResume.
                isRefreshing = false
                viewModel.checkAthletesAvailable()
            }
        }
    }

    override fun initViews() {
        // The view model is taken from the activity, not this fragment, and must be bound before
        // the observers below read viewModel.
        bindViewModel(requireActivity().getViewModel(DashboardViewModel::class.java))
        observeViewModel()
        viewModel.getAthletesAvailable().observe(viewLifecycleOwner, EventObserver { available ->
            if (available) {
                viewModel.refreshDashboard()
            } else {
                adapter.setDashboardItems(arrayListOf<DashboardItem>(ItemNoAthletes))
            }
        })
        viewModel.getActiveDashboardItems().observe(viewLifecycleOwner) { itemsByAthlete ->
            val items = itemsByAthlete[viewModel.sharedPrefs.getSelectedAthleteId()] ?: return@observe
            adapter.setDashboardItems(items)
        }
    }

    override fun onResume() {
        super.onResume()
        mainActivity.setCurrentScreen(TAG)
        viewModel.checkAthletesAvailable()
    }

    override fun onEditButtonClicked() {
        mainActivity.showFragment(EditDashboardItemsFragment(), EditDashboardItemsFragment::class.java.simpleName, true)
    }

    override fun onItemClicked(item: DashboardItem) {
        when (item.dashboardWidgetType) {
            // The casts rely on each widget type coming only from its matching item class. A row
            // without a workout does nothing, and other types are ignored.
            DashboardWidgetType.UPCOMING_WORKOUT -> (item as ItemUpcomingWorkout).workout?.let { mainActivity.openWorkout(it) }
            DashboardWidgetType.LAST_COMPLETED_WORKOUT -> (item as ItemLastCompletedWorkout).workout?.let { mainActivity.openWorkout(it) }
            DashboardWidgetType.COACH_BOARD -> mainActivity.openBoard()
            DashboardWidgetType.LOCAL_CALENDAR -> mainActivity.onCalendarSelected()
            else -> {}
        }
    }

    companion object {
        /**
         * Also passed to the activity as the current screen, and used as this fragment's tag when
         * the Home tab is shown.
         */
        const val TAG = "DashboardFragment"
    }
}
