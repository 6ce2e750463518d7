/*
 * Shows one workout's trackpoint line chart, loading the workout by id through WorkoutViewModel
 * and letting the user switch the chart type and the x-axis unit. onCreate reads the extras,
 * registers the observers and then starts the fetch. When detailedActivity arrives, the chart is
 * set up, the buttons are bound, and the buttons for preselected or default charts are clicked in
 * code. Unit changes come back through the statisticsUnit event, which restyles the unit labels
 * and rebuilds the x values, while chart buttons go through showChartType using the current unit.
 * Chart gesture and selection callbacks keep a separate vertical marker view aligned with the
 * highlighted entry.
 */
package pl.ixtevel.galretra.screens.workout.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.ui.BaseActivity
import app.util.EventObserver
import app.util.distanceUnit
import app.util.formatDistance
import app.util.formatDuration
import app.util.getViewModel
import app.util.hasSpeedData
import app.util.identity
import app.util.isHighIntensity
import app.util.localizeDecimal
import app.util.setVisible
import app.util.toArrayList
import app.workout3.WorkoutViewModel
import chart.trackpoints.ChartMarkerView
import chart.trackpoints.TrackpointChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlinx.android.synthetic.main.activity_workout_statistics.*
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity
import pl.ixtevel.galretra.models.requests.WorkoutIdRequest
import pl.ixtevel.galretra.models.responses.WorkoutSportType
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutChart.ChartCallMode
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutChart.ChartType
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutChart.XAxisUnit
import kotlin.math.roundToInt

