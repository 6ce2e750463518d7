/*
 * Dashboard entry for the last completed workout; it has data only when a workout was given, and
 * it is clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

import pl.ixtevel.galretra.models.responses.Workout

class ItemLastCompletedWorkout(val workout: Workout?) : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.LAST_COMPLETED_WORKOUT
    override val hasData: Boolean = workout != null
    override val isClickable: Boolean = true
}
