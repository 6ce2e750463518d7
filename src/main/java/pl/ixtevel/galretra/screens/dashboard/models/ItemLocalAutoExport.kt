/*
 * Dashboard item for the local export widget, which is always clickable and always reports data.
 */
package pl.ixtevel.galretra.screens.dashboard.models

class ItemLocalAutoExport: DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType get() = DashboardWidgetType.LOCAL_GARMIN_EXPORT
    /**
     * This is a constant true, so this widget never shows as empty.
     */
    override val hasData: Boolean get() = true
    override val isClickable: Boolean get() = true
}
