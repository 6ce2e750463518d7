/*
 * Stateless local calendar dashboard entry; it always has data and is clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

class ItemLocalCalendar : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.LOCAL_CALENDAR
    override val hasData: Boolean = true
    override val isClickable: Boolean = true
}
