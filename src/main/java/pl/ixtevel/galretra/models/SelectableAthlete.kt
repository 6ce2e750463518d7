/*
 * Pairs an Athlete with a mutable selection flag.
 */
package pl.ixtevel.galretra.models

import pl.ixtevel.galretra.models.responses.Athlete

data class SelectableAthlete(
    val athlete: Athlete,
    var isSelected: Boolean
)
