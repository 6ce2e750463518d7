/*
 * Singleton no-athletes dashboard entry; it always has data and is clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

object ItemNoAthletes : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.LOCAL_NO_ATHLETES
    override val hasData: Boolean = true
    override val isClickable: Boolean = true
}
