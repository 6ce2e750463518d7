/*
 * RecyclerView adapter that shows ListItem2 rows and forwards each tap to one shared
 * ItemClickListener. setItems replaces the whole list and refreshes every row. setCallback must be
 * called before any row is bound, because binding throws when no callback has been set.
 */
package ui.listselector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import pl.ixtevel.galretra.R;
import app.selector.ListItem2;

public final class ListItemSelectorAdapter extends RecyclerView.Adapter<ListItemViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before setItems; the list given to setItems is then
     * stored as given, not copied.
     */
    private List<? extends ListItem2> items = new ArrayList();
    private ItemClickListener callback;

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ListItem2 listItem = items.get(position);
        ItemClickListener itemClickListener = this.callback;
        // Throws UninitializedPropertyAccessException when setCallback has not run yet, so the
        // null assignment after it is never reached.
        if (itemClickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callback");
            itemClickListener = null;
        }
        holder.bind(listItem, itemClickListener);
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_selector, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…_selector, parent, false)");
        return new ListItemViewHolder(view);
    }

    public final void setCallback(final ItemClickListener callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    public final void setItems(final List<? extends ListItem2> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
        // Every row is rebound, with no per-item change animations.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
