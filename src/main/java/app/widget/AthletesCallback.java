/*
 * Receives either the athlete list or an API error from an athlete fetch.
 */
package app.widget;

import java.util.List;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Athlete;

public interface AthletesCallback {

    void onSuccess(List<Athlete> athleteList);

    void onError(ApiError apiError);
}
