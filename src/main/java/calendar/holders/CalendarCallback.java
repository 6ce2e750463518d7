/*
 * Lets the row holders hand user actions back to the screen: long presses, detail requests, short
 * messages and header action taps. The nested helper lets callers omit calendarDate through a bit
 * mask, as the event and note holders do.
 */
package calendar.holders;

import android.view.View;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;

public interface CalendarCallback {

    void onEntryLongPressed(CalendarEntryWrapper wrapper);

    void showDetails(final CalendarEntryWrapper wrapper, View view, int actionPosition, String calendarDate);

    void showMessage(final String message);

    void onHeaderActionClicked(final CalendarEntryWrapper wrapper);

    final class CalendarCallbackDefaults {
        // Substitutes an empty calendarDate when bit 8 of the mask is set.
        public static void showDetails(CalendarCallback callback, CalendarEntryWrapper wrapper, View view, int actionPosition, String calendarDate, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showDetails");
            }
            // For example, mask 8 with a null date makes the callback receive the literal default
            // instead of null.
            if ((mask & 8) != 0) {
                calendarDate = "";
            }
            callback.showDetails(wrapper, view, actionPosition, calendarDate);
        }
    }
}
