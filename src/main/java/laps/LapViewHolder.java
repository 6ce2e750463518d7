/*
 * Fills one lap row. bind stores the lap, the visible columns and the sport type in fields, then
 * runs a fixed sequence of helpers. They show or hide each column's text view, colour the
 * background, and write the lap number, distance, duration, tempo or speed, heart rate, elevation,
 * cadence and power. Every helper reads the stored lap and asserts it is non-null, so none may run
 * before bind. Holders are reused for many laps, so each helper overwrites its view on every bind,
 * writing an empty string for missing values instead of leaving old text.
 */
package laps;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.di.ResourceIds;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.enums.LapColumn;
import pl.ixtevel.galretra.models.responses.WorkoutSportType;
import pl.ixtevel.galretra.models.responses.WorkoutStatsLap;

import app.util.SpeedPaceFormat;
import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

public final class LapViewHolder extends RecyclerView.ViewHolder {
    /**
     * Chooses the tempo column's content: speed when true, pace otherwise; the adapter updates it
     * through setShowSelection.
     */
    private boolean showSelection;
    private String sportType;
    /**
     * Own list, cleared and refilled on each bind so columns from a previously bound lap do not
     * carry over.
     */
    private final ArrayList<LapColumn> visibleColumns;
    /**
     * Null until the first bind; every helper fails its non-null check if called earlier.
     */
    private WorkoutStatsLap workoutStatsLap;

