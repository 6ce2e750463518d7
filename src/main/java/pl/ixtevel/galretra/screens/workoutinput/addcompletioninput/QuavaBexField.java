/*
 * Maps each workout-input field to the string key it is sent under. The plan and actual variants
 * share one key: DURATION and DURATION_PLAN both give "duration", and DISTANCE and DISTANCE_PLAN
 * both give "distance".
 */
package pl.ixtevel.galretra.screens.workoutinput.addcompletioninput;

public enum QuavaBexField {
    DURATION("duration"),
    DURATION_PLAN("duration"),
    DISTANCE("distance"),
    DISTANCE_PLAN("distance"),
    COMMENT("post_workout_comment"),
    WORKOUT_URL("workout_url"),
    CALORIES("calories"),
    EFFORT("effort"),
    QUALITY("quality"),
    AVG_HEART_RATE("average_heartrate"),
    MAX_HEART_RATE("max_heartrate"),
    ELEVATION_GAIN("elevation_gain"),
    DESCRIPTION("description"),
    ACTIVITY("activity_id"),
    NAME("name");

    private final String key;

    QuavaBexField(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
