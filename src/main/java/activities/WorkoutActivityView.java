/*
 * Callbacks the workout-activity presenter calls to show the loaded activity list, report API
 * errors and hide loading.
 */
package activities;

import java.util.List;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.WorkoutActivity;

public interface WorkoutActivityView {

    void showActivities(List<WorkoutActivity> activities);

    /**
     * Called on detach.
     */
    void hideLoading();

    void onError(ApiError error);
}
