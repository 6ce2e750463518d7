/*
 * Receives athlete-list load events: loading start and finish, the loaded athletes with a
 * mark-unread flag, or an API error.
 */
package app.calendar2;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Athlete;

public interface AthleteListListener {
    void onLoadingStart();
    void onLoadingFinish();
    void onAthletesLoaded(ArrayList<Athlete> athletes, boolean markUnread);
    void onError(ApiError apiError);
}
