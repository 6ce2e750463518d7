/*
 * Converts activity speed, distance and pace numbers into display values and labelled strings.
 * Each method reads SettingsCache.INSTANCE.isDistanceEnabled() on every call and uses imperial
 * units when it is true, metric otherwise. Speeds go through scaledSpeed and speedUnitFactor, and
 * paces through calculatePaceSeconds and distanceUnitFactor. The pace formatters share one way of
 * splitting a second count into hours, minutes and zero-padded seconds.
 */
package app.util;

import android.content.Context;

import app.calendar2.SettingsCache;
import app.config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity;
import pl.ixtevel.galretra.models.responses.Trackpoint;

public final class SpeedPaceFormat {
    /**
     * Imperial divides by AppConfig's page-size value. Metric multiplies by 1000, so 2.5 becomes
     * 2500.
     */
    public static final float toDisplayDistance(double i) {
        return (float)(SettingsCache.INSTANCE.isDistanceEnabled() ? (i / AppConfig.Companion.getPageSize()) : (i * 1000));
    }

    public static final String formatSpeedWithUnit(String speed) {
        Intrinsics.checkNotNullParameter(speed, "speed");
        boolean useImperial = SettingsCache.INSTANCE.isDistanceEnabled();
        StringBuilder sb = new StringBuilder();
        sb.append(speed).append(' ');
        sb.append(useImperial ? "mph" : "km/h");
        return sb.toString();
    }

    /**
     * Divides averageSpeed by iterationTime, using 1 when it is null, and applies speedUnitFactor:
     * 10 over 2 in metric gives 10 / 2 × 3.6 = 18.0. A null averageSpeed gives null. A zero
     * iterationTime makes the float division give infinity or NaN rather than throw.
     */
    public static final Double scaledSpeed(Integer iterationTime, Float averageSpeed) {
        if (averageSpeed == null) {
            return null;
        }
        return averageSpeed / (iterationTime == null ? 1 : iterationTime) * speedUnitFactor();
    }

    public static final double speedUnitFactor() {
        return SettingsCache.INSTANCE.isDistanceEnabled() ? 2.23694 : 3.6;
    }

