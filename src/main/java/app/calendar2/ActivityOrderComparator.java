/*
 * Orders WorkoutActivity items by their order value using Kotlin's compareValues, which puts a
 * null order before any non-null one.
 */
package app.calendar2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import pl.ixtevel.galretra.models.responses.WorkoutActivity;

public final class ActivityOrderComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((WorkoutActivity) a).getOrder(), ((WorkoutActivity) b).getOrder());
    }
}
