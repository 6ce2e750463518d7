/*
 * Controls drag-to-reorder for the dashboard edit list through RecyclerView's ItemTouchHelper,
 * with up and down drags only and no swiping. Drags are not started by long press. The adapter's
 * drag handle starts them through its DragStartListener. Each move during a drag is passed to the
 * adapter's moveItem. Drops are allowed only between activatable items that share the same active
 * state, and while dragging, the item is held in place vertically when the neighbour it is moving
 * towards is not a valid drop target. When a drag ends, the holder is rebound and the adapter
 * reports the new active widget order.
 */
package dashboard.edit;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.dashboard.holders2.ActivatableItemHolder;
import app.dashboard.holders2.ViewHolderBase;

public final class DashboardDragCallback extends ItemTouchHelper.Callback {
    /**
     * Owns the item list that moves are applied to, and the callback that is notified when a drag
     * finishes.
     */
    private final DashboardItemsAdapter adapter;

    public DashboardDragCallback(Context context, DashboardItemsAdapter dashboardItemsAdapter) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dashboardItemsAdapter, "adapter");
        this.adapter = dashboardItemsAdapter;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        boolean crossesGroup;
        boolean blockVertical;
        float offsetY = dY;
        Intrinsics.checkNotNullParameter(canvas, "c");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // 2 is ItemTouchHelper.ACTION_STATE_DRAG. Swipe and idle states are drawn without change.
        if (actionState == 2) {
            // The result is null when no holder is laid out at that position, including -1 above
            // the first item. A null neighbour never blocks the movement.
            RecyclerView.ViewHolder previousHolder = recyclerView.findViewHolderForAdapterPosition(viewHolder.getAdapterPosition() - 1);
            RecyclerView.ViewHolder nextHolder = recyclerView.findViewHolderForAdapterPosition(viewHolder.getAdapterPosition() + 1);
            // Keep the dragged item from moving over a neighbour it may not be dropped on
            if (offsetY < ((float) 0) && previousHolder != null && !canDropOver(recyclerView, viewHolder, previousHolder)) {
                crossesGroup = true;
            } else if (offsetY <= ((float) 0) || nextHolder == null || canDropOver(recyclerView, viewHolder, nextHolder)) {
                crossesGroup = false;
            } else {
                crossesGroup = true;
            }
            if (crossesGroup) {
                blockVertical = true;
            } else {
                blockVertical = false;
            }
            if (blockVertical) {
                // Zeroing dY still draws the item but keeps it vertically pinned at its slot, so
                // it cannot visually cross into the other group.
                offsetY = 0.0f;
            }
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, offsetY, actionState, isCurrentlyActive);
            return;
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, offsetY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "source");
        Intrinsics.checkNotNullParameter(viewHolder2, "target");
        // Only targets accepted by canDropOver reach this method. Returning true tells the helper
        // the move was applied, so it keeps tracking the holder at its new position.
        this.adapter.moveItem(viewHolder.getAdapterPosition(), viewHolder2.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "current");
        Intrinsics.checkNotNullParameter(viewHolder2, "target");
        // True only when both holders are ActivatableItemHolder and their items' isActive values
        // match. Headers and items from the opposite group are rejected.
        return (viewHolder instanceof ActivatableItemHolder) && (viewHolder2 instanceof ActivatableItemHolder) && ((ActivatableItemHolder) viewHolder).getItem().isActive() == ((ActivatableItemHolder) viewHolder2).getItem().isActive();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Runs only when a ViewHolderBase becomes the dragged selection, before the default
        // selection handling.
        if (actionState == 2 && (viewHolder instanceof ViewHolderBase)) {
            ((ViewHolderBase) viewHolder).onRecycled();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The default reset runs first, and then the holder is rebound and the callback notified.
        // This publishes the order once per finished drag rather than once for every move.
        super.clearView(recyclerView, viewHolder);
        ViewHolderBase viewHolderBase = viewHolder instanceof ViewHolderBase ? (ViewHolderBase) viewHolder : null;
        if (viewHolderBase != null) {
            viewHolderBase.bindPosition(2);
            this.adapter.notifyCallback();
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // 3 is UP | DOWN (1 | 2) for drag, and 0 disables swipe.
        return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
    }
}
