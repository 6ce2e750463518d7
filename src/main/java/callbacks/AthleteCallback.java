/*
 * Callback that receives a single Athlete when one becomes available.
 */
package callbacks;

import pl.ixtevel.galretra.models.responses.Athlete;

public interface AthleteCallback {
    void onAthlete(Athlete athlete);
}
