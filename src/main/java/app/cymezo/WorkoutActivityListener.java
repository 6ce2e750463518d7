/*
 * Gets a deleted activity with its old position, a tap on a non-competition row, and the order an
 * activity has after a drag ends.
 */
package app.cymezo;

import pl.ixtevel.galretra.models.responses.WorkoutActivity;

public interface WorkoutActivityListener {
    void onItemDeleted(WorkoutActivity workoutActivity, int position);

    void onItemSelected(WorkoutActivity workoutActivity);

    void onItemSwiped(WorkoutActivity workoutActivity, int order);
}
