/*
 * Coach board dashboard entry; it has data only when a board post was given, and it is always
 * clickable.
 */
package pl.ixtevel.galretra.screens.dashboard.models

import pl.ixtevel.galretra.models.responses.BoardPost

class ItemCoachBoard(val boardPost: BoardPost?) : DashboardItem {
    override val dashboardWidgetType: DashboardWidgetType = DashboardWidgetType.COACH_BOARD
    override val hasData: Boolean = boardPost != null
    override val isClickable: Boolean = true
}
