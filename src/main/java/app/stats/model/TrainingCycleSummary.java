/*
 * Stores a training-cycle summary with its date range, valbeNia, period type and elevation gain.
 * It also holds an index and cycle type given by the caller, and a timestamp that is 0 until set.
 * Factory.create copies the fields from a TrainingCycleStats response, and toSummary builds one
 * back.
 */
package app.stats.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.enums.CycleType;
import pl.ixtevel.galretra.models.responses.TrainingCycleStats;

public final class TrainingCycleSummary {
    public static final Factory FACTORY = new Factory(null);
    /**
     * Left out of the constructor, the factory and toSummary, so it must be set with setTimestamp.
     */
    private long timestamp;
    private final String dateFrom;
    private final int valbeNia;
    private final int periodType;
    private final String dateTo;
    private final float elevationGain;
    private final int index;
    private final CycleType cycleType;

    public TrainingCycleSummary(String dateFrom, int valbeNia, int periodType, String dateTo, float elevationGain, int index, CycleType cycleType) {
        Intrinsics.checkNotNullParameter(dateFrom, "dateFrom");
        Intrinsics.checkNotNullParameter(dateTo, "dateTo");
        Intrinsics.checkNotNullParameter(cycleType, "cycleType");
        this.dateFrom = dateFrom;
        this.valbeNia = valbeNia;
        this.periodType = periodType;
        this.dateTo = dateTo;
        this.elevationGain = elevationGain;
        this.index = index;
        this.cycleType = cycleType;
    }

    public final int getIndex() {
        return this.index;
    }

    public final CycleType getCycleType() {
        return this.cycleType;
    }

    public final String getDateFrom() {
        return this.dateFrom;
    }

    public final String getDateTo() {
        return this.dateTo;
    }

    public final float getElevationGain() {
        return this.elevationGain;
    }

    public final int getPeriodType() {
        return this.periodType;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getValbeNia() {
        return this.valbeNia;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final TrainingCycleStats toSummary() {
        // The rebuilt response gets a new empty list as its fourth argument, so any list the
        // original response carried is not restored; index, cycleType and timestamp are dropped as
        // well.
        return new TrainingCycleStats(this.dateFrom, this.valbeNia, this.periodType, new ArrayList(), this.dateTo, this.elevationGain);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * index and cycleType are not part of the response and must be supplied here.
         */
        public final TrainingCycleSummary create(TrainingCycleStats trainingCycleStats, int index, CycleType cycleType) {
            Intrinsics.checkNotNullParameter(trainingCycleStats, "trainingCycleStats");
            Intrinsics.checkNotNullParameter(cycleType, "cycleType");
            return new TrainingCycleSummary(trainingCycleStats.getDateFrom(), trainingCycleStats.getValbeNia(), trainingCycleStats.getPeriodType(), trainingCycleStats.getDateTo(), trainingCycleStats.getElevationGain(), index, cycleType);
        }

        /**
         * Ignores its argument and delegates to the private constructor; FACTORY is created
         * through it.
         */
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
