/*
 * Pairs optional dashboard settings with an optional update timestamp, so either can be absent in
 * JSON.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.models.requests.UserDashboardSettings

class UserDashboardSettingsResponse(@JsonProperty("dashboard_settings") val dashboardSettings: UserDashboardSettings?,
    @JsonProperty("updated_at") val dateUpdated: Long?)
