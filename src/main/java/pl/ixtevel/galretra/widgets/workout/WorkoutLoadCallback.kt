/*
 * Receives the result of the calendar fetch that WorkoutViewsFactory.loadWorkouts starts. On
 * success it stores the list on the owning service, where getCount and getViewAt read it. On an
 * error or an empty list it puts a message into infoTV of widget_workout_layout, using the
 * factory's context and intent.
 */
package pl.ixtevel.galretra.widgets.workout

import app.widget.WidgetUtils
import app.widget.WorkoutsCallback
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Workout

class WorkoutLoadCallback(
    private val service: WorkoutWidgetAdapterService,
    private val factory: WorkoutWidgetAdapterService.WorkoutViewsFactory
) : WorkoutsCallback {

    /**
     * The service's workouts list is left untouched here, so rows from an earlier load stay in
     * place.
     */
    override fun onError(apiError: ApiError) {
        WidgetUtils.showInfoMessage(
            factory.context,
            factory.intent,
            R.layout.widget_workout_layout,
            R.id.infoTV,
            apiError.getErrorMsg(factory.context)
        )
    }

    override fun onSuccess(workoutList: List<Workout>) {
        // The list is stored before the emptiness check, so an empty result also clears the
        // previous rows.
        service.workouts = workoutList
        if (workoutList.isEmpty()) {
            WidgetUtils.showInfoMessage(
                factory.context,
                factory.intent,
                R.layout.widget_workout_layout,
                R.id.infoTV,
                service.getString(R.string.no_workouts_today)
            )
        }
    }

}
