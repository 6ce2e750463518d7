/*
 * Draws workout trackpoint metrics on an MPAndroidChart LineChart, with one line data set per
 * selected ChartType, plus lap markers and axis formatting and scaling for each metric. Callers
 * run setupChart once for styling and listeners, then setupXAxisUnit to put distance or duration
 * on the x axis, then showChart to toggle a metric on or off. refreshCharts rebuilds every
 * selected metric from new trackpoints, and clearChart empties both the chart and the selection.
 * selectedChartTypes and the chart's data sets are both kept sorted by ChartType.order, and
 * configureTwoAxes relies on this to pair each set with its type. After each data change,
 * updateAxisVisibility picks a layout from the set count: one labelled axis, one labelled axis per
 * set, or, for three or more, unlabelled axes with pace sets on the left and the rest on the
 * right.
 */
package pl.ixtevel.galretra.screens.workout.statistics

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import chart.trackpoints.ChartMarkerView
import chart.trackpoints.TrackpointChartData
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlin.math.roundToInt
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity
import pl.ixtevel.galretra.models.responses.Trackpoint
import pl.ixtevel.galretra.models.responses.WorkoutSportType
import app.util.containsMatching
import app.util.distanceUnit
import app.util.dpToPxFloat
import app.util.exhaustive
import app.util.formatDistance
import app.util.formatDuration
import app.util.formatElevation
import app.util.formatPaceFromSeconds
import app.util.formatPaceLabel
import app.util.formatSpeedWithUnit
import app.util.isTrue
import app.util.localizeDecimal
class WorkoutChart(val context: Context) {

    /**
     * Selected metrics, kept sorted ascending by ChartType.order so index i matches the i-th data
     * set in the chart. It is toggled by showChart, replayed by refreshCharts and emptied by
     * clearChart.
     */
    private val selectedChartTypes = ArrayList<ChartType>()
    /**
     * Factors for the default y range: the axis starts at 90% of the data minimum and ends at 110%
     * of the maximum.
     */
    private val minScale = 0.9f
    private val maxScale = 1.1f

    private fun applyLineData(
        trackpointsGroups: ArrayList<ArrayList<Trackpoint>>,
        tempDetailedActivity: TempDetailedActivity,
        statsChart: LineChart,
        chartType: ChartType,
        calledInMode: ChartCallMode,
        trackpoints: ArrayList<Trackpoint>,
    ) {
        // Portrait builds entries from the segmented trackpoint groups, while Landscape builds
        // them from the flat trackpoints list, which defaults to empty when not passed.
        val newEntries = when (calledInMode) {
            ChartCallMode.Portrait -> TrackpointChartData.buildSegmentChartEntries(trackpointsGroups, chartType)
            ChartCallMode.Landscape -> TrackpointChartData.buildChartEntries(trackpoints, chartType)
        }
        // Appends the new set to any sets already shown, so several metrics share one LineData.
        val complexData = statsChart.data ?: LineData()
        complexData.addDataSet(createDataSet(newEntries, chartType))

        val dataSets = complexData.dataSets
        dataSets.takeIf { it.size > 1 }?.let {
            // Sorts ascending by order, so adding SPEED (4) then HEART_RATE (1) gives [HEART_RATE,
            // SPEED]. The !! holds because createDataSet labels each set with its enum name.
            it.sortBy { first -> ChartType.fromLabel(first.label)!!.order }
        }
        complexData.setHighlightEnabled(true)
        statsChart.data = complexData

        // Runs after the data is attached, because the axis layout is chosen from the data set
        // count now in the chart.
        updateAxisVisibility(statsChart, tempDetailedActivity)
    }

    private fun addLapMarkers(
        xAxis: XAxis,
        lineChart: LineChart,
        tempDetailedActivity: TempDetailedActivity,
    ) {
        // A lap gets a vertical line only if some trackpoint has a non-null time equal to the
        // lap's timestamp. The line sits at that trackpoint's x value. Laps with no matching
        // trackpoint are skipped.
        tempDetailedActivity.laps?.forEach { lap ->
            val lapStartTrackpoint =
                tempDetailedActivity.trackpoints?.firstOrNull { point -> point.time != null && point.time == lap.timestamp }
                    ?: return@forEach
            xAxis.addLimitLine(applyLapLineColor(LimitLine(lapStartTrackpoint.x.toFloat()), lineChart))
        }
    }

