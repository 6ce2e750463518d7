/*
 * Holds a health record as a diary entry and converts it to and from the Health response model. It
 * covers fatigue, illness, pain, mood emoji, sleep, weight and resting heart rates. The
 * constructor gives the four enum fields starting values. fromHealth on the shared FACTORY then
 * overwrites every field from a Health and records the caller's athlete id as sourceId. toHealth
 * copies the same fields back but leaves out sourceId and localId.
 */
package app.diary;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.Scale;
import pl.ixtevel.galretra.models.enums.Emoji;
import pl.ixtevel.galretra.models.responses.Health;

public final class HealthEntry extends Entry {
    private Scale.MuscleFatigue fatigue;
    private Scale.Illness illness;
    private Scale.Pain pains;
    private Emoji emoji;
    /**
     * Sleep, weight and both heart-rate values are boxed Integers, so an absent value is held as
     * null, distinct from 0, and getters return it unchanged.
     */
    private Integer sleep;
    private Integer weight;
    private Integer restingHR;
    private Integer minRestingHR;
    /**
     * The single shared factory, made through the public marker overload with null because the
     * no-argument constructor is private.
     */
    public static final HealthEntry.HealthEntryFactory FACTORY = new HealthEntry.HealthEntryFactory(null);

    /**
     * These four fields have setters that reject null, so they need non-null starting values; the
     * numeric fields start as null.
     */
    public HealthEntry() {
        this.fatigue = Scale.MuscleFatigue.NONE;
        this.illness = Scale.Illness.GREAT_HEALTH;
        this.pains = Scale.Pain.NONE;
        this.emoji = Emoji.EMOJI_4;
    }

    public final void setIllness(Scale.Illness illness) {
        Intrinsics.checkNotNullParameter(illness, "<set-?>");
        this.illness = illness;
    }

    public final void setMinRestingHR(Integer minRestingHR) {
        this.minRestingHR = minRestingHR;
    }

    public final void setPains(Scale.Pain pains) {
        Intrinsics.checkNotNullParameter(pains, "<set-?>");
        this.pains = pains;
    }

    public final void setRestingHR(Integer restingHR) {
        this.restingHR = restingHR;
    }

    public final void setSleep(Integer sleep) {
        this.sleep = sleep;
    }

    public final void setWeight(Integer weight) {
        this.weight = weight;
    }

    public final Health toHealth() {
        // Builds the response through its no-argument constructor and setters, reading this
        // entry's getters; sourceId and localId have no counterpart in Health.
        Health health = new Health();
        health.setFatigue(this.getFatigue());
        health.setIllness(this.getIllness());
        health.setPains(this.getPains());
        health.setEmoji(this.getEmoji());
        health.setSleep(this.getSleep());
        health.setWeight(this.getWeight());
        health.setRestingHR(this.getRestingHR());
        health.setMinRestingHR(this.getMinRestingHR());
        health.setId(this.getId());
        health.setOrder(this.getOrder());
        health.setDescription(this.getDescription());
        health.setName(this.getName());
        health.setAddedById(this.getAddedById());
        health.setCalendarDateStr(this.getCalendarDateStr());
        return health;
    }

    public final Emoji getEmoji() {
        return this.emoji;
    }

    public final Scale.MuscleFatigue getFatigue() {
        return this.fatigue;
    }

    public final Scale.Illness getIllness() {
        return this.illness;
    }

    public final Integer getMinRestingHR() {
        return this.minRestingHR;
    }

    public final Scale.Pain getPains() {
        return this.pains;
    }

    public final Integer getRestingHR() {
        return this.restingHR;
    }

    public final Integer getSleep() {
        return this.sleep;
    }

    public final Integer getWeight() {
        return this.weight;
    }

    public final void setEmoji(Emoji emoji) {
        Intrinsics.checkNotNullParameter(emoji, "<set-?>");
        this.emoji = emoji;
    }

    public final void setFatigue(Scale.MuscleFatigue fatigue) {
        Intrinsics.checkNotNullParameter(fatigue, "<set-?>");
        this.fatigue = fatigue;
    }

    public static final class HealthEntryFactory {
        private HealthEntryFactory() {}

        public final HealthEntry fromHealth(Health health, int sourceAthleteId) {
            Intrinsics.checkNotNullParameter(health, "health");
            HealthEntry healthEntry = new HealthEntry();
            // Each of the four enum setters throws on null, so a Health missing its fatigue,
            // illness, pain or emoji aborts the conversion rather than keeping the constructor
            // default.
            healthEntry.setFatigue(health.getFatigue());
            healthEntry.setIllness(health.getIllness());
            healthEntry.setPains(health.getPains());
            healthEntry.setEmoji(health.getEmoji());
            healthEntry.setSleep(health.getSleep());
            healthEntry.setWeight(health.getWeight());
            healthEntry.setRestingHR(health.getRestingHR());
            healthEntry.setMinRestingHR(health.getMinRestingHR());
            healthEntry.setId(health.getId());
            healthEntry.setOrder(health.getOrder());
            // Comes from the argument, not from Health, so the caller decides which athlete the
            // entry is recorded under.
            healthEntry.setSourceId(sourceAthleteId);
            healthEntry.setDescription(health.getDescription());
            healthEntry.setName(health.getName());
            healthEntry.setAddedById(health.getAddedById());
            healthEntry.setCalendarDateStr(health.getCalendarDateStr());
            return healthEntry;
        }

        // Kotlin default-constructor marker overload
        public HealthEntryFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
