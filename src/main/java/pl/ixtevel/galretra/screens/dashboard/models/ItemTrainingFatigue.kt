package pl.ixtevel.galretra.screens.dashboard.models

import pl.ixtevel.galretra.models.responses.DashboardInfoResponse

/**
 * The training fatigue gauge row; it always has data, since the response carries rtff even when 0.
 */
class ItemTrainingFatigue(val dashboardInfoResponse: DashboardInfoResponse) : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.TRAINING_FATIGUE
    /**
     * Fixed to true whatever the response holds.
     */
    override val hasData: Boolean = true
    /**
     * onItemClicked has no branch for this type either.
     */
    override val isClickable: Boolean = false
}
