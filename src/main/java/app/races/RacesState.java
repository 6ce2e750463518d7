/*
 * Holds the filtered competition list shown on the races screen, together with the period and
 * search text that produced it. Equality and hashing are value-based over all three fields, so two
 * states built from equal inputs compare equal.
 */
package app.races;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.enums.DatePeriod;
import pl.ixtevel.galretra.models.responses.Workout;

public final class RacesState {
    /**
     * Stored as given, not copied; competitions and searchText must be non-null, while datePeriod
     * may be null.
     */
    private final ArrayList<Workout> competitions;
    private final DatePeriod datePeriod;
    private final String searchText;

    public RacesState(ArrayList<Workout> competitions, DatePeriod datePeriod, String searchText) {
        Intrinsics.checkNotNullParameter(competitions, "competitions");
        Intrinsics.checkNotNullParameter(searchText, "searchText");
        this.competitions = competitions;
        this.datePeriod = datePeriod;
        this.searchText = searchText;
    }

    public final ArrayList<Workout> getCompetitions() {
        return this.competitions;
    }

    public final DatePeriod getDatePeriod() {
        return this.datePeriod;
    }

    public final String getSearchText() {
        return this.searchText;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RacesState)) {
            return false;
        }
        RacesState racesState = (RacesState) obj;
        // Period is compared by reference, which is enough for enum constants.
        if (!Intrinsics.areEqual((Object) this.competitions, (Object) racesState.competitions) || this.datePeriod != racesState.datePeriod || !Intrinsics.areEqual((Object) this.searchText, (Object) racesState.searchText)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines as (31*competitions + period)*31 + searchText, with a null period contributing
        // 0; for hashes 1, 0 and 2 this gives (31+0)*31+2 = 963.
        int hashCode = this.competitions.hashCode() * 31;
        DatePeriod datePeriod = this.datePeriod;
        return ((hashCode + (datePeriod == null ? 0 : datePeriod.hashCode())) * 31) + this.searchText.hashCode();
    }

    @Override
    public String toString() {
        return "RacesState(competitions=" + this.competitions + ", datePeriod=" + this.datePeriod + ", searchText=" + this.searchText + ')';
    }
}
