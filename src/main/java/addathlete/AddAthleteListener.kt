package addathlete

/**
 * Told when the athlete entered in AddAthleteDialog was added; the default does nothing.
 */
interface AddAthleteListener {
    /**
     * Empty default, so implementers may ignore the event.
     */
    fun onAthleteAdded() {}
}
