/*
 * Jackson-mapped short club entry of id, name and role, listed inside ClubInfoDto's allClubs.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.enums.ClubRole

data class ClubSummary(
    @JsonProperty("id")
    val id: Int,

    @JsonProperty("name")
    val name: String,

    @JsonProperty("role")
    val role: ClubRole,
)
