/*
 * Holds one workout record for local use and converts it to and from the QuavaBex response model.
 * It covers duration, distance, heart rate, power, effort, completion state and more. Unlike the
 * diary entries it does not extend Entry, and it keeps its own id, sourceId and localId.
 * fromQuavaBex on the shared FACTORY copies each response field and adds the caller's athlete id
 * and the home section passed in. toQuavaBex hands the fields back positionally to the QuavaBex
 * constructor.
 */
package app.diary;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.settings3.HomeSection;
import pl.ixtevel.galretra.models.enums.CompletionState;
import pl.ixtevel.galretra.models.enums.ValbeNiaCalculationType;
import pl.ixtevel.galretra.models.responses.QuavaBex;

public final class QuavaBexEntry {
    /**
     * id and workoutId are primitives, so an unset value reads as 0, whereas the boxed
     * measurements that follow read as null.
     */
    private int id;
    private int workoutId;
    /**
     * Boxed numbers let a measurement be absent (null) rather than 0; every getter returns them
     * unchanged, so callers must handle null.
     */
    private Integer duration;
    private Float distance;
    private String workoutUrl;
    private Integer likes;
    private String postWorkoutComment;
    private CompletionState state;
    private Integer quality;
    private Integer effort;
    private Float avgHeartRate;
    private Float maxHeartRate;
    /**
     * isPersonalBest and hasWorkoutFile are primitive flags that default to false and are copied
     * in both directions.
     */
    private boolean isPersonalBest;
    private Float elevationGain;
    private Integer distanceEquivalence;
    private boolean hasWorkoutFile;
    /**
     * Never null: the constructor sets AUTO and setValbeNiaCalculationType rejects null.
     */
    private ValbeNiaCalculationType valbeNiaCalculationType;
    private Integer valbeNia;
    private Integer intensity;
    private Integer averageCadence;
    private Integer maxPower;
    private Integer normalizedPower;
    private Integer thresholdPower;
    /**
     * QuavaBex has no such value; only the sourceAthleteId argument of fromQuavaBex or a direct
     * setSourceId call fills it.
     */
    private int sourceId;
    private String sportType;
    /**
     * Records which home section created the entry. It is set only through the factory or its
     * setter and is never passed to QuavaBex.
     */
    private HomeSection addedFromScreen;
    /**
     * Local identifier, separate from the server id. toQuavaBex does not pass it on.
     */
    private long localId;
    /**
     * The single shared factory, made through the public marker overload with null because the
     * no-argument constructor is private.
     */
    public static final QuavaBexEntry.QuavaBexEntryFactory FACTORY = new QuavaBexEntry.QuavaBexEntryFactory(null);

    /**
     * AUTO is only a starting value; fromQuavaBex always overwrites it with the response's
     * calculation type.
     */
    public QuavaBexEntry() {
        this.valbeNiaCalculationType = ValbeNiaCalculationType.AUTO;
    }

    public final boolean isPersonalBest() {
        return this.isPersonalBest;
    }

    /**
     * Accepts null, although fromQuavaBex rejects a null section before it ever calls this.
     */
    public final void setAddedFromScreen(HomeSection addedFromScreen) {
        this.addedFromScreen = addedFromScreen;
    }

