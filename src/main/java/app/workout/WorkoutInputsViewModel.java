package app.workout;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

import pl.ixtevel.galretra.models.responses.Workout;

/**
 * What a workout form keeps across a configuration change: the date its requests are filed under,
 * the workout it belongs to, the completion it edits and the typed values saved by
 * {@link QuavaBexForm#saveInputValues()} (keyed by the field's server key).
 * Written in Java so Kotlin callers can use both {@code viewModel.calendarDate} and
 * {@code viewModel.setCalendarDate(..)}.
 */
public class WorkoutInputsViewModel extends ViewModel {

    /**
     * This is the one map for the view model's life. getInputValues returns it itself, so callers'
     * puts and clears act on it directly.
     */
    private final Map<String, String> inputValues = new HashMap<>();
    /**
     * The date is empty, not null, until one is set.
     */
    private String calendarDate = "";
    /**
     * The id is 0 until loadWorkout or setWorkout gives one.
     */
    private int workoutId;
    private Workout workout;
    private Integer quavaBexId;

    public Map<String, String> getInputValues() {
        return inputValues;
    }

    public String getCalendarDate() {
        return calendarDate;
    }

    public void setCalendarDate(String calendarDate) {
        this.calendarDate = calendarDate;
    }

    public int getWorkoutId() {
        return workoutId;
    }

    /** Remembers the id of the workout the form is for; the workout itself comes with setWorkout. */
    public void loadWorkout(int workoutId) {
        this.workoutId = workoutId;
    }

    public Workout getWorkout() {
        return workout;
    }

    /** The workout the form is for, also taking its id. */
    public void setWorkout(Workout workout) {
        this.workout = workout;
        // A null workout clears the workout but keeps the last id.
        if (workout != null) {
            this.workoutId = workout.getId();
        }
    }

    /** The workout as last set: its plan type and its completion, if any. */
    public Workout state() {
        // This is the same object getWorkout returns.
        return workout;
    }

    /** The id of the completion being edited, null for a new one. */
    public Integer getQuavaBexId() {
        return quavaBexId;
    }

    /**
     * This takes an int, so once set the id never goes back to null for this view model.
     */
    public void setCompletionId(int completionId) {
        this.quavaBexId = completionId;
    }
}
