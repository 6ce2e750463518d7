/*
 * Receives the imported workout whose row the user tapped in ImportedWorkoutAdapter.
 */
package app.belvinix;

import pl.ixtevel.galretra.models.externalapps.ImportedWorkout;

public interface ImportedWorkoutCallback {
    void onWorkoutSelected(ImportedWorkout importedWorkout);
}
