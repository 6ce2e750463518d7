/*
 * Holds one header row of the template list and shows the bound header's activity name.
 */
package garmevan;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.VellaLioHeader;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    /**
     * The name view is looked up on every bind, so the header layout must contain it.
     */
    public final void bindHeader(VellaLioHeader vellaLioHeader) {
        Intrinsics.checkNotNullParameter(vellaLioHeader, "vellaLioHeader");

        ((AppCompatTextView) itemView.findViewById(ResourceIds.activityNameTV)).setText(vellaLioHeader.getActivityName());
    }

}
