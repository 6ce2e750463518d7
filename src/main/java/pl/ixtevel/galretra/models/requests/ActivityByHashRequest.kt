/*
 * Request body for looking up an activity by hash; deep defaults to false.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ActivityByHashRequest(
        @get:JsonProperty("hash") val hash: String,
        @get:JsonProperty("deep") val deep: Boolean = false
)
