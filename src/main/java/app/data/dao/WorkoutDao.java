/*
 * Declares the same kinds of storage operations for WorkoutEntry records, keyed by connection id
 * and HomeSection. Unlike the QuavaBexEntry interface, the keyed lookup returns a list, and
 * inserts accept one entry or many.
 */
package app.data.dao;

import java.util.List;

import app.diary.WorkoutEntry;
import app.settings3.HomeSection;
import io.reactivex.Single;

public interface WorkoutDao {

    void deleteAll();

    //region Get
    List<WorkoutEntry> getWorkoutsByConnectionAndScreen(int connectionId, HomeSection page);

    Single<List<WorkoutEntry>> observeByConnectionAndScreen(int connectionId, HomeSection page);

    List<WorkoutEntry> getWorkoutsByScreen(HomeSection page);
    //endregion

    //region Remove
    void deleteByConnectionAndScreen(int connectionId, HomeSection page);
    //endregion

    //region Add
    void insertWorkouts(List<WorkoutEntry> workouts);

    void insertWorkout(WorkoutEntry workout);
    //endregion
}
