/*
 * Holds one process-wide MetricsResponse behind a getter and setter; it is null until set and does
 * no loading itself.
 */
package app.calendar2;

import pl.ixtevel.galretra.models.responses.MetricsResponse;

public final class MetricsCache {
    public static final MetricsCache INSTANCE = new MetricsCache();
    private static MetricsResponse metrics;

    private MetricsCache() {}

    public final MetricsResponse getMetrics() {
        return metrics;
    }

    public final void setMetrics(MetricsResponse metricsResponse) {
        metrics = metricsResponse;
    }
}
