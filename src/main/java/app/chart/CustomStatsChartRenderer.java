/*
 * Draws a custom stats response onto a combined chart either as bars or as a smoothed line, and
 * sets the chart's look. Both show methods turn the response's numbers into entries whose x is the
 * list index and build one data set. They put that set into the chart's existing combined data, or
 * a new one, so a bar set and a line set can share the chart: bars on the right axis, the line on
 * the left. styleChart sets axes, fonts and the x-axis formatter that turns these indexes into
 * week dates, and clearChart removes all data.
 */
package app.chart;

import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import app.util.CalendarUtils;

import androidx.core.content.res.ResourcesCompat;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.CustomStatsResponse;

public final class CustomStatsChartRenderer {
    /**
     * Reusing the chart's current combined data lets setting bars keep an existing line set and
     * the reverse; only a newly created one gets highlighting turned off here.
     */
    private final CombinedData getChartData(CombinedChart combinedChart) {
        CombinedData combinedData;
        CombinedData data = combinedChart.getData();
        if (data == null) {
            combinedData = new CombinedData();
            combinedData.setHighlightEnabled(false);
        } else {
            combinedData = data;
        }
        return combinedData;
    }

    public final void showBarStats(CustomStatsResponse customStatsResponse, CombinedChart combinedChart) {
        Intrinsics.checkNotNullParameter(customStatsResponse, "customStatsResponse");
        Intrinsics.checkNotNullParameter(combinedChart, "combinedChart");
        ArrayList arrayList = new ArrayList();
        int index = 0;
        // Each value gets an x equal to its position in the list, starting at 0, which
        // ChartXAxisFormatter reads as weeks before today; for example, values [2, 5, 3] become
        // (0,2), (1,5), (2,3), and x 2 is labelled today.
        for (Object next : CalendarUtils.unboxFloatList(customStatsResponse.getData())) {
            int nextIndex = index + 1;
            // The index can only turn negative after int overflow, and in that case the Kotlin
            // helper throws.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            arrayList.add(new BarEntry((float) index, ((Number) next).floatValue()));
            index = nextIndex;
        }
        BarDataSet barDataSet = new BarDataSet(arrayList, "");
        barDataSet.setDrawValues(false);
        barDataSet.setColor(ContextCompat.getColor(combinedChart.getContext(), R.color.bubble5));
        // Bars use the right axis, whose labels styleChart hides, so their scale does not depend
        // on the line plotted against the left axis.
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.4f);
        barData.setHighlightEnabled(false);
        // Pins the right axis maximum to 8, so bar values above 8 are cut off at the top.
        combinedChart.getAxisRight().setAxisMaximum(8.0f);
        CombinedData combinedChartData = getChartData(combinedChart);
        // Setting BarData replaces only the bar part of the combined data.
        combinedChartData.setData(barData);
        combinedChart.setData(combinedChartData);
        // notifyDataSetChanged recomputes axis ranges from the new data before invalidate asks for
        // the redraw.
        combinedChart.notifyDataSetChanged();
        combinedChart.invalidate();
    }

    public final void showLineStats(CustomStatsResponse customStatsResponse, CombinedChart combinedChart) {
        Intrinsics.checkNotNullParameter(customStatsResponse, "customStatsResponse");
        Intrinsics.checkNotNullParameter(combinedChart, "combinedChart");
        ArrayList arrayList = new ArrayList();
        int index = 0;
        for (Object next : CalendarUtils.unboxFloatList(customStatsResponse.getData())) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            arrayList.add(new Entry((float) index, ((Number) next).floatValue()));
            index = nextIndex;
        }
        LineDataSet lineDataSet = new LineDataSet(arrayList, "");
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setColor(ContextCompat.getColor(combinedChart.getContext(), R.color.colorAccent));
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setLineWidth(3.0f);
        // Draws smoothed curves through the points instead of straight segments.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        LineData lineData = new LineData(lineDataSet);
        lineData.setHighlightEnabled(false);
        CombinedData combinedChartData = getChartData(combinedChart);
        // Replaces only the line part, leaving any bar data from showBarStats in place.
        combinedChartData.setData(lineData);
        combinedChart.setData(combinedChartData);
        combinedChart.notifyDataSetChanged();
        combinedChart.invalidate();
    }

    public final void clearChart(CombinedChart combinedChart) {
        Intrinsics.checkNotNullParameter(combinedChart, "combinedChart");
        // With null data the chart shows its no-data text, which styleChart sets to empty, so the
        // area is left blank.
        combinedChart.setData(null);
        combinedChart.invalidate();
    }

    public final void styleChart(CombinedChart combinedChart) {
        Intrinsics.checkNotNullParameter(combinedChart, "combinedChart");
        combinedChart.setScaleEnabled(false);
        Typeface typeface = ResourcesCompat.getFont(combinedChart.getContext(), R.font.nunito_400_regular);
        combinedChart.setBackgroundColor(ContextCompat.getColor(combinedChart.getContext(), R.color.chartBackground));
        combinedChart.setNoDataTextColor(ContextCompat.getColor(combinedChart.getContext(), R.color.colorAccent));
        combinedChart.setNoDataText("");
        combinedChart.setNoDataTextTypeface(typeface);
        combinedChart.setExtraBottomOffset(6.0f);
        combinedChart.getLegend().setEnabled(false);
        combinedChart.getDescription().setEnabled(false);
        // Bars are drawn first and lines later, so the line sits on top of the bars.
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});
        XAxis xAxis = combinedChart.getXAxis();
        // Forcing exactly 5 labels spreads them evenly over the range, so labels can fall at
        // fractional x values, which the formatter truncates to whole weeks.
        xAxis.setLabelCount(5, true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        // Starts the x axis at 0, the index of the first entry.
        xAxis.setAxisMinimum(0.0f);
        xAxis.setTextSize(10.0f);
        xAxis.setTypeface(typeface);
        xAxis.setTextColor(ContextCompat.getColor(combinedChart.getContext(), R.color.greyBorder2));
        // The formatter keeps this chart so it can read the x maximum while labels are drawn.
        xAxis.setValueFormatter(new ChartXAxisFormatter(combinedChart));
        YAxis axisLeft = combinedChart.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setTypeface(typeface);
        axisLeft.setTextColor(ContextCompat.getColor(combinedChart.getContext(), R.color.greyBorder2));
        // Both y axes start at 0; showBarStats also caps the right one at 8.
        axisLeft.setAxisMinimum(0.0f);
        AxisBase axisRight = combinedChart.getAxisRight();
        axisRight.setDrawLabels(false);
        axisRight.setDrawGridLines(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setAxisMinimum(0.0f);
    }
}
