package app.activityfilter

/**
 * Receives the activity name picked to filter by; null stands for all activity types.
 */
interface SearchListener {
    /**
     * Called on every tap, also when the same name is picked again.
     */
    fun onSearch(activityName: String?)
}
