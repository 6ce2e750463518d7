/*
 * Backs a RecyclerView of athletes with its own list, inflating itemview_athlete_picker rows and
 * binding each through AthleteViewHolder. Tapping a row zeroes that athlete's action count and
 * passes the athlete to the callback given at construction. setAthletes replaces the whole list
 * and redraws every row.
 */
package app.bridefen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.Athlete;

public final class BrideFenAdapter extends RecyclerView.Adapter<AthleteViewHolder> {
    private final AthleteSelectionListener callback;
    /**
     * Filled only by setAthletes. addAll copies references, so later changes to the caller's list
     * do not affect this one, but the Athlete objects are shared with the caller.
     */
    private final ArrayList<Athlete> athletes;

    public BrideFenAdapter(AthleteSelectionListener callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        this.athletes = new ArrayList<>();
    }

    private static final void onItemClicked(Athlete athlete, BrideFenAdapter brideFenAdapter, View view) {
        Intrinsics.checkNotNullParameter(athlete, "$item");
        Intrinsics.checkNotNullParameter(brideFenAdapter, "this$0");
        // Zeroed before the callback sees the athlete. The row is not redrawn here, so the frame
        // change shows on its next bind.
        athlete.setActionsCount(0);

        brideFenAdapter.getCallback().onAthleteSelected(athlete);
    }

    public final AthleteSelectionListener getCallback() {
        return this.callback;
    }

    @Override
    public void onBindViewHolder(AthleteViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object object = this.athletes.get(position);
        Intrinsics.checkNotNullExpressionValue(object, "athletesList[position]");
        Athlete athlete = (Athlete) object;
        holder.bind(athlete);
        // A listener is set on every bind and replaces the previous one, so a recycled view always
        // reports the athlete now bound to it.
        holder.itemView.setOnClickListener(view -> onItemClicked(athlete, this, view));
    }

    @Override
    public AthleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_athlete_picker, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026te_picker, parent, false)");
        return new AthleteViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.athletes.size();
    }

    public final void setAthletes(ArrayList<Athlete> athletesList) {
        Intrinsics.checkNotNullParameter(athletesList, "athletesList");
        // The list is cleared and refilled, so passing an empty list empties the picker.
        this.athletes.clear();
        this.athletes.addAll(athletesList);
        // Every row is rebound, which re-evaluates the position-0 styling for all rows.
        notifyDataSetChanged();
    }
}
