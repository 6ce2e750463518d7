/*
 * Shows imported workouts as rows in a RecyclerView and reports the workout of a tapped row to
 * ImportedWorkoutCallback. onCreateViewHolder inflates each row. onBindViewHolder picks the row
 * shape, fills the text through ImportedWorkoutViewHolder.bind and attaches the click handler. The
 * list given at construction is never changed here, so its size fixes getItemCount.
 */
package app.belvinix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar2.UserSessionStore;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.externalapps.ImportedWorkout;

import kotlin.collections.CollectionsKt;

public final class ImportedWorkoutAdapter extends RecyclerView.Adapter<ImportedWorkoutViewHolder> {

    private final List<ImportedWorkout> workouts;
    private final ImportedWorkoutCallback callback;
    private final UserSessionStore sharedPrefs;

    public ImportedWorkoutAdapter(List<? extends ImportedWorkout> belviNixList, ImportedWorkoutCallback callback, UserSessionStore sharedPrefs) {
        Intrinsics.checkNotNullParameter(belviNixList, "belviNixList");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
        // The caller's list is kept as it is, not copied, so changes the caller makes to it show
        // up only after a notify call on this adapter.
        this.workouts = (List<ImportedWorkout>) belviNixList;
        this.callback = callback;
        this.sharedPrefs = sharedPrefs;
    }

    /**
     * The last row gets the shape with rounded bottom corners and every other row gets the middle
     * shape, so the rows read as one card. With three workouts, positions 0 and 1 get the middle
     * shape and position 2 gets the bottom one. The shape is chosen at bind time, so a row must be
     * rebound when the last index changes.
     */
    private final void applyBackground(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == CollectionsKt.getLastIndex(this.workouts)) {
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.shape_rectangle_dialog_bottom_corners));
        } else {
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.shape_rectangle_dialog_middle));
        }
    }

    private static final void onWorkoutClicked(ImportedWorkoutAdapter adapter, ImportedWorkout item, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        adapter.callback.onWorkoutSelected(item);
    }

    @Override
    public void onBindViewHolder(ImportedWorkoutViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        applyBackground(holder, position);
        ImportedWorkout item = this.workouts.get(position);
        holder.bind(item);
        // The listener is set on each bind because holders are reused for other positions and must
        // report the workout they show now.
        holder.itemView.setOnClickListener(view -> onWorkoutClicked(ImportedWorkoutAdapter.this, item, view));
    }

    @Override
    public ImportedWorkoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imported_workout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…d_workout, parent, false)");
        return new ImportedWorkoutViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.workouts.size();
    }
}
