/*
 * Feeds a RecyclerView with athlete rows and tracks which athlete is selected, by uid.
 * updateAthletes swaps in a whole new list and selection and redraws every row, while
 * insertAthlete adds one row and animates only that position. Each bind attaches a tap handler.
 * The handler stores the tapped uid, redraws all rows so the old and new selection repaint their
 * backgrounds, and then posts the listener call so it runs after the current click is handled.
 */
package app.athletes.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.Athlete;

public final class AthleteAdapter extends RecyclerView.Adapter<AthleteViewHolder> {
    private final AthleteActionListener callback;
    /**
     * The caller's list is kept by reference, so edits the caller makes to it later are seen here
     * without any change notification.
     */
    private ArrayList<Athlete> athletes;
    /**
     * Null means no row is highlighted; the value is compared with each athlete's uid when a row
     * picks its background.
     */
    private Integer selectedUid;

    public AthleteAdapter(AthleteActionListener callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        this.athletes = new ArrayList<>();
    }

    public final ArrayList<Athlete> getAthletes() {
        return this.athletes;
    }

    public final void updateAthletes(ArrayList<Athlete> list, Integer selectedUid) {
        Intrinsics.checkNotNullParameter(list, "athletesList");
        this.athletes = list;
        this.selectedUid = selectedUid;
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size, or ArrayList.add throws IndexOutOfBoundsException before any
     * notification is sent.
     */
    public final void insertAthlete(Athlete athlete, int position) {
        Intrinsics.checkNotNullParameter(athlete, "athlete");
        this.athletes.add(position, athlete);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return this.athletes.size();
    }

    @Override
    public AthleteViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        Intrinsics.checkNotNullParameter(root, "root");
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.item_athlete, root, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(root.context).infla…tem_athlete, root, false)");
        return new AthleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AthleteViewHolder athleteViewHolder, int position) {
        Intrinsics.checkNotNullParameter(athleteViewHolder, "athleteViewHolder");
        Object obj = this.athletes.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "athletesList[position]");
        Athlete athlete = (Athlete) obj;
        // Holders are recycled across positions, so the click handler is replaced on every bind to
        // capture the athlete now shown.
        athleteViewHolder.itemView.setOnClickListener(view -> {
             selectAndNotify(this, athlete, view);
        });
        athleteViewHolder.bind(athlete, this.selectedUid, this.callback);
    }

    private static final void selectAndNotify(AthleteAdapter adapter, Athlete athlete, View it) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(athlete, "$athlete");
        adapter.selectedUid = athlete.getUid();
        // A full refresh is needed because both the previously selected row and the tapped row
        // must change background.
        adapter.notifyDataSetChanged();
        // Posting to the view's queue delays onAthleteClicked until the current touch event and
        // the refresh request have been handled.
        it.post(() -> {
             notifyCallbackClick(adapter, athlete);
        });
    }

    private static final void notifyCallbackClick(AthleteAdapter adapter, Athlete athlete) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(athlete, "$athlete");
        adapter.callback.onAthleteClicked(athlete);
    }
}
