/*
 * Backs the template list with one flat list of wrappers. Each wrapper holds either a template or
 * an activity header, and each header is followed by its activity's templates. setItems replaces
 * the whole list, while SwipeDragCallback edits it in place through moveItem and removeItem, each
 * paired with the matching notify call. View types are VellaLioViewType ordinals, chosen by
 * whether a wrapper holds a template, and onCreateViewHolder turns the ordinal back into the
 * matching holder. Clicks, removals and drag results all go out through the TemplateActionCallback
 * given at construction.
 */
package garmevan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listaction.ListAction;
import app.cymezo.DragStartListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.VellaLio;
import pl.ixtevel.galretra.models.VellaLioHeader;
import pl.ixtevel.galretra.models.VellaLioViewType;
import pl.ixtevel.galretra.models.VellaLioWrapper;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

public final class VellaLioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final TemplateActionCallback callback;
    private final DragStartListener dragListener;
    /**
     * The list order is the display order, so positions from RecyclerView index it directly.
     */
    private final ArrayList<VellaLioWrapper> wrappers;
    private final ListAction mode;

    public VellaLioAdapter(TemplateActionCallback callback, DragStartListener onItemDragListener, ListAction templatesFragmentMode) {
        super();

        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(onItemDragListener, "onItemDragListener");
        Intrinsics.checkNotNullParameter(templatesFragmentMode, "templatesFragmentMode");

        this.callback = callback;
        this.dragListener = onItemDragListener;
        this.mode = templatesFragmentMode;

        this.wrappers = new ArrayList<>();
    }

    private static final void onItemClick(VellaLioAdapter this$0, VellaLioWrapper item, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");

        TemplateActionCallback callback = this$0.callback;
        VellaLio vellaLio = item.getVellaLio();
        // The wrapper captured at bind time must still hold a template, otherwise this throws.
        Intrinsics.checkNotNull(vellaLio);
        callback.onTemplateClicked(vellaLio);
    }


    public void removeItem(int position) {
        VellaLioWrapper deletedItem = wrappers.get(position);
        Intrinsics.checkNotNullExpressionValue(deletedItem, "vellaLioWrappersList[position]");
        VellaLio deletedVellaLio = deletedItem.getVellaLio();
        Intrinsics.checkNotNull(deletedVellaLio);

        ArrayList<VellaLioWrapper> deletedVellaLioWrapperList = new ArrayList<>();

        // The template is removed and announced first, so the count below sees only the other
        // rows.
        wrappers.remove(position);
        notifyItemRemoved(position);
        deletedVellaLioWrapperList.add(deletedItem);

        ArrayList<VellaLioWrapper> remaining = wrappers;
        int count = 0;

        // An empty list skips counting and leaves count at 0, so the header is removed as well.
        if (!(remaining instanceof Collection) || !remaining.isEmpty()) {
            for (Object element : remaining) {
                VellaLio vellaLio = ((VellaLioWrapper) element).getVellaLio();
                boolean sameActivity = vellaLio != null && vellaLio.getActivityId() == deletedVellaLio.getActivityId();
                // Counts the remaining templates of the deleted template's activity. Headers are
                // skipped because their template is null, and a count past Integer.MAX_VALUE
                // throws.
                if (sameActivity && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }

        // the last template of an activity takes its header along
        if (count == 0) {
            // Relies on the header sitting directly before the removed template. With [H(a), T(a),
            // H(b), T(b)], removing position 3 leaves no template of b, so index 2, H(b), is
            // removed too and the callback gets [T(b), H(b)].
            int position2 = position;
            VellaLioWrapper headerToDelete = wrappers.get(position2 - 1);
            Intrinsics.checkNotNullExpressionValue(headerToDelete, "vellaLioWrappersList[position - 1]");
            wrappers.remove(position2 - 1);
            notifyItemRemoved(position2 - 1);
            deletedVellaLioWrapperList.add(headerToDelete);
        }

        callback.onTemplateRemoved(deletedVellaLio, deletedVellaLioWrapperList);
    }


    public void moveItem(int fromPosition, int toPosition) {
        VellaLioWrapper wrapper = wrappers.get(fromPosition);
        Intrinsics.checkNotNullExpressionValue(wrapper, "vellaLioWrappersList[fromPosition]");
        VellaLio vellaLio = wrapper.getVellaLio();
        Intrinsics.checkNotNull(vellaLio);

        // index of the header of this template's activity, or -1
        Iterator<VellaLioWrapper> iterator = wrappers.iterator();
        int index = 0;
        int position = -1;

        while (iterator.hasNext()) {
            VellaLioHeader vellaLioHeader = iterator.next().getVellaLioHeader();
            boolean fine = vellaLioHeader != null && vellaLioHeader.getActivityId() == vellaLio.getActivityId();
            if (fine) {
                position = index;
                break;
            }
            index++;
        }

        // Order counts from the header. With the header at index 2 and the row dropped at index 4,
        // the order becomes 2, so the first template under a header gets 1. Without a matching
        // header, position stays -1 and the order is toPosition + 1. Only the dragged template's
        // order changes here.
        vellaLio.setOrder(toPosition - position);

        // Removing and then inserting shifts the rows between the two positions by one, which is
        // the change notifyItemMoved reports.
        wrappers.remove(fromPosition);
        wrappers.add(toPosition, wrapper);
        notifyItemMoved(fromPosition, toPosition);
    }

    public final void setItems(List<VellaLioWrapper> vellaLioWrappersList) {
        Intrinsics.checkNotNullParameter(vellaLioWrappersList, "vellaLioWrappersList");

        wrappers.clear();
        // The wrappers are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        wrappers.addAll(vellaLioWrappersList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wrappers.size();
    }

    @Override
    public int getItemViewType(int position) {
        VellaLioWrapper wrapper = wrappers.get(position);
        // A wrapper without a template is treated as a header.
        if (wrapper.getVellaLio() != null) {
            return VellaLioViewType.WORKOUT_TEMPLATE.ordinal();
        } else {
            return VellaLioViewType.HEADER.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        VellaLioWrapper item = wrappers.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "vellaLioWrappersList[position]");
        VellaLioWrapper vellaLioWrapper = item;

        if (vellaLioWrapper.getVellaLio() != null) {
            // This cast relies on getItemViewType having chosen a template view for this position.
            TemplateViewHolder ouViewHolder = (TemplateViewHolder) holder;
            VellaLio vellaLio = vellaLioWrapper.getVellaLio();
            Intrinsics.checkNotNull(vellaLio);
            ouViewHolder.bind(vellaLio);

            // The listener is replaced on every bind, so a recycled holder reports its current
            // wrapper.
            holder.itemView.setOnClickListener(view -> onItemClick(VellaLioAdapter.this, vellaLioWrapper, view));
        } else {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            VellaLioHeader vellaLioHeader = vellaLioWrapper.getVellaLioHeader();
            Intrinsics.checkNotNull(vellaLioHeader);
            viewHolder.bindHeader(vellaLioHeader);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;

        // viewType is an ordinal from getItemViewType, so values() maps it back to the enum
        // constant.
        VellaLioViewType type = VellaLioViewType.values()[viewType];

        switch (type) {
            case HEADER:
                View view = inflater.inflate(R.layout.itemview_workout_template_header, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…te_header, parent, false)");
                viewHolder = new HeaderViewHolder(view);
                break;

            case WORKOUT_TEMPLATE:
                View templateView = inflater.inflate(R.layout.itemview_workout_template, parent, false);
                Intrinsics.checkNotNullExpressionValue(templateView, "inflater.inflate(R.layou…_template, parent, false)");
                TemplateActionCallback templateCallback = callback;
                DragStartListener dragStartListener = dragListener;
                ListAction mode = this.mode;

                viewHolder = new TemplateViewHolder(templateView, templateCallback, dragStartListener, mode);
                break;

            default:
                // Any view type other than the two handled throws.
                throw new NoWhenBranchMatchedException();
        }

        return viewHolder;
    }
}
