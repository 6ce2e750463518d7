/*
 * Displays the lap table of the workout held in a WorkoutViewModel taken from the host activity,
 * along with an info message about the workout's completion. initViews binds the view model and
 * starts observing it. Detailed-activity updates go to updateLaps, which picks the visible columns
 * and hands the laps to LapAdapter, while loading updates show or hide the LoadingLayout.
 * onViewCreated and onDismiss both run updateCompletionInfo and then setupViews. Most view lookups
 * go through requireView, so these methods must run only while the fragment's view exists.
 */
package app.workout.laps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.di.ResourceIds
import app.ui.ViewModelFragment
import app.util.TextSpanUtils
import app.util.getViewModel
import app.util.isTrue
import app.util.setVisible
import app.workout3.StateAware
import app.workout3.WorkoutViewModel
import laps.LapAdapter
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.LapColumn
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity
import pl.ixtevel.galretra.models.responses.WorkoutSportType
import pl.ixtevel.galretra.screens.workout.laps.WorkoutLapsActivity
import pl.ixtevel.galretra.utils.LoadingLayout

class WorkoutLapsFragment : ViewModelFragment<WorkoutViewModel>(), StateAware {

    /**
     * The adapter is lazy so it is built on first use, after the view model is bound. The bicycle
     * flag is read only once, so it stays fixed for this adapter's lifetime.
     */
    private val lapsAdapterLazy: Lazy<LapAdapter> = lazy {
        LapAdapter(viewModel.workoutState.isBicycleWorkout() == 1)
    }

    private val lapsAdapter: LapAdapter by lapsAdapterLazy

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ResourceIds.lapsRV).adapter = lapsAdapter
    }

    private fun setupViews() {
        (view?.findViewById<View>(ResourceIds.loadingLayout) as LoadingLayout)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        setupRecyclerView()
        showWorkoutInfo()

        // This runs again on every onDismiss; the lazy adapter is the same instance each time, and
        // the click listener is replaced rather than added.
        requireView().findViewById<ImageView>(ResourceIds.openLapsIV).setOnClickListener {
            WorkoutLapsActivity.start(requireContext(), viewModel.workoutState.workoutId)
        }
    }

    private fun initData() {
        observeViewModel()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The observers are tied to viewLifecycleOwner, so updates stop once the view is
        // destroyed.
        viewModel.detailedActivity.observe(viewLifecycleOwner) {
            updateLaps(it)
        }
        viewModel.activityLoading.observe(viewLifecycleOwner) {
            updateLoading(it)
        }
    }

    private fun updateLaps(activity: TempDetailedActivity) {
        // Null and empty lap lists both take the else branch, which only reveals infoTV and does
        // not call setLaps.
        if (activity.laps?.isNotEmpty() == true) {
            // Duration and heart rate are always shown. A bicycle workout yields DURATION, HR,
            // DISTANCE, SPEED, and a non-bicycle workout with distance yields DURATION, HR,
            // DISTANCE, TEMPO. A workout with no distance that is neither bicycle nor swimming
            // keeps only DURATION and HR.
            val columns = arrayListOf(LapColumn.DURATION, LapColumn.HR)
            requireView().findViewById<ImageView>(ResourceIds.openLapsIV).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(ResourceIds.infoTV).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.lapsHeaderLL).visibility = View.VISIBLE
            if (viewModel.hasDistance(activity) || viewModel.workoutState.isBicycleWorkout() == 1 || activity.sportType == WorkoutSportType.SWIMMING.sport) {
                columns.add(LapColumn.DISTANCE)
                if (viewModel.workoutState.isBicycleWorkout() == 1) {
                    columns.add(LapColumn.SPEED)
                } else {
                    columns.add(LapColumn.TEMPO)
                }
            }
            setVisible(requireView().findViewById(ResourceIds.distanceHeaderTV), columns.contains(LapColumn.DISTANCE))
            setVisible(requireView().findViewById(ResourceIds.timeHeaderTV), columns.contains(LapColumn.DURATION))
            // One header serves both tempo and speed; for bicycle workouts its text is switched to
            // the speed label just below.
            setVisible(requireView().findViewById(ResourceIds.paceHeaderTV),
                       columns.contains(LapColumn.TEMPO) || columns.contains(LapColumn.SPEED))
            setVisible(requireView().findViewById(ResourceIds.hrHeaderTV), columns.contains(LapColumn.HR))

            if (viewModel.workoutState.isBicycleWorkout() == 1) {
                requireView().findViewById<AppCompatTextView>(ResourceIds.paceHeaderTV).text = getString(R.string.speed1)
            }

            // A null sport type is passed as an empty string.
            lapsAdapter.setLaps(activity.laps, columns, activity.sportType ?: "")
        } else {
            requireView().findViewById<AppCompatTextView>(ResourceIds.infoTV).visibility = View.VISIBLE
        }
    }

    private fun updateLoading(isLoading: Boolean) {
        if (isLoading) {
            (view?.findViewById<View>(ResourceIds.loadingLayout) as LoadingLayout).show()
        } else {
            (view?.findViewById<View>(ResourceIds.loadingLayout) as LoadingLayout).hide()
        }
    }

    private fun updateCompletionInfo() {
        with(viewModel) {
            // Nothing changes if there is no calendar entry for this date and workout id, or if
            // the entry has no workout.
            localStore.getCalendarEntryForDate(workoutState.calendarDateStr, workoutState.workoutId)?.run {
                this.workout?.let { workout ->
                    if (workout.completion == null) {
                        requireView().findViewById<AppCompatTextView>(ResourceIds.infoTV).text =
                            getString(R.string.completion_not_added_yet)
                        requireView().findViewById<AppCompatTextView>(ResourceIds.infoTV).visibility =
                            View.VISIBLE
                    } else if (!isTrue(workout.completion?.hasWorkoutFile) && (hasConnectedDevice() || isTrainer())) {
                        requireView().findViewById<AppCompatTextView>(ResourceIds.infoTV).text =
                            getString(R.string.when_you_import_workout_from_external_service_laps)
                        requireView().findViewById<AppCompatTextView>(ResourceIds.infoTV).visibility =
                            View.VISIBLE
                    } else if (!isTrue(workout.completion?.hasWorkoutFile) && !hasConnectedDevice()) {
                        val infoLabel =
                            getString(R.string.when_you_import_workout_from_external_service_user_not_connected_laps)
                        // The part after the first space opens the connection settings
                        val startIndex = infoLabel.indexOf(" ") + 1
                        val endIndex = infoLabel.lastIndex
                        requireView().findViewById<AppCompatTextView>(ResourceIds.infoTV).text = infoLabel
                        TextSpanUtils.setClickableSpan(requireView().findViewById(ResourceIds.infoTV), startIndex, endIndex) {
                            mainActivity.showConnectionSettings()
                        }
                        requireView().findViewById<AppCompatTextView>(ResourceIds.infoTV).visibility =
                            View.VISIBLE
                    }
                }
            }
        }

    }

    private fun showWorkoutInfo() {
        view?.findViewById<TextView>(ResourceIds.titleTV)?.text = viewModel.workoutState.titleBold

        view?.findViewById<TextView>(ResourceIds.subtitleTV)?.text = viewModel.workoutState.titleRegular
    }

    override fun initViews() {
        bindViewModel(getViewModel(requireActivity(), WorkoutViewModel::class.java))
        initData()
    }

    override fun onDismiss() {
        updateCompletionInfo()
        setupViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workout_laps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When updateLaps later receives a non-empty lap list, it hides infoTV again, so lap data
        // takes precedence over the messages set here.
        updateCompletionInfo()
        setupViews()
    }

}
