/*
 * Holds one chart statistic: its stats type, a value that may be null, and its index, plus a
 * mutable timestamp that stays 0 until setTimestamp is called.
 */
package app.stats.model;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.enums.ChartStatsType;

public final class ChartStat {
    private long timestamp;
    private final ChartStatsType type;
    /**
     * A boxed Float, so a missing value can be stored as null.
     */
    private final Float value;
    private final int index;

    public ChartStat(ChartStatsType chartStatsType, Float value, int index) {
        Intrinsics.checkNotNullParameter(chartStatsType, "chartStatsType");
        this.type = chartStatsType;
        this.value = value;
        this.index = index;
    }

    public final ChartStatsType getType() {
        return this.type;
    }

    public final int getIndex() {
        return this.index;
    }

    public final Float getValue() {
        return this.value;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
