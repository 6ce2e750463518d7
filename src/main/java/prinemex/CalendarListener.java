/*
 * Listener with a refresh callback and a query for whether it is active.
 */
package prinemex;

public interface CalendarListener {

    void onRefresh();

    boolean isActive();
}
