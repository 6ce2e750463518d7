package app.calendar;

/**
 * Marks the screen that handles the actions of a calendar day list (set on CalendarAdapter).
 */
public interface CalendarDayActionCommunicator {
}
