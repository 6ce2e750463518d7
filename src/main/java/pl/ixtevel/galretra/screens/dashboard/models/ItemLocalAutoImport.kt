/*
 * Stateless local auto-import dashboard entry; it always has data and is clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

class ItemLocalAutoImport : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.LOCAL_AUTO_IMPORTS
    override val hasData: Boolean = true
    override val isClickable: Boolean = true
}
