package app.workout.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.notifications.PushNotificationMessage
import app.settings2.SettingsDialog
import app.settings2.SettingsDialog.FragmentType
import app.settings2.SettingsView
import app.ui.ViewModelFragment
import app.util.EventObserver
import app.util.formatDistance
import app.util.formatDuration
import app.util.getViewModel
import app.workout3.Refreshable
import app.workout3.WorkoutViewModel
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest
import pl.ixtevel.galretra.models.requests.WorkoutRequest
import pl.ixtevel.galretra.models.responses.Workout
import pl.ixtevel.galretra.models.requests.WorkoutIdRequest

/**
 * The info tab of the workout screen: the workout's title, date, athlete and comment count from
 * the view model's WorkoutState, and the summary of an imported training when one is opened.
 * Opening it marks the workout's comments read, as the note screen does for a note's. Its icon
 * opens the workout's action sheet (SettingsDialog) in the variant for the user and the workout.
 */
class WorkoutDetailsFragment : ViewModelFragment<WorkoutViewModel>(), Refreshable {

    private lateinit var titleTV: TextView
    private lateinit var subtitleTV: TextView
    private lateinit var commentsTV: TextView
    private lateinit var summaryTV: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        titleTV = TextView(context)
        subtitleTV = TextView(context)
        commentsTV = TextView(context)
        summaryTV = TextView(context)
        val actionsIV = ImageView(context).apply {
            setImageResource(R.drawable.workout_actions_icon)
            setOnClickListener { showWorkoutActions() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(actionsIV, titleTV, subtitleTV, commentsTV, summaryTV).forEach { addView(it) }
        }
    }

    override fun initViews() {
        bindViewModel(getViewModel(requireActivity(), WorkoutViewModel::class.java))
        showWorkoutState()
        val state = viewModel.workoutState
        if (state.commentsCount > 0) {
            viewModel.confirmCalendarEntryComments(CalendarEntryRequest(state.workoutId), state.calendarDateStr, state.commentsCount, requireContext())
        }
        viewModel.publishWorkoutMessage.observe(viewLifecycleOwner, EventObserver<String> { mainActivity.showMessage(it) })
        viewModel.completionReminderResult.observe(viewLifecycleOwner, EventObserver<pl.ixtevel.galretra.models.responses.SimpleMessageResponse> {
            mainActivity.showMessage(it.message)
        })
        viewModel.removeWorkoutMessage.observe(viewLifecycleOwner, EventObserver<String> {
            mainActivity.showMessage(it)
            mainActivity.navigateBack()
        })
    }

    /** The sheet of the workout as the calendar holds it (nothing while it is not loaded there). */
    private fun showWorkoutActions() {
        val state = viewModel.workoutState
        val workout = viewModel.localStore.getCalendarEntryForDate(state.calendarDateStr, state.workoutId)?.workout ?: return
        val dialog = SettingsDialog.create(actionsType(workout), date = state.calendarDateStr)
        dialog.setCallback(object : SettingsView.FooterSection {
            override fun discardChanges() = viewModel.publishWorkout(WorkoutRequest(workout.id, state.calendarDateStr))

            override fun openDetails() = viewModel.removeWorkout(state.calendarDateStr, workout.id)

            override fun cancel() = viewModel.removeQuavaBex(state.calendarDateStr, workout, requireContext())

            override fun onPause() = viewModel.sendCompletionReminder(workout.id)
        })
        dialog.show(childFragmentManager, "SettingsDialog")
    }

    private fun actionsType(workout: Workout): FragmentType {
        val own = workout.addedById == viewModel.sharedPrefs.userId
        return when {
            viewModel.isTrainer() && workout.completion != null ->
                if (own) FragmentType.COMPLETED_WORKOUT_FRAGMENT_TRAINER_BY_TRAINER else FragmentType.COMPLETED_WORKOUT_FRAGMENT_TRAINER
            viewModel.isTrainer() && !workout.isPublished -> FragmentType.WORKOUT_FRAGMENT_TRAINER_BY_TRAINER_DRAFT
            viewModel.isTrainer() -> if (own) FragmentType.WORKOUT_FRAGMENT_TRAINER_BY_TRAINER else FragmentType.WORKOUT_FRAGMENT_TRAINER
            workout.completion != null ->
                if (own) FragmentType.COMPLETED_WORKOUT_FRAGMENT_ATHLETE_BY_ATHLETE else FragmentType.COMPLETED_WORKOUT_FRAGMENT_ATHLETE
            else -> if (own) FragmentType.WORKOUT_FRAGMENT_ATHLETE_BY_ATHLETE else FragmentType.WORKOUT_FRAGMENT_ATHLETE
        }
    }

    override fun onRefresh() {
        showWorkoutState()
    }

    private fun showWorkoutState() {
        val state = viewModel.workoutState
        titleTV.text = "${state.titleBold} ${state.titleRegular}".trim()
        subtitleTV.text = "${state.calendarDateStr}, ${state.fullname}"
        commentsTV.text = state.commentsCount.toString()
    }

    /**
     * A new comment on this workout raises the shown comment count; a date-change request or a
     * completion reminder reloads the workout's activity.
     */
    fun onPushReceived(message: PushNotificationMessage) {
        val state = viewModel.workoutState
        when (message.category) {
            "new_note_comment", "new_workout_comment" -> {
                state.setCommentsCount(state.commentsCount + 1)
                showWorkoutState()
            }
            else -> viewModel.fetchWorkoutActivity(WorkoutIdRequest(state.workoutId), true)
        }
    }

    /**
     * Shows the imported training's distance, duration, heart rate and description.
     */
    fun openTrainingSummary(details: ImportedWorkoutDetailed?) {
        if (details == null) {
            summaryTV.text = ""
            return
        }
        summaryTV.text = listOfNotNull(
            details.getDistance()?.toFloat().formatDistance(nullIfEmpty = true),
            details.getDuration()?.formatDuration(),
            details.getAvgHeartRate()?.let { "$it bpm" },
            details.getWorkoutDescription(),
        ).joinToString("\n")
    }

    companion object {
        fun newInstance() = WorkoutDetailsFragment()
    }
}
