/*
 * Displays a list of athlete actions as clickable rows and passes the tapped row's action type to
 * an ActionSelectListener. setItems replaces the list and redraws every row. onCreateViewHolder
 * inflates a row layout, and onBindViewHolder first picks a background from the row's position,
 * then sets the title, colour and click handler. RecyclerView reuses rows, so each bind overwrites
 * every visual property it touches.
 */
package app.tellenia;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.di.ResourceIds;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.AthleteActionItem;

public final class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionViewHolder> {
    private final ActionSelectListener callback;
    /**
     * Starts empty, so getItemCount returns 0 until setItems is called; setItems replaces this
     * reference without copying it.
     */
    private List<AthleteActionItem> items;

    public ActionAdapter(ActionSelectListener callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        items = CollectionsKt.emptyList();
    }

    public final class ActionViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's inflated background, before any dialog shape is applied; middle rows get it
         * back because a reused holder may still carry a rounded drawable from a first or last
         * position.
         */
        private final Drawable defaultBackground;

        public ActionViewHolder(View itemView) {
            super(itemView);
            defaultBackground = itemView.getBackground();
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        private void onItemClicked(ActionAdapter this$0, AthleteActionItem settingsItem, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(settingsItem, "$settingsItem");
            // Only the action type reaches the listener, not the title.
            this$0.getCallback().onActionSelected(settingsItem.getAthleteActionType());
        }

        public final void bind(AthleteActionItem settingsItem) {
            Intrinsics.checkNotNullParameter(settingsItem, "settingsItem");
            // Both branches set a colour, so a reused row that was red does not stay red when it
            // shows another action.
            switch (settingsItem.getAthleteActionType()) {
                case REMOVE:
                case DISCONNECT:
                    ((TextView) itemView.findViewById(ResourceIds.actionTitle))
                        .setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
                    break;
                default:
                    ((TextView) itemView.findViewById(ResourceIds.actionTitle))
                        .setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
            }

            ((TextView) itemView.findViewById(ResourceIds.actionTitle))
                    .setText(settingsItem.getTitle());
            // The listener is replaced on each bind, so it captures the item shown now rather than
            // one from an earlier position.
            itemView.setOnClickListener(view -> onItemClicked(ActionAdapter.this, settingsItem, view));
        }
    }

    // Rounds the corners of the first and last rows so the list matches the dialog shape.
    private final void applyBackground(ActionViewHolder holder, int position) {
        // With three items, position 0 gets top corners, 1 the default background and 2 bottom
        // corners; a single item takes the fully rounded shape because it is both first and last.
        if (position == 0) {
            if (items.size() == 1) {
                holder.itemView.setBackground(
                        ContextCompat.getDrawable(holder.itemView.getContext(),
                                R.drawable.shape_rectangle_dialog));
            } else {
                holder.itemView.setBackground(
                        ContextCompat.getDrawable(holder.itemView.getContext(),
                                R.drawable.shape_rectangle_dialog_top_corners));
            }
        } else if (position == items.size() - 1) {
            holder.itemView.setBackground(
                    ContextCompat.getDrawable(holder.itemView.getContext(),
                            R.drawable.shape_rectangle_dialog_bottom_corners));
        } else {
            holder.itemView.setBackground(holder.defaultBackground);
        }
    }

    public final ActionSelectListener getCallback() {
        return callback;
    }

    @Override
    public void onBindViewHolder(ActionViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        applyBackground(viewHolder, position);
        viewHolder.bind(items.get(position));
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        Intrinsics.checkNotNullParameter(root, "root");
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout
                .item_bottom_sheet_choose_action, root, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ActionViewHolder(view);
    }

    public final void setItems(List<AthleteActionItem> settingsItemList) {
        Intrinsics.checkNotNullParameter(settingsItemList, "settingsItemList");
        items = settingsItemList;
        // Redraws every row instead of diffing, which also re-evaluates which rows are first and
        // last.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Valid positions for onBindViewHolder run from 0 to this size minus one.
        return items.size();
    }
}
