/*
 * Shows one workout's laps as a table whose columns depend on the lap data and on how wide the
 * list is. start puts the workout id into an intent extra, and onCreate reads it back. onCreate
 * then registers observers on WorkoutViewModel, binds the adapter and requests the detailed
 * activity. When the activity arrives, the column list from buildColumns is worked out once the
 * list has been measured, and the header views and the adapter both get that same list.
 */
package pl.ixtevel.galretra.screens.workout.laps

import android.content.Context
import android.content.Intent
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_workout_laps.*
import laps.LapAdapter
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.LapColumn
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity
import pl.ixtevel.galretra.models.requests.WorkoutIdRequest
import pl.ixtevel.galretra.models.responses.WorkoutSportType
import app.ui.BaseActivity
import app.util.EventObserver
import app.util.dpToPx
import app.util.getViewModel
import app.util.isHighIntensity
import app.util.setVisible
import app.workout3.WorkoutViewModel
import kotlin.math.max

class WorkoutLapsActivity : BaseActivity() {

    companion object {

        fun start(context: Context, workoutId: Int) {
            context.startActivity(Intent(context, WorkoutLapsActivity::class.java).apply {
                // This key must match the one readWorkoutId reads.
                putExtra("WORKOUT_ID_KEY", workoutId)
            })
        }
    }

    private lateinit var viewModel: WorkoutViewModel

    private var workoutId = 0

    private val adapter by lazy { LapAdapter() }

    private fun loadLaps() {
        viewModel.fetchWorkoutActivity(WorkoutIdRequest(workoutId), false)
    }

    private fun readWorkoutId() {
        // If the extra is missing this gives 0, and that 0 is still sent in the fetch request.
        workoutId = intent.getIntExtra("WORKOUT_ID_KEY", 0)
    }

    // Reports how many lap columns fit into the list, at least 4
    private fun postColumnCount(f: (Int) -> Unit) {
        // Posting waits until after layout so measuredWidth is set. For example, a list 1080 px
        // wide at 3x density gives 100 dp = 300 px, so 1080 / 300 = 3, which max raises to 4.
        recyclerView.post {
            val maxWidthPx = dpToPx(100, this)
            val count = max(4, recyclerView.measuredWidth / maxWidthPx)
            f(count)
        }
    }

    /**
     * This is called only with the count from postColumnCount, so count is at least 4 and both
     * count checks pass. The optional columns are chosen from the first lap alone, so a field that
     * is null there is hidden for every lap.
     */
    private fun buildColumns(activity: TempDetailedActivity, count: Int): ArrayList<LapColumn> {
        val columns = arrayListOf<LapColumn>()
        // Distance and pace/speed take two slots, so they need count above 1; they appear when the
        // activity has distance, it is a high-intensity (speed) workout, or the sport is swimming.
        // This screen's view model has no WorkoutState, so the activity itself decides.
        val showsSpeed = isHighIntensity(activity.getDuration() ?: 1, activity.distanceValue ?: 1f, activity.sportType ?: WorkoutSportType.OTHER.sport)
        if (count > 1 && (viewModel.hasDistance(activity) || showsSpeed ||
                    activity.sportType == WorkoutSportType.SWIMMING.sport)
        ) {
            columns.add(LapColumn.DISTANCE)
            // High-intensity workouts show speed instead of tempo; both share the pace header.
            if (showsSpeed) {
                columns += LapColumn.SPEED
            } else {
                columns += LapColumn.TEMPO
            }
        }

        if (count > 0 && activity.laps?.firstOrNull()?.duration != null) {
            columns.add(LapColumn.DURATION)
        }
        if (count > 0 && activity.laps?.firstOrNull()?.avgHr != null) {
            columns.add(LapColumn.HR)
        }
        if (count > 0 && activity.laps?.firstOrNull()?.elevationGain != null) {
            columns.add(LapColumn.ELEV_GAIN)
        }
        if (count > 0 && activity.laps?.firstOrNull()?.cadence != null) {
            columns.add(LapColumn.CADENCE)
        }
        if (count > 0 && activity.laps?.firstOrNull()?.power != null) {
            columns.add(LapColumn.POWER)
        }
        return columns
    }

    private fun bindAdapter() {
        recyclerView.adapter = adapter
    }

    private fun setupViews() {
        bindAdapter()

        back_btn.setOnClickListener { finish() }
    }

    private fun initViewModel() {
        viewModel = getViewModel(this, WorkoutViewModel::class.java)
        observeData()
    }

    private fun observeErrors() {
        viewModel.errorLiveData.observe(this, EventObserver { showApiError(it) })
    }

    private fun observeData() {
        observeErrors()
        observeLoading()
        observeStats()
    }

    private fun observeLoading() {
        viewModel.activityLoading.observe(this) { show ->
            if (show) {
                loading_layout.show()
            } else {
                loading_layout.hide()
            }
        }
    }

    private fun observeStats() {
        viewModel.detailedActivity.observe(this) { activity ->
            if (activity.laps.isNullOrEmpty()) return@observe
            // These headers are set from hasDistance alone at first, and are set again once the
            // measured column list is ready.
            distanceHeaderTV.setVisible(viewModel.hasDistance(activity))
            paceHeaderTV.setVisible(viewModel.hasDistance(activity))
            postColumnCount { count ->
                val columns = buildColumns(activity, count)
                distanceHeaderTV.setVisible(columns.contains(LapColumn.DISTANCE))
                timeHeaderTV.setVisible(columns.contains(LapColumn.DURATION))
                paceHeaderTV.setVisible(columns.contains(LapColumn.TEMPO) || columns.contains(LapColumn.SPEED))
                hrHeaderTV.setVisible(columns.contains(LapColumn.HR))
                elevGainHeaderTV.setVisible(columns.contains(LapColumn.ELEV_GAIN))
                cadenceHeaderTV.setVisible(columns.contains(LapColumn.CADENCE))
                powerGainHeaderTV.setVisible(columns.contains(LapColumn.POWER))
                // The headers and the adapter get the same column list, so each cell sits under a
                // visible header.
                adapter.setLaps(
                    activity.laps,
                    columns,
                    activity.sportType ?: WorkoutSportType.OTHER.sport
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_laps)
        readWorkoutId()
        // Observers are registered before loadLaps so the loading flag, errors and the result are
        // all seen.
        initViewModel()
        setupViews()
        // This relies on readWorkoutId having already set workoutId.
        loadLaps()
    }
}
