package pl.ixtevel.galretra.screens.dashboard.models

import pl.ixtevel.galretra.models.responses.Workout

class ItemUpcomingWorkout(val workout: Workout?) : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.UPCOMING_WORKOUT
    /**
     * The widget has no data when no upcoming workout was found.
     */
    override val hasData: Boolean = workout != null
    /**
     * Clickable even without a workout; the click then opens nothing, since the dashboard only
     * acts when the workout is non-null.
     */
    override val isClickable: Boolean = true
}
