/*
 * Stores one detailed training-cycle stat together with its list index and cycle type, plus a
 * timestamp that is 0 until set. The nested Factory builds it from a TrainingCycleStatsDetailed
 * response, and toDetailed turns it back into one, so the stat fields can round-trip between the
 * response model and this class.
 */
package app.stats.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.enums.CycleStatType;
import pl.ixtevel.galretra.models.enums.CycleType;
import pl.ixtevel.galretra.models.responses.TrainingCycleStatsDetailed;

public final class TrainingCycleDetails {
    /**
     * The single shared Factory, built through the marker constructor because the no-argument one
     * is private.
     */
    public static final Factory FACTORY = new Factory(null);
    /**
     * Not a constructor argument and not copied by toDetailed or the factory, so it starts at 0
     * and must be set separately.
     */
    private long timestamp;
    private final float plannedDistance;
    private final float doneDistance;
    private final int doneDuration;
    private final String name;
    private final int plannedDuration;
    private final int order;
    private final CycleStatType type;
    /**
     * Position supplied by the caller of create; it is not part of the response.
     */
    private final int index;
    private final CycleType cycleType;

    public TrainingCycleDetails(float plannedDistance, float doneDistance, int doneDuration, String name, int plannedDuration, int order, CycleStatType cycleStatType, int index, CycleType cycleType) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(cycleStatType, "type");
        Intrinsics.checkNotNullParameter(cycleType, "cycleType");
        this.plannedDistance = plannedDistance;
        this.doneDistance = doneDistance;
        this.doneDuration = doneDuration;
        this.name = name;
        this.plannedDuration = plannedDuration;
        this.order = order;
        this.type = cycleStatType;
        this.index = index;
        this.cycleType = cycleType;
    }

    public final int getIndex() {
        return this.index;
    }

    public final CycleType getCycleType() {
        return this.cycleType;
    }

    public final float getDoneDistance() {
        return this.doneDistance;
    }

    public final int getDoneDuration() {
        return this.doneDuration;
    }

    public final String getName() {
        return this.name;
    }

    public final int getOrder() {
        return this.order;
    }

    public final float getPlannedDistance() {
        return this.plannedDistance;
    }

    public final int getPlannedDuration() {
        return this.plannedDuration;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final CycleStatType getType() {
        return this.type;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Drops index, cycleType and timestamp because the response takes only the seven stat fields,
     * so a round trip through create needs them supplied again.
     */
    public final TrainingCycleStatsDetailed toDetailed() {
        return new TrainingCycleStatsDetailed(this.plannedDistance, this.doneDistance, this.doneDuration, this.name, this.plannedDuration, this.order, this.type);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * index and cycleType come from the caller, and timestamp stays 0 until setTimestamp is
         * called.
         */
        public final TrainingCycleDetails create(TrainingCycleStatsDetailed trainingCycleStatsDetailed, int index, CycleType cycleType) {
            Intrinsics.checkNotNullParameter(trainingCycleStatsDetailed, "trainingCycleStatsDetailed");
            Intrinsics.checkNotNullParameter(cycleType, "cycleType");
            return new TrainingCycleDetails(trainingCycleStatsDetailed.getPlannedDistance(), trainingCycleStatsDetailed.getDoneDistance(), trainingCycleStatsDetailed.getDoneDuration(), trainingCycleStatsDetailed.getName(), trainingCycleStatsDetailed.getPlannedDuration(), trainingCycleStatsDetailed.getOrder(), trainingCycleStatsDetailed.getType(), index, cycleType);
        }

        /**
         * Ignores its argument and delegates to the private constructor; FACTORY is created
         * through it with null.
         */
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
