/*
 * Describes a user that Jackson builds from JSON, mapping the type field onto UserType. Photo URL
 * and description may be null; the other fields may not.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.models.enums.UserType

data class User(
    @param:JsonProperty("id") val id: Int,
    @param:JsonProperty("uid") val uid: Int,
    @param:JsonProperty("email") val email: String,
    @param:JsonProperty("fullname") val fullname: String,
    @param:JsonProperty("photo_url") val photoUrl: String?,
    @param:JsonProperty("type") val type: UserType,
    @param:JsonProperty("description") val description: String?
)
