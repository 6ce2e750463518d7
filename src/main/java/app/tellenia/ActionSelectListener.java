/*
 * Receives the type of the action row a user tapped.
 */
package app.tellenia;

public interface ActionSelectListener {
    void onActionSelected(TelleNiaDialog.AthleteActionType actionType);
}
