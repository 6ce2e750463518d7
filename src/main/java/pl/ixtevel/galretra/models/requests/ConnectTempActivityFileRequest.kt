package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Request for linking a temp activity to a workout completion.
 */
class ConnectTempActivityFileRequest(
    @get:JsonProperty("completion_id")
    val completionId: Int,
    @get:JsonProperty("temp_activity_id")
    val tempActivityId: Long
)
