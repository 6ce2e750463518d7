/*
 * Used as a singleton with removeAll, so one pass over the list drops all three matched row types
 * while every other row stays.
 */
package calendar.holders;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;

/**
 * True for rows that addTaldeTec rebuilds: cycles, the cycle loading row and the no-entries
 * row.
 */
final class CycleOrLoadingPredicate extends Lambda<Boolean> implements Function1<CalendarEntryWrapper, Boolean> {
    public static final CycleOrLoadingPredicate INSTANCE = new CycleOrLoadingPredicate();

    @Override
    public Boolean invoke(CalendarEntryWrapper it) {
        return it.getType() == CalendarEntryWrapper.CalendarEntryType.TRAINING_CYCLE_LOADING ||
                it.getType() == CalendarEntryWrapper.CalendarEntryType.TRAINING_CYCLE || it.getType() == CalendarEntryWrapper.CalendarEntryType.NO_ENTRIES;
    }

    CycleOrLoadingPredicate() {
        // Arity 1 matches the single wrapper argument of Function1.
        super(1);
    }
}
