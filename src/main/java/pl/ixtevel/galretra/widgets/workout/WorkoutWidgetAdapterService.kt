/*
 * Supplies the rows of the workout widget's list. onGetViewFactory creates an inner
 * WorkoutViewsFactory. Its onDataSetChanged checks, through the lazily built CoachRepository in
 * viewModel, that an athlete is logged in. If not, it clears the service's workouts and shows a
 * message. Otherwise it starts fetchCalendar with a WorkoutLoadCallback, which later writes
 * workouts. getCount and getViewAt read that shared list, and buildItemView turns each Workout
 * into a widget_workout_item row with a background, plan or completion text, title, description
 * and a click fill-in intent.
 */
package pl.ixtevel.galretra.widgets.workout

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.util.setViewVisible
import app.widget.CoachRepository
import app.widget.WidgetUtils
import app.notifications.PushNotificationMessage
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.WorkoutPlanType
import pl.ixtevel.galretra.models.responses.Workout

/**
 * This method name is given to RemoteViews.setInt, which calls setBackgroundResource on the target
 * view with the drawable id passed as the value.
 */
private const val APPWIDGET_SET_BACKGROUND = "setBackgroundResource"

/**
 * The click fill-in stores its PushNotificationMessage under this extra key, and whatever opens
 * from the click must read the same key.
 */
private const val PUSH_NOTIFICATION_MESSAGE = "PUSH_NOTIFICATION_MESSAGE"

class WorkoutWidgetAdapterService : RemoteViewsService() {

