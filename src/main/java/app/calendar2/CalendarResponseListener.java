/*
 * Receives calendar load results, either an API error or a success with a force flag, plus
 * requests to show and hide loading.
 */
package app.calendar2;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface CalendarResponseListener {
    void onCalendarError(ApiError error);
    void onGetCalendarResponseSuccess(boolean force);
    void showLoading();
    void hideLoading();

    // Applies the default arguments selected by the bit mask.
    public static final class CalendarResponseListenerDefaults {
        public static void onGetCalendarResponseSuccessDefault(CalendarResponseListener calendarResponseListener, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onGetCalendarResponseSuccess");
            }
            // Bit 1 marks force as omitted, so it becomes false; a non-null final argument has
            // already been rejected above.
            if ((i & 1) != 0) {
                z = false;
            }
            calendarResponseListener.onGetCalendarResponseSuccess(z);
        }
    }
}
