/*
 * Adds the same padding on all four sides of every RecyclerView item. The spacing is given in dp
 * and converted to pixels each time offsets are asked for.
 */
package app.board2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.util.ValueFormatter;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Spacing in dp. It is converted through ValueFormatter.dpToPx with the parent's context on
     * every call.
     */
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        int offset = ValueFormatter.dpToPx(this.spacing, parent.getContext());
        // Every side gets the offset, so two neighbouring items are separated by twice the offset.
        // For example, spacing 8 leaves 16 dp between items and 8 dp at the list edges.
        outRect.set(offset, offset, offset, offset);
    }
}
