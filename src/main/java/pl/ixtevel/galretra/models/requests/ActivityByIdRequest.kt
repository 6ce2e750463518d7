package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Request for fetching a temp activity by ID.
 */
class ActivityByIdRequest(
    @get:JsonProperty("temp_file_id")
    val tempFileId: Long,
    @get:JsonProperty("deep")
    val deep: Boolean = false
)
