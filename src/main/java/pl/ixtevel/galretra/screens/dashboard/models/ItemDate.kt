/*
 * Dashboard entry showing a date string; it always has data and is not clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

class ItemDate(val date: String) : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.LOCAL_DATE
    override val hasData: Boolean = true
    override val isClickable: Boolean = false
}
