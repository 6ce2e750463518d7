/*
 * Singleton dashboard entry for the edit button; it always has data and is not clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

object EditListItem : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.EDIT_BUTTON
    override val isClickable: Boolean = false
    override val hasData: Boolean = true
}
