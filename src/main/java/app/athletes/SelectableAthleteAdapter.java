/*
 * Backs a RecyclerView of checkbox rows over a list of SelectableAthlete objects that the adapter
 * keeps. Each row's holder writes taps straight into the shared SelectableAthlete objects. The
 * bulk calls selectAll and clearSelection change every flag and then redraw. getSelectedAthletes
 * reads the flags back as plain Athlete objects. setAthletes replaces the whole list, and any
 * selection state comes in with the objects passed.
 */
package app.athletes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.SelectableAthlete;
import pl.ixtevel.galretra.models.responses.Athlete;

public final class SelectableAthleteAdapter extends RecyclerView.Adapter<AthleteViewHolder> {
    /**
     * Holds references to the caller's SelectableAthlete objects, so a flag set here is visible
     * through them too.
     */
    private final ArrayList<SelectableAthlete> athletes = new ArrayList<>();

    public final void clearSelection() {
        Iterator<SelectableAthlete> it = this.athletes.iterator();
        while (it.hasNext()) {
            it.next().setSelected(false);
        }
        // Redraws every row because bind reads isSelected, and visible checkboxes would otherwise
        // keep their old state.
        notifyDataSetChanged();
    }

    /**
     * Filters, then maps, keeping list order: for [A ticked, B not, C ticked] it returns [A's
     * Athlete, C's Athlete], and an empty list when nothing is ticked.
     */
    public final List<Athlete> getSelectedAthletes() {
        ArrayList<SelectableAthlete> allAthletes = this.athletes;
        ArrayList selectedAthletes = new ArrayList();
        for (Object obj : allAthletes) {
            if (((SelectableAthlete) obj).isSelected()) {
                selectedAthletes.add(obj);
            }
        }
        // Pre-sizes the result to the number of selected items, since selectedAthletes is a
        // Collection and the default of 10 is not used.
        ArrayList athleteList = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedAthletes, 10));
        Iterator it = selectedAthletes.iterator();
        while (it.hasNext()) {
            athleteList.add(((SelectableAthlete) it.next()).getAthlete());
        }
        return athleteList;
    }

    @Override
    public int getItemCount() {
        return this.athletes.size();
    }

    @Override
    public void onBindViewHolder(AthleteViewHolder athleteViewHolder, int position) {
        SelectableAthlete selectableAthlete = this.athletes.get(position);
        athleteViewHolder.bind(selectableAthlete);
    }

    @Override
    public AthleteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_selectable_athlete, viewGroup, false);
        return new AthleteViewHolder(viewInflate);
    }

    public final void selectAll() {
        Iterator<SelectableAthlete> it = this.athletes.iterator();
        while (it.hasNext()) {
            it.next().setSelected(true);
        }
        notifyDataSetChanged();
    }

    public final void setAthletes(ArrayList<SelectableAthlete> selectableAthletes) {
        this.athletes.clear();
        // Copies the references, so later changes to the caller's list do not add or remove rows
        // here.
        this.athletes.addAll(selectableAthletes);
        notifyDataSetChanged();
    }
}
