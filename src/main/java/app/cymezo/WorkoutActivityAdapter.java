/*
 * Holds the workout activities shown in a reorderable list and performs the moves and removals
 * that SwipeToDeleteCallback asks for. Each row is filled by WorkoutActivityViewHolder, which gets
 * the same WorkoutActivityListener and DragStartListener. The list starts empty and setCymeZo
 * replaces it. A removal is reported to the listener after the view has been notified.
 */
package app.cymezo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.WorkoutActivity;

public final class WorkoutActivityAdapter extends RecyclerView.Adapter<WorkoutActivityViewHolder> {
    private final WorkoutActivityListener callback;
    private final DragStartListener dragListener;
    private ArrayList<WorkoutActivity> cymeZo;

    public WorkoutActivityAdapter(WorkoutActivityListener callback, DragStartListener onItemDragListener) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(onItemDragListener, "onItemDragListener");
        this.callback = callback;
        this.dragListener = onItemDragListener;
        this.cymeZo = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.cymeZo.size();
    }

    /**
     * ArrayList.get throws for an index out of range, so callers must pass a valid adapter
     * position.
     */
    public final boolean isCompetitionAt(int position) {
        return this.cymeZo.get(position).isCompetition();
    }

    public void moveItem(int fromPosition, int toPosition) {
        WorkoutActivity item = this.cymeZo.get(fromPosition);
        Intrinsics.checkNotNullExpressionValue(item, "cymeZo[fromPosition]");
        WorkoutActivity activity = item;
        // The stored order is 1-based. Moving from 0 to 2 in [A, B, C] gives [B, C, A] and sets
        // A's order to 3; the other items keep their stored order.
        activity.setOrder(toPosition + 1);
        this.cymeZo.remove(fromPosition);
        this.cymeZo.add(toPosition, activity);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void removeItem(int position) {
        WorkoutActivity item = this.cymeZo.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "cymeZo[position]");
        WorkoutActivity activity = item;
        this.cymeZo.remove(position);
        // The view is notified before the listener is called, so the listener sees the list
        // without the item and receives the item's old position.
        notifyItemRemoved(position);
        this.callback.onItemDeleted(activity, position);
    }

    public final void setCymeZo(ArrayList<WorkoutActivity> cymeZo) {
        Intrinsics.checkNotNullParameter(cymeZo, "cymeZo");
        // The given list is kept, not copied, so later moves and removals here also change the
        // caller's list.
        this.cymeZo = cymeZo;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WorkoutActivityViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        WorkoutActivity item = this.cymeZo.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "cymeZo[position]");
        viewHolder.bind(item);
    }

    @Override
    public WorkoutActivityViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_workout_activity, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(viewGroup.context).…tivity, viewGroup, false)");
        return new WorkoutActivityViewHolder(inflate, this.callback, this.dragListener);
    }
}
