/*
 * Receives the outcome of a workout read: either a failure signal or the imported workout list.
 */
package app.workout2;

import java.util.List;

import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed;

public interface WorkoutImportCallback {
    void onWorkoutImportFailed();

    void onWorkoutsImported(List<? extends ImportedWorkoutDetailed> list);
}
