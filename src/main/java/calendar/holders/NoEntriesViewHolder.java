/*
 * Wraps the inflated no-entries row; the adapter binds nothing to it.
 */
package calendar.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class NoEntriesViewHolder extends RecyclerView.ViewHolder {
    public NoEntriesViewHolder(View itemView) {
        super(itemView);
    }
}
