/*
 * RecyclerView adapter that shows workout laps with one LapViewHolder per lap. The lap list,
 * visible columns and sport type are replaced together through setLaps. Binding passes those
 * shared settings to each holder and installs a click listener that toggles the lap's selected
 * flag and rebinds that row.
 */
package laps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.enums.LapColumn;
import pl.ixtevel.galretra.models.responses.WorkoutStatsLap;

public final class LapAdapter extends RecyclerView.Adapter<LapViewHolder> {
    /**
     * Owned copy of the laps; setLaps refills it in place, so the caller's list is never kept.
     */
    private final ArrayList<WorkoutStatsLap> laps;
    private boolean showSelection;
    private String sportType;
    private ArrayList<LapColumn> visibleColumns;

    public LapAdapter() {
        // Mask 1 selects the default, so this yields showSelection false.
        this(false, 1, null);
    }

    public LapAdapter(boolean showSelection) {
        this.showSelection = showSelection;
        this.laps = new ArrayList<>();
        this.visibleColumns = new ArrayList<>();
        this.sportType = "";
    }

    // Default-argument constructor: bit 0 of the mask selects the default for showSelection
    public LapAdapter(boolean showSelection, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? false : showSelection);
    }

    /**
     * Flips selection on the lap object itself, so the state survives rebinds and setLaps calls
     * that pass the same objects; notifyItemChanged makes the holder rebind and repaint its
     * background.
     */
    private static final void onLapClicked(WorkoutStatsLap item, LapAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        item.setSelected(!item.isSelected());
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(LapViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object obj = laps.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "laps[position]");
        final WorkoutStatsLap item = (WorkoutStatsLap) obj;
        holder.bind(item, visibleColumns, sportType);
        holder.setShowSelection(showSelection);
        // The position is fixed when the row is bound, and the click notifies that bound position.
        final int fPosition = position;
        holder.itemView.setOnClickListener(view -> onLapClicked(item, this, fPosition, view));
    }

    @Override
    public LapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemview_workout_lap, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026rkout_lap, parent, false)");
        return new LapViewHolder(view, showSelection);
    }

    public final void setLaps(ArrayList<WorkoutStatsLap> laps, ArrayList<LapColumn> columnsVisible, String sportType) {
        Intrinsics.checkNotNullParameter(laps, "laps");
        Intrinsics.checkNotNullParameter(columnsVisible, "columnsVisible");
        Intrinsics.checkNotNullParameter(sportType, "sportType");
        // Columns and laps are copied, not referenced, so later changes to the caller's lists do
        // not reach the adapter until setLaps runs again; notifyDataSetChanged then rebinds every
        // row.
        visibleColumns.clear();
        visibleColumns.addAll(columnsVisible);
        this.laps.clear();
        this.laps.addAll(laps);
        this.sportType = sportType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return laps.size();
    }
}
