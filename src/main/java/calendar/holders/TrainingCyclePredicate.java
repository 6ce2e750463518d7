/*
 * Singleton test behind markCyclesLoading's choice between flagging cycle rows and appending a
 * loading row; loading rows do not match, so they never count as cycles.
 */
package calendar.holders;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;

final class TrainingCyclePredicate extends Lambda<Boolean> implements Function1<CalendarEntryWrapper, Boolean> {
    public static final TrainingCyclePredicate INSTANCE = new TrainingCyclePredicate();

    @Override
    public Boolean invoke(CalendarEntryWrapper it) {
        return it.getType() == CalendarEntryWrapper.CalendarEntryType.TRAINING_CYCLE;
    }

    TrainingCyclePredicate() {
        super(1);
    }
}
