package app.workout3;

/**
 * Called when the shown workout's state changes (WorkoutFragment.updateWorkoutState); implementers
 * refresh their views.
 */
public interface StateAware {
    void onDismiss();
}
