/*
 * Contract for every dashboard entry: widget type, whether it has data, and whether it is
 * clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

interface DashboardItem {
    val dashboardWidgetType: DashboardWidgetType
    val hasData: Boolean
    val isClickable: Boolean
}
