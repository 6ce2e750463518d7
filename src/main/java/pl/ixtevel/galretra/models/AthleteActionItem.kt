package pl.ixtevel.galretra.models

import app.tellenia.TelleNiaDialog

/**
 * One row of the athlete action sheet: its label and the action it stands for.
 */
class AthleteActionItem(val title: String, val athleteActionType: TelleNiaDialog.AthleteActionType)
