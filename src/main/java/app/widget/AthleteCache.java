/*
 * Holds one process-wide athlete list in a static field that starts empty and is read and replaced
 * through the single shared instance.
 */
package app.widget;

import java.util.List;

import kotlin.collections.CollectionsKt;

import pl.ixtevel.galretra.models.responses.Athlete;

public final class AthleteCache {

    public static final AthleteCache instance = new AthleteCache();

    private static List<Athlete> athletes = CollectionsKt.emptyList();

    private AthleteCache() {
    }

    public final List<Athlete> getAthletes() {
        return athletes;
    }

    public final void setAthletes(List<Athlete> list) {
        athletes = list;
    }
}
