/*
 * Declares lookup by connection id, single-row insert and full delete for dashboard data.
 */
package app.dashboard.storage;

import dashboard.widget.DashboardData;

public interface DashboardDataDao {

    DashboardData getByConnectionId(int connectionId);

    void insert(DashboardData data);

    void clear();
}
