/*
 * Holds one selector row: bind writes the item's text into the row's TextView and sets a click
 * listener on that view that passes the item to the given callback. Rebinding a recycled holder
 * replaces both the text and the listener, so a tap always reports the most recently bound item.
 */
package ui.listselector;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.di.ResourceIds;
import app.selector.ListItem2;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {
    private ItemClickListener callback;

    /**
     * Target of the row's click lambda; the clicked view is ignored and only the captured item is
     * passed on.
     */
    private static final void dispatchClick(final ItemClickListener callback, final ListItem2 listItem, final View view) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(listItem, "$listItem");
        callback.onItemClick(listItem);
    }

    public ListItemViewHolder(final View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public final void bind(final ListItem2 listItem, final ItemClickListener callback) {
        Intrinsics.checkNotNullParameter(listItem, "listItem");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        ((TextView)this.itemView.findViewById(ResourceIds.textViewId)).setText(listItem.getListItemText());
        ((TextView)this.itemView.findViewById(ResourceIds.textViewId)).setOnClickListener(view -> dispatchClick(callback, listItem, view));
    }
}
