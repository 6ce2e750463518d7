/*
 * Builds the JSON body carrying a single workout_id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class WorkoutIdRequest(@get:JsonProperty("workout_id") val workoutId: Int)
