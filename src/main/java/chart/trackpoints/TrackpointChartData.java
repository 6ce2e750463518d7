/*
 * Turns workout trackpoints into MPAndroidChart entries, either one entry per point or one per
 * segment of consecutive points, with the chart type attached to each entry as its data object. X
 * values are written into the trackpoints themselves by setXValues or splitIntoSegments, and both
 * entry builders read that stored X, so one of those two must run first. splitIntoSegments groups
 * points into windows spanning at most 30 seconds or 100 meters from their first point.
 * buildSegmentChartEntries then reduces each window to one value: an average-speed pace or tempo,
 * or the window's maximum for the other metrics, plotted at the X of the window's last point.
 */
package chart.trackpoints;

import com.github.mikephil.charting.data.Entry;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

import pl.ixtevel.galretra.models.responses.Trackpoint;
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutChart;

import app.util.Extensions;
import app.util.SpeedPaceFormat;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

/**
 * Helper functionality for building chart data from Trackpoints.
 */
public final class TrackpointChartData {

        /**
         * Assigns cumulative X values to the points based on xAxisUnit.
         */
    public static ArrayList<Trackpoint> setXValues(ArrayList<Trackpoint> ts, WorkoutChart.XAxisUnit xAxisUnit) {
        Intrinsics.checkNotNullParameter(ts, "<this>");
        Intrinsics.checkNotNullParameter(xAxisUnit, "xAxisUnit");
        // Each trackpoint is changed in place and the same list object is returned; an empty list
        // passes through unchanged.
        switch (xAxisUnit) {
            case DURATION: {
                for (final Trackpoint t : ts) {
                    t.setX(t.getDurationCumulative());
                }
                break;
            }

            // The X value is the cumulative distance in whole meters; the axis formatter converts it
            // to the display unit.
            case DISTANCE: {
                for (final Trackpoint t : ts) {
                    // Math.round on the float distance rounds half up, so 1234.5 becomes 1235 and
                    // 1234.4 becomes 1234.
                    t.setX(Math.round(t.getDistanceCumulative()));
                }
                break;
            }
        }
        return ts;
    }

