/*
 * Envelope holding optional coach settings and a Long updated_at value; either may be null.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class CoachSettingsResponse(
    @JsonProperty("settings")
    val settings: CoachSettingsResponseDeep?,

    @JsonProperty("updated_at")
    val dateUpdated: Long?,
)
