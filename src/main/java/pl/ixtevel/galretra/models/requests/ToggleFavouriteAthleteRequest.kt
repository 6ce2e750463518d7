/*
 * Request body that sets the favourite state of an athlete connection to the given boolean value.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ToggleFavouriteAthleteRequest(
    @get:JsonProperty("connection_id") val connectionId: Int,
    @get:JsonProperty("is_favourite") val isFavourite: Boolean
)
