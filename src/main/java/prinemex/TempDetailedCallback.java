/*
 * Receives the backend's activity-by-hash reply for ExternalWorkoutImporter.fetchActivityByHash.
 * The constructor keeps the caller's id and calendar entry. On success the id is written onto the
 * returned activity, then the importer's current view hides progress and shows the activity for
 * that entry. On failure progress is hidden and the error is shown. Each view call reads the view
 * again through the importer, so nothing reaches a detached view.
 */
package prinemex;

import api.ApiCallback;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity;
import pl.ixtevel.galretra.models.responses.ApiError;

public final class TempDetailedCallback extends ApiCallback<TempDetailedActivity> {
        final CalendarEntryWrapper calendarEntryWrapper;

        final ExternalWorkoutImporter importer;

        final String id;

        TempDetailedCallback(String id, ExternalWorkoutImporter importer, CalendarEntryWrapper calendarEntryWrapper) {
            super();
            this.id = id;
            this.importer = importer;
            this.calendarEntryWrapper = calendarEntryWrapper;
        }

        @Override
        public void onError(ApiError error) {
            Intrinsics.checkNotNullParameter(error, "error");
            CydeLiaView view = ExternalWorkoutImporter.getView(importer);
            if (view != null) {
                view.hideProgress();
            }

            view = ExternalWorkoutImporter.getView(importer);
            if (view != null) {
                view.showError(error);
            }
        }

        @Override
        public void onResult(TempDetailedActivity result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // Overwrites whatever id the response carried with the caller's id, which can be null
            // because fetchActivityByHash does not check it.
            result.setId(id);
            CydeLiaView view = ExternalWorkoutImporter.getView(importer);
            if (view != null) {
                view.hideProgress();
            }

            // The view is read again before showing the activity, so a detach in between leaves
            // the update undone.
            view = ExternalWorkoutImporter.getView(importer);
            if (view != null) {
                view.showImportedWorkout(result, calendarEntryWrapper);
            }
        }
}
