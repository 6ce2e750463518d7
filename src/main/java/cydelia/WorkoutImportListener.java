/*
 * Callback contract that receives one imported workout together with its calendar entry.
 */
package cydelia;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.externalapps.ImportedWorkout;

public interface WorkoutImportListener {
    void onWorkoutImported(ImportedWorkout importedWorkout, CalendarEntryWrapper calendarEntryWrapper);
}
