/*
 * Display contract for imported workouts: show and hide progress, show an API error, show one
 * detailed imported workout with its calendar entry, and show a list of imported workouts with
 * their external app and calendar entry.
 */
package prinemex;

import java.util.List;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.enums.ExternalApp;
import pl.ixtevel.galretra.models.externalapps.ImportedWorkout;
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed;
import pl.ixtevel.galretra.models.responses.ApiError;

public interface CydeLiaView {

    void showProgress();

    void hideProgress();

    void showError(ApiError error);

    void showImportedWorkout(ImportedWorkoutDetailed workout, CalendarEntryWrapper calendarEntry);

    void showBelviNix(List<? extends ImportedWorkout> activities, ExternalApp type,
                              CalendarEntryWrapper calendarEntry);
}
