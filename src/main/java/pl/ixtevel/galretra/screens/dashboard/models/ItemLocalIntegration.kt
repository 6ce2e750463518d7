/*
 * Stateless local integration dashboard entry; it always has data and is clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

class ItemLocalIntegration : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.LOCAL_INTEGRATION
    override val hasData: Boolean = true
    override val isClickable: Boolean = true
}
