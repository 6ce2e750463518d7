/*
 * Stand-in for the Google Fit client (com.google.android.gms:play-services-fitness), which is not
 * served here. Only the members app.workout2.GoogleFitIntegration calls are provided.
 */
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_ACTIVITY_SAMPLES = new DataType(
            "https://www.googleapis.com/auth/fitness.activity.read", Field.FIELD_ACTIVITY);
    public static final DataType TYPE_DISTANCE_DELTA = new DataType(
            "https://www.googleapis.com/auth/fitness.location.read", Field.FIELD_DISTANCE);

    private final String readScope;
    private final List<Field> fields;

    DataType(String readScope, Field... fields) {
        this.readScope = readScope;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getReadScope() {
        return readScope;
    }
}
