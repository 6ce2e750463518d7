/*
 * One callback per bottom-bar item, plus one for reselecting the calendar.
 */
package app.ui2;

public interface BottomBarCallback {
    void onHomeSelected();

    void onCalendarSelected();

    void onCalendarReselected();

    void onAthletesSelected();

    void onRacesSelected();

    void onReportsSelected();

    void onMenuSelected();
}
