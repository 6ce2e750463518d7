/*
 * Jackson-mapped group record pairing an id and name with its list of User athletes.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

data class AthletesGroupDto(
    @JsonProperty("id")
    val id: Int,

    @JsonProperty("name")
    val name: String,

    @JsonProperty("athletes")
    val athletes: List<User>,
)
