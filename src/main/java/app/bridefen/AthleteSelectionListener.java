/*
 * Callback through which an athlete tapped in the picker list is handed on.
 */
package app.bridefen;

import pl.ixtevel.galretra.models.responses.Athlete;

public interface AthleteSelectionListener {
    void onAthleteSelected(Athlete athlete);
}
