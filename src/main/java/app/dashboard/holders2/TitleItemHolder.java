/*
 * Row holder for a section title in the dashboard edit list; bindTitle writes the title item's
 * text into the row's title view each time it is bound.
 */
package app.dashboard.holders2;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.di.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.screens.dashboard.edititems.models.TitleItem;

public final class TitleItemHolder extends ViewHolderBase {
    public TitleItemHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
    }

    public final void bindTitle(TitleItem titleItem) {
        Intrinsics.checkNotNullParameter(titleItem, "titleItem");
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.titleTV)).setText(titleItem.getTitle());
    }
}
