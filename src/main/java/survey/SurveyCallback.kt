package survey

/**
 * Gets the survey dialog's answer: cancelled, or confirmed with the state of its checkbox.
 */
interface SurveyCallback {
    /**
     * A cancel carries no checkbox state; only a confirm reports it.
     */
    fun onCancel()

    fun onConfirm(checked: Boolean)
}
