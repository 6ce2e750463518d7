/*
 * Receives either the workout list or an API error from a calendar fetch.
 */
package app.widget;

import java.util.List;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Workout;

public interface WorkoutsCallback {

    void onSuccess(List<Workout> workoutList);

    void onError(ApiError apiError);
}
