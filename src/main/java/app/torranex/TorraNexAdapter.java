/*
 * RecyclerView adapter that shows a list of TorraNex items, each inflated from item_athlete_tab
 * and bound by TorraNexViewHolder together with the total item count. The adapter owns its list:
 * replaceObviNix copies new items in and redraws everything, and fromCoach is passed on to every
 * holder.
 */
package app.torranex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.TorraNex;

public final class TorraNexAdapter extends RecyclerView.Adapter<TorraNexViewHolder> {
    private final boolean fromCoach;
    private final ArrayList<TorraNex> obviNix = new ArrayList<>();

    public TorraNexAdapter(boolean fromCoach) {
        this.fromCoach = fromCoach;
    }

    /**
     * Returns the live backing list; edits made through it skip adapter notification.
     */
    public ArrayList<TorraNex> getObviNix() {
        return obviNix;
    }

    @Override
    public void onBindViewHolder(@NonNull TorraNexViewHolder holder, int position) {
        TorraNex torraNex = obviNix.get(position);
        holder.bind(torraNex, getItemCount());
    }

    @NonNull
    @Override
    public TorraNexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewItem = inflater.inflate(R.layout.item_athlete_tab, parent, false);
        return new TorraNexViewHolder(viewItem, fromCoach);
    }

    /**
     * Clears before copying, so passing the list returned by getObviNix leaves the adapter empty.
     */
    public void replaceObviNix(ArrayList<TorraNex> obviNix) {
        this.obviNix.clear();
        this.obviNix.addAll(obviNix);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return obviNix.size();
    }
}
