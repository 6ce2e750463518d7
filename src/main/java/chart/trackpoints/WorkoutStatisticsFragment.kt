/*
 * Builds its views in code in onCreateView, so the lateinit fields exist before initViews runs;
 * initViews then binds the workout view model, sets up the chart and starts the first fetch.
 * Activity data from the view model goes to showActivity and its errors to showInfo, and these two
 * keep the info line and the full-screen icon in opposite states. onRefresh repeats the fetch, and
 * openFullScreen hands the workout id and the helper's chart types to the full-screen activity.
 */
package chart.trackpoints

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ViewModelFragment
import app.util.EventObserver
import app.util.dpToPx
import app.util.getViewModel
import app.util.hasSpeedData
import app.util.setVisible
import app.workout3.Refreshable
import app.workout3.WorkoutViewModel
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity
import pl.ixtevel.galretra.models.requests.WorkoutIdRequest
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutChart
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutChart.ChartType
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutChart.XAxisUnit
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutStatisticsActivity

/**
 * The stats tab of the workout screen: the workout's trackpoints as a chart over time, one point
 * per segment (heart rate, plus pace when there is speed data). The icon below, shown with a
 * chart, opens the full screen WorkoutStatisticsActivity with the same chart types. A workout
 * without trackpoints, or whose activity could not be loaded, shows a line saying so instead.
 */
class WorkoutStatisticsFragment : ViewModelFragment<WorkoutViewModel>(), Refreshable, OnChartValueSelectedListener {

    /**
     * Lazy, so requireContext is first called in initViews, when the fragment is attached, not at
     * construction.
     */
    private val chartHelper by lazy { WorkoutChart(requireContext()) }
    /**
     * Set in onCreateView; reading these before it runs throws.
     */
    private lateinit var lineChart: LineChart
    private lateinit var infoTV: TextView
    private lateinit var openFullScreenIV: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        lineChart = LineChart(context)
        infoTV = TextView(context).apply { visibility = View.GONE }
        openFullScreenIV = ImageView(context).apply {
            visibility = View.GONE
            setImageResource(R.drawable.tab_stats_icon)
            setOnClickListener { openFullScreen() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(infoTV)
            // Width fills the parent; height is 240 dp converted to pixels for this device.
            addView(lineChart, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(240, context)))
            addView(openFullScreenIV, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun initViews() {
        // Passes the activity, not the fragment, as the owner to look the view model up for.
        bindViewModel(getViewModel(requireActivity(), WorkoutViewModel::class.java))
        // The fragment is passed as the chart's value-selected listener; both of its callbacks
        // below do nothing.
        chartHelper.setupChart(lineChart, this, null)
        viewModel.detailedActivity.observe(viewLifecycleOwner) { showActivity(it) }
        viewModel.activityError.observe(viewLifecycleOwner, EventObserver<pl.ixtevel.galretra.models.responses.ApiError> { showInfo(it.getErrorMsg(requireContext())) })
        // The first load passes false; onRefresh sends the same request with true.
        viewModel.fetchWorkoutActivity(WorkoutIdRequest(viewModel.workoutState.workoutId), false)
    }

    override fun onRefresh() {
        viewModel.fetchWorkoutActivity(WorkoutIdRequest(viewModel.workoutState.workoutId), true)
    }

    private fun showActivity(activity: TempDetailedActivity) {
        val trackpoints = activity.trackpoints
        // Cleared first, so a repeated load does not draw over the previous series; when there is
        // nothing to draw, invalidate repaints the emptied chart.
        chartHelper.clearChart(lineChart)
        if (trackpoints.isNullOrEmpty()) {
            lineChart.invalidate()
            showInfo(getString(R.string.workout_no_activity_data))
            return
        }
        infoTV.setVisible(false)
        openFullScreenIV.setVisible(true)
        chartHelper.setupXAxisUnit(lineChart, XAxisUnit.DURATION, activity)
        // Split once and shared by both chart types.
        val segments = TrackpointChartData.splitIntoSegments(trackpoints, XAxisUnit.DURATION)
        // Pace is added only when there is speed data, and always before heart rate.
        if (activity.hasSpeedData) {
            chartHelper.showChart(lineChart, segments, activity, ChartType.TEMPO)
        }
        chartHelper.showChart(lineChart, segments, activity, ChartType.HEART_RATE)
    }

    private fun showInfo(message: String) {
        infoTV.text = message
        infoTV.setVisible(true)
        openFullScreenIV.setVisible(false)
    }

    private fun openFullScreen() {
        // Wraps the helper's selected types in a new ArrayList to start the activity with.
        WorkoutStatisticsActivity.start(
            requireContext(),
            viewModel.workoutState.workoutId,
            ArrayList(chartHelper.getSelectedChartTypesCopy()),
        )
    }

    override fun onValueSelected(e: Entry, h: Highlight) = Unit

    override fun onNothingSelected() = Unit
}
