/*
 * Jackson-mapped club record carrying its plan, a role, a permissions integer and a connection
 * token.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.enums.ClubPlan
import pl.ixtevel.galretra.models.enums.ClubRole

/**
 * Only allClubs may be null, and each of its entries is a ClubSummary holding id, name and role.
 */
data class ClubInfoDto (
    @JsonProperty("id")
    val id: Int,

    @JsonProperty("name")
    val name: String,

    @JsonProperty("connection_token")
    val connectionToken: String,

    @JsonProperty("plan")
    val plan: ClubPlan,

    @JsonProperty("role")
    val role: ClubRole,

    @JsonProperty("permissions")
    val permissions: Int,

    @JsonProperty("all_clubs")
    val allClubs: List<ClubSummary>?,
)
