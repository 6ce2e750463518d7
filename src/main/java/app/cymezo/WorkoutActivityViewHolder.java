/*
 * Shows one workout activity row and turns touches on it into listener calls. bind stores the
 * activity and its order, fills in the name, the description and a main or complementary badge,
 * and wires up the drag handle and the click handlers. During a move SwipeToDeleteCallback updates
 * the order through setOrder. When the gesture stops it calls onSwipeEnded, which reports the
 * activity and its order after a drag.
 */
package app.cymezo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.WorkoutActivity;

import app.util.ViewUtilsKt;

public final class WorkoutActivityViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until bind runs; onSwipeEnded requires it to be set.
     */
    private WorkoutActivity activity;
    private final WorkoutActivityListener callback;
    private final DragStartListener dragListener;
    /**
     * Starts as the activity's stored order and is overwritten with the target position when the
     * row is dragged.
     */
    private int order;

    public WorkoutActivityViewHolder(View itemView, WorkoutActivityListener callback, DragStartListener onItemDragListener) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(onItemDragListener, "onItemDragListener");
        this.callback = callback;
        this.dragListener = onItemDragListener;
    }

    private static final boolean onTouch(WorkoutActivityViewHolder holder, View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        // Action 0 is ACTION_DOWN, so the drag starts as soon as the handle is touched, with no
        // long press. Returning false leaves the event unconsumed.
        if (event.getActionMasked() == 0) {
            holder.dragListener.onStartDrag(holder);
            return false;
        }
        return false;
    }

    private static final void onClick(WorkoutActivityViewHolder holder, WorkoutActivity item, View view) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        holder.callback.onItemSelected(item);
    }

    private static final void onCompetitionClicked(View view) {
    }

    public final void bind(WorkoutActivity item) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.activity = item;
        this.order = item.getOrder();
        int nameViewId = ResourceIds.activityNameTV;
        ((TextView) this.itemView.findViewById(nameViewId)).setText(item.getName());
        ((TextView) this.itemView.findViewById(ResourceIds.activityDescriptionTV)).setText(item.getDescription());
        TextView textView = (TextView) this.itemView.findViewById(ResourceIds.activityDescriptionTV);
        Intrinsics.checkNotNullExpressionValue(textView, "itemView.activityDescriptionTV");
        String description = item.getDescription();
        // The description view is shown unless isTrue reports the description as blank; a null
        // description hands null to isTrue.
        ViewUtilsKt.setVisible(textView, !ViewUtilsKt.isTrue(description == null ? null : Boolean.valueOf(StringsKt.isBlank(description))));
        ((TextView) this.itemView.findViewById(ResourceIds.activityTypeTV)).setBackground(ContextCompat.getDrawable(ViewUtilsKt.getContext(this), item.isMain() ? R.drawable.shape_activity_status1 : R.drawable.shape_activity_status2));
        ((TextView) this.itemView.findViewById(ResourceIds.activityTypeTV)).setText(ViewUtilsKt.getContext(this).getString(item.isMain() ? R.string.main : R.string.complementary));
        ((ImageView) this.itemView.findViewById(ResourceIds.activityDragIV)).setOnTouchListener((view, event) -> onTouch(WorkoutActivityViewHolder.this, view, event));
        // Competition rows get a listener that does nothing rather than no listener. It replaces
        // any listener left from an earlier bind of this recycled row, so tapping a competition
        // row reports nothing.
        if (!item.isCompetition()) {
            this.itemView.setOnClickListener(view -> onClick(WorkoutActivityViewHolder.this, item, view));
        } else {
            this.itemView.setOnClickListener(view -> onCompetitionClicked(view));
        }
    }

    public void onSwipeEnded(int actionState) {
        // Only state 2, a drag, is reported; a swipe ends through the adapter's removal instead.
        if (actionState == 2) {
            WorkoutActivity current = this.activity;
            Intrinsics.checkNotNull(current);
            this.callback.onItemSwiped(current, this.order);
        }
    }

    public void onSwipeStarted() {
    }

    public final void setOrder(int order) {
        this.order = order;
    }
}
