/*
 * Callbacks for a tapped athlete row and its action button.
 */
package app.athletes.ui;

import pl.ixtevel.galretra.models.responses.Athlete;

public interface AthleteActionListener {
    void onAthleteClicked(Athlete athlete);

    void onTelleNiaRequested(Athlete athlete);
}
