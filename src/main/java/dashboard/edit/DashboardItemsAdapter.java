/*
 * Holds the flat list of headers and activatable items for the dashboard edit screen and binds it
 * into title or activatable holders, chosen by the ItemType ordinal. The list changes in three
 * ways: setItems replaces it, toggleItem flips an item and moves it under a header, and moveItem
 * shifts one entry during drags. The drag callback then calls notifyCallback, which sends the
 * active widget types in list order to the DashboardEditCallback. Each bound holder whose layout
 * has a drag handle starts a drag on touch down through the DragStartListener.
 */
package dashboard.edit;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.dashboard.holders2.ActivatableItemHolder;
import app.dashboard.holders2.TitleItemHolder;
import app.dashboard.holders2.ViewHolderBase;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.screens.dashboard.edititems.models.ActivatableDashboardItem;
import pl.ixtevel.galretra.screens.dashboard.edititems.models.ItemType;
import pl.ixtevel.galretra.screens.dashboard.edititems.models.ListItem;
import pl.ixtevel.galretra.screens.dashboard.edititems.models.TitleItem;
import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import app.cymezo.DragStartListener;

public final class DashboardItemsAdapter extends RecyclerView.Adapter<ViewHolderBase> {
    private final DashboardEditCallback callback;
    private final DragStartListener dragListener;
    /**
     * Its order is both the on-screen order and the order of the reported widget types. setItems
     * stores the caller's list itself, so later edits here change that same list.
     */
    private ArrayList<ListItem> items;

    public DashboardItemsAdapter(DashboardEditCallback dashboardEditCallback, DragStartListener dragStartListener) {
        Intrinsics.checkNotNullParameter(dashboardEditCallback, "callback");
        Intrinsics.checkNotNullParameter(dragStartListener, "onItemDragListener");
        this.callback = dashboardEditCallback;
        this.dragListener = dragStartListener;
        this.items = new ArrayList<>();
    }

    public final DragStartListener getDragListener() {
        return this.dragListener;
    }

