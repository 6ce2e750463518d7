/*
 * Wraps optional dashboard settings under the JSON key dashboard_settings.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class UserDashboardSettingsRequest(
    @get:JsonProperty("dashboard_settings") val userDashboardSettings: UserDashboardSettings?
)
