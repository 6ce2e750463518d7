/*
 * Lists the dashboard widget kinds, each with the integer used as its JSON value, a string
 * resource, and an activatable flag. Negative values are local widgets with no string that cannot
 * be activated.
 */
package pl.ixtevel.galretra.screens.dashboard.models

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import pl.ixtevel.galretra.R

enum class DashboardWidgetType constructor(
    @get:JsonValue val type: Int,
    val stringRes: Int,
    val isActivatableWidget: Boolean = true
) {

    OFFLINE(-8, 0, false),
    LOCAL_NO_ATHLETES(-7, 0, false),
    LOCAL_DATE(-6, 0, false),
    LOCAL_ADD_FIRST_WIDGET(-5, 0, false),
    LOCAL_AUTO_IMPORTS(-4, 0, false),
    LOCAL_CALENDAR(-3, 0, false),
    LOCAL_INTEGRATION(-2, 0, false),
    EDIT_BUTTON(-1, 0, false),
    TRAINING_FATIGUE(0, R.string.training_fatigue2),
    COACH_BOARD(1, R.string.coach_board),
    UPCOMING_WORKOUT(2, R.string.upcoming_workout),
    LAST_COMPLETED_WORKOUT(3, R.string.last_completed_workout);

    companion object {
        @JvmStatic
        @JsonCreator
        fun createFromValue(value: Int): DashboardWidgetType {
            // Maps a JSON integer back to its entry for Jackson; an integer with no match makes !!
            // throw.
            return values().find { it.type == value }!!
        }

        /**
         * Keeps the activatable widget types in list order, and null gives an empty list. For
         * example ItemDate, ItemCoachBoard and EditListItem give only COACH_BOARD.
         */
        fun ArrayList<DashboardItem>?.getActiveDashboardWidgetTypes(): List<DashboardWidgetType> {
            return this
                ?.filter { it.dashboardWidgetType.isActivatableWidget }
                ?.map { it.dashboardWidgetType } ?: emptyList()
        }
    }
}