    /**
     * Toggles one metric: if it is already selected, its set is removed; otherwise its entries are
     * built and added. The trackpoint arguments are only read when adding.
     */
    fun showChart(
        lineChart: LineChart,
        trackpointsGroups: ArrayList<ArrayList<Trackpoint>>,
        tempDetailedActivity: TempDetailedActivity,
        chartType: ChartType,
        calledInMode: ChartCallMode = ChartCallMode.Portrait,
        trackpoints: ArrayList<Trackpoint> = ArrayList(),
    ) {
        // Clears any current highlight and notifies the selection listener, so the marker does not
        // point at a set that may be about to be removed.
        lineChart.highlightValue(null, true)
        if (selectedChartTypes.contains(chartType)) {
            selectedChartTypes.remove(chartType)
            // The type is taken out of selectedChartTypes before removeChart runs, because
            // removeChart checks that list for emptiness to decide whether to clear the chart.
            removeChart(lineChart, tempDetailedActivity, chartType)
        } else {
            selectedChartTypes.add(chartType)
            // Keeps the selection in the same order applyLineData gives the data sets;
            // configureTwoAxes depends on this match.
            selectedChartTypes.takeIf { it.size > 1 }?.let {
                it.sortBy { first -> first.order }
            }
            applyLineData(
                trackpointsGroups,
                tempDetailedActivity,
                lineChart,
                chartType,
                calledInMode,
                trackpoints,
            )
        }
        // Redraws the chart once, after all data and axis changes are made.
        lineChart.invalidate()
    }

    fun setupChart(lineChart: LineChart, onChartValueSelectedListener : OnChartValueSelectedListener, onChartGestureListener : OnChartGestureListener?) {
        // Only horizontal pinch zoom is allowed, so the per-metric y ranges set below stay in
        // effect.
        lineChart.isScaleYEnabled = false
        val typefaceNunito =
            ResourcesCompat.getFont(lineChart.context, R.font.nunito_400_regular)
        lineChart.setBackgroundColor(
            ContextCompat.getColor(
                lineChart.context,
                R.color.chartBackground,
            ),
        )
        lineChart.setNoDataTextColor(ContextCompat.getColor(lineChart.context, R.color.colorAccent))
        // This text shows whenever data is null, which happens after clearChart or after the last
        // metric is toggled off.
        lineChart.setNoDataText(lineChart.context.getString(R.string.choose_data_type_to_display_chart))
        lineChart.setNoDataTextTypeface(typefaceNunito)
        lineChart.extraBottomOffset = 6f;
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.setOnChartValueSelectedListener(onChartValueSelectedListener)
        lineChart.setOnChartGestureListener(onChartGestureListener)
        val mv = ChartMarkerView(
            lineChart.context,
            R.layout.custom_highlight_marker,
        )
        mv.setChartView(lineChart)
        lineChart.marker = mv
        lineChart.xAxis.apply {
            // Forced count 2 shows exactly two x labels, at the start and end of the axis;
            // avoiding first and last clipping keeps both inside the view.
            setLabelCount(2, true)
            setDrawGridLines(false)
            setDrawAxisLine(false)
            position = XAxis.XAxisPosition.BOTTOM
            setAvoidFirstLastClipping(true)
            axisMinimum = 0f
            textSize = 10f
            typeface = typefaceNunito
            textColor = ContextCompat.getColor(lineChart.context, R.color.black)
        }
        lineChart.axisLeft.apply {

            // Four forced labels split the y range into equal steps. The dashed grid uses 3dp
            // dashes with 3dp gaps.
            setLabelCount(4, true)
            enableGridDashedLine(
                dpToPxFloat(3, lineChart.context),
                dpToPxFloat(3, lineChart.context),
                0f,
            )
            setDrawGridLines(true)
            setDrawAxisLine(false)
            typeface = typefaceNunito
        }

        lineChart.axisRight.apply {
            setLabelCount(4, true)
            setDrawGridLines(false)
            setDrawAxisLine(false)
            typeface = typefaceNunito
        }
    }

