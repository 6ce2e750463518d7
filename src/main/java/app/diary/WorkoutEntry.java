/*
 * Converts competition workouts between the response model Workout and the stored WorkoutEntry
 * row. Factory.create copies a Workout's fields together with a caller-supplied source id and the
 * screen it was added from, and toWorkout copies the shared fields back for display. The
 * completion object itself is not kept: only whether one was present is recorded in hasCompletion,
 * so callers that need it must look it up separately and attach it again.
 */
package app.diary;

import app.settings3.HomeSection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.enums.WorkoutPlanType;
import pl.ixtevel.galretra.models.responses.Workout;

public final class WorkoutEntry extends Entry {
    /**
     * Single shared factory instance; the constructor it reaches ignores its argument and just
     * delegates to the private one, so null is passed.
     */
    public static final Factory factory = new Factory(null);
    private String activityDescription;
    private String activityName;
    /**
     * Set only by Factory.create in this class; toWorkout does not copy it back.
     */
    private HomeSection addedFromScreen;
    private int athleteId;
    private Float distance;
    private Integer duration;
    private Float elevationGain;
    /**
     * True when the source Workout had a completion at creation time; toWorkout does not carry it
     * over.
     */
    private boolean hasCompletion;
    private boolean published;
    private boolean unassigned;
    /**
     * Defaults to WORKOUT and stays non-null, because setType rejects null.
     */
    private WorkoutPlanType type = WorkoutPlanType.WORKOUT;

    /**
     * Builds a new Workout from this entry's own and inherited fields. Source id, addedFromScreen
     * and hasCompletion are not copied and the completion stays unset, so a round trip through
     * Factory.create loses them unless the caller reattaches a completion with setCompletion.
     */
    public final Workout toWorkout() {
        Workout workout = new Workout();
        workout.setActivityDescription(getActivityDescription());
        workout.setActivityName(getActivityName());
        workout.setDuration(getDuration());
        workout.setDistance(getDistance());
        workout.setElevationGain(getElevationGain());
        workout.setPublished(isPublished());
        workout.setAthleteId(getAthleteId());
        workout.setUnassigned(isUnassigned());
        workout.setType(getType());
        workout.setId(getId());
        workout.setOrder(getOrder());
        workout.setDescription(getDescription());
        workout.setName(getName());
        workout.setAddedById(getAddedById());
        workout.setCalendarDateStr(getCalendarDateStr());
        return workout;
    }

    public final void setActivityDescription(String activityDescription) {
        this.activityDescription = activityDescription;
    }

    public final void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public final void setAddedFromScreen(HomeSection addedFromScreen) {
        this.addedFromScreen = addedFromScreen;
    }

    public final void setAthleteId(int athleteId) {
        this.athleteId = athleteId;
    }

    public final void setDistance(Float distance) {
        this.distance = distance;
    }

    public final void setDuration(Integer duration) {
        this.duration = duration;
    }

    public final void setElevationGain(Float elevationGain) {
        this.elevationGain = elevationGain;
    }

    public final void setHasCompletion(boolean hasCompletion) {
        this.hasCompletion = hasCompletion;
    }

    public final void setPublished(boolean published) {
        this.published = published;
    }

    public final void setType(WorkoutPlanType type) {
        // Throws on null, which keeps type non-null for getType and toWorkout.
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public final void setUnassigned(boolean unassigned) {
        this.unassigned = unassigned;
    }

    public final String getActivityDescription() {
        return this.activityDescription;
    }

    public final String getActivityName() {
        return this.activityName;
    }

    public final HomeSection getAddedFromScreen() {
        return this.addedFromScreen;
    }

    public final int getAthleteId() {
        return this.athleteId;
    }

    public final Float getDistance() {
        return this.distance;
    }

    public final Integer getDuration() {
        return this.duration;
    }

    public final Float getElevationGain() {
        return this.elevationGain;
    }

    public final boolean hasCompletion() {
        return this.hasCompletion;
    }

    public final WorkoutPlanType getType() {
        return this.type;
    }

    public final boolean isPublished() {
        return this.published;
    }

    public final boolean isUnassigned() {
        return this.unassigned;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Creates an entry from a fetched workout; workout and addedFromScreen must not be null.
         * The sourceId is not read from the workout, so callers decide it, for example from the
         * athlete's connection.
         */
        public final WorkoutEntry create(Workout workout, int sourceId, HomeSection addedFromScreen) {
            Intrinsics.checkNotNullParameter(workout, "workout");
            Intrinsics.checkNotNullParameter(addedFromScreen, "addedFromScreen");
            WorkoutEntry workoutEntry = new WorkoutEntry();
            workoutEntry.setAddedFromScreen(addedFromScreen);
            workoutEntry.setActivityDescription(workout.getActivityDescription());
            workoutEntry.setActivityName(workout.getActivityName());
            workoutEntry.setDuration(workout.getDuration());
            workoutEntry.setDistance(workout.getDistance());
            workoutEntry.setElevationGain(workout.getElevationGain());
            workoutEntry.setPublished(workout.isPublished());
            workoutEntry.setAthleteId(workout.getAthleteId());
            workoutEntry.setUnassigned(workout.isUnassigned());
            workoutEntry.setType(workout.getType());
            // Only presence matters: a workout with any completion gives true, and one with null
            // gives false.
            workoutEntry.setHasCompletion(workout.getCompletion() != null);
            workoutEntry.setId(workout.getId());
            workoutEntry.setOrder(workout.getOrder());
            workoutEntry.setSourceId(sourceId);
            workoutEntry.setDescription(workout.getDescription());
            workoutEntry.setName(workout.getName());
            workoutEntry.setAddedById(workout.getAddedById());
            workoutEntry.setCalendarDateStr(workout.getCalendarDateStr());
            return workoutEntry;
        }

        /**
         * Delegates to the private constructor and ignores its argument; the static factory field
         * is built through it.
         */
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
