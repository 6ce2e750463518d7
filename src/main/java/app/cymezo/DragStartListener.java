/*
 * Told when a row's drag handle is pressed, so the owner can start dragging that row.
 */
package app.cymezo;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
