/*
 * Holds one imported workout row and fills its title and subtitle text views from the workout,
 * which builds both strings from the row's context.
 */
package app.belvinix;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.externalapps.ImportedWorkout;

public final class ImportedWorkoutViewHolder extends RecyclerView.ViewHolder {
    public ImportedWorkoutViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public final void bind(ImportedWorkout importedWorkout) {
        Intrinsics.checkNotNullParameter(importedWorkout, "importedWorkout");
        // The model needs a Context to build its title, so the row's own context is passed; the
        // subtitle below is built the same way.
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.itemView.findViewById(ResourceIds.importedWorkoutTitleTV);
        Context context = this.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        appCompatTextView.setText(importedWorkout.getDescriptionTitle(context));

        AppCompatTextView appCompatTextView2 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.importedWorkoutSubtitleTV);
        Context context2 = this.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "itemView.context");
        appCompatTextView2.setText(importedWorkout.getDescriptionSubtitle(context2));
    }
}
