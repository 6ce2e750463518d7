/*
 * Request body for creating or updating a board post; the id key is left out when id is null.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

class AddUpdateBoardPost(
        @get:JsonInclude(JsonInclude.Include.NON_NULL)
        @get:JsonProperty("id") val id: Int?,
        @get:JsonProperty("name") val name: String,
        @get:JsonProperty("description") val description: String)