        /**
         * Build aggregated values per segment for a given chart type.
         */
    public static ArrayList<Entry> buildSegmentChartEntries(ArrayList<ArrayList<Trackpoint>> segments, WorkoutChart.ChartType chartType) {
        Intrinsics.checkNotNullParameter(segments, "<this>");
        Intrinsics.checkNotNullParameter(chartType, "chartType");
        // The capacity is only a sizing hint; the number of entries actually added depends on the
        // chart type.
        ArrayList<Entry> chartEntries = new ArrayList<>(segments.size() + 1);

        switch (chartType) {
            case TEMPO_100: {
                // With n segments this case emits n - 1 entries; a single segment gives none,
                // because index 0 already equals its last index, and an empty list gives none.
                for (int index = 0; index < segments.size(); index++) {
                    final ArrayList<Trackpoint> t = segments.get(index);
                    // the last segment is left out
                    if (index + 1 > CollectionsKt.getLastIndex(segments)) continue;
                    // last() throws on an empty segment; segments built by splitIntoSegments
                    // always hold at least one point.
                    final Trackpoint m = (Trackpoint)CollectionsKt.last(t);
                    final Collection<Float> spdList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(t, 10));
                    for (final Trackpoint f : t) {
                        // A missing speed counts as 0 and still counts in the divisor, so speeds
                        // 2, null and 4 average to 6 / 3 = 2, not 3.
                        float v = f.getSpeed() == null ? 0.0F : f.getSpeed();
                        spdList.add(v);
                    }
                    float spdAvg = CollectionsKt.sumOfFloat(spdList) / (float)t.size();
                    double n = SpeedPaceFormat.calculatePaceSeconds(1, spdAvg);
                    // X comes from the segment's last point, so each entry sits at the end of its
                    // window.
                    float xv = m.getX();
                    float yv = (float) n;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case TEMPO: {
                for (int index = 0; index < segments.size(); index++) {
                    final ArrayList<Trackpoint> t = segments.get(index);
                    // the last segment is left out
                    if (index + 1 > CollectionsKt.getLastIndex(segments)) continue;
                    final Trackpoint m = (Trackpoint)CollectionsKt.last(t);
                    final Collection<Float> spdList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(t, 10));
                    for (final Trackpoint f : t) {
                        float v = f.getSpeed() == null ? 0.0F : f.getSpeed();
                        spdList.add(v);
                    }
                    float spdAvg = CollectionsKt.sumOfFloat(spdList) / (float)t.size();
                    // Averaging and skipping the last segment work as in TEMPO_100; only the
                    // conversion differs, using speedFromPace instead of calculatePaceSeconds.
                    float v2 = SpeedPaceFormat.speedFromPace(1, spdAvg);
                    float xv = m.getX();
                    float yv = v2;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case SPEED: {
                // Unlike the tempo cases, every segment, including the last, yields exactly one
                // entry.
                for (final ArrayList<Trackpoint> t : segments) {
                    final Trackpoint m = (Trackpoint)CollectionsKt.last(t);
                    // first point with the highest speed
                    Trackpoint maxSpd = null;
                    float maxSpdValue = 0.0F;
                    for (final Trackpoint sp : t) {
                        float value = sp.getSpeed() == null ? 0.0F : sp.getSpeed();
                        // The null check makes the first point the starting candidate, and the
                        // strict comparison keeps the earliest point on ties: speeds 3, 5, 5
                        // select the second point.
                        if (maxSpd == null || Float.compare(maxSpdValue, value) < 0) {
                            maxSpd = sp;
                            maxSpdValue = value;
                        }
                    }
                    // The chosen point's speed is read again and scaled by speedUnitFactor; if
                    // every speed in the segment is null, the first point stays chosen and Y is 0.
                    float v3 = (float)((maxSpd == null ? 0.0F : (maxSpd.getSpeed() == null ? 0.0F : (float)maxSpd.getSpeed())) * SpeedPaceFormat.speedUnitFactor());
                    float xv = m.getX();
                    float yv = v3;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case HEART_RATE: {
                for (final ArrayList<Trackpoint> t : segments) {
                    final Trackpoint m = (Trackpoint)CollectionsKt.last(t);
                    // first point with the highest heart rate
                    Trackpoint maxHr = null;
                    int maxHrValue = 0;
                    for (final Trackpoint hr : t) {
                        int value = hr.getAvgHr() == null ? 0 : hr.getAvgHr();
                        // Seeding with the first point makes the result correct even when every
                        // value is 0, and the strict less-than keeps the earlier point on ties; Y
                        // is the heart rate unscaled.
                        if (maxHr == null || maxHrValue < value) {
                            maxHr = hr;
                            maxHrValue = value;
                        }
                    }
                    float v4 = maxHr == null ? 0.0F : (maxHr.getAvgHr() == null ? 0.0F : (float)maxHr.getAvgHr());
                    float xv = m.getX();
                    float yv = v4;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case RUN_CADENCE: {
                for (final ArrayList<Trackpoint> t : segments) {
                    final Trackpoint m = (Trackpoint)CollectionsKt.last(t);
                    // first point with the highest run cadence
                    Trackpoint maxRc = null;
                    int maxRcValue = 0;
                    for (final Trackpoint rc : t) {
                        // Same first-maximum rule as HEART_RATE, applied to run cadence, with a
                        // null cadence compared as 0.
                        int value = rc.getRunCadence() == null ? 0 : rc.getRunCadence();
                        if (maxRc == null || maxRcValue < value) {
                            maxRc = rc;
                            maxRcValue = value;
                        }
                    }
                    float v5 = maxRc == null ? 0.0F : (maxRc.getRunCadence() == null ? 0.0F : (float)maxRc.getRunCadence());
                    float xv = m.getX();
                    float yv = v5;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case ELEVATION: {
                for (final ArrayList<Trackpoint> t : segments) {
                    final Trackpoint m = (Trackpoint)CollectionsKt.last(t);
                    // first point with the highest elevation
                    Trackpoint maxElta = null;
                    int maxEltaValue = 0;
                    for (final Trackpoint elta : t) {
                        // A missing elevation counts as 0, which outranks negative readings:
                        // elevations -5 and null select the second point and plot 0.
                        int value = elta.getElevation() == null ? 0 : elta.getElevation();
                        if (maxElta == null || maxEltaValue < value) {
                            maxElta = elta;
                            maxEltaValue = value;
                        }
                    }
                    float v6 = maxElta == null ? 0.0F : (maxElta.getElevation() == null ? 0.0F : (float)maxElta.getElevation());
                    float xv = m.getX();
                    float yv = v6;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case POWER: {
                for (final ArrayList<Trackpoint> t : segments) {
                    final Trackpoint m = (Trackpoint)CollectionsKt.last(t);
                    // first point with the highest power
                    Trackpoint maxPwr = null;
                    int maxPwrValue = 0;
                    for (final Trackpoint pwr : t) {
                        // Same first-maximum rule for power; Y is the integer maximum widened to
                        // float.
                        int value = pwr.getPower() == null ? 0 : pwr.getPower();
                        if (maxPwr == null || maxPwrValue < value) {
                            maxPwr = pwr;
                            maxPwrValue = value;
                        }
                    }
                    float v7 = maxPwr == null ? 0.0F : (maxPwr.getPower() == null ? 0.0F : (float)maxPwr.getPower());
                    float xv = m.getX();
                    float yv = v7;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            default:
                // Any ChartType constant without a case above lands here and throws instead of
                // returning entries.
                throw new NoWhenBranchMatchedException();
        }
        Extensions.getExhaustive(Unit.INSTANCE);
        return chartEntries;
    }

        /**
         * Build per-chart values for a given vm and chart type.
         */
    public static ArrayList<Entry> buildChartEntries(ArrayList<Trackpoint> vm, WorkoutChart.ChartType chartType) {
        Intrinsics.checkNotNullParameter(vm, "<this>");
        Intrinsics.checkNotNullParameter(chartType, "chartType");
        ArrayList<Entry> chartEntries = new ArrayList<>(vm.size() + 1);

        // Emits exactly one entry per trackpoint, in list order, with X taken from the point's
        // stored X as last set by setXValues or splitIntoSegments.
        switch (chartType) {
            case TEMPO_100: {
                for (final Trackpoint t : vm) {
                    // Pace comes from each point's own speed, with no averaging and no point left
                    // out, unlike the segment version.
                    double n = SpeedPaceFormat.calculatePaceSeconds(1, t.getSpeed());
                    float xv = t.getX();
                    float yv = (float) n;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case TEMPO: {
                for (final Trackpoint t : vm) {
                    float v = SpeedPaceFormat.speedFromPace(1, t.getSpeed());
                    float xv = t.getX();
                    float yv = v;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case SPEED: {
                for (final Trackpoint t : vm) {
                    // Speed is plotted as stored, null as 0, with no speedUnitFactor, whereas the
                    // segment SPEED case applies that factor.
                    float v2 = t.getSpeed() == null ? 0.0F : t.getSpeed();
                    float xv = t.getX();
                    float yv = v2;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case HEART_RATE: {
                for (final Trackpoint t : vm) {
                    float v3 = t.getAvgHr() == null ? 0.0F : (float)t.getAvgHr();
                    float xv = t.getX();
                    float yv = v3;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case RUN_CADENCE: {
                for (final Trackpoint t : vm) {
                    float v4 = t.getRunCadence() == null ? 0.0F : (float)t.getRunCadence();
                    float xv = t.getX();
                    float yv = v4;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case ELEVATION: {
                for (final Trackpoint t : vm) {
                    // A null elevation plots as 0, the same as a reading of zero.
                    float v5 = t.getElevation() == null ? 0.0F : (float)t.getElevation();
                    float xv = t.getX();
                    float yv = v5;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            case POWER: {
                for (final Trackpoint t : vm) {
                    float v6 = t.getPower() == null ? 0.0F : (float)t.getPower();
                    float xv = t.getX();
                    float yv = v6;
                    final Entry _valEntry = new Entry(xv, yv, chartType);
                    chartEntries.add(_valEntry);
                }
                break;
            }

            default:
                throw new NoWhenBranchMatchedException();
        }
        Extensions.getExhaustive(Unit.INSTANCE);
        return chartEntries;
    }

        /**
         * Splits trackpoints into segments based on increments of distance or time.
         * Assigns X values to the given trackpoints, and returns a new
         * ArrayList of segments (each segment is an ArrayList<Trackpoint>).
         */
        public static ArrayList<ArrayList<Trackpoint>> splitIntoSegments(ArrayList<Trackpoint> ts, WorkoutChart.XAxisUnit xAxisUnit) {
            Intrinsics.checkNotNullParameter(ts, "<this>");
            Intrinsics.checkNotNullParameter(xAxisUnit, "xAxisUnit");
            // currentSegment gathers points until one lies beyond the threshold from its first
            // point; segments receives each finished window in order.
            ArrayList<Trackpoint> currentSegment = new ArrayList<>();
            ArrayList<ArrayList<Trackpoint>> segments = new ArrayList<>();

        // Only DURATION and DISTANCE are handled; for any other unit no X is set and an empty list
        // is returned, as it also is for empty input.
        switch (xAxisUnit) {
            case DURATION: {
        for (int index = 0; index < ts.size(); index++) {
            final Trackpoint t = ts.get(index);
            // X is assigned here exactly as setXValues would, so the returned segments are ready
            // for buildSegmentChartEntries.
            t.setX(t.getDurationCumulative());

            // Start a new segment if the current segment is empty
            if (index == 0 || currentSegment.isEmpty()) {
                currentSegment.add(t);
                // A one-point input must be pushed here, since the continue skips the final push
                // further down.
                if (index == CollectionsKt.getLastIndex(ts)) {
                    segments.add(currentSegment);
                }
                continue;
            }
            // Elapsed time is measured from the segment's first point, not from the previous
            // point, and must exceed 30 strictly: durations 0, 10, 30, 31, 45, 62 give [0, 10,
            // 30], [31, 45], [62].
            final int diff = t.getDurationCumulative() - CollectionsKt.first(currentSegment).getDurationCumulative();
            if (diff > SEGMENT_INCREMENT_SECONDS) {
                // push segment and start new
                segments.add(currentSegment);
                // The point that crosses the threshold opens the next segment instead of closing
                // the current one.
                currentSegment = new ArrayList<>();
                currentSegment.add(t);
            } else {
                currentSegment.add(t);
            }

            // The final open segment is pushed once the last point is placed, so no point is
            // dropped and every pushed segment holds at least one point.
            if (index == CollectionsKt.getLastIndex(ts)) {
                segments.add(currentSegment);
            }
        }
        break;
            }

            case DISTANCE: {
        for (int index = 0; index < ts.size(); index++) {
            final Trackpoint t = ts.get(index);
            t.setX(Math.round(t.getDistanceCumulative()));

            // Start a new segment if the current segment is empty
            if (index == 0 || currentSegment.isEmpty()) {
                currentSegment.add(t);
                if (index == CollectionsKt.getLastIndex(ts)) {
                    segments.add(currentSegment);
                }
                continue;
            }
            // The difference uses the exact cumulative distance, while X holds it rounded to whole
            // meters. The threshold is in meters regardless of the display unit.
            final float diff = t.getDistanceCumulative() - CollectionsKt.first(currentSegment).getDistanceCumulative();
            // Distance must exceed 100 m strictly from the segment's first point: distances 0, 60,
            // 100, 100.5 give [0, 60, 100] and [100.5], the last with X 101.
            if (diff > SEGMENT_INCREMENT_METERS) {
                // push segment and start new
                segments.add(currentSegment);
                currentSegment = new ArrayList<>();
                currentSegment.add(t);
            } else {
                currentSegment.add(t);
            }

            if (index == CollectionsKt.getLastIndex(ts)) {
                segments.add(currentSegment);
            }
        }
        break;
            }

        }
        return segments;
    }
    private TrackpointChartData() {}

    /**
     * Window width for DURATION splitting: a point more than this many seconds past its segment's
     * first point starts a new segment.
     */
    private static final int SEGMENT_INCREMENT_SECONDS = 30;
    /**
     * Window width for DISTANCE splitting, compared against the unrounded cumulative distance.
     */
    private static final int SEGMENT_INCREMENT_METERS = 100;

}