    @Override
    public void onBindViewHolder(ViewHolderBase viewHolderBase, int position) {
        Intrinsics.checkNotNullParameter(viewHolderBase, "holder");
        Object obj = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "items[position]");
        ListItem listItem = (ListItem) obj;
        // This runs before the type switch, so headers also get a handle listener if their layout
        // contains one.
        bindDragHandle(viewHolderBase);
        // The casts rely on getItemViewType and onCreateViewHolder pairing HEADER with
        // TitleItemHolder and ITEM with ActivatableItemHolder, and on list entries of those types
        // being TitleItem and ActivatableDashboardItem.
        switch (listItem.getItemType()) {
            case HEADER:
                ((TitleItemHolder) viewHolderBase).bindTitle((TitleItem) listItem);
                return;
            case ITEM:
                ((ActivatableItemHolder) viewHolderBase).bind((ActivatableDashboardItem) listItem);
                return;
            default:
                return;
        }
    }

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View view;
        // viewType is the ordinal produced by getItemViewType, so values()[viewType] maps it back
        // to the same constant.
        switch (ItemType.values()[viewType]) {
            case HEADER:
                view = from.inflate(R.layout.itemview_selectable_dashboard_item_header, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…em_header, parent, false)");
                return new TitleItemHolder(view);
            case ITEM:
                view = from.inflate(R.layout.itemview_selectable_dashboard_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…oard_item, parent, false)");
                return new ActivatableItemHolder(view, this.callback, this.dragListener);
            default:
                // Item types other than HEADER and ITEM have no layout and fail here.
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((ListItem) this.items.get(position)).getItemType().ordinal();
    }

    public final void setItems(ArrayList<ListItem> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "items");
        this.items = arrayList;
        notifyDataSetChanged();
    }

    // Activated items go right after the first header, deactivated ones right after the last header
    public final void toggleItem(ActivatableDashboardItem activatableDashboardItem, int position) {
        Intrinsics.checkNotNullParameter(activatableDashboardItem, "activatableDashboardItem");
        // position must be this item's current index. It is removed before the header search, so
        // the indexes below refer to the list without it.
        activatableDashboardItem.setActive(activatableDashboardItem.isActive() ^ true);
        int headerIndex = -1;
        this.items.remove(position);
        if (activatableDashboardItem.isActive()) {
            // Finds the first header. If there is none, headerIndex stays -1 and the item goes to
            // index 0. For [H0, A, B, H1, C], activating C at 4 removes it, finds H0 at 0 and
            // inserts at 1, giving [H0, C, A, B, H1].
            Iterator listIterator = this.items.iterator();
            int index = 0;
            while (true) {
                if (!listIterator.hasNext()) {
                    break;
                } else if (((ListItem) listIterator.next()).getItemType() == ItemType.HEADER) {
                    headerIndex = index;
                    break;
                } else {
                    index++;
                }
            }
            this.items.add(headerIndex + 1, activatableDashboardItem);
        } else {
            List list = this.items;
            // Walks back from the end. After previous() returns a header, nextIndex() is that
            // header's index. Deactivating A at 1 in [H0, A, B, H1, C] finds H1 at 2 and inserts
            // at 3, giving [H0, B, H1, A, C].
            ListIterator reverseIterator = list.listIterator(list.size());
            while (true) {
                if (!reverseIterator.hasPrevious()) {
                    break;
                } else if (((ListItem) reverseIterator.previous()).getItemType() == ItemType.HEADER) {
                    headerIndex = reverseIterator.nextIndex();
                    break;
                }
            }
            this.items.add(headerIndex + 1, activatableDashboardItem);
        }
        // Two positions change, so the whole list is refreshed. Toggling does not call
        // onWidgetsChanged.
        notifyDataSetChanged();
    }

    public final void moveItem(int fromPosition, int toPosition) {
        Object obj = this.items.get(fromPosition);
        Intrinsics.checkNotNullExpressionValue(obj, "items[fromPosition]");
        ListItem listItem = (ListItem) obj;
        // Removing and then inserting at toPosition puts the item exactly at toPosition. For
        // example, moving 1 to 3 in [a, b, c, d] gives [a, c, d, b].
        this.items.remove(fromPosition);
        this.items.add(toPosition, listItem);
        notifyItemMoved(fromPosition, toPosition);
    }

    // Types of the items that are active and can be shown as widgets, in list order
    public final List<DashboardWidgetType> getActiveWidgetTypes() {
        // Headers and any other non-activatable entries are skipped.
        List dashboardItems = new ArrayList();
        for (Object next : this.items) {
            if (next instanceof ActivatableDashboardItem) {
                dashboardItems.add(next);
            }
        }
        List<ActivatableDashboardItem> activeItems = new ArrayList<>();
        for (Object next2 : dashboardItems) {
            ActivatableDashboardItem activatableDashboardItem = (ActivatableDashboardItem) next2;
            // An item counts only when it is active and its type reports isActivatableWidget.
            if (activatableDashboardItem.isActive() && activatableDashboardItem.getType().isActivatableWidget()) {
                activeItems.add(activatableDashboardItem);
            }
        }
        // The capacity is sized to the filtered list.
        List<DashboardWidgetType> widgetTypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(activeItems, 10));
        for (ActivatableDashboardItem type : activeItems) {
            widgetTypes.add(type.getType());
        }
        return widgetTypes;
    }

    public final void notifyCallback() {
        // Recomputes the active types from the current list on each call.
        this.callback.onWidgetsChanged(getActiveWidgetTypes());
    }

    private final void bindDragHandle(ViewHolderBase viewHolderBase) {
        ImageView imageView = (ImageView) viewHolderBase.itemView.findViewById(R.id.handleIMG);
        if (imageView != null) {
            // Binding a recycled view again replaces the listener, so the handle always refers to
            // the holder it was last bound for.
            imageView.setOnTouchListener((view, motionEvent) -> onDragHandleTouch(this, viewHolderBase, view, motionEvent));
        }
    }

    // Starts the drag as soon as the handle is pressed
    private static final boolean onDragHandleTouch(DashboardItemsAdapter adapter, ViewHolderBase viewHolderBase, View view, MotionEvent motionEvent) {
        // 0 is MotionEvent.ACTION_DOWN. Returning false leaves the event unconsumed for other
        // touch handling.
        if (motionEvent.getActionMasked() == 0) {
            adapter.getDragListener().onStartDrag(viewHolderBase);
        }
        return false;
    }
}
