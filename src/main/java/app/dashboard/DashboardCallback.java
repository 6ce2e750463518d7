/*
 * Receives dashboard events: the edit button press and taps on clickable items.
 */
package app.dashboard;

import pl.ixtevel.galretra.screens.dashboard.models.DashboardItem;

public interface DashboardCallback {
   void onEditButtonClicked();

   void onItemClicked(DashboardItem item);
}
