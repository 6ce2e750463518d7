/*
 * Wraps optional user settings with an optional update timestamp for JSON.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class UserSettingsResponse(@JsonProperty("settings") val settings: UserSettingsResponseDeep?,
                           @JsonProperty("updated_at") val dateUpdated: Long?)
