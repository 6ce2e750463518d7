package app.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class StartSnapScroller extends LinearSmoothScroller {

    // Snap the target view to the start of the list
    @Override
    protected int getVerticalSnapPreference() {
        // -1 is LinearSmoothScroller.SNAP_TO_START: the target's top aligns with the list's top
        // edge whichever way it scrolled.
        return -1;
    }

    public StartSnapScroller(Context context) {
        super(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
    }
}
