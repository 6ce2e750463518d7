/*
 * Drives swipe and drag gestures on the workout activity list for ItemTouchHelper. A left swipe
 * paints a red strip with a delete icon behind the row and, once complete, removes the item
 * through WorkoutActivityAdapter. A drag moves the item in the adapter and records the new
 * position on the holder. lastActionState carries the gesture type from onSelectedChanged to
 * clearView, which hands it to the holder when the gesture ends.
 */
package app.cymezo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;

public final class SwipeToDeleteCallback extends ItemTouchHelper.Callback {
    private final WorkoutActivityAdapter adapter;
    private final Drawable deleteIcon;
    private final int iconHeight;
    private final int iconWidth;
    private int lastActionState;
    private final Context context;

    private final ColorDrawable clearBackground;
    /**
     * CLEAR transfer mode makes this paint erase the pixels it covers instead of drawing over
     * them.
     */
    private final Paint clearPaint = new Paint();

    public SwipeToDeleteCallback(Context context, WorkoutActivityAdapter adapter) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.context = context;
        this.adapter = adapter;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_delete_forever);
        Intrinsics.checkNotNull(drawable);
        this.deleteIcon = drawable;
        this.iconWidth = this.deleteIcon.getIntrinsicWidth();
        this.iconHeight = this.deleteIcon.getIntrinsicHeight();
        this.clearBackground = new ColorDrawable(ContextCompat.getColor(context, R.color.badgeRed));
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private final void drawClearRect(Canvas canvas, float left, float top, float right, float bottom) {
        if (canvas != null) {
            canvas.drawRect(left, top, right, bottom, this.clearPaint);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle (0) is not stored, so the state stays known when clearView() runs after the gesture.
        if (!(actionState == 0)) {
            this.lastActionState = actionState;
        }
        // State 2 is ItemTouchHelper's drag state, so the holder is told only when a drag starts.
        if (actionState == 2 && (viewHolder instanceof WorkoutActivityViewHolder)) {
            ((WorkoutActivityViewHolder) viewHolder).onSwipeStarted();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The adapter position is read at swipe time, after any earlier moves, so the item now at
        // that position is removed and the adapter then tells its listener.
        this.adapter.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        super.clearView(recyclerView, viewHolder);
        // After the gesture the holder gets the last non-idle state, and acts on it only for a
        // drag. The field is then reset so a later gesture does not see a stale value.
        if (viewHolder instanceof WorkoutActivityViewHolder) {
            ((WorkoutActivityViewHolder) viewHolder).onSwipeEnded(this.lastActionState);
            this.lastActionState = 0;
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Flags can be asked for while the row is animating out; NO_POSITION then gives 0, which
        // allows neither drag nor swipe.
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return 0;
        }
        // Drag flags 3 are UP | DOWN and swipe flag 4 is LEFT. Competition rows get swipe flags 0,
        // so they can be reordered but not swiped away.
        return ItemTouchHelper.Callback.makeMovementFlags(3, !this.adapter.isCompetitionAt(position) ? 4 : 0);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (actionState == 1) {
            View view = viewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "viewHolder.itemView");
            int rowHeight = view.getBottom() - view.getTop();
            // Row at rest and not touched: only clear what was drawn behind it
            if (dX == 0.0f && !isCurrentlyActive) {
                drawClearRect(c, view.getRight() + dX, view.getTop(), view.getRight(), view.getBottom());
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }
            // dX is negative for a left swipe, so right + dX lies left of the right edge; at dX =
            // -200 the strip covers the last 200 pixels of the row.
            this.clearBackground.setBounds(view.getRight() + ((int) dX), view.getTop(), view.getRight(), view.getBottom());
            this.clearBackground.draw(c);
            // The icon is centred vertically and set in from the right edge by the same gap. With
            // a row 120 high and a 48 by 48 icon the gap is 36, so the icon spans right - 84 to
            // right - 36 across and top + 36 to top + 84 down.
            int top = view.getTop() + ((rowHeight - this.iconHeight) / 2);
            int right = (view.getRight() - ((rowHeight - this.iconHeight) / 2)) - this.iconWidth;
            int right2 = view.getRight() - ((rowHeight - this.iconHeight) / 2);
            int iconBottom = this.iconHeight + top;
            this.deleteIcon.setBounds(right, top, right2, iconBottom);
            this.deleteIcon.draw(c);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(target, "target");
        WorkoutActivityViewHolder holder = (WorkoutActivityViewHolder) source;
        // The holder keeps the target's 0-based adapter position and reports it through
        // onItemSwiped when the drag ends; the adapter then moves the item and stores its own
        // order value.
        holder.setOrder(target.getAdapterPosition());
        this.adapter.moveItem(holder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
