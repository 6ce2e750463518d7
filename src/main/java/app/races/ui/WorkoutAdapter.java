/*
 * Shows a list of workouts in a RecyclerView with a single row layout and holder type. The adapter
 * keeps its own list: setItems copies the given entries and redraws every row, and tapping a row
 * passes that row's workout to the click listener.
 */
package app.races.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.Workout;

import app.calendar2.UserSessionStore;

public final class WorkoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final boolean showDetails;
    private final RaceClickListener racesCallback;
    private final UserSessionStore sharedPrefs;
    /**
     * setItems fills this with the references it is given, so later changes to the caller's list
     * do not show until setItems runs again.
     */
    private final ArrayList<Workout> items;

    public WorkoutAdapter(boolean showDetails, RaceClickListener racesCallback, UserSessionStore sharedPrefs) {
        this.showDetails = showDetails;
        this.racesCallback = racesCallback;
        this.sharedPrefs = sharedPrefs;
        this.items = new ArrayList<>();
    }

    public final void setItems(ArrayList<Workout> competitions) {
        items.clear();
        items.addAll(competitions);
        // This redraws everything, with no per-item change notifications.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final Workout item = items.get(position);

        ((WorkoutViewHolder)vh).bind(item, showDetails);

        // The lambda captures the item bound at this moment, and each rebind replaces it, so a
        // recycled view reports its current row.
        vh.itemView.setOnClickListener(view -> onItemClick(this, item, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race, parent, false);
        // Every holder gets the same session store.
        return new WorkoutViewHolder(inflate, sharedPrefs);
    }

    private static final void onItemClick(WorkoutAdapter adapter, Workout item, View view) {
        adapter.racesCallback.onRaceSelected(item);
    }
}
