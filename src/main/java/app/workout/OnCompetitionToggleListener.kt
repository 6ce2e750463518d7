package app.workout

/**
 * Told when the race box of the workout form changes (and once for its initial state). The form
 * calls [onRaceChecked]; the screens listen under [onCompetitionToggled] or [onToggle], which the
 * defaults pass the state on to.
 */
interface OnCompetitionToggleListener {

    /**
     * An override earlier in this chain stops the call from reaching the hooks after it.
     */
    fun onRaceChecked(isRace: Boolean) = onCompetitionToggled(isRace)

    fun onCompetitionToggled(isCompetition: Boolean) = onToggle(isCompetition)

    fun onToggle(isCompetition: Boolean) {}
}
