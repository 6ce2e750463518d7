/*
 * Reports the start, the new date range and the finish of a calendar range update.
 */
package app.calendar2;

import org.joda.time.DateTime;

public interface CalendarRangeListener {
    void onStart();
    void onRangeChanged(DateTime rangeStart, DateTime rangeEnd);
    void onFinish();
}
