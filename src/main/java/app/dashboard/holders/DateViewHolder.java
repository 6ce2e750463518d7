/*
 * Shows a date header row: bind writes the localized "today" string plus a comma and a space into
 * one text view, and the item's date string into another.
 */
package app.dashboard.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.di.ResourceIds;
import app.util.ViewUtilsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.screens.dashboard.models.ItemDate;

public final class DateViewHolder extends RecyclerView.ViewHolder {
    public DateViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    /**
     * The date is shown exactly as ItemDate supplies it; no parsing or formatting happens in this
     * holder.
     */
    public final void bind(ItemDate itemDate) {
        Intrinsics.checkNotNullParameter(itemDate, "itemDate");
        ((TextView) this.itemView.findViewById(ResourceIds.todayTV)).setText(ViewUtilsKt.getContext(this).getString(R.string.today) + ", ");
        ((TextView) this.itemView.findViewById(ResourceIds.dateTV)).setText(itemDate.getDate());
    }
}