class WorkoutStatisticsActivity : BaseActivity(),
    OnChartGestureListener,
    OnChartValueSelectedListener {

    /**
     * Created on first access, which happens in onWorkoutStatsChanged after the stats have
     * arrived.
     */
    private val chartHelper: WorkoutChart by lazy { WorkoutChart(this) }
    private lateinit var viewModel: WorkoutViewModel
    /**
     * Stays 0 when the extra is missing, and that 0 is what loadWorkout sends.
     */
    private var workoutId = 0
    /**
     * Filled from the intent extras. When it is empty, setupChartButtons falls back to its default
     * choice of charts.
     */
    private val selectedCharts = arrayListOf<ChartType>()

    companion object Launcher {
        private const val WORKOUT_ID_KEY = "WORKOUT_ID_KEY"
        private const val SELECTED_CHARTS = "SELECTED_CHARTS"

        // Chart types travel as ordinals in an integer list, and readIntentExtras turns them back
        // by indexing ChartType.values(). Reordering the enum therefore changes which charts a
        // given list selects.
        fun start(context: Context, workoutId: Int, selectedCharts: ArrayList<ChartType>) {
            val intent = Intent(context, WorkoutStatisticsActivity::class.java)
            intent.putExtra(WORKOUT_ID_KEY, workoutId)
            val chartOrdinals = selectedCharts.map { it.ordinal }.toArrayList()
            intent.putExtra(SELECTED_CHARTS, chartOrdinals)
            context.startActivity(intent)
        }
    }

    /**
     * The order matters: workoutId must be read and the observers registered before loadWorkout
     * starts the fetch, or the results could be missed or the request sent with 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_statistics)

        readIntentExtras()
        initViewModel()
        loadWorkout()
    }

    /**
     * Workout statistics charts can be preselected
     */
    private fun readIntentExtras() {
        workoutId = intent.getIntExtra(WORKOUT_ID_KEY, 0)
        // The !! throws if the activity was started without this extra, as start() always adds it.
        // An ordinal outside ChartType.values() throws an index exception in the loop.
        val selectedChartTypes = intent.getIntegerArrayListExtra(SELECTED_CHARTS)!!
        selectedChartTypes.forEach {
            selectedCharts.add(ChartType.values()[it])
        }
    }

    private fun initViewModel() {
        viewModel = getViewModel(this, WorkoutViewModel::class.java)
        observeViewModel()
    }

    private fun observeViewModel() {
        observeErrors()
        observeLoading()
        observeWorkoutStats()
        observeChartMode()
    }

    private fun observeErrors() {
        viewModel.errorLiveData.observe(this, EventObserver { showApiError(it) })
    }

    private fun observeLoading() {
        viewModel.activityLoading.observe(this, { isLoading -> updateLoadingState(isLoading) })
    }

    private fun updateLoadingState(isLoading: Boolean) {
        if (isLoading) {
            loadingLayout.show()
        } else {
            loadingLayout.hide()
        }
    }

    private fun observeWorkoutStats() {
        viewModel.detailedActivity.observe(this, { activity -> onWorkoutStatsChanged(activity) })
    }

    /**
     * A workout without trackpoints closes the screen at once. setStatisticsUnit(DURATION) fires
     * the observeChartMode handler, which reads detailedActivity.value!!; this is safe here
     * because this observer runs only after that value is set. Click listeners are bound before
     * setupChartButtons because callOnClick does nothing on a view without a listener.
     */
    private fun onWorkoutStatsChanged(activity: TempDetailedActivity) {
        if (activity.areTrackpointsEmpty()) {
            finish()
            return
        }

        workoutInfoStatisticsGroup.visibility = View.VISIBLE
        viewModel.setStatisticsUnit(XAxisUnit.DURATION)
        chartHelper.setupChart(lineChart, this, this)

        // Missing duration or distance default to 1 and a missing sport to OTHER. When
        // isHighIntensity is true, the button is relabelled as speed, matching onTempoClicked,
        // which then picks SPEED.
        if (isHighIntensity(
                activity.getDuration() ?: 1,
                activity.distanceValue ?: 1f,
                activity.sportType ?: WorkoutSportType.OTHER.sport
            )
        ) {
            tempoBTN.text = getString(R.string.speed2)
        }

        bindClickListeners(activity)
        setupChartButtons(activity)
        bindSummaryViews(activity)
    }

    /**
     * With no preselection, the tempo chart is clicked first when the workout qualifies and has
     * speed data, and heart rate is clicked in every case. Each click runs the same handler a user
     * tap would.
     */
    private fun setupChartButtons(activity: TempDetailedActivity) {
        if (selectedCharts.isEmpty()) {
            if (viewModel.hasDistance(activity) || isHighIntensity(
                    activity.getDuration() ?: 1,
                    activity.distanceValue ?: 1f,
                    activity.sportType ?: WorkoutSportType.OTHER.sport
                ) || activity.sportType == WorkoutSportType.SWIMMING.sport
            ) {
                if (activity.hasSpeedData) {
                    tempoBTN.callOnClick()
                }
            }

            heartRateBTN.callOnClick()
            return
        }
        selectedCharts.forEach {
            when (it) {
                ChartType.HEART_RATE -> heartRateBTN.callOnClick()
                ChartType.TEMPO, ChartType.SPEED, ChartType.TEMPO_100 -> tempoBTN.callOnClick()
                ChartType.ELEVATION -> elevationBTN.callOnClick()
                ChartType.RUN_CADENCE -> rcBTN.callOnClick()
                ChartType.POWER -> powerBTN.callOnClick()
            }.identity()
        }
    }

    private fun bindSummaryViews(activity: TempDetailedActivity) {
        distanceTV.setVisible(viewModel.hasDistance(activity))

        // This is the same condition setupChartButtons uses, so the default tempo chart is
        // auto-shown only when this button is visible.
        val showTempoButton =
            viewModel.hasDistance(activity) || isHighIntensity(
                activity.getDuration() ?: 1,
                activity.distanceValue ?: 1f,
                activity.sportType ?: WorkoutSportType.OTHER.sport
            ) || activity.sportType == WorkoutSportType.SWIMMING.sport
        tempoBTN.setVisible(showTempoButton && activity.hasSpeedData)
        rcBTN.setVisible(viewModel.hasRunCadence(activity))
        powerBTN.setVisible(viewModel.hasPowerData(activity))
    }

    private fun bindClickListeners(activity: TempDetailedActivity) {
        backBTN.setOnClickListener { onBackClicked() }
        durationTV.setOnClickListener { onDurationClicked() }
        distanceTV.setOnClickListener { onDistanceClicked() }
        // The loaded activity is captured so the tempo handler can pick between SPEED, TEMPO_100
        // and TEMPO.
        tempoBTN.setOnClickListener { onTempoClicked(activity) }
        elevationBTN.setOnClickListener { onElevationClicked() }
        heartRateBTN.setOnClickListener { onHeartRateClicked() }
        rcBTN.setOnClickListener { onRunCadenceClicked() }
        powerBTN.setOnClickListener { onPowerClicked() }
        resetZoomBTN.setOnClickListener { onResetZoomClicked() }
    }

    /**
     * Passing null with callListener true clears the highlight and calls onNothingSelected, which
     * hides the marker; fitScreen then undoes the zoom.
     */
    private fun onResetZoomClicked() {
        lineChart.highlightValue(null, true)
        lineChart.fitScreen()
        resetZoomBTN.visibility = View.GONE
    }

    private fun onBackClicked() {
        finish()
    }

    private fun loadWorkout() {
        viewModel.fetchWorkoutActivity(WorkoutIdRequest(workoutId), false)
    }

    /**
     * The unit is stored in the view model; observeChartMode reacts to it by restyling the labels
     * and rebuilding the chart data.
     */
    private fun onDurationClicked() {
        viewModel.setStatisticsUnit(XAxisUnit.DURATION)
    }

    private fun onDistanceClicked() {
        viewModel.setStatisticsUnit(XAxisUnit.DISTANCE)
    }

    /**
     * The checks run in order: high intensity gives SPEED, then swimming with speed data gives
     * TEMPO_100, and anything else gives TEMPO.
     */
    private fun onTempoClicked(activity: TempDetailedActivity) {
        if (isHighIntensity(
                activity.getDuration() ?: 1,
                activity.distanceValue ?: 1f,
                activity.sportType ?: WorkoutSportType.OTHER.sport
            )
        ) {
            showChartType(ChartType.SPEED)
        } else if (activity.sportType == WorkoutSportType.SWIMMING.sport && activity.hasSpeedData) {
            showChartType(ChartType.TEMPO_100)
        } else {
            showChartType(ChartType.TEMPO)
        }
    }

    private fun onElevationClicked() {
        showChartType(ChartType.ELEVATION)
    }

    private fun onHeartRateClicked() {
        showChartType(ChartType.HEART_RATE)
    }

    private fun onRunCadenceClicked() {
        showChartType(ChartType.RUN_CADENCE)
    }

    private fun onPowerClicked() {
        showChartType(ChartType.POWER)
    }

    /**
     * The bold font marks the active unit label and the medium font the other one. After the axis
     * is set up, the x values are rebuilt for the new unit. If there are no trackpoints, or
     * setXValues returns null, the chart data is left unchanged.
     */
    private fun observeChartMode() {
        viewModel.statisticsUnit.observe(
            this,
            EventObserver { mode ->

                when (mode) {
                    XAxisUnit.DISTANCE -> {
                        durationTV.typeface =
                            ResourcesCompat.getFont(this, R.font.nunito_500_medium)
                        distanceTV.typeface = ResourcesCompat.getFont(this, R.font.nunito_700_bold)
                    }
                    XAxisUnit.DURATION -> {
                        distanceTV.typeface =
                            ResourcesCompat.getFont(this, R.font.nunito_500_medium)
                        durationTV.typeface = ResourcesCompat.getFont(this, R.font.nunito_700_bold)
                    }
                }

                // detailedActivity is assumed loaded here; the unit is first set in
                // onWorkoutStatsChanged after the stats arrive.
                chartHelper.setupXAxisUnit(
                    lineChart, mode,
                    viewModel.detailedActivity.value!!
                )
                viewModel.activityTrackpoints?.let {
                    TrackpointChartData.setXValues(it, mode)?.let { data ->
                        chartHelper.refreshCharts(
                            lineChart,
                            arrayListOf(),
                            viewModel.detailedActivity.value!!,
                            ChartCallMode.Landscape,
                            data
                        )
                    }
                }
            }
        )
    }

    /**
     * The current unit is taken from statisticsUnitValue so the new chart's x values match the
     * axis already shown. Nothing is drawn when trackpoints are absent or setXValues returns null.
     */
    private fun showChartType(type: ChartType) {
        viewModel.activityTrackpoints?.let { trackpoints ->
            TrackpointChartData.setXValues(
                trackpoints,
                viewModel.statisticsUnitValue
            )?.let { data ->
                chartHelper.showChart(
                    lineChart,
                    arrayListOf(),
                    viewModel.detailedActivity.value!!,
                    type,
                    ChartCallMode.Landscape,
                    data
                )
            }
        }
    }

    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartGesture?) = Unit

    /**
     * The reset button stays visible as long as the chart is zoomed in at all. After a pinch zoom
     * the marker is moved to the highlight's new drawn x. After any gesture its vertical offset is
     * re-applied on the next post.
     */
    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartGesture) {
        resetZoomBTN.setVisible(!lineChart.isFullyZoomedOut)
        getHighlightedEntry()?.also {
            if (lastPerformedGesture == ChartGesture.PINCH_ZOOM) {
                moveHighlightMarker(it.drawX)
            }

            // Re-align the marker with the top of the chart content
            highlightMarkerX.post { syncMarkerY() }
        }
    }

    private fun getHighlightedEntry(): Highlight? {
        return lineChart.highlighted?.firstOrNull()
    }

    override fun onChartLongPressed(me: MotionEvent?) = Unit

    override fun onChartDoubleTapped(me: MotionEvent?) = Unit

    override fun onChartSingleTapped(me: MotionEvent?) = Unit

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) = Unit

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        getHighlightedEntry()?.also {
            moveHighlightMarker(it.drawX)
        }
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
        getHighlightedEntry()?.also {
            moveHighlightMarker(it.drawX)
        }
    }

    /**
     * The marker is confined to the chart's content area, between contentLeft and the width minus
     * the right offset. An x outside that range is pushed one pixel past the nearer edge so the
     * range check hides the marker. For example, with left 40 and x 10, markerX becomes 39, which
     * is outside 40..right, so the marker is hidden. The translation is posted so it applies after
     * any pending layout pass.
     */
    private fun moveHighlightMarker(x: Float) {
        val left = lineChart.viewPortHandler.contentLeft()
        val right = lineChart.width - lineChart.viewPortHandler.offsetRight()
        var markerX = x
        if (x !in left..right) {
            markerX = when {
                x < left -> left - 1
                x > right -> right + 1
                else -> 0f
            }
        }
        highlightMarkerX.setVisible(markerX in left..right)
        highlightMarkerX.post { highlightMarkerX.translationX = markerX }
    }

    /**
     * Edge-label clipping avoidance is on while nothing is selected and turned off in
     * onValueSelected while a marker is shown.
     */
    override fun onNothingSelected() {
        lineChart.xAxis.setAvoidFirstLastClipping(true)
        highlightMarkerX.visibility = View.GONE
    }

    /**
     * The marker is placed at the highlight's pixel x. For the label, a distance that cannot be
     * formatted falls back to a localized zero with the current distance unit. The duration uses x
     * rounded to a whole number, so 12.6 becomes 13. Which label is shown follows the current
     * x-axis unit.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        lineChart.xAxis.setAvoidFirstLastClipping(false)
        highlightMarkerX.visibility = View.VISIBLE

        val x = e.x
        // Markers max Y values of chart canvas
        val topValueInPixels = lineChart.viewPortHandler.contentTop()
        highlightMarkerX.translationX = h.xPx
        highlightMarkerX.translationY = -topValueInPixels
        highlightMarkerBackground.background =
            ChartMarkerView.createRoundedBackground(this, R.color.blackHighlighted)

        val distanceInCurrentUnits = x.formatDistance()
            ?: ("0,00 " + distanceUnit()).localizeDecimal()
        val formattedDuration = x.roundToInt().formatDuration().toString()
        highlightMarkerTV.text = when (viewModel.statisticsUnitValue) {
            XAxisUnit.DISTANCE -> {
                distanceInCurrentUnits
            }
            XAxisUnit.DURATION -> {
                formattedDuration
            }
        }
    }

    /**
     * Applies the same upward offset as onValueSelected. It is posted after gestures so it runs
     * once the chart has updated its content bounds.
     */
    private fun syncMarkerY() {
        highlightMarkerX.translationY = -lineChart.viewPortHandler.contentTop()
    }
}
