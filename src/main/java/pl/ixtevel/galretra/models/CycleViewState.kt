package pl.ixtevel.galretra.models

import pl.ixtevel.galretra.models.responses.TrainingCycle

/**
 * scrollRange defaults to the single position 0..0.
 */
data class CycleViewState(val trainingCycle: TrainingCycle, var scrollRange: IntRange = IntRange(0, 0))
