/*
 * Turns x-axis positions of a combined chart into text labels, reading the chart's current data on
 * every call to find its largest x value.
 */
package app.chart;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.R;

// Labels x positions as weeks counted back from today; the last position is today.
public final class ChartXAxisFormatter extends ValueFormatter {
    final CombinedChart combinedChart;

    ChartXAxisFormatter(CombinedChart combinedChart) {
        this.combinedChart = combinedChart;
    }

    @Override
    public String getFormattedValue(float value) {
        // The maximum is read again from the chart on each call, so labels follow whatever data
        // was set last.
        int xMax = (int) ((CombinedData) this.combinedChart.getData()).getXMax();
        int position = (int) value;
        if (position == xMax) {
            String string = this.combinedChart.getContext().getString(R.string.today);
            Intrinsics.checkNotNullExpressionValue(string, "combinedChart.context.getString(R.string.today)");
            return string;
        }
        // Example: with xMax 10, value 8.7 truncates to 8 and gives the date two weeks before now,
        // formatted as day and short month.
        DateTime plusWeeks = DateTime.now().plusWeeks(position - xMax);
        Intrinsics.checkNotNullExpressionValue(plusWeeks, "now().plusWeeks(value.toInt() - xMax)");
        return app.util.ValueFormatter.formatDayAndShortMonth(plusWeeks);
    }
}
