/*
 * Receives edits from the dashboard list: one item's active state being toggled with its position,
 * and the updated list of active widget types.
 */
package dashboard.edit;

import java.util.List;

import pl.ixtevel.galretra.screens.dashboard.edititems.models.ActivatableDashboardItem;
import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType;

public interface DashboardEditCallback {

    void onItemToggled(ActivatableDashboardItem activatableDashboardItem, int position);

    void onWidgetsChanged(List<? extends DashboardWidgetType> widgetTypes);
}
