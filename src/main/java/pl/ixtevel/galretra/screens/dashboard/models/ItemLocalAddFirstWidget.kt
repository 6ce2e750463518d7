/*
 * Singleton entry prompting for a first widget; it always has data and is clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

object ItemLocalAddFirstWidget : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.LOCAL_ADD_FIRST_WIDGET
    override val hasData: Boolean = true
    override val isClickable: Boolean = true
}
