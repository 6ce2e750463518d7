/*
 * Holds club ids read from the JSON club_ids field, empty when built without arguments.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

data class SessionRenewalResponse(
    @param:JsonProperty("club_ids") val clubIds: List<Int> = emptyList()
)
