package dashboard.widget;

/**
 * Cached dashboard figures of one connection (table dashboard_data, one row per connectionId):
 * the current rtff value and its change. Written for DashboardDataDao, which reads and writes it.
 */
public final class DashboardData {

    private final int connectionId;
    private final int rtff;
    private final int rtffChange;

    /**
     * Every field is final and set only here, so changed figures need a new object.
     */
    public DashboardData(int connectionId, int rtff, int rtffChange) {
        this.connectionId = connectionId;
        this.rtff = rtff;
        this.rtffChange = rtffChange;
    }

    public final int getConnectionId() {
        return connectionId;
    }

    public final int getRtff() {
        return rtff;
    }

    public final int getRtffChange() {
        return rtffChange;
    }
}
