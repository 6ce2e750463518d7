package gauge;

import android.content.Context;

import androidx.core.content.ContextCompat;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.enums.RtffType;
import pl.ixtevel.galretra.models.responses.DashboardInfoResponse;

/**
 * Turns the dashboard's training-fatigue figure (rtff) into what the fatigue gauges show: the raw
 * value for the label, a 0..CustomGauge.MAX_VALUE needle position, the needle colours of the
 * RtffType band and the band's description.
 */
public final class GaugeCalculator {
    /**
     * A single shared instance. It holds no state.
     */
    public static final GaugeCalculator INSTANCE = new GaugeCalculator();

    /** rtff at which the needle reaches the end of the scale (GREATER_STIMULUS starts at 14). */
    private static final int MAX_RTFF = 20;

    private GaugeCalculator() {
    }

    public int getRawValue(DashboardInfoResponse dashboardInfoResponse) {
        // Unscaled, for the label; toGaugeValue gives the needle position.
        return dashboardInfoResponse.getRtff();
    }

    /** Scales rtff 0..MAX_RTFF to the gauge range 0..100, clamping values outside it. */
    public int toGaugeValue(int rawValue) {
        // Out of range values are clamped. For example, -3 becomes 0 and 25 becomes 20.
        int clamped = Math.max(0, Math.min(rawValue, MAX_RTFF));
        // Multiplied before dividing so integer division keeps precision. For example, rtff 7
        // gives 7 * 100 / 20 = 35.
        return clamped * pl.ixtevel.galretra.views.gauge.CustomGauge.MAX_VALUE / MAX_RTFF;
    }

    /** Start and end colour of the needle arc for the band the value falls in. */
    public int[] getPointerColors(Context context, RtffType rtffType) {
        int end;
        switch (rtffType) {
            case RECOVERY:
                end = R.color.blueLight;
                break;
            case SLIGHTLY_LOWER:
            case NORMAL:
                end = R.color.badgeGreen;
                break;
            case SLIGHTLY_HIGHER:
                end = R.color.orange;
                break;
            // Every other type, including GREATER_STIMULUS, is drawn red.
            default:
                end = R.color.red;
                break;
        }
        // The arc always starts light blue; only its end colour follows the band.
        return new int[]{ContextCompat.getColor(context, R.color.blueLight), ContextCompat.getColor(context, end)};
    }

    /** Description of the response's rtff band, followed by the change since the previous value. */
    public String getDisplayText(Context context, DashboardInfoResponse dashboardInfoResponse) {
        int text;
        switch (dashboardInfoResponse.getRtffType()) {
            case RECOVERY:
                text = R.string.rtff_recovery;
                break;
            case SLIGHTLY_LOWER:
                text = R.string.rtff_slightly_lower;
                break;
            case NORMAL:
                text = R.string.rtff_normal;
                break;
            case SLIGHTLY_HIGHER:
                text = R.string.rtff_slightly_higher;
                break;
            default:
                text = R.string.rtff_greater_stimulus;
                break;
        }
        // rtffChange fills the second placeholder, after the band text.
        return context.getString(R.string.rtff_description, context.getString(text), dashboardInfoResponse.getRtffChange());
    }
}
