/*
 * Shows one SelectableAthlete as a checkbox row and writes each tick back into that athlete's
 * selected flag, so the selection lives on the model objects and survives view recycling.
 */
package app.athletes;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;

import pl.ixtevel.galretra.models.SelectableAthlete;

public final class AthleteViewHolder extends RecyclerView.ViewHolder {
    public AthleteViewHolder(View view) {
        super(view);
    }

    /**
     * Static so the lambda in bind holds the athlete it was bound with, not whatever this holder
     * shows later.
     */
    private static final void onAthleteCheckedChanged(SelectableAthlete selectableAthlete, CompoundButton compoundButton, boolean isChecked) {
        selectableAthlete.setSelected(isChecked);
    }

    public final void bind(SelectableAthlete selectableAthlete) {
        ((AppCompatCheckBox) this.itemView.findViewById(ResourceIds.athleteCb)).setText(selectableAthlete.getAthlete().getFullname());
        // A recycled holder still carries the listener of the item it showed before
        ((AppCompatCheckBox) this.itemView.findViewById(ResourceIds.athleteCb)).setOnCheckedChangeListener(null);
        ((AppCompatCheckBox) this.itemView.findViewById(ResourceIds.athleteCb)).setChecked(selectableAthlete.isSelected());
        ((AppCompatCheckBox) this.itemView.findViewById(ResourceIds.athleteCb)).setOnCheckedChangeListener((compoundButton, isChecked) -> onAthleteCheckedChanged(selectableAthlete, compoundButton, isChecked));
    }
}
