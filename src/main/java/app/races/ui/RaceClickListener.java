/*
 * Tells the listener which workout row the user tapped.
 */
package app.races.ui;

import pl.ixtevel.galretra.models.responses.Workout;

public interface RaceClickListener {

    void onRaceSelected(Workout race);
}
