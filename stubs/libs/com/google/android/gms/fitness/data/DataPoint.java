/*
 * Stand-in for the Google Fit client (com.google.android.gms:play-services-fitness), which is not
 * served here. Only the members app.workout2.GoogleFitIntegration calls are provided.
 */
package com.google.android.gms.fitness.data;

import java.util.Map;

public final class DataPoint {
    private final DataType dataType;
    private final Map<Field, Value> values;

    public DataPoint(DataType dataType, Map<Field, Value> values) {
        this.dataType = dataType;
        this.values = values;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * A field outside the data type gives null here; Google Fit throws instead.
     */
    public Value getValue(Field field) {
        return values.get(field);
    }
}
