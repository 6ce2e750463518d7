package app.workout.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.notifications.PushNotificationMessage
import app.ui.ViewModelFragment
import app.util.formatDistance
import app.util.formatDuration
import app.util.getViewModel
import app.workout3.Refreshable
import app.workout3.WorkoutViewModel
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest
import pl.ixtevel.galretra.models.requests.WorkoutIdRequest

/**
 * The info tab of the workout screen: the workout's title, date, athlete and comment count from
 * the view model's WorkoutState, and the summary of an imported training when one is opened.
 * Opening it marks the workout's comments read, as the note screen does for a note's.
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
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(titleTV, subtitleTV, commentsTV, summaryTV).forEach { addView(it) }
        }
    }

    override fun initViews() {
        bindViewModel(getViewModel(requireActivity(), WorkoutViewModel::class.java))
        showWorkoutState()
        val state = viewModel.workoutState
        if (state.commentsCount > 0) {
            viewModel.confirmCalendarEntryComments(CalendarEntryRequest(state.workoutId), state.calendarDateStr, state.commentsCount, requireContext())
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
