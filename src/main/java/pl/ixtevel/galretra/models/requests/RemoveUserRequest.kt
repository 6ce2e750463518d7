/*
 * Request body naming the user to remove, sent under the key user_id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class RemoveUserRequest(
        @get:JsonProperty("user_id") val userId: Int
)
