/*
 * Wraps the inflated cycle loading row; the adapter binds nothing to it.
 */
package calendar.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final public class CycleLoadingViewHolder extends RecyclerView.ViewHolder {
    public CycleLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