    /**
     * Sets the x axis end and label format. Distance ends at distanceValue, duration ends at
     * getDuration(), and either falls back to 0 when missing.
     */
    fun setupXAxisUnit(
        lineChart: LineChart,
        xAxisUnit: XAxisUnit,
        tempDetailedActivity: TempDetailedActivity,
    ) {
        when (xAxisUnit) {
            XAxisUnit.DISTANCE -> {
                lineChart.xAxis.axisMaximum = tempDetailedActivity.distanceValue ?: 0f
                lineChart.xAxis.setValueFormatter(object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // Swimming distances are formatted as short distances, and the unit string
                        // follows the same flag.
                        val isSwimming = tempDetailedActivity.sportType == WorkoutSportType.SWIMMING.sport
                        // NaN values and a null result from formatDistance both fall back to a
                        // fixed zero label with the unit.
                        return if (value.isNaN()) {
                            "0,00 ${distanceUnit(isSwimming)}"
                        } else {
                            value.formatDistance(
                                withUnit = true,
                                shortDistance = isSwimming,
                            )
                                ?: "0,00 ${distanceUnit(isSwimming)}"
                        }
                    }
                })
            }
            XAxisUnit.DURATION -> {

                lineChart.xAxis.axisMaximum = tempDetailedActivity.getDuration()?.toFloat() ?: 0f
                lineChart.xAxis.setValueFormatter(object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return if (value.isNaN()) {
                            formatDuration(0).toString()
                        } else {
                            // The x value is rounded to a whole number before formatting; for
                            // example, 59.6 becomes 60.
                            formatDuration(value.roundToInt())
                                .toString()
                        }
                    }
                })
            }
        }
    }

    /**
     * Resets both the chart data and the selection, so the next showChart call starts with a
     * single metric.
     */
    fun clearChart(statsChart: LineChart) {
        statsChart.data = null
        selectedChartTypes.clear()
    }

    /**
     * Rebuilds every currently selected metric from the given trackpoints, keeping the selection
     * and its order.
     */
    fun refreshCharts(
        lineChart: LineChart,
        trackpointsGroups: ArrayList<ArrayList<Trackpoint>>,
        tempDetailedActivity: TempDetailedActivity,
        calledInMode: ChartCallMode = ChartCallMode.Portrait,
        trackpoints: ArrayList<Trackpoint> = ArrayList(),
    ) {
        lineChart.data = null
        lineChart.highlightValue(null, true)

        // The loop below adds types back into selectedChartTypes, so it needs a copy to iterate
        // over.
        val tempSelectedChartTypes = ArrayList(selectedChartTypes)
        selectedChartTypes.clear()

        for (chartType in tempSelectedChartTypes) {
            // Types are re-added one at a time alongside their data sets, so each axis update
            // inside applyLineData sees a selection that matches the sets added so far.
            selectedChartTypes.add(chartType)

            selectedChartTypes.takeIf { it.size > 1 }?.let {
                it.sortBy { first -> first.order }
            }

            applyLineData(
                trackpointsGroups,
                tempDetailedActivity,
                lineChart,
                chartType,
                calledInMode,
                trackpoints,
            )
        }
        // Old lap lines are removed first so repeated refreshes do not stack duplicate lines. Lap
        // markers are drawn only here, not in showChart.
        lineChart.xAxis.removeAllLimitLines()
        addLapMarkers(lineChart.xAxis, lineChart, tempDetailedActivity)
        lineChart.invalidate()
    }

    private fun removeChart(
        statsChart: LineChart,
        tempDetailedActivity: TempDetailedActivity,
        chartType: ChartType,
    ) {
        val dataSets = statsChart.data.dataSets

        // Sets are matched to the type through their label, which createDataSet sets to the enum
        // name.
        dataSets.removeAll {
            ChartType.fromLabel(it.label) == chartType
        }

        // Wraps the remaining sets in a new LineData, so the chart's data totals are rebuilt from
        // those sets alone.
        statsChart.data = LineData(statsChart.data.dataSets)

        if (selectedChartTypes.isEmpty()) {
            // With nothing selected, null data makes the chart show its no-data text instead of
            // empty axes.
            statsChart.data = null
        }

        updateAxisVisibility(statsChart, tempDetailedActivity)
    }

    private fun configureAxisFormatter(
        chartType: ChartType,
        axis: YAxis,
    ) {
        // Picks the y label format for one metric. Types without a case get null, which removes
        // any custom formatter left by an earlier metric on this axis.
        when (chartType) {
            ChartType.TEMPO -> axis.setValueFormatter(
                object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String = formatPaceLabel(value)
                },
            )
            ChartType.TEMPO_100 -> {
                axis.setValueFormatter(
                    object : ValueFormatter() {
                        override fun getFormattedValue(value: Float): String =
                            formatPaceFromSeconds(value, context)
                    },
                )
            }
            ChartType.ELEVATION -> axis.setValueFormatter(
                object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String = value.formatElevation()
                },
            )
            ChartType.SPEED -> axis.setValueFormatter(
                object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String =
                        formatSpeedWithUnit(String.format("%.1f", value).localizeDecimal())
                },
            )
            else -> axis.setValueFormatter(null)
        }.exhaustive
    }

    private fun updateAxisVisibility(
        lineChart: LineChart,
        tempDetailedActivity: TempDetailedActivity,
    ) {
        // A null chart or null data counts as zero sets. Three or more sets fall into the else
        // branch.
        when (lineChart.data?.dataSets?.size ?: 0) {
            1 -> {
                configureSingleAxis(lineChart, tempDetailedActivity)
                styleDataSets(lineChart)
            }
            2 -> {
                configureTwoAxes(lineChart, tempDetailedActivity)
                styleDataSets(lineChart)
            }
            0 -> {
                lineChart.axisLeft.setDrawLabels(false)
                lineChart.axisRight.setDrawLabels(false)
            }
            else -> {
                configureMultipleAxes(lineChart, tempDetailedActivity)
                styleDataSets(lineChart)
            }
        }
    }

    private fun configureSingleAxis(lineChart: LineChart, tempDetailedActivity: TempDetailedActivity) {
        // With one set, the metric is read back from its label, and the left axis carries it alone
        // while the right axis labels are hidden.
        val type = ChartType.fromLabel((lineChart.data.dataSetLabels).first())!!
        val leftAxis = lineChart.axisLeft
        configureAxisFormatter(type, leftAxis)

        lineChart.axisRight.setDrawLabels(false)
        lineChart.axisLeft.setDrawLabels(true)
        // Pace axes are inverted, so lower values, meaning faster pace, are drawn higher.
        lineChart.axisLeft.setInverted(type == ChartType.TEMPO || type == ChartType.TEMPO_100)
        lineChart.axisLeft.textColor = ContextCompat.getColor(lineChart.context, type.colorRes)
        applyAxisScale(
            lineChart.axisLeft,
            lineChart.data.yMin,
            lineChart.data.yMax,
            tempDetailedActivity,
            type,
        )
    }

    private fun configureMultipleAxes(lineChart: LineChart, tempDetailedActivity: TempDetailedActivity) {
        lineChart.axisLeft.setDrawLabels(false)
        lineChart.axisRight.setDrawLabels(false)
        // For three or more sets both axes stay unlabelled. If any pace set exists, pace sets go
        // on an inverted left axis and all others share the right axis.
        lineChart.data?.dataSets?.let { dataSets ->
            val hasFixedPaceOnLeft = containsMatching(dataSets) {
                val chartType = ChartType.fromLabel(it.label)
                chartType == ChartType.TEMPO || chartType == ChartType.TEMPO_100
            }
            if (hasFixedPaceOnLeft) {
                var tempMin = 0f
                var tempMax = 0f
                dataSets.forEach { dataSet ->
                    val chartType = ChartType.fromLabel(dataSet.label)!!
                    if (chartType == ChartType.TEMPO || chartType == ChartType.TEMPO_100) {
                        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
                        lineChart.axisLeft.setInverted(true)
                        applyAxisScale(lineChart.axisLeft, dataSet.yMin, dataSet.yMax, tempDetailedActivity, null)
                    } else {
                        // A zero tempMin or tempMax is treated as not yet set. Over sets with
                        // minima 60 and 40 and maxima 150 and 180, the right axis ends up covering
                        // 40 to 180, then is scaled by the default factors.
                        if (tempMin == 0f || tempMin > dataSet.yMin) {
                            tempMin = dataSet.yMin
                        }

                        if (tempMax == 0f || tempMax < dataSet.yMax) {
                            tempMax = dataSet.yMax
                        }
                        // The left axis is un-inverted here, but a later pace set in the same loop
                        // inverts it again, so the final state depends on set order.
                        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT)
                        lineChart.axisLeft.setInverted(false)
                        applyAxisScale(lineChart.axisRight, tempMin, tempMax, tempDetailedActivity, null)
                    }
                }
            } else {
                // With no pace set, both axes use the chart-wide y range with default scaling. For
                // example, yMin 100 and yMax 180 give 90 to 198.
                applyAxisScale(
                    lineChart.axisLeft,
                    lineChart.yMin,
                    lineChart.yMax,
                    tempDetailedActivity,
                    null,
                )
                applyAxisScale(
                    lineChart.axisRight,
                    lineChart.yMin,
                    lineChart.yMax,
                    tempDetailedActivity,
                    null,
                )
                lineChart.axisLeft.setInverted(false)
            }
        }
    }

    /**
     * Binds one data set to one axis and styles that axis for the set's metric: label format,
     * inversion for pace, colour, and range.
     */
    private fun configureAxisForDataSet(
        context: Context,
        axis: YAxis,
        chartType: ChartType,
        dataSet: ILineDataSet,
        tempDetailedActivity: TempDetailedActivity,
    ) {
        configureAxisFormatter(chartType, axis)
        // The set is plotted against the axis it is given, so the left and right axes can each use
        // their own scale.
        dataSet.axisDependency = axis.axisDependency
        axis.setDrawLabels(true)
        axis.setInverted(chartType == ChartType.TEMPO || chartType ==
                ChartType.TEMPO_100)
        axis.textColor = ContextCompat.getColor(context, chartType.colorRes)
        applyAxisScale(axis, dataSet.yMin, dataSet.yMax, tempDetailedActivity, chartType)
    }

    /**
     * Pairs selected type i with data set i. This works only because both lists are sorted by the
     * same order. Type 0 goes to the left axis and type 1 to the right.
     */
    private fun configureTwoAxes(lineChart: LineChart, tempDetailedActivity: TempDetailedActivity) {
        val dataSets = lineChart.data.dataSets
        val dataSetCopy = dataSets.toList()
        configureAxisForDataSet(
            lineChart.context,
            lineChart.axisLeft,
            selectedChartTypes.toList()[0],
            dataSetCopy[0],
            tempDetailedActivity,
        )
        configureAxisForDataSet(
            lineChart.context,
            lineChart.axisRight,
            selectedChartTypes.toList()[1],
            dataSetCopy[1],
            tempDetailedActivity,
        )
    }

    private fun styleDataSets(lineChart: LineChart) {
        // Gives each selected metric's line, fill and highlight its type colour. Filling is turned
        // off first, so at most one set is filled afterwards.
        selectedChartTypes.toList().forEach { type ->
            lineChart.data.dataSets.firstOrNull { ChartType.fromLabel(it.label) == type }.let {
                (it as LineDataSet).setDrawFilled(false)
                it.setColor(ContextCompat.getColor(lineChart.context, type.colorRes))
                it.setFillColor(ContextCompat.getColor(lineChart.context, type.colorRes))
                it.setHighLightColor(ContextCompat.getColor(lineChart.context, type.colorRes))
            }
        }

        lineChart.data.dataSets?.let { dataSets ->
            var primaryDataSet: ILineDataSet? =
                null
            // Among the primary data sets, the one with the lowest maximum wins
            var lowestMax = 0f

            // Only ELEVATION, HEART_RATE and RUN_CADENCE are primary. For example, heart rate
            // peaking at 180 and cadence peaking at 90 means cadence gets the fill.
            dataSets.forEach { dataSet ->
                if (ChartType.fromLabel(dataSet.label)?.isPrimary.isTrue() &&
                    (
                            lowestMax == 0f || lowestMax >
                                    dataSet.yMax
                            )
                ) {
                    lowestMax = dataSet.yMax
                    primaryDataSet = dataSet
                }
            }

            (primaryDataSet as? LineDataSet)?.setDrawFilled(true)
        }
    }

    /**
     * A null type, used for shared axes, takes the default ±10% scaling. Other types use a scale
     * chosen for that metric.
     */
    private fun applyAxisScale(
        axis: YAxis,
        minValue: Float,
        maxValue: Float,
        tempDetailedActivity: TempDetailedActivity,
        type: ChartType?,
    ) {
        when (type) {
            null -> applyDefaultScale(axis, minValue, maxValue)
            ChartType.HEART_RATE -> applyHeartRateScale(axis, maxValue, tempDetailedActivity)
            ChartType.RUN_CADENCE, ChartType.POWER, ChartType.ELEVATION, ChartType.SPEED -> applyDefaultScale(axis, minValue, maxValue)
            ChartType.TEMPO -> applyTempoScale(axis, minValue, tempDetailedActivity)
            ChartType.TEMPO_100 -> applySwimmingTempoScale(axis, minValue, tempDetailedActivity)
        }.exhaustive
    }

    private fun applyDefaultScale(axis: YAxis, minValue: Float, maxValue: Float) {
        axis.setAxisMinimum(minValue * minScale)
        axis.setAxisMaximum(maxValue * maxScale)
    }

    private fun applyHeartRateScale(axis: YAxis, maxValue: Float, tempDetailedActivity: TempDetailedActivity) {
        val avgHR = tempDetailedActivity.avgHr
        // The lower bound comes from the workout's average heart rate rather than the data, so an
        // average of 150 gives a minimum of 135 even if lower values exist.
        axis.setAxisMinimum(avgHR.toFloat() * 0.9f)
        axis.setAxisMaximum(maxValue * maxScale)
    }

    private fun applyTempoScale(axis: YAxis, minValue: Float, tempDetailedActivity: TempDetailedActivity) {
        val avgTempo = tempDetailedActivity.avgTempo
        axis.setAxisMinimum(minValue)
        // The pace axis runs from the data minimum to 1.5 times the average pace, so an average of
        // 300 gives an upper bound of 450.
        axis.setAxisMaximum((avgTempo.toFloat() + (avgTempo.toFloat() * 0.5f)))
    }

    private fun applySwimmingTempoScale(axis: YAxis, minValue: Float, tempDetailedActivity: TempDetailedActivity) {
        val avgTempo100 = tempDetailedActivity.avgSwimmingTempo
        axis.setAxisMinimum(minValue)
        // Same rule as running pace, but using the average swimming pace.
        axis.setAxisMaximum(avgTempo100.toFloat() + (avgTempo100.toFloat() * 0.5f))
    }

    private fun createDataSet(
        entries: List<Entry>,
        type: ChartType,
    ): LineDataSet = LineDataSet(entries, type.toString()).apply {
        setDrawValues(false)
        mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        setDrawCircles(false)
    }

    /**
     * order sets the sort position of sets and selection, isPrimary marks metrics that may get the
     * area fill, and colorRes colours the line, fill, highlight and axis text.
     */
    enum class ChartType(
        val order: Int,
        val isPrimary: Boolean,
        val colorRes: Int,
    ) {
        SPEED(4, false, R.color.orange),
        TEMPO(3, false, R.color.orange),
        ELEVATION(2, true, R.color.badgeGreen),
        HEART_RATE(1, true, R.color.red),
        RUN_CADENCE(0, true, R.color.blueLight),
        POWER(-1, false, R.color.badgeYellow),
        TEMPO_100(-2, false, R.color.orange);

        companion object {
            /**
             * Returns null for any label that is not an enum name.
             */
            fun fromLabel(value: String): ChartType? = values().firstOrNull { it.toString() == value }
        }
    }

    enum class XAxisUnit {
        DISTANCE,
        DURATION,
    }

    /**
     * Portrait draws segmented trackpoint groups, and Landscape draws a single flat trackpoint
     * list.
     */
    enum class ChartCallMode {
        Portrait,
        Landscape,
    }

    /**
     * Returns the live list held by this object, not a new list, so changes made by the caller
     * alter the selection used by later calls.
     */
    fun getSelectedChartTypesCopy(): ArrayList<ChartType> = selectedChartTypes

    private fun applyLapLineColor(limitLine: LimitLine, lineChart: LineChart): LimitLine {
        // Lap lines use the divider colour so they stay visually separate from the metric colours.
        limitLine.setLineColor(ContextCompat.getColor(lineChart.context, R.color.divider))
        return limitLine
    }
}