    public LapViewHolder(View itemView, boolean showSelection) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.showSelection = showSelection;
        this.visibleColumns = new ArrayList<>();
        this.sportType = "";
    }

    /**
     * A selected lap always shows the selection colour, whatever its speed grade.
     */
    private final void bindBackground() {
        WorkoutStatsLap workoutStatsLap = this.workoutStatsLap;
        Intrinsics.checkNotNull(workoutStatsLap, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
        if (workoutStatsLap.isSelected()) {
            // Returns early, so the grade lookup below is skipped for selected laps.
            this.itemView.setBackgroundColor(ContextCompat.getColor(ViewUtilsKt.getContext(this), R.color.blueSelected));
            return;
        }
        View view = this.itemView;
        Context context = ViewUtilsKt.getContext(this);
        WorkoutStatsLap workoutStatsLap2 = this.workoutStatsLap;
        Intrinsics.checkNotNull(workoutStatsLap2, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
        int speedGrade = workoutStatsLap2.getSpeedGrade();
        // Grades 1..3 and unknown grades keep the default background
        int colorRes = R.color.viewBackground;
        // Grade -1 maps to lap0, 0 to lapSlow, 4 to lapFast and 5 to lapFastest.
        if (speedGrade == -1) {
            colorRes = R.color.lap0;
        } else if (speedGrade == 0) {
            colorRes = R.color.lapSlow;
        } else if (!(1 <= speedGrade && speedGrade <= 3)) {
            if (speedGrade == 4) {
                colorRes = R.color.lapFast;
            } else if (speedGrade == 5) {
                colorRes = R.color.lapFastest;
            }
        }
        // The chosen resource is resolved against the context and applied once, after all grade
        // checks.
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    private final void bindCadence() {
        AppCompatTextView appCompatTextView = (AppCompatTextView) itemView.findViewById(ResourceIds.cadenceTV);
        WorkoutStatsLap workoutStatsLap = this.workoutStatsLap;
        Intrinsics.checkNotNull(workoutStatsLap, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
        Integer cadence = workoutStatsLap.getCadence();
        // A missing cadence writes an empty string so a recycled row loses its previous value.
        appCompatTextView.setText(cadence != null ? cadence.toString() : "");
    }

    /**
     * Each column's text view is shown only when its LapColumn is in visibleColumns; the tempo
     * view serves both TEMPO and SPEED, so either one shows it.
     */
    private final void updateColumnVisibility() {
        AppCompatTextView appCompatTextView = (AppCompatTextView) itemView.findViewById(ResourceIds.distanceTV);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "itemView.distanceTV");
        ViewUtilsKt.setVisible(appCompatTextView, this.visibleColumns.contains(LapColumn.DISTANCE));
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) itemView.findViewById(ResourceIds.durationTV);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView2, "itemView.durationTV");
        ViewUtilsKt.setVisible(appCompatTextView2, this.visibleColumns.contains(LapColumn.DURATION));
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) itemView.findViewById(ResourceIds.tempoTV);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView3, "itemView.tempoTV");
        ViewUtilsKt.setVisible(appCompatTextView3, this.visibleColumns.contains(LapColumn.TEMPO) || this.visibleColumns.contains(LapColumn.SPEED));
        AppCompatTextView appCompatTextView4 = (AppCompatTextView) itemView.findViewById(ResourceIds.hrTV);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView4, "itemView.hrTV");
        ViewUtilsKt.setVisible(appCompatTextView4, this.visibleColumns.contains(LapColumn.HR));
        AppCompatTextView appCompatTextView5 = (AppCompatTextView) itemView.findViewById(ResourceIds.elevGainTV);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView5, "itemView.elevGainTV");
        ViewUtilsKt.setVisible(appCompatTextView5, this.visibleColumns.contains(LapColumn.ELEV_GAIN));
        AppCompatTextView appCompatTextView6 = (AppCompatTextView) itemView.findViewById(ResourceIds.cadenceTV);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView6, "itemView.cadenceTV");
        ViewUtilsKt.setVisible(appCompatTextView6, this.visibleColumns.contains(LapColumn.CADENCE));
        AppCompatTextView appCompatTextView7 = (AppCompatTextView) itemView.findViewById(ResourceIds.powerTV);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView7, "itemView.powerTV");
        ViewUtilsKt.setVisible(appCompatTextView7, this.visibleColumns.contains(LapColumn.POWER));
    }

    private final void bindDistance() {
        AppCompatTextView appCompatTextView = (AppCompatTextView) itemView.findViewById(ResourceIds.distanceTV);
        WorkoutStatsLap workoutStatsLap = this.workoutStatsLap;
        Intrinsics.checkNotNull(workoutStatsLap, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
        // The last flag is true only when sportType exactly equals the swimming sport value; the
        // other two flags are always false and true.
        appCompatTextView.setText(ValueFormatter.formatDistance(Float.valueOf(workoutStatsLap.getDistance()), false, true, Intrinsics.areEqual(this.sportType, WorkoutSportType.SWIMMING.getSport())));
    }

    private final void bindElevation() {
        AppCompatTextView appCompatTextView = (AppCompatTextView) itemView.findViewById(ResourceIds.elevGainTV);
        WorkoutStatsLap workoutStatsLap = this.workoutStatsLap;
        Intrinsics.checkNotNull(workoutStatsLap, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
        // The elevation text comes ready-formatted from the lap itself.
        appCompatTextView.setText(workoutStatsLap.getElevationChangeFormatted());
    }

    private final void bindHeartRate() {
        AppCompatTextView appCompatTextView = (AppCompatTextView) itemView.findViewById(ResourceIds.hrTV);
        String str = "";
        WorkoutStatsLap workoutStatsLap = this.workoutStatsLap;
        Intrinsics.checkNotNull(workoutStatsLap, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
        // Shows average and maximum as avg/max, e.g. 148 and 171 become "148/171"; without an
        // average the cell is empty.
        if (workoutStatsLap.getAvgHr() != null) {
            StringBuilder sb = new StringBuilder();
            WorkoutStatsLap workoutStatsLap2 = this.workoutStatsLap;
            Intrinsics.checkNotNull(workoutStatsLap2, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
            StringBuilder builder = sb.append(workoutStatsLap2.getAvgHr()).append('/');
            WorkoutStatsLap workoutStatsLap3 = this.workoutStatsLap;
            Intrinsics.checkNotNull(workoutStatsLap3, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
            str = builder.append(workoutStatsLap3.getMaxHr()).toString();
        }
        appCompatTextView.setText(str);
    }

    /**
     * Numbers rows from 1 using the holder's current adapter position, e.g. position 0 shows "1.".
     */
    private final void bindPosition() {
        ((AppCompatTextView) itemView.findViewById(ResourceIds.lapNumberTV)).setText((getAdapterPosition() + 1) + ".");
    }

    private final void bindTempo() {
        boolean slowPace;
        WorkoutStatsLap workoutStatsLap = this.workoutStatsLap;
        Intrinsics.checkNotNull(workoutStatsLap, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
        // The pace is scaled by 1000 and compared with 1800, e.g. pace 2.0 gives 2000 and counts
        // as slow; slowPace only matters in the last branch below.
        if (workoutStatsLap.getPace() * 1000 > 1800.0) {
            slowPace = true;
        } else {
            slowPace = false;
        }
        AppCompatTextView appCompatTextView = (AppCompatTextView) itemView.findViewById(ResourceIds.tempoTV);
        // Three cases, checked in order: selection mode shows speed, swimming shows pace from
        // duration and distance, and every other sport shows a pace label from the converted
        // tempo.
        if (this.showSelection) {
            WorkoutStatsLap workoutStatsLap2 = this.workoutStatsLap;
            Intrinsics.checkNotNull(workoutStatsLap2, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
            Float speed = workoutStatsLap2.getSpeed();
            // Speed is truncated toward zero for display, e.g. 12.9 becomes 12.
            Integer speedInt = speed == null ? null : Integer.valueOf((int) speed.floatValue());
            WorkoutStatsLap workoutStatsLap3 = this.workoutStatsLap;
            Intrinsics.checkNotNull(workoutStatsLap3, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
            // Without a stored speed, the value is formatted from duration and distance instead.
            if (workoutStatsLap3.getSpeed() != null) {
                appCompatTextView.setText(SpeedPaceFormat.formatSpeedWithUnit(String.valueOf(speedInt)));
            } else {
                WorkoutStatsLap workoutStatsLap4 = this.workoutStatsLap;
                Intrinsics.checkNotNull(workoutStatsLap4, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
                Integer duration = workoutStatsLap4.getDuration();
                WorkoutStatsLap workoutStatsLap5 = this.workoutStatsLap;
                Intrinsics.checkNotNull(workoutStatsLap5, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
                appCompatTextView.setText(SpeedPaceFormat.formatSpeedValue(duration, workoutStatsLap5.getDistance()));
            }
        } else if (Intrinsics.areEqual(this.sportType, WorkoutSportType.SWIMMING.getSport())) {
            WorkoutStatsLap workoutStatsLap6 = this.workoutStatsLap;
            Intrinsics.checkNotNull(workoutStatsLap6, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
            Integer duration2 = workoutStatsLap6.getDuration();
            WorkoutStatsLap workoutStatsLap7 = this.workoutStatsLap;
            Intrinsics.checkNotNull(workoutStatsLap7, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
            Float distance = workoutStatsLap7.getDistance();
            Context context = this.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            appCompatTextView.setText(SpeedPaceFormat.formatPace(duration2, distance, context));
        } else {
            float tempo = 0.0f;
            // A slow pace is shown as the label for 0 instead of the converted tempo.
            if (!slowPace) {
                WorkoutStatsLap workoutStatsLap8 = this.workoutStatsLap;
                Intrinsics.checkNotNull(workoutStatsLap8, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
                tempo = workoutStatsLap8.getConvertedTempo();
            }
            appCompatTextView.setText(SpeedPaceFormat.formatPaceLabel(tempo));
        }
    }

    private final void bindPower() {
        Object obj;
        AppCompatTextView appCompatTextView = (AppCompatTextView) itemView.findViewById(ResourceIds.powerTV);
        WorkoutStatsLap workoutStatsLap = this.workoutStatsLap;
        Intrinsics.checkNotNull(workoutStatsLap, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
        // A missing power becomes an empty string; otherwise its string form is shown.
        if (workoutStatsLap.getPower() != null) {
            WorkoutStatsLap workoutStatsLap2 = this.workoutStatsLap;
            Intrinsics.checkNotNull(workoutStatsLap2, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
            obj = workoutStatsLap2.getPower();
        } else {
            obj = "";
        }
        appCompatTextView.setText(String.valueOf(obj));
    }

    private final void bindDuration() {
        AppCompatTextView appCompatTextView = (AppCompatTextView) itemView.findViewById(ResourceIds.durationTV);
        WorkoutStatsLap workoutStatsLap = this.workoutStatsLap;
        Intrinsics.checkNotNull(workoutStatsLap, "null cannot be cast to non-null type pl.ixtevel.galretra.models.responses.WorkoutStatsLap");
        // The duration is passed to formatClock as returned, with the second flag always true.
        appCompatTextView.setText(ValueFormatter.formatClock(workoutStatsLap.getDuration(), true));
    }

    /**
     * Stores the inputs before any helper runs, because every helper reads the fields, not the
     * parameters.
     */
    public final void bind(WorkoutStatsLap workoutStatsLap, ArrayList<LapColumn> columnsVisible, String sportType2) {
        Intrinsics.checkNotNullParameter(workoutStatsLap, "workoutStatsLap");
        Intrinsics.checkNotNullParameter(columnsVisible, "columnsVisible");
        this.visibleColumns.clear();
        this.visibleColumns.addAll(columnsVisible);
        this.workoutStatsLap = workoutStatsLap;
        this.sportType = sportType2;
        // Columns are shown or hidden first; hidden views still get their text written by the
        // later helpers.
        updateColumnVisibility();
        bindBackground();
        bindPosition();
        bindDistance();
        bindDuration();
        bindTempo();
        bindHeartRate();
        bindElevation();
        bindCadence();
        bindPower();
    }

    /**
     * Changes only the flag; the new value takes effect at the next bind, when bindTempo reads it.
     */
    public final void setShowSelection(boolean showSelection2) {
        this.showSelection = showSelection2;
    }
}
