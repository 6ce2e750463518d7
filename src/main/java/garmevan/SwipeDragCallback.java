/*
 * Drives drag-to-reorder and swipe-to-delete for the template list through ItemTouchHelper, and
 * forwards finished gestures to VellaLioAdapter. Only template rows get movement flags, so headers
 * stay fixed. A long press drags a template up or down, and a left swipe removes it. While a drag
 * is in progress, onChildDraw zeroes the vertical offset when the neighbour in that direction
 * fails canDropOver, which keeps a template inside its own activity. The actionState field carries
 * the last non-idle gesture from onSelectedChanged to clearView, which tells the template holder
 * which gesture ended.
 */
package garmevan;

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

public final class SwipeDragCallback extends ItemTouchHelper.Callback {

    private final Context context;
    private final VellaLioAdapter adapter;

    private final Drawable deleteIcon;
    /**
     * Intrinsic icon size is read once here and used by onChildDraw to place the icon.
     */
    private final int iconWidth;
    private final int iconHeight;
    private final ColorDrawable background;
    /**
     * This Paint uses CLEAR mode, so drawing with it erases pixels instead of painting a colour.
     */
    private final Paint clearPaint;
    /**
     * Last non-idle action state (1 for a swipe, 2 for a drag), reset to 0 once a template view is
     * cleared.
     */
    private int actionState;


    public SwipeDragCallback(Context context, VellaLioAdapter adapter) {
        super();

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adapter, "adapter");

        this.context = context;
        this.adapter = adapter;

        Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_delete_forever);
        // Throws if the delete drawable cannot be loaded, so a missing resource fails at
        // construction rather than while drawing.
        Intrinsics.checkNotNull(iconDrawable);
        Intrinsics.checkNotNullExpressionValue(iconDrawable, "getDrawable(context, R.d\u2026able.ic_delete_forever)!!");
        deleteIcon = iconDrawable;
        iconWidth = deleteIcon.getIntrinsicWidth();
        iconHeight = deleteIcon.getIntrinsicHeight();
        background = new ColorDrawable(ContextCompat.getColor(context, R.color.badgeRed));

        Paint zeroPaint = new Paint();
        zeroPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint = zeroPaint;
    }

    
    private final void drawClearRect(Canvas canvas, float left, float top, float right, float bottom) {
        if (canvas != null) {
            canvas.drawRect(left, top, right, bottom, clearPaint);
        }
    }


    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(target, "target");

        // Adapter positions go straight to moveItem, which shifts the list and updates the dragged
        // template's order. Returning true tells ItemTouchHelper the move happened.
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int newActionState) {
        // remember the last non-idle state until the view is cleared
        if (newActionState != 0) {
            actionState = newActionState;
        }
        // The holder is notified only when a drag (state 2) starts on a template row.
        if (newActionState == 2 && (viewHolder instanceof TemplateViewHolder)) {
            ((TemplateViewHolder) viewHolder).onItemSelected();
        }

        super.onSelectedChanged(viewHolder, newActionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        super.clearView(recyclerView, viewHolder);

        // The holder learns which gesture ended, for example 2 for a drag. actionState is then
        // reset to 0 so that a later clear does not report the same gesture again.
        if (viewHolder instanceof TemplateViewHolder) {
            ((TemplateViewHolder) viewHolder).onItemClear(actionState);
            actionState = 0;
        }
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");

        int dragFlags = 0;
        int swipeFlags = 0;

        // Drag flags 3 mean UP|DOWN and swipe flag 4 means LEFT. Any other holder, such as a
        // header, gets 0 for both and cannot be moved.
        if (viewHolder instanceof TemplateViewHolder) {
            dragFlags = 3;
            swipeFlags = 4;
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");

        switch (actionState) {
            // State 1 is a swipe. dX is negative while the row slides left, so right + dX marks
            // where the revealed strip begins.
            case 1:
                View itemView = viewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");

                int itemHeight = itemView.getBottom() - itemView.getTop();
                // A swipe that has snapped back, with no offset and no finger down, clears the
                // strip instead of drawing the background.
                boolean isCanceled = dX == 0.0f && !isCurrentlyActive;

                if (isCanceled) {
                    drawClearRect(c, itemView.getRight() + dX, itemView.getTop(),  itemView.getRight(),  itemView.getBottom());
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                } else {
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(),  itemView.getRight(),  itemView.getBottom());
                    background.draw(c);

                    // The icon keeps equal top and right margins. With an item height of 120 and
                    // an icon height of 48, the margin is 36, so the icon spans top+36 to top+84
                    // and ends 36 pixels from the right edge.
                    int deleteIconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
                    int deleteIconMargin = (itemHeight - iconHeight) / 2;
                    int deleteIconLeft = itemView.getRight() - deleteIconMargin - iconWidth;
                    int deleteIconRight = itemView.getRight() - deleteIconMargin;
                    int deleteIconBottom = deleteIconTop + iconHeight;

                    deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                    deleteIcon.draw(c);

                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
                break;

            default:
                // State 2 is a drag. Idle and any other states are drawn unchanged.
                if (actionState != 2) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                } else {
                    // These are the neighbours one position above and below. Either can be null
                    // when it is not laid out, and a null neighbour does not restrict movement.
                    RecyclerView.ViewHolder previousViewHolder = recyclerView.findViewHolderForAdapterPosition((viewHolder.getAdapterPosition() - 1));
                    RecyclerView.ViewHolder nextViewHolder = recyclerView.findViewHolderForAdapterPosition((viewHolder.getAdapterPosition() + 1));

                    // block vertical movement past a template of another activity
                    boolean canDrag = true;
                    boolean isDownDragged;
                    boolean isUpDragged = dY < 0.0f;

                    isDownDragged = dY > 0.0f;

                    if ((isUpDragged && previousViewHolder != null && !canDropOver(recyclerView, viewHolder, previousViewHolder))
                            || (isDownDragged && nextViewHolder != null && !canDropOver(recyclerView, viewHolder, nextViewHolder))) {
                        canDrag = false;
                    }

                    // Passing 0 for dY holds the row at its vertical spot while dX still follows
                    // the finger. For example, dragging up onto the activity's own header leaves
                    // the row in place, because a header never passes canDropOver.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, canDrag ? dY : 0.0f, actionState, isCurrentlyActive);
                }
                break;
        }
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(current, "current");
        Intrinsics.checkNotNullParameter(target, "target");

        // Returns true only when both rows are templates with the same activity id, so any header
        // fails.
        return (current instanceof TemplateViewHolder) && (target instanceof TemplateViewHolder) && ((TemplateViewHolder) current).getVellaLio().getActivityId() == ((TemplateViewHolder) target).getVellaLio().getActivityId();
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");

        // removeItem may also drop the activity's header, and it reports the removal through
        // TemplateActionCallback.
        adapter.removeItem(viewHolder.getAdapterPosition());
    }
}
