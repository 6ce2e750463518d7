/*
 * Common RecyclerView holder base whose bindPosition and onRecycled hooks do nothing unless a
 * subclass overrides them.
 */
package app.dashboard.holders2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewHolderBase extends RecyclerView.ViewHolder {
    public ViewHolderBase(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
    }

    public void bindPosition(int position) {
    }

    public void onRecycled() {
    }
}
