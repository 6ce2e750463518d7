/*
 * Builds the JSON body carrying a single user_id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class UserIdRequest(@get:JsonProperty("user_id") val userId: Int)
