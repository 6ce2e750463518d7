/*
 * Shows the dashboard's edit button. bind makes the button visible only when the connectivity
 * check reports a connection, then attaches a click listener that forwards taps to the
 * DashboardCallback given at construction. The listener is attached on every bind, even while the
 * button is hidden.
 */
package app.dashboard.holders;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.dashboard.DashboardCallback;
import app.di.ResourceIds;
import app.util.FeatureFlags;
import app.util.ViewUtilsKt;

public final class EditViewHolder extends RecyclerView.ViewHolder {
    private final DashboardCallback callback;

    public EditViewHolder(View itemView, DashboardCallback callback) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    /**
     * Static target of the listener set in bind; it ignores the clicked view and only notifies the
     * callback.
     */
    private static final void onEditClicked(EditViewHolder this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getCallback().onEditButtonClicked();
    }

    public final void bind() {
        FrameLayout editBTN = (FrameLayout) this.itemView.findViewById(ResourceIds.editBTN);
        Intrinsics.checkNotNullExpressionValue(editBTN, "itemView.editBTN");
        ViewUtilsKt.setVisible(editBTN, FeatureFlags.ConnectivityChecker.isConnected());
        ((FrameLayout) this.itemView.findViewById(ResourceIds.editBTN)).setOnClickListener(view -> onEditClicked(this, view));
    }

    public final DashboardCallback getCallback() {
        return this.callback;
    }
}
