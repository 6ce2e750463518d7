/*
 * Request body that sets an athlete connection's suspended state to the given boolean value.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ToggleAthleteSuspendedRequest(
    @get:JsonProperty("connection_id") val connectionId: Int,
    @get:JsonProperty("is_suspended") val isSuspended: Boolean
)
