/*
 * Binds one dashboard item that has an active flag into a row of the edit list. The row has a
 * toggle image that reports clicks to the edit callback, a type label, and a drag handle whose
 * visibility follows the active flag. bind stores the item first because each binding step reads
 * it through getItem, which throws while no item is set.
 */
package app.dashboard.holders2;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.di.ResourceIds;
import app.util.ViewUtilsKt;
import app.cymezo.DragStartListener;

import dashboard.edit.DashboardEditCallback;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.screens.dashboard.edititems.models.ActivatableDashboardItem;

public final class ActivatableItemHolder extends ViewHolderBase {
    /**
     * Set by bind; getItem throws while this is still null.
     */
    public ActivatableDashboardItem item;
    private final DashboardEditCallback callback;
    private final DragStartListener dragListener;

    public ActivatableItemHolder(View view, DashboardEditCallback dashboardEditCallback, DragStartListener dragStartListener) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        Intrinsics.checkNotNullParameter(dashboardEditCallback, "callback");
        Intrinsics.checkNotNullParameter(dragStartListener, "onItemDragListener");
        this.callback = dashboardEditCallback;
        this.dragListener = dragStartListener;
    }

    /**
     * Shows the remove image for active items and the add image for inactive ones; the listener
     * reads the item at click time, not at bind time.
     */
    private final void bindToggleButton() {
        ((AppCompatImageView) this.itemView.findViewById(ResourceIds.toggleIMG)).setImageResource(getItem().isActive() ? R.drawable.remove_btn : R.drawable.add_btn);
        ((AppCompatImageView) this.itemView.findViewById(ResourceIds.toggleIMG)).setOnClickListener(view -> onToggleClicked(this, view));
    }

    private static final void onToggleClicked(ActivatableItemHolder holder, View view) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        // Passes the adapter position at click time, which can differ from the position at bind
        // time after items move and can be RecyclerView.NO_POSITION while a layout is pending.
        holder.getCallback().onItemToggled(holder.getItem(), holder.getAdapterPosition());
    }

    /**
     * Handle visibility is tied to isActive through ViewUtilsKt.setVisible.
     */
    private final void bindHandleTouch() {
        AppCompatImageView appCompatImageView = (AppCompatImageView) this.itemView.findViewById(ResourceIds.handleIMG);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "itemView.handleIMG");
        ViewUtilsKt.setVisible(appCompatImageView, getItem().isActive());
        ((AppCompatImageView) this.itemView.findViewById(ResourceIds.handleIMG)).setOnTouchListener((view, motionEvent) -> onHandleTouched(this, view, motionEvent));
    }

    // Starts dragging as soon as the handle is pressed down.
    private static final boolean onHandleTouched(ActivatableItemHolder holder, View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        // 0 equals MotionEvent.ACTION_DOWN.
        if (motionEvent.getActionMasked() == 0) {
            holder.dragListener.onStartDrag(holder);
        }
        // Returning false leaves the event unconsumed, so other touch handling on the view still
        // runs.
        return false;
    }

    /**
     * The label text is the string resource that the item's type provides.
     */
    private final void bindTypeLabel() {
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.typeTV)).setText(ViewUtilsKt.getContext(this).getString(getItem().getType().getStringRes()));
    }

    public final void bind(ActivatableDashboardItem activatableDashboardItem) {
        Intrinsics.checkNotNullParameter(activatableDashboardItem, "activatableDashboardItem");
        setItem(activatableDashboardItem);
        bindToggleButton();
        bindTypeLabel();
        bindHandleTouch();
    }

    public final ActivatableDashboardItem getItem() {
        ActivatableDashboardItem activatableDashboardItem = this.item;
        if (activatableDashboardItem != null) {
            return activatableDashboardItem;
        }
        // Throws for an unset item, so the return after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("activatableDashboardItem");
        return null;
    }

    public final DashboardEditCallback getCallback() {
        return this.callback;
    }

    public final void setItem(ActivatableDashboardItem activatableDashboardItem) {
        Intrinsics.checkNotNullParameter(activatableDashboardItem, "<set-?>");
        this.item = activatableDashboardItem;
    }
}
