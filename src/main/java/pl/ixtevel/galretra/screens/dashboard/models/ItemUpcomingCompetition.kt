/*
 * Dashboard item for the upcoming-competition widget, wrapping an optional workout; it is always
 * clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

import pl.ixtevel.galretra.models.responses.Workout

class ItemUpcomingCompetition(val workout: Workout?): DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType get() = DashboardWidgetType.UPCOMING_COMPETITION
    /**
     * A null workout marks this widget as having no data.
     */
    override val hasData: Boolean get() = workout != null
    override val isClickable: Boolean get() = true
}
