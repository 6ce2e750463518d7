/*
 * Pairs a fixed dashboard widget type with a changeable sort order. The type is set once in the
 * constructor, and the order is set later through its setter.
 */
package dashboard.widget;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType;

public final class DashboardWidgetState {

    private final DashboardWidgetType widgetType;
    /**
     * Stays 0 until setSortOrder is called. Nothing here keeps values unique.
     */
    private long sortOrder;

    public DashboardWidgetState(DashboardWidgetType dashboardWidgetType) {
        Intrinsics.checkNotNullParameter(dashboardWidgetType, "dashboardWidgetType");
        this.widgetType = dashboardWidgetType;
    }

    public final DashboardWidgetType getWidgetType() {
        return widgetType;
    }

    public final long getSortOrder() {
        return this.sortOrder;
    }

    public final void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }
}
