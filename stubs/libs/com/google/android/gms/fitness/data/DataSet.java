/*
 * Stand-in for the Google Fit client (com.google.android.gms:play-services-fitness), which is not
 * served here. Only the members app.workout2.GoogleFitIntegration calls are provided.
 */
package com.google.android.gms.fitness.data;

import java.util.List;

public final class DataSet {
    private final List<DataPoint> dataPoints;

    public DataSet(List<DataPoint> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
