/*
 * Data class that pairs an id with an activity id, with equality and copy based on values.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateWorkoutActivityRequest(
    @get:JsonProperty("id")
    val id: Int,
    @get:JsonProperty("activity_id")
    val activityId: Int
)
