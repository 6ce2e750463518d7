/*
 * Pairs any entry value with the WorkoutType that classifies it.
 */
package pl.ixtevel.galretra.models

import pl.ixtevel.galretra.models.enums.WorkoutType

class WorkoutWrapper<T>(
    val workoutType: WorkoutType,
    val workoutEntry: T
)
