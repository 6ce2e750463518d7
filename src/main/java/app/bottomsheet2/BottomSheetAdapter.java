/*
 * Shows a bottom sheet list of header rows and action rows from a list of ListItem2. Each item's
 * ListItemType gives the row's view type as its ordinal. onCreateViewHolder turns that ordinal
 * back into the type to pick the layout, and onBindViewHolder casts the holder to match. Before
 * every bind, applyBackground gives the first and last rows rounded-corner shapes and restores the
 * inflated background on middle rows. Tapping an action row passes its item to the
 * BottomSheetCallback given at construction.
 */
package app.bottomsheet2;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.bottomsheet.ListItem2;
import app.bottomsheet.ListItemType;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import pl.ixtevel.galretra.R;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import app.di.ResourceIds;

public final class BottomSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BottomSheetCallback callback;
    /**
     * The list passed to setItems is stored by reference, not copied. It starts empty.
     */
    private List<ListItem2> items;

    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter for the click
     * callback.
     */
    public final class ChooseActionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Background the row was inflated with. applyBackground puts it back on middle rows.
         */
        private final Drawable defaultBackground;

        public ChooseActionViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(BottomSheetAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.defaultBackground = itemView.getBackground();
        }

        /**
         * Passes the tapped row's ListItem2 unchanged to the callback.
         */
        private static final void onItemClick(BottomSheetAdapter this$0, ListItem2 listItem, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(listItem, "$listItem");
            this$0.getCallback().onActionSelected(listItem);
        }

        /**
         * Resets the title colour to black and installs a new listener on every bind. The listener
         * captures this item, so a recycled row always reports the item it currently shows.
         */
        public final void bind(final ListItem2 listItem) {
            Intrinsics.checkNotNullParameter(listItem, "listItem");
            ((TextView) this.itemView.findViewById(ResourceIds.chooseActionTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.black));
            ((TextView) this.itemView.findViewById(ResourceIds.chooseActionTV)).setText(listItem.getTitle());
            View view = this.itemView;
            final BottomSheetAdapter bottomSheetAdapter = BottomSheetAdapter.this;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    BottomSheetAdapter.ChooseActionViewHolder.onItemClick(bottomSheetAdapter, listItem, view2);
                }
            });
        }
    }

    /**
     * Header rows show a title only and get no click listener.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final Drawable defaultBackground;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(BottomSheetAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.defaultBackground = itemView.getBackground();
        }

        public final void bind(ListItem2 listItem) {
            Intrinsics.checkNotNullParameter(listItem, "listItem");
            ((TextView) this.itemView.findViewById(ResourceIds.headerTitleTV)).setText(listItem.getTitle());
        }
    }

    public BottomSheetAdapter(BottomSheetCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        this.items = CollectionsKt.emptyList();
    }

    /**
     * The chosen shape depends only on the position and the list size. With 3 items, row 0 gets
     * top corners, row 1 its default background and row 2 bottom corners. With 1 item, row 0 gets
     * the fully rounded shape, and the last-row branch is never reached.
     */
    private final void applyBackground(RecyclerView.ViewHolder viewHolder, int position) {
        // Middle rows get back the background the view was inflated with, so a recycled view does
        // not keep a corner shape from an earlier position.
        if (position == 0) {
            if (this.items.size() == 1) {
                Drawable drawable = ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.shape_rectangle_dialog);
                View view = viewHolder.itemView;
                view.setBackground(drawable);
                return;
            } else {
                Drawable drawable2 = ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.shape_rectangle_dialog_top_corners);
                View view2 = viewHolder.itemView;
                view2.setBackground(drawable2);
                return;
            }
        }
        if (position == this.items.size() - 1) {
            Drawable drawable3 = ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.shape_rectangle_dialog_bottom_corners);
            View view3 = viewHolder.itemView;
            view3.setBackground(drawable3);
        } else {
            // This cast treats every non-header holder as a ChooseActionViewHolder, matching the
            // two holder types onCreateViewHolder creates.
            viewHolder.itemView.setBackground(viewHolder instanceof HeaderViewHolder ? ((HeaderViewHolder) viewHolder).defaultBackground : ((ChooseActionViewHolder) viewHolder).defaultBackground);
        }
    }

    public final BottomSheetCallback getCallback() {
        return this.callback;
    }

    /**
     * Replaces the whole list and rebinds every row. Corner shapes depend on the list size, so all
     * rows must be redrawn.
     */
    public final void setItems(List<ListItem2> itemsList) {
        Intrinsics.checkNotNullParameter(itemsList, "itemsList");
        this.items = itemsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the enum ordinal. onCreateViewHolder depends on this when it indexes
        // ListItemType.values() with it.
        return this.items.get(position).getListItemType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The background is set before the content, on every bind, because recycled views carry
        // shapes from their earlier positions.
        applyBackground(viewHolder, position);
        ListItem2 listItem = this.items.get(position);
        // The cast follows the item's type, which is also its view type, so the holder
        // RecyclerView hands back matches the cast.
        switch (listItem.getListItemType()) {
            case HEADER:
                ((HeaderViewHolder) viewHolder).bind(listItem);
                break;
            case ITEM:
                ((ChooseActionViewHolder) viewHolder).bind(listItem);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        Intrinsics.checkNotNullParameter(root, "root");
        LayoutInflater layoutInflater = LayoutInflater.from(root.getContext());
        // Turns the ordinal from getItemViewType back into its enum constant. The default branch
        // throws for any constant other than HEADER or ITEM.
        switch (ListItemType.values()[viewType]) {
            case HEADER: {
                View view = layoutInflater.inflate(R.layout.item_bottom_sheet_header, root, false);
                Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…heet_header, root, false)");
                return new HeaderViewHolder(view);
            }
            case ITEM: {
                View view2 = layoutInflater.inflate(R.layout.item_bottom_sheet_choose_action, root, false);
                Intrinsics.checkNotNullExpressionValue(view2, "layoutInflater.inflate(R…oose_action, root, false)");
                return new ChooseActionViewHolder(view2);
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
