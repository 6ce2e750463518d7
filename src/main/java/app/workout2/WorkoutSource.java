/*
 * Abstraction over an external workout provider: checking or requesting access, reading one
 * calendar day's workouts through a callback, and disconnecting.
 */
package app.workout2;

import android.app.Activity;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;

public interface WorkoutSource {
    public void disconnect(Activity activity);

    public boolean hasPermissions();

    public void readWorkouts(Activity activity, CalendarEntryWrapper calendarEntryWrapper, WorkoutImportCallback workoutImportCallback);

    public boolean ensureConnected(Activity activity);

    public boolean isConnected();
}