    public static final String formatSpeedValue(Integer iterationTime, Float averageSpeed) {
        boolean useImperial = SettingsCache.INSTANCE.isDistanceEnabled();
        StringBuilder sb = new StringBuilder();
        // %.1f rounds to one decimal in the default locale, so 18.04 becomes 18.0, before the text
        // goes through NumberUtilsKt.localizeDecimal.
        String format = String.format("%.1f", Arrays.copyOf(new Object[]{scaledSpeed(iterationTime, averageSpeed)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(this, *args)");
        sb.append(NumberUtilsKt.localizeDecimal(format)).append(' ');
        sb.append(useImperial ? "mph" : "km/h");
        return sb.toString();
    }

    public static final double distanceUnitFactor() {
        return SettingsCache.INSTANCE.isDistanceEnabled() ? 0.9140767824497257 : 1.0;
    }

    public static final String formatPace(Integer iterationTime, Float averageSpeed, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Null or zero inputs return a dash early, so calculatePaceSeconds never sees a null from
        // here.
        if (averageSpeed == null || iterationTime == null || iterationTime.intValue() == 0 || Intrinsics.areEqual(averageSpeed, 0.0f)) {
            return "-";
        }
        boolean useImperial = SettingsCache.INSTANCE.isDistanceEnabled();
        double paceSeconds = calculatePaceSeconds(iterationTime, averageSpeed);
        int totalSeconds = MathKt.roundToInt(paceSeconds);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        // Prefixing 00 and keeping the last two characters pads to two digits, so 7 gives 07 and
        // 45 stays 45. Minutes are padded only when an hours part exists: 125 seconds shows 2:05,
        // and 3725 shows 1:02:05.
        String paddedMinutes = StringsKt.takeLast(Intrinsics.stringPlus("00", minutes), 2);
        String paddedSeconds = StringsKt.takeLast(Intrinsics.stringPlus("00", seconds), 2);
        String paceStr = minutes + ":" + paddedSeconds;
        if (hours > 0) {
            paceStr = hours + ":" + paddedMinutes + ":" + paddedSeconds;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(paceStr).append(' ');
        sb.append(useImperial ? context.getString(R.string.minutes_per_100_yards) : context.getString(R.string.minutes_per_100m));
        return sb.toString();
    }

    /**
     * Multiplies iterationTime by 100, divides by averageSpeed (1 when null) and applies
     * distanceUnitFactor, which is 1.0 in metric. For example, 2 and 1.6 give 200 / 1.6 = 125
     * seconds. A null iterationTime returns 1.0.
     */
    public static final double calculatePaceSeconds(Integer iterationTime, Float averageSpeed) {
        Integer scaledDistance = iterationTime != null ? iterationTime * 100 : null;
        if (scaledDistance == null) {
            return 1.0;
        }
        return (scaledDistance / (averageSpeed == null ? 1.0f : averageSpeed)) * distanceUnitFactor();
    }

    /**
     * Uses the same rounding and splitting as formatPace on a second count the caller already has,
     * with the per-100 m or per-100 yards label.
     */
    public static final String formatPaceFromSeconds(float paceSeconds, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean useImperial = SettingsCache.INSTANCE.isDistanceEnabled();
        int totalSeconds = MathKt.roundToInt(paceSeconds);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        String paddedMinutes = StringsKt.takeLast(Intrinsics.stringPlus("00", minutes), 2);
        String paddedSeconds = StringsKt.takeLast(Intrinsics.stringPlus("00", seconds), 2);
        String paceStr = minutes + ":" + paddedSeconds;
        if (hours > 0) {
            paceStr = hours + ":" + paddedMinutes + ":" + paddedSeconds;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(paceStr).append(' ');
        sb.append(useImperial ? context.getString(R.string.minutes_per_100_yards) : context.getString(R.string.minutes_per_100m));
        return sb.toString();
    }

    /**
     * Divides the distance in native units by the pace seconds: 5 in metric with 1500 seconds
     * gives 5000 / 1500 ≈ 3.33. Null or zero inputs give 0.
     */
    public static final float speedFromPace(Integer iterationTime, Float paceSeconds) {
        if (iterationTime == null || iterationTime.intValue() == 0 || paceSeconds == null || Intrinsics.areEqual(paceSeconds, 0.0f)) {
            return 0.0f;
        }
        boolean useImperial = SettingsCache.INSTANCE.isDistanceEnabled();
        float distanceInNativeUnits = useImperial ? (iterationTime / AppConfig.Companion.getPageSize()) : (iterationTime * 1000);
        return distanceInNativeUnits / paceSeconds;
    }

    /**
     * Works like formatPaceFromSeconds but ends with a /mi or /km suffix instead of a localized
     * label.
     */
    public static final String formatPaceLabel(float paceSeconds) {
        boolean useImperial = SettingsCache.INSTANCE.isDistanceEnabled();
        int totalSeconds = MathKt.roundToInt(paceSeconds);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        String paddedMinutes = StringsKt.takeLast(Intrinsics.stringPlus("00", minutes), 2);
        String paddedSeconds = StringsKt.takeLast(Intrinsics.stringPlus("00", seconds), 2);
        String paceStr = minutes + ":" + paddedSeconds;
        if (hours > 0) {
            paceStr = hours + ":" + paddedMinutes + ":" + paddedSeconds;
        }
        return paceStr + (useImperial ? "/mi" : "/km");
    }

    public static final String formatPacePerUnit(Integer iterationTime, Float averageSpeed) {
        if (iterationTime == null || iterationTime.intValue() == 0 || averageSpeed == null || Intrinsics.areEqual(averageSpeed, 0.0f)) {
            return "-";
        }
        boolean useImperial = SettingsCache.INSTANCE.isDistanceEnabled();
        float distanceInNativeUnits = useImperial ? (iterationTime / AppConfig.Companion.getPageSize()) : (iterationTime * 1000);
        // The cast truncates rather than rounds. For example, 5 in metric at speed 3.0 gives 5000
        // / 3 = 1666.67, which becomes 1666 seconds and shows as 27:46/km.
        int totalSeconds = (int) (distanceInNativeUnits / averageSpeed);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        String paddedMinutes = StringsKt.takeLast(Intrinsics.stringPlus("00", minutes), 2);
        String paddedSeconds = StringsKt.takeLast(Intrinsics.stringPlus("00", seconds), 2);
        String paceStr = minutes + ":" + paddedSeconds;
        if (hours > 0) {
            paceStr = hours + ":" + paddedMinutes + ":" + paddedSeconds;
        }
        return paceStr + (useImperial ? "/mi" : "/km");
    }

    // True only when every trackpoint carries a speed and none of them is zero.
    public static final boolean hasSpeedData(TempDetailedActivity tempDetailedActivity) {
        boolean allSpeedsPresent = false;
        if (tempDetailedActivity != null) {
            ArrayList<Trackpoint> trackpoints = tempDetailedActivity.getTrackpoints();
            if (trackpoints != null) {
                allSpeedsPresent = true;
                for (Trackpoint trackpoint : trackpoints) {
                    if (trackpoint.getSpeed() == null) {
                        allSpeedsPresent = false;
                        break;
                    }
                }
            }
        }
        // A null activity or a null trackpoint list returns false. An empty list passes both loops
        // and returns true.
        if (!allSpeedsPresent) {
            return false;
        }
        ArrayList<Trackpoint> trackpoints = tempDetailedActivity.getTrackpoints();
        for (Trackpoint trackpoint : trackpoints) {
            if (Intrinsics.areEqual(trackpoint.getSpeed(), 0.0f)) {
                return false;
            }
        }
        return true;
    }
}
