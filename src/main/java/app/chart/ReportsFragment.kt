/*
 * Shows an athlete's training reports: a combined chart, week and month summary boards, a bubble
 * row and a gauge, all fed by a StatsViewModel taken from the host activity. initViews binds the
 * view model and subscribes every widget to a LiveData, while onViewCreated styles the chart, sets
 * board titles and wires the clicks. Resuming, pull-to-refresh, a change notification and picking
 * another athlete all go through reload, which clears the stats and issues every load call again.
 * Clicks only tell the view model which chart type to show, and the chartType observer then
 * updates the selectors and the caption.
 */
package app.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bridefen.AthleteSelectionListener
import bubbles.BubbleViewDataFormatter
import app.di.ResourceIds
import gauge.GaugeCalculator
import app.ui.ViewModelFragment
import app.util.ChangeListener
import app.util.PeekEventObserver
import app.util.distanceUnit
import app.util.formatDistanceRounded
import app.util.formatElevation
import app.util.formatHoursMinutes
import app.util.getViewModel
import app.util.localizeDecimal
import app.util.setVisible
import app.util.unboxFloatList
import com.github.mikephil.charting.charts.CombinedChart
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.ChartStatsType
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.models.responses.CustomStatsResponse
import pl.ixtevel.galretra.models.responses.DashboardInfoResponse
import pl.ixtevel.galretra.views.bridefen.BrideFenView
import pl.ixtevel.galretra.views.gauge.CustomGauge
import pl.ixtevel.galretra.views.reportboardstats.ReportStatsBoardView
import pl.ixtevel.galretra.views.reportsstatsview.ReportsStatsBubbleViewGroup
import pl.ixtevel.galretra.views.selectabletextview.SelectableTextView

class ReportsFragment : ViewModelFragment<StatsViewModel>(), AthleteSelectionListener, ChangeListener {
    /**
     * The renderer is created on first use of helper, which happens in setupBoardTitles, called
     * from onViewCreated, or in the chart observers, whichever runs first.
     */
    private val helperLazy = lazy {
        CustomStatsChartRenderer()
    }
    private val helper: CustomStatsChartRenderer by helperLazy

    override fun initViews() {
        // The view model is requested with the activity rather than this fragment, and it must be
        // bound before the observers below, because each of them reads viewModel.
        bindViewModel(getViewModel(requireActivity(), StatsViewModel::class.java))
        observeViewModel()
        observeWeekBoard()
        observeMonthBoard()
        observeChartType()
        observeWeekAndMonthStats()
        observeDashboardInfo()
        observeBubbles()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_reports, container, false)

    override fun onResume() {
        super.onResume()
        // Every return to the foreground clears and reloads all stats, so the screen is refreshed
        // even when nothing has changed.
        reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity.setCurrentScreen(TAG)
        setupClickListeners()
        setupBoardTitles()
        setupBrideFen()
    }

    private fun reload() {
        // Without a current user or a selected athlete (a coach with no athletes) nothing is
        // cleared or loaded, so the screen keeps whatever it showed before.
        if (viewModel.sharedPrefs.getUserData() == null || viewModel.sharedPrefs.getSelectedAthleteId() == null) return

        // Stats are cleared before the load calls are issued.
        viewModel.clearStats()
        viewModel.loadMicroCycleStats()
        viewModel.loadMonthlyCycleStats()
        viewModel.loadDistanceStats()
        viewModel.loadWorkoutDurationStats()
        viewModel.loadIntensityStats()
        viewModel.loadValbeNiaStats()
        viewModel.loadTodayStats()
    }

    private fun setupBrideFen() {
        // The same view id is looked up twice: once as a plain View to set visibility, and once as
        // BrideFenView to register the callback.
        val brideFenView = requireView().findViewById<View>(ResourceIds.brideFenView)
        // The view is shown only when the local store holds more than one athlete; with zero or
        // one it stays hidden, but the callback is still set.
        brideFenView.setVisible(viewModel.localStore.getAthletes().size > 1)
        // This fragment implements AthleteSelectionListener, so the view can call
        // onAthleteSelected, which reloads the stats.
        requireView().findViewById<BrideFenView>(ResourceIds.brideFenView).setCallback(this)
    }

    private fun setupBoardTitles() {
        // The chart is styled once here, before any observer draws data on it.
        helper.styleChart(requireView().findViewById<CombinedChart>(ResourceIds.combinedChart))
        requireView().findViewById<ReportStatsBoardView>(ResourceIds.weekStatsBoard).setTitle(getString(R.string.this_week))
        requireView().findViewById<ReportStatsBoardView>(ResourceIds.monthStatsBoard).setTitle(getString(R.string.this_month))
    }

