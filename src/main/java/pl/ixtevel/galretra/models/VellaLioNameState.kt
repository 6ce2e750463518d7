/*
 * Builds a default name from activity name, distance, duration and elevation gain as each is
 * updated. Each update parses raw text, formats it, stores it and rebuilds name, unless
 * allowCreateNameProgrammatically is false.
 */
package pl.ixtevel.galretra.models

import app.util.formatDistanceRounded
import app.util.formatDurationShort
import app.util.formatWholeWithUnit
import app.util.parseDistance
import app.util.parseDuration
import app.util.parseWeight
class VellaLioNameState {

    var name: String? = null
    var activityName: String? = null
    var distance: String? = null
    var duration: String? = null
    var elevationGain: String? = null
    var allowCreateNameProgrammatically: Boolean = true
    var changeNameManually: Boolean = true

    /**
     * With activity A, distance D and gain G the string grows to "A D/G/", and cutting at the last
     * slash leaves "A D/G"; only an activity leaves a trailing space, nothing set gives "".
     */
    private fun createName() {
        var temporaryName: String = ""
        if (activityName.isNullOrBlank().not()) {
            temporaryName += "$activityName "
        }
        distance?.let { temporaryName += "$distance/" }
        duration?.let { temporaryName += "$duration/" }
        elevationGain?.let { temporaryName += "$elevationGain/" }
        name = temporaryName.substringBeforeLast("/")
    }

    fun updateActivityName(activityName: String?) {
        // Cleared before the guard, so it changes even when the name is left alone.
        changeNameManually = false
        if (allowCreateNameProgrammatically.not()) return

        this.activityName = activityName
        createName()
    }

    fun updateDistance(str: String?) {
        changeNameManually = false
        if (allowCreateNameProgrammatically.not()) return

        // If parseDistance returns null, distance becomes null and drops out of the name.
        distance = parseDistance(str)?.let {
            it.formatDistanceRounded(true, true)
        }
        createName()
    }

    fun updateDuration(str: String?) {
        changeNameManually = false
        if (allowCreateNameProgrammatically.not()) return

        duration = parseDuration(str)?.let {
            formatDurationShort(it)
        }
        createName()
    }

    fun updateElevationGain(str: String?) {
        changeNameManually = false
        if (allowCreateNameProgrammatically.not()) return

        elevationGain = parseWeight(str)?.let {
            it.formatWholeWithUnit()
        }
        createName()
    }
}
