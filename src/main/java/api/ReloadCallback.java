package api;

import pl.ixtevel.galretra.models.responses.ApiError;

/**
 * Told when a calendar reload (CalendarDataSource.getCalendarForDate) has finished or failed.
 */
public interface ReloadCallback {
    /**
     * Called when the reload has finished without error.
     */
    void onComplete();

    void onError(ApiError error);
}