    private fun observeWeekAndMonthStats() {
        // Both observers draw on the same CombinedChart, as bars and as lines, so the picture
        // comes from whichever LiveData emitted last; a null from either clears the whole chart.
        viewModel.intensityStats.observe(viewLifecycleOwner) { result ->
            bindWeekChart(result)
        }
        viewModel.valbeNiaFullStats.observe(viewLifecycleOwner) { result ->
            bindMonthChart(result)
        }
    }

    private fun bindWeekChart(stats: CustomStatsResponse?) {
        // view!! throws if the view is gone, but observers bound to viewLifecycleOwner are only
        // called while the view exists.
        val chart = view!!.findViewById<CombinedChart>(ResourceIds.combinedChart)

        if (stats == null) {
            helper.clearChart(chart)
        } else {
            helper.showBarStats(stats, chart)
        }
    }

    private fun bindMonthChart(stats: CustomStatsResponse?) {
        val chart = view!!.findViewById<CombinedChart>(ResourceIds.combinedChart)

        if (stats == null) {
            helper.clearChart(chart)
        } else {
            helper.showLineStats(stats, chart)
        }
    }

    private fun observeChartType() {
        viewModel.chartType.observe(viewLifecycleOwner) { result ->
            applyChartType(result)
        }
    }

    private fun applyChartType(type: ChartStatsType?) {
        // Exactly one of the three selectors ends up selected. A null or any other type falls into
        // the empty branch and leaves the selectors and the caption as they were.
        when (type) {
            ChartStatsType.DISTANCE -> {
                requireView().findViewById<SelectableTextView>(ResourceIds.distanceSelector).select()
                requireView().findViewById<SelectableTextView>(ResourceIds.durationSelector).deselect()
                requireView().findViewById<SelectableTextView>(ResourceIds.valbeNiaSelector).deselect()
                // The distance caption is followed by the unit from distanceUnit() in parentheses.
                requireView().findViewById<TextView>(ResourceIds.chartInfoText).text =
                    getString(R.string.stats_distance_info) + " (" + distanceUnit() + ")"
            }

            ChartStatsType.WORKOUT_DURATION -> {
                requireView().findViewById<SelectableTextView>(ResourceIds.distanceSelector).deselect()
                requireView().findViewById<SelectableTextView>(ResourceIds.durationSelector).select()
                requireView().findViewById<SelectableTextView>(ResourceIds.valbeNiaSelector).deselect()
                requireView().findViewById<TextView>(ResourceIds.chartInfoText).text =
                    getString(R.string.stats_duration_info)
            }

            ChartStatsType.TRAINING_LOAD -> {
                requireView().findViewById<SelectableTextView>(ResourceIds.distanceSelector).deselect()
                requireView().findViewById<SelectableTextView>(ResourceIds.durationSelector).deselect()
                requireView().findViewById<SelectableTextView>(ResourceIds.valbeNiaSelector).select()
                requireView().findViewById<TextView>(ResourceIds.chartInfoText).text =
                    getString(R.string.stats_training_load_info)
            }
            else -> {}
        }
    }

    private fun observeBubbles() {
        viewModel.chartData.observe(viewLifecycleOwner, PeekEventObserver { data ->
            if (data == null) {
                requireView().findViewById<ReportsStatsBubbleViewGroup>(ResourceIds.statsBubbles).hideLabel()
            } else {
                requireView().findViewById<ReportsStatsBubbleViewGroup>(ResourceIds.statsBubbles).setData(object : BubbleViewDataFormatter {
                    // The formatter reads data.dataType each time a value is formatted, so one
                    // formatter serves all bubbles of one emission.
                    override fun format(f: Float): String {
                        return when (data.dataType) {
                            ChartStatsType.DISTANCE -> (CustomStatsResponse.formatKilometers(f))
                            // Durations are not converted to hours and minutes: 1.5f becomes
                            // "1.5", with the decimal separator localized.
                            ChartStatsType.WORKOUT_DURATION -> localizeDecimal(f.toString())
                            ChartStatsType.TRAINING_LOAD -> (CustomStatsResponse.formatValbeNia(f))
                            else -> throw RuntimeException("stats shouldn't display intensity data")
                        }
                    }
                }, unboxFloatList(data.data))

            }
        })
    }

    private fun observeDashboardInfo() {
        viewModel.dashboardInfo.observe(viewLifecycleOwner) { result ->
            result?.let { updateGauge(it) }
        }
    }

