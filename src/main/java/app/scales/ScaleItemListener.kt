package app.scales

import pl.ixtevel.galretra.models.Scale

/**
 * Told which scale entry (effort, quality, fatigue …) was picked in a [ScalePickerDialog].
 */
interface ScaleItemListener {
    /**
     * Receives only non-header rows; header rows get no click listener.
     */
    fun onScaleSelected(item: Scale)
}
