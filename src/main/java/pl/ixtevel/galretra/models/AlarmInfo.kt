package pl.ixtevel.galretra.models

/**
 * The daily workout reminder as stored on the device: its "HH:mm" time and whether it is on.
 */
data class AlarmInfo(
    val time: String,
    val isActive: Boolean
)
