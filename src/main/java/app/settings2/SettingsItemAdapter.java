/*
 * Shows a list of SettingsItem rows in a RecyclerView, each inflated from one row layout.
 * setSettingsItems replaces the list and redraws every row. On each bind the adapter first picks
 * the row background from its position, then the holder sets the title text, its colour and a
 * click listener. A click passes the item's type and data to the SettingsItemCallback stored
 * through setCallback, which must be set before any row is tapped.
 */
package app.settings2;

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

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.SettingsItem;

import app.di.ResourceIds;

public final class SettingsItemAdapter extends RecyclerView.Adapter<SettingsItemAdapter.SettingsItemViewHolder> {
    /**
     * Read only when a row is clicked; it stays null until setCallback runs, and a click before
     * that throws.
     */
    private SettingsItemCallback callback;
    /**
     * Starts empty so getItemCount returns 0 before any list is set.
     */
    private List<SettingsItem> settingsItems = CollectionsKt.emptyList();

    // Rounds the corners of the first and last rows so the list looks like a single dialog card
    private void updateBackground(SettingsItemViewHolder viewHolder, int i) {
        // Middle rows get back the background the view was inflated with, so a recycled top or
        // bottom view does not carry its rounded corners into a middle position.
        if (i == 0) {
            // A single row is both first and last, so it gets the shape rounded on every side
            // rather than only the top.
            if (this.settingsItems.size() == 1) {
                View view = viewHolder.itemView;
                view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.shape_rectangle_dialog));
                return;
            }
            View view2 = viewHolder.itemView;
            view2.setBackground(ContextCompat.getDrawable(view2.getContext(), R.drawable.shape_rectangle_dialog_top_corners));
        } else if (i == this.settingsItems.size() - 1) {
            View view3 = viewHolder.itemView;
            view3.setBackground(ContextCompat.getDrawable(view3.getContext(), R.drawable.shape_rectangle_dialog_bottom_corners));
        } else {
            viewHolder.itemView.setBackground(viewHolder.defaultBackground);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(SettingsItemViewHolder settingsItemViewHolder, int i) {
        Intrinsics.checkNotNullParameter(settingsItemViewHolder, "viewHolder");
        // The background is chosen on each bind rather than at creation, because a recycled view
        // can move between first, middle and last positions.
        updateBackground(settingsItemViewHolder, i);
        settingsItemViewHolder.bind(this.settingsItems.get(i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public SettingsItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "root");
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bottom_sheet_choose_action, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new SettingsItemViewHolder(inflate);
    }

    public final void setCallback(SettingsItemCallback settingsItemCallback) {
        Intrinsics.checkNotNullParameter(settingsItemCallback, "callback");
        this.callback = settingsItemCallback;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.settingsItems.size();
    }

    public final void setSettingsItems(List<SettingsItem> list) {
        Intrinsics.checkNotNullParameter(list, "settingsItemList");
        // The list is kept by reference, not copied, so later changes to it are not announced to
        // RecyclerView.
        this.settingsItems = list;
        // Rebinds every row, which also refreshes the corner shapes, since which row is last
        // depends on the list size.
        notifyDataSetChanged();
    }

    public final class SettingsItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The background the row layout was inflated with, captured before updateBackground
         * replaces it and used to restore middle rows.
         */
        private final Drawable defaultBackground;

        private void invokeCallback(SettingsItemAdapter settingsItemAdapter, SettingsItem settingsItem, View view) {
            Intrinsics.checkNotNullParameter(settingsItemAdapter, "this$0");
            Intrinsics.checkNotNullParameter(settingsItem, "$settingsItem");
            SettingsItemCallback callback = settingsItemAdapter.callback;
            if (callback == null) {
                // Throws an UninitializedPropertyAccessException when setCallback was never
                // called.
                Intrinsics.throwUninitializedPropertyAccessException("callback");
                callback = null;
            }
            callback.onItemSelected(settingsItem.getSettingsItemType(), settingsItem.getData());
        }

        public final void bind(final SettingsItem settingsItem) {
            Intrinsics.checkNotNullParameter(settingsItem, "settingsItem");
            // The colour is set in every branch so a recycled row that showed a red title does not
            // keep it for a normal item.
            switch (settingsItem.getSettingsItemType()) {
                default:
                    ((TextView) this.itemView.findViewById(ResourceIds.settingsItemTitle)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.black));
                    break;
                // These five removal types get a red title; every other type gets black.
                case REMOVE_WORKOUT:
                case REMOVE_NOTE:
                case REMOVE_WORKOUT_COMPLETION:
                case REMOVE_HEALTH:
                case REMOVE_EVENT:
                    ((TextView) this.itemView.findViewById(ResourceIds.settingsItemTitle)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.text_color_red));
                    break;
            }
            ((TextView) this.itemView.findViewById(ResourceIds.settingsItemTitle)).setText(settingsItem.getTitle());
            View view = this.itemView;
            final SettingsItemAdapter settingsItemAdapter = SettingsItemAdapter.this;
            // A new listener replaces the earlier one on a recycled view, so a click reports the
            // item bound most recently.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    invokeCallback(settingsItemAdapter, settingsItem, view);
                }
            });
        }

        public SettingsItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            this.defaultBackground = view.getBackground();
        }
    }
}
