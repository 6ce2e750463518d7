/*
 * Wraps UserSettings under the JSON key settings.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class UserSettingsRequest(
    @get:JsonProperty("settings") val userSettings: UserSettings
)
