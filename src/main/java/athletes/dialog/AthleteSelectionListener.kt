package athletes.dialog

import pl.ixtevel.galretra.models.responses.Athlete

/**
 * Told which athletes were picked in SelectAthletesDialog, and whether "apply to all" was checked.
 */
interface AthleteSelectionListener {
    /**
     * athletes are the picked ones; applyToAll is the checkbox state.
     */
    fun onConfirm(athletes: List<Athlete>, applyToAll: Boolean)
}
