/*
 * Singleton offline dashboard entry; it always has data but is not clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

object ItemOffline : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.OFFLINE
    override val isClickable: Boolean = false
    override val hasData: Boolean = true
}