    private fun updateGauge(dashboardInfo: DashboardInfoResponse) {
        val gauge = view!!.findViewById<CustomGauge>(ResourceIds.gauge)
        gauge.setPointerColors(GaugeCalculator.INSTANCE.getPointerColors(requireContext(), dashboardInfo.rtffType))
        // The raw score is what the user reads as text. toGaugeValue maps it onto the needle's
        // scale, so the number shown and the needle position may differ.
        val score = GaugeCalculator.INSTANCE.getRawValue(dashboardInfo)
        val gaugeValue = GaugeCalculator.INSTANCE.toGaugeValue(score)
        view!!.findViewById<CustomGauge>(ResourceIds.gauge).value = gaugeValue
        view!!.findViewById<AppCompatTextView>(ResourceIds.gaugeValueText).text = score.toString()
        // A score of exactly 0 replaces the computed description with a fixed message: a score of
        // 0 shows "0" and that message.
        view!!.findViewById<AppCompatTextView>(ResourceIds.gaugeDescriptionText).text = if (score == 0) {
            getString(R.string.it_seems_that_you_dont_train)
        } else {
            GaugeCalculator.INSTANCE.getDisplayText(requireContext(), dashboardInfo)
        }
    }

    private fun observeMonthBoard() {
        viewModel.monthlyCycleStats.observe(viewLifecycleOwner, PeekEventObserver { data ->
            if (data == null) {
                // With no data the board shows zero placeholders in the current distance unit,
                // "00:00" duration, "0 AU" load and a formatted zero elevation.
                view!!.findViewById<ReportStatsBoardView>(ResourceIds.monthStatsBoard).setStats(
                    "0 ${distanceUnit()}",
                    "00:00",
                    "0 AU",
                    0F.formatElevation()
                )
            } else {
                // Both halves of the pair are asserted non-null, and a missing half throws here.
                // The stats response supplies the load text and elevation, while the cycle info
                // supplies distance and duration.
                val response = data.first!!
                val cycleInfo = data.second!!
                view!!.findViewById<ReportStatsBoardView>(ResourceIds.monthStatsBoard).setStats(
                    ((cycleInfo.doneDistance.formatDistanceRounded(true, true))
                        ?: "0 ${distanceUnit()}"),
                    (formatHoursMinutes(cycleInfo.doneDuration, true)) ?: "00:00",
                    response.valbeNiaText,
                    response.elevationGain.formatElevation()
                )
            }

        })
    }

    private fun observeWeekBoard() {
        viewModel.microCycleStats.observe(viewLifecycleOwner, PeekEventObserver { data ->
            if (data == null) {
                // This mirrors the month board, but it targets the week board and reads
                // microCycleStats.
                view!!.findViewById<ReportStatsBoardView>(ResourceIds.weekStatsBoard).setStats(
                    "0 ${distanceUnit()}",
                    "00:00",
                    "0 AU",
                    0F.formatElevation()
                )
            } else {
                // As for the month board, a pair with a null half throws.
                val response = data.first!!
                val cycleInfo = data.second!!
                view!!.findViewById<ReportStatsBoardView>(ResourceIds.weekStatsBoard).setStats(
                    (cycleInfo.doneDistance.formatDistanceRounded(true, true))
                        ?: "0 ${distanceUnit()}",
                    (formatHoursMinutes(cycleInfo.doneDuration, true)) ?: "00:00",
                    response.valbeNiaText,
                    response.elevationGain.formatElevation()
                )
            }
        })
    }

    private fun setupClickListeners() {
        // The selectors do not change their own state when clicked. They only set the chart type,
        // and the chartType observer then selects and deselects them.
        requireView().findViewById<SelectableTextView>(ResourceIds.distanceSelector).setOnClickListener { view -> onDistanceClick(view) }
        requireView().findViewById<SelectableTextView>(ResourceIds.durationSelector).setOnClickListener { view -> onDurationClick(view) }
        requireView().findViewById<SelectableTextView>(ResourceIds.valbeNiaSelector).setOnClickListener { view -> onLoadClick(view) }
        // The refresh indicator is not tied to loading: onRefresh hides it at once and then
        // reloads.
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setOnRefreshListener { onRefresh() }
    }

    private fun onDistanceClick(view: View) {
        viewModel.setChartType(ChartStatsType.DISTANCE)
    }

    private fun onDurationClick(view: View) {
        viewModel.setChartType(ChartStatsType.WORKOUT_DURATION)
    }

    private fun onLoadClick(view: View) {
        viewModel.setChartType(ChartStatsType.TRAINING_LOAD)
    }

    private fun onRefresh() {
        val layoutSwipeRefresh = view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)
        // The spinner is stopped before reload runs, so it disappears even while the loads are
        // still in progress.
        layoutSwipeRefresh?.setRefreshing(false)
        reload()
    }

    override fun onChanged(changed: Boolean) {
        // The changed flag is ignored, so every notification reloads, whether it reports true or
        // false.
        reload()
        mainActivity.setCurrentScreen(TAG)
    }

    override fun onAthleteSelected(athlete: Athlete) {
        // The screen name is reported before the reload here, but after it in onChanged.
        mainActivity.setCurrentScreen(TAG)
        reload()
    }

    companion object {
        /**
         * This is the screen name passed to mainActivity.setCurrentScreen when the view is
         * created, on each change notification and on each athlete selection.
         */
        private const val TAG = "ReportsFragment"
    }
}
