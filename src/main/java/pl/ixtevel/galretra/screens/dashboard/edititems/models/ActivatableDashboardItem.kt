/*
 * Edit-list row for one dashboard widget type whose active flag can be toggled; it is always an
 * ITEM row.
 */
package pl.ixtevel.galretra.screens.dashboard.edititems.models

import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType

class ActivatableDashboardItem(
    val type: DashboardWidgetType,
    var isActive: Boolean
) : ListItem {
    override val itemType: ItemType = ItemType.ITEM
}
