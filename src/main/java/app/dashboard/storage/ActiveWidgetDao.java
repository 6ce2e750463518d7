/*
 * Declares the active-widget storage operations: an Rx Single that reads every row, a bulk insert
 * and a full delete.
 */
package app.dashboard.storage;

import java.util.List;

import io.reactivex.Single;

import dashboard.widget.DashboardWidgetState;

public interface ActiveWidgetDao {

    Single<List<DashboardWidgetState>> getAll();

    void insertAll(List<DashboardWidgetState> widgets);

    void clear();
}
