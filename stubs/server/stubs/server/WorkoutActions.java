// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// Workout screen actions: the recorded activity (trackpoints, laps) of a workout.
package stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

/**
 * Activity files are what an external app (Garmin, Polar, Suunto) delivers: rows shaped like the
 * app's TempDetailedActivity, with their "hash", kept in the "activity_files" table (seeded with
 * POST /_stub/seed/activity_files). connect_temp_activity_file links one to a completion by hash.
 */
final class WorkoutActions {
    static final String FILES = "activity_files";

    static void register(Map<String, Call.Action> m) {
        // the activity of the file linked to the workout's completion; 666 when there is none
        m.put("get_activity", c -> {
            ObjectNode w = CalendarActions.entry(c, Store.WORKOUTS, c.intOrNull("workout_id"));
            ObjectNode comp = c.s.completionOf(w.path("id").asInt());
            String hash = comp == null ? null : comp.path("_hash").asText(null);
            ObjectNode file = hash == null ? null : c.s.first(FILES, f -> hash.equals(f.path("hash").asText()));
            if (file == null) throw new ApiException(ApiException.GENERIC, "No activity data for this workout", "workout_id");
            return Store.pub(file);
        });
    }
}
