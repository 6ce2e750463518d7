/*
 * Holds an ordered list of dashboard widget types under the JSON key widgets.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType

class UserDashboardSettings(
    @JsonProperty("widgets") val widgets: ArrayList<DashboardWidgetType>
)
