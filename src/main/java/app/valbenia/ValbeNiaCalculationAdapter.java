/*
 * RecyclerView adapter that shows calculation settings items as rows with a title and a subtitle,
 * and shapes each row's background by its place in the list. setItems replaces the whole list and
 * rebinds every row. onCreateViewHolder inflates a row, and its holder keeps the background the
 * row was inflated with. onBindViewHolder picks the background through updateBackground, then the
 * holder sets the text, the enabled and selected states and the click listener. Clicking an
 * enabled row passes its item to the SettingSelectionCallback given at construction; disabled rows
 * get a listener that does nothing.
 */
package app.valbenia;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.di.ResourceIds;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.ValbeNiaCalculationSettingsItem;

import kotlin.collections.CollectionsKt;

public final class ValbeNiaCalculationAdapter extends RecyclerView.Adapter<ValbeNiaCalculationAdapter.ItemViewHolder> {

    /**
     * Only the click listeners of enabled rows call this.
     */
    private final SettingSelectionCallback callback;

    /**
     * setItems stores the caller's list reference directly, so the list should not change without
     * another setItems call.
     */
    private List<ValbeNiaCalculationSettingsItem> items;

    public ValbeNiaCalculationAdapter(SettingSelectionCallback callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        // Starts from an empty list, so getItemCount works before setItems is called.
        this.items = CollectionsKt.emptyList();
    }

    /**
     * The first row gets top corners and the last row gets bottom corners. A single row gets the
     * fully rounded shape. Middle rows get back the background the view was inflated with, so
     * recycled views do not carry a rounded shape over from an earlier position.
     */
    private final void updateBackground(ValbeNiaCalculationAdapter.ItemViewHolder viewHolder, int position) {
        // With three items, position 0 gets top corners, 1 keeps its default background and 2 gets
        // bottom corners; with one item, position 0 is also the last index, so this size check
        // gives it the fully rounded shape instead of top corners only.
        if (position == 0) {
            if (this.items.size() == 1) {
                View itemView = viewHolder.itemView;
                itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_rectangle_dialog));
            } else {
                View itemView = viewHolder.itemView;
                itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_rectangle_dialog_top_corners));
            }
        } else {
            if (position == this.items.size() - 1) {
                View itemView = viewHolder.itemView;
                itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_rectangle_dialog_bottom_corners));
            } else {
                viewHolder.itemView.setBackground(viewHolder.defaultBackground);
            }
        }
    }

    public final SettingSelectionCallback getCallback() {
        return this.callback;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        ValbeNiaCalculationSettingsItem settingsItem = this.items.get(position);
        // The shape depends on the position and on the current list size, so it is worked out
        // again on every bind rather than once per holder.
        this.updateBackground(viewHolder, position);
        viewHolder.bind(settingsItem);
    }

    public ValbeNiaCalculationAdapter.ItemViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        Intrinsics.checkNotNullParameter(root, "root");
        // attachToRoot is false because RecyclerView attaches the row itself; root is passed only
        // so the layout parameters resolve.
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.item_training_load_calculation_type, root, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ValbeNiaCalculationAdapter.ItemViewHolder(view);
    }

    public final void setItems(List<ValbeNiaCalculationSettingsItem> settingsItemList) {
        Intrinsics.checkNotNullParameter(settingsItemList, "settingsItemList");
        this.items = settingsItemList;
        // A full rebind is needed because a size change can move the first and last rows, and with
        // them their corner shapes.
        this.notifyDataSetChanged();
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Taken from the freshly inflated layout before updateBackground can replace it, so middle
         * rows can return to it later.
         */
        private final Drawable defaultBackground;

        public ItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(ValbeNiaCalculationAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.defaultBackground = itemView.getBackground();
        }

        public final void bind(ValbeNiaCalculationSettingsItem settingsItem) {
            Intrinsics.checkNotNullParameter(settingsItem, "settingsItem");
            // The selected state lets the row's drawables show which item is currently chosen.
            this.itemView.setSelected(settingsItem.isSelected());
            ((TextView)this.itemView.findViewById(ResourceIds.titleTextView)).setEnabled(settingsItem.isEnabled());
            ((TextView)this.itemView.findViewById(ResourceIds.subtitleTextView)).setEnabled(settingsItem.isEnabled());
            ((TextView)this.itemView.findViewById(ResourceIds.titleTextView)).setText(settingsItem.getTitle());
            ((TextView)this.itemView.findViewById(ResourceIds.subtitleTextView)).setText(settingsItem.getSubtitle());
            // The listener is set on every bind, so a recycled view never keeps the listener or
            // item of whatever row it showed before.
            if (settingsItem.isEnabled()) {
                this.itemView.setOnClickListener(view -> onItemClicked(ValbeNiaCalculationAdapter.this, settingsItem, view));
            } else {
                this.itemView.setOnClickListener(view -> onDisabledClicked(view));
            }
        }

        // Disabled items swallow clicks.
        private void onDisabledClicked(View view) {
        }

        /**
         * The enclosing adapter comes in as an explicit argument from the lambda, and the callback
         * gets the same item object that was bound to this row.
         */
        private void onItemClicked(ValbeNiaCalculationAdapter adapter, ValbeNiaCalculationSettingsItem settingsItem, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(settingsItem, "$settingsItem");
            adapter.getCallback().onItemSelected(settingsItem);
        }
    }
}