    public final void setAvgHeartRate(Float avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public final void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public final void setDistance(Float distance) {
        this.distance = distance;
    }

    public final void setDistanceEquivalence(Integer distanceEquivalence) {
        this.distanceEquivalence = distanceEquivalence;
    }

    public final void setDuration(Integer duration) {
        this.duration = duration;
    }

    public final void setEffort(Integer effort) {
        this.effort = effort;
    }

    public final void setElevationGain(Float elevationGain) {
        this.elevationGain = elevationGain;
    }

    public final void setHasWorkoutFile(boolean hasWorkoutFile) {
        this.hasWorkoutFile = hasWorkoutFile;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setIntensity(Integer intensity) {
        this.intensity = intensity;
    }

    public final void setLikes(Integer likes) {
        this.likes = likes;
    }

    public final void setMaxHeartRate(Float maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public final void setMaxPower(Integer maxPower) {
        this.maxPower = maxPower;
    }

    public final void setNormalizedPower(Integer normalizedPower) {
        this.normalizedPower = normalizedPower;
    }

    public final void setPersonalBest(boolean isPersonalBest) {
        this.isPersonalBest = isPersonalBest;
    }

    public final void setPostWorkoutComment(String postWorkoutComment) {
        this.postWorkoutComment = postWorkoutComment;
    }

    public final void setAverageCadence(Integer averageCadence) {
        this.averageCadence = averageCadence;
    }

    public final void setLocalId(long localId) {
        this.localId = localId;
    }

    public final void setQuality(Integer quality) {
        this.quality = quality;
    }

    public final void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public final void setState(CompletionState state) {
        this.state = state;
    }

    public final void setThresholdPower(Integer thresholdPower) {
        this.thresholdPower = thresholdPower;
    }

    public final void setValbeNia(Integer valbeNia) {
        this.valbeNia = valbeNia;
    }

    public final void setValbeNiaCalculationType(ValbeNiaCalculationType valbeNiaCalculationType) {
        Intrinsics.checkNotNullParameter(valbeNiaCalculationType, "<set-?>");
        this.valbeNiaCalculationType = valbeNiaCalculationType;
    }

    public final HomeSection getAddedFromScreen() {
        return this.addedFromScreen;
    }

    public final void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
    }

    public final Float getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public final void setWorkoutUrl(String workoutUrl) {
        this.workoutUrl = workoutUrl;
    }

    public final int getSourceId() {
        return this.sourceId;
    }

    /**
     * Arguments are positional and must match the QuavaBex constructor. thresholdPower
     * comes before normalizedPower here, while the field declarations list them the other way
     * round. sourceId, localId and addedFromScreen are not passed, so they are dropped.
     */
    public final QuavaBex toQuavaBex() {
        // A null boxed field is passed through as null, while id, workoutId and the two flags are
        // always sent, as 0 or false if never set.
        return new QuavaBex(this.id, this.workoutId, this.duration, this.distance, this.workoutUrl, this.likes, this.postWorkoutComment, this.state, this.quality, this.effort, this.avgHeartRate, this.maxHeartRate, this.isPersonalBest, this.elevationGain, this.distanceEquivalence, this.hasWorkoutFile, this.valbeNiaCalculationType, this.valbeNia, this.intensity, this.averageCadence, this.maxPower, this.thresholdPower, this.normalizedPower, this.sportType);
    }

    public final Float getDistance() {
        return this.distance;
    }

    public final Integer getDistanceEquivalence() {
        return this.distanceEquivalence;
    }

    public final Integer getDuration() {
        return this.duration;
    }

    public final Integer getEffort() {
        return this.effort;
    }

    public final Float getElevationGain() {
        return this.elevationGain;
    }

    /**
     * Named without a get prefix, unlike the source getter getHasWorkoutFile that fromQuavaBex
     * reads.
     */
    public final boolean hasWorkoutFile() {
        return this.hasWorkoutFile;
    }

    public final int getId() {
        return this.id;
    }

    public final Integer getIntensity() {
        return this.intensity;
    }

    public final Integer getLikes() {
        return this.likes;
    }

    public final Float getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public final Integer getMaxPower() {
        return this.maxPower;
    }

    public final Integer getNormalizedPower() {
        return this.normalizedPower;
    }

    public final String getPostWorkoutComment() {
        return this.postWorkoutComment;
    }

    public final Integer getAverageCadence() {
        return this.averageCadence;
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final Integer getQuality() {
        return this.quality;
    }

    public final String getSportType() {
        return this.sportType;
    }

    public final CompletionState getState() {
        return this.state;
    }

    public final Integer getThresholdPower() {
        return this.thresholdPower;
    }

    public final Integer getValbeNia() {
        return this.valbeNia;
    }

    public final ValbeNiaCalculationType getValbeNiaCalculationType() {
        return this.valbeNiaCalculationType;
    }

    public final int getWorkoutId() {
        return this.workoutId;
    }

    public final String getWorkoutUrl() {
        return this.workoutUrl;
    }

    public static final class QuavaBexEntryFactory {
        private QuavaBexEntryFactory() {}

        /**
         * Both the completion and addedFromScreen are checked first, before anything is copied.
         * sourceAthleteId is supplied by the caller because QuavaBex does not hold it.
         * localId stays 0.
         */
        public final QuavaBexEntry fromQuavaBex(QuavaBex quavaBex, int sourceAthleteId, HomeSection addedFromScreen) {
            Intrinsics.checkNotNullParameter(quavaBex, "quavaBex");
            Intrinsics.checkNotNullParameter(addedFromScreen, "addedFromScreen");
            // A new entry starts with calculation type AUTO; the setters below then overwrite
            // every other field from quavaBex or the arguments.
            QuavaBexEntry quavaBexEntry = new QuavaBexEntry();
            quavaBexEntry.setAddedFromScreen(addedFromScreen);
            quavaBexEntry.setId(quavaBex.getId());
            quavaBexEntry.setWorkoutId(quavaBex.getWorkoutId());
            quavaBexEntry.setDuration(quavaBex.getDuration());
            quavaBexEntry.setDistance(quavaBex.getDistance());
            quavaBexEntry.setWorkoutUrl(quavaBex.getWorkoutUrl());
            quavaBexEntry.setLikes(quavaBex.getLikes());
            quavaBexEntry.setPostWorkoutComment(quavaBex.getPostWorkoutComment());
            // setState has no null check, so a response without a completion state leaves this
            // field null.
            quavaBexEntry.setState(quavaBex.getState());
            quavaBexEntry.setQuality(quavaBex.getQuality());
            quavaBexEntry.setEffort(quavaBex.getEffort());
            quavaBexEntry.setAvgHeartRate(quavaBex.getAvgHeartRate());
            quavaBexEntry.setMaxHeartRate(quavaBex.getMaxHeartRate());
            quavaBexEntry.setPersonalBest(quavaBex.isPersonalBest());
            quavaBexEntry.setElevationGain(quavaBex.getElevationGain());
            quavaBexEntry.setDistanceEquivalence(quavaBex.getDistanceEquivalence());
            quavaBexEntry.setHasWorkoutFile(quavaBex.getHasWorkoutFile());
            // This setter throws if the response's calculation type is null, so the conversion
            // fails instead of keeping AUTO.
            quavaBexEntry.setValbeNiaCalculationType(quavaBex.getValbeNiaCalculationType());
            quavaBexEntry.setValbeNia(quavaBex.getValbeNia());
            quavaBexEntry.setIntensity(quavaBex.getIntensity());
            // Taken from the argument amid the copied fields; its place in the sequence is
            // irrelevant, since each setter writes one separate field.
            quavaBexEntry.setSourceId(sourceAthleteId);
            quavaBexEntry.setMaxPower(quavaBex.getMaxPower());
            quavaBexEntry.setNormalizedPower(quavaBex.getNormalizedPower());
            quavaBexEntry.setThresholdPower(quavaBex.getThresholdPower());
            // averageCadence is copied from the source's power, which toQuavaBex writes it back to.
            quavaBexEntry.setAverageCadence(quavaBex.getPower());
            quavaBexEntry.setSportType(quavaBex.getSportType());
            return quavaBexEntry;
        }

        // Kotlin default-constructor marker overload
        public QuavaBexEntryFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