    /**
     * It is an inner class so it can reach the service's workouts, viewModel, packageName and
     * getString.
     */
    inner class WorkoutViewsFactory(
        val context: Context,
        val intent: Intent?
    ) : RemoteViewsFactory {
        override fun onCreate() {

        }

        override fun onDataSetChanged() {
            // If the user id is null, isAthlete is not called. Both failures take the same path:
            // clear the list, show the message and return without fetching.
            if (viewModel.sharedPrefs.userId == null || !viewModel.isAthlete()) {
                // The list is cleared so getCount returns 0 and no stale rows from another user
                // remain.
                workouts = emptyList()

                WidgetUtils.showInfoMessage(
                    context,
                    intent,
                    R.layout.widget_workout_layout,
                    R.id.infoTV,
                    getString(R.string.not_logged_in_as_athlete)
                )
                return
            }
            // This only starts the fetch, and workouts changes later, when WorkoutLoadCallback
            // receives the result.
            loadWorkouts()
        }

        override fun onDestroy() {

        }

        override fun getCount(): Int = workouts.size

        override fun getViewAt(position: Int): RemoteViews {
            // The position ranges from 0 to getCount() - 1 and indexes straight into the shared
            // list.
            return buildItemView(workouts[position])
        }

        /**
         * Returning null lets the platform show its default loading view.
         */
        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount(): Int = 1

        /**
         * Since hasStableIds is true and the id equals the position, a row's id follows its place
         * in the list and not the workout.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = true

        private fun loadWorkouts() {
            viewModel.fetchCalendar(WorkoutLoadCallback(this@WorkoutWidgetAdapterService, this))
        }

        /**
         * bindRaceBackground runs after bindBackground, and RemoteViews applies actions in order.
         * For a RACE workout its drawable is the one shown. For example, a completed race ends
         * with shape_training_race.
         */
        private fun buildItemView(workout: Workout): RemoteViews {
            val views = RemoteViews(packageName, R.layout.widget_workout_item)
            bindBackground(views, workout)
            bindRaceBackground(views, workout)
            bindPlanText(views, workout)
            views.setOnClickFillInIntent(R.id.rootView, createFillInIntent(workout))
            views.setTextViewText(R.id.titleTV, workout.name)
            // A null or blank name hides the title view, and the same rule applies to the
            // description below.
            val nameVisible = !workout.name.isNullOrBlank()
            views.setViewVisible(R.id.titleTV, nameVisible)
            views.setTextViewText(R.id.descriptionTV, workout.description)
            views.setViewVisible(R.id.descriptionTV, !workout.description.isNullOrBlank())
            return views
        }

        private fun bindBackground(views: RemoteViews, workout: Workout) {
            // The first matching branch wins, so a completion overrides publication state. For
            // example, a completed, unpublished workout takes the completion drawable.
            when {
                workout.completion != null ->
                    views.setInt(
                        R.id.rootView,
                        APPWIDGET_SET_BACKGROUND,
                        Workout.getContainerBackgroundResourceId(workout, workout.completion!!.state)
                    )

                // An unpublished race is checked before the general unpublished case. Otherwise it
                // would get the plain draft background.
                !workout.isPublished && workout.type == WorkoutPlanType.RACE ->
                    views.setInt(
                        R.id.rootView,
                        APPWIDGET_SET_BACKGROUND,
                        R.drawable.shape_training_draft_race
                    )

                // This covers any other unpublished workout. Published workouts without a
                // completion fall to grey.
                !workout.isPublished ->
                    views.setInt(
                        R.id.rootView,
                        APPWIDGET_SET_BACKGROUND,
                        R.drawable.shape_training_view_background
                    )

                else ->
                    views.setInt(
                        R.id.rootView,
                        APPWIDGET_SET_BACKGROUND,
                        R.drawable.shape_training_grey
                    )
            }
        }

        private fun bindRaceBackground(views: RemoteViews, workout: Workout) {
            // Non-race workouts keep the background chosen by bindBackground.
            if (workout.type == WorkoutPlanType.RACE) {
                if (workout.completion != null) {
                    views.setInt(
                        R.id.rootView,
                        APPWIDGET_SET_BACKGROUND,
                        R.drawable.shape_training_race
                    )
                } else {
                    views.setInt(
                        R.id.rootView,
                        APPWIDGET_SET_BACKGROUND,
                        R.drawable.shape_training_race_50
                    )
                }
            }
        }

        // Fill-in intent that opens the workout's calendar day when the item is clicked
        private fun createFillInIntent(workout: Workout): Intent {
            // The message holds "widget", the user id in two places, the connection id, and the
            // workout's calendar date and id. The platform merges this intent into the
            // collection's pending-intent template, if one is set.
            val fillInIntent = Intent()
            fillInIntent.putExtra(
                PUSH_NOTIFICATION_MESSAGE,
                PushNotificationMessage(
                    "widget",
                    viewModel.userId,
                    viewModel.connectionId2,
                    workout.calendarDateStr,
                    workout.id,
                    viewModel.userId
                )
            )
            return fillInIntent
        }

        private fun bindPlanText(views: RemoteViews, workout: Workout) {
            // This assumes the application is App and fails with a cast exception otherwise.
            // userStore is only needed in the plan branch.
            val userStore = (applicationContext as App).userStore
            // A completed workout shows getQuavaBexText of its completion. Otherwise the text is
            // built from the planned distance and duration.
            if (workout.completion != null) {
                views.setTextViewText(
                    R.id.planOrCompletionTV,
                    Workout.getQuavaBexText(applicationContext, workout.completion!!)
                )
            } else {
                views.setTextViewText(
                    R.id.planOrCompletionTV,
                    Workout.getPlanDescription(
                        userStore,
                        applicationContext,
                        workout.distance,
                        workout.duration
                    )
                )
            }
        }

    }

    /**
     * Each call makes a new factory on the application context. All factories from this service
     * share its workouts and viewModel.
     */
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory =
        WorkoutViewsFactory(applicationContext, intent)

    /**
     * Written by onDataSetChanged and WorkoutLoadCallback, and read by getCount and getViewAt.
     */
    var workouts: List<Workout> = emptyList()

    /**
     * It is built on first access, when applicationContext is available, from App's repository and
     * userStore.
     */
    val viewModel by lazy {
        val app = applicationContext as App
        CoachRepository(app.repository, app.userStore)
    }

}
