/*
 * Fills the last-completed-workout card from an ItemLastCompletedWorkout. bind first sets the
 * visibility of the title, description, activity name, date, intensity and quality views from the
 * item's data flag and, for some views, from whether the workout is unassigned. If a workout is
 * present, bind stores it and its completion in fields, then writes the name, description,
 * intensity, quality icon and label, distance, and a time text that may be followed by a pace in
 * parentheses. The pace format is chosen first by an intensity check and then by swimming versus
 * other sports. bindDateText reads the stored workout, so it runs only at the end of bind, after
 * the fields are set.
 */
package app.dashboard.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.di.ResourceIds;
import app.util.SpeedPaceFormat;
import app.util.SportIntensityKt;
import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

import pl.ixtevel.galretra.models.Scale;
import pl.ixtevel.galretra.models.responses.BaseCalendarEntry;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.models.responses.QuavaBex;
import pl.ixtevel.galretra.models.responses.WorkoutSportType;
import pl.ixtevel.galretra.screens.dashboard.models.ItemLastCompletedWorkout;
import pl.ixtevel.galretra.views.WorkoutIntensityView2;

public final class LastWorkoutViewHolder extends RecyclerView.ViewHolder {
    /**
     * Assigned in bind only when the item holds a workout; bindDateText and the later steps of
     * bind read it and throw if it was never set.
     */
    private Workout workout;

    /**
     * The workout's completion data (intensity, quality, distance, duration and sport type), taken
     * in bind, which requires it to be non-null.
     */
    private QuavaBex quavaBex;

    public LastWorkoutViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    /**
     * Builds the date label from the workout's calendar date string: a relative-day text followed
     * directly by a day-and-month text, both formatted by ValueFormatter from that one string.
     */
    private final void bindDateText() {
        BaseCalendarEntry baseCalendarEntry = this.workout;
        if (baseCalendarEntry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workout");
            baseCalendarEntry = null;
        }
        String calendarDateStr = baseCalendarEntry.getCalendarDateStr();
        baseCalendarEntry = this.workout;
        if (baseCalendarEntry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workout");
            baseCalendarEntry = null;
        }
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.dateTV)).setText(ValueFormatter.formatRelativeDay(calendarDateStr, ViewUtilsKt.getContext(this)) + ValueFormatter.formatDayMonth(baseCalendarEntry.getCalendarDateStr()));
    }

    public final void bind(ItemLastCompletedWorkout itemLastCompletedWorkout) {
        Intrinsics.checkNotNullParameter(itemLastCompletedWorkout, "itemLastCompletedWorkout");
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.widgetTitleTV)).setText(ViewUtilsKt.getContext(this).getString(itemLastCompletedWorkout.getDashboardWidgetType().getStringRes()));
        AppCompatTextView titleTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.titleTV);
        Intrinsics.checkNotNullExpressionValue(titleTV, "itemView.titleTV");
        ViewUtilsKt.setVisible(titleTV, itemLastCompletedWorkout.getHasData());
        AppCompatTextView descriptionTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.descriptionTV);
        Intrinsics.checkNotNullExpressionValue(descriptionTV, "itemView.descriptionTV");
        ViewUtilsKt.setVisible(descriptionTV, itemLastCompletedWorkout.getHasData());
        AppCompatTextView activityNameTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.activityNameTV);
        Intrinsics.checkNotNullExpressionValue(activityNameTV, "itemView.activityNameTV");
        // Starts true; further down it is switched off only when the duration is null or zero.
        boolean timeTempoVisible = true;
        // Activity name and quality are shown only for workouts that are not unassigned
        boolean activityNameVisible;
        if (itemLastCompletedWorkout.getHasData()) {
            Workout itemWorkout = itemLastCompletedWorkout.getWorkout();
            // isTrue treats a null workout as false, so a data item without a workout still shows
            // these views, but they keep their earlier text because bind returns before filling
            // them.
            activityNameVisible = !ViewUtilsKt.isTrue(itemWorkout == null ? null : Boolean.valueOf(itemWorkout.isUnassigned()));
        } else {
            activityNameVisible = false;
        }
        ViewUtilsKt.setVisible(activityNameTV, activityNameVisible);
        // The date and intensity views follow only the data flag, unlike the activity name and
        // quality views.
        AppCompatTextView dateTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.dateTV);
        Intrinsics.checkNotNullExpressionValue(dateTV, "itemView.dateTV");
        ViewUtilsKt.setVisible(dateTV, itemLastCompletedWorkout.getHasData());
        WorkoutIntensityView2 intensityView = (WorkoutIntensityView2) this.itemView.findViewById(ResourceIds.workoutIntensityView2);
        Intrinsics.checkNotNullExpressionValue(intensityView, "itemView.workoutIntensityView2");
        ViewUtilsKt.setVisible(intensityView, itemLastCompletedWorkout.getHasData());
        ImageView qualityIMG = (ImageView) this.itemView.findViewById(ResourceIds.qualityIMG);
        Intrinsics.checkNotNullExpressionValue(qualityIMG, "itemView.qualityIMG");
        boolean qualityImageVisible;
        // Same rule as for the activity name, applied to the quality icon, and below to the
        // quality text.
        if (itemLastCompletedWorkout.getHasData()) {
            Workout itemWorkout = itemLastCompletedWorkout.getWorkout();
            qualityImageVisible = !ViewUtilsKt.isTrue(itemWorkout == null ? null : Boolean.valueOf(itemWorkout.isUnassigned()));
        } else {
            qualityImageVisible = false;
        }
        ViewUtilsKt.setVisible(qualityIMG, qualityImageVisible);
        AppCompatTextView qualityTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.qualityTV);
        Intrinsics.checkNotNullExpressionValue(qualityTV, "itemView.qualityTV");
        boolean qualityTextVisible;
        if (itemLastCompletedWorkout.getHasData()) {
            Workout itemWorkout = itemLastCompletedWorkout.getWorkout();
            qualityTextVisible = !ViewUtilsKt.isTrue(itemWorkout == null ? null : Boolean.valueOf(itemWorkout.isUnassigned()));
        } else {
            qualityTextVisible = false;
        }
        ViewUtilsKt.setVisible(qualityTV, qualityTextVisible);
        // When there is no workout, only the visibility settings above are applied; every later
        // step needs a workout.
        if (itemLastCompletedWorkout.getWorkout() == null) {
            return;
        }
        this.workout = itemLastCompletedWorkout.getWorkout();
        QuavaBex completion = itemLastCompletedWorkout.getWorkout().getCompletion();
        // A workout reaching this point must have a completion; a null completion throws instead
        // of being skipped.
        Intrinsics.checkNotNull(completion);
        this.quavaBex = completion;
        TextView textView = (AppCompatTextView) this.itemView.findViewById(ResourceIds.titleTV);
        BaseCalendarEntry baseCalendarEntry = this.workout;
        if (baseCalendarEntry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workout");
            baseCalendarEntry = null;
        }
        String name = baseCalendarEntry.getName();
        Workout workout;
        // Falls back to the activity name when the workout has no name of its own.
        if (name == null) {
            workout = this.workout;
            if (workout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("workout");
                workout = null;
            }
            name = workout.getActivityName();
        }
        textView.setText(name);
        TextView textView2 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.descriptionTV);
        baseCalendarEntry = this.workout;
        if (baseCalendarEntry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workout");
            baseCalendarEntry = null;
        }
        textView2.setText(baseCalendarEntry.getDescription());
        AppCompatTextView descriptionTV2 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.descriptionTV);
        Intrinsics.checkNotNullExpressionValue(descriptionTV2, "itemView.descriptionTV");
        baseCalendarEntry = this.workout;
        if (baseCalendarEntry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workout");
            baseCalendarEntry = null;
        }
        String description = baseCalendarEntry.getDescription();
        // Hides the description when it is null, empty or only whitespace, overriding the
        // visibility set earlier from the data flag.
        ViewUtilsKt.setVisible(descriptionTV2, !(description == null || StringsKt.isBlank(description)));
        TextView textView3 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.activityNameTV);
        workout = this.workout;
        if (workout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workout");
            workout = null;
        }
        textView3.setText(workout.getActivityName());
        WorkoutIntensityView2 workoutIntensityView2 = (WorkoutIntensityView2) this.itemView.findViewById(ResourceIds.workoutIntensityView2);
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        Integer intensity = completion.getIntensity();
        // A missing intensity is passed to the view as 0.
        workoutIntensityView2.setup(intensity == null ? 0 : intensity.intValue());
        Scale.Companion companion = Scale.Companion;
        Context context = this.itemView.getContext();
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        // A missing quality becomes 0 for the icon lookup, while the label lookup below receives
        // the raw nullable value together with the workout's unassigned flag.
        Integer quality = completion.getQuality();
        ((ImageView) this.itemView.findViewById(ResourceIds.qualityIMG)).setImageDrawable(companion.getQualityIconByServerValue(context, quality == null ? 0 : quality.intValue()));
        TextView textView4 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.qualityTV);
        Context holderContext = ViewUtilsKt.getContext(this);
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        Integer qualityValue = completion.getQuality();
        workout = this.workout;
        if (workout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workout");
            workout = null;
        }
        textView4.setText(companion.getQualityNameByServerValue(holderContext, qualityValue, workout.isUnassigned()));
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        Float distance = completion.getDistance();
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        String sportType = completion.getSportType();
        WorkoutSportType swimming = WorkoutSportType.SWIMMING;
        // Swimming is detected by comparing the completion's sport type string with SWIMMING's
        // sport value; that flag goes to the distance formatter, and the same comparison chooses
        // the pace format below.
        String distanceText = ValueFormatter.formatDistance$default(distance, false, true, Intrinsics.areEqual(sportType, swimming.getSport()), 1, null);
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.distanceTV)).setText(distanceText);
        AppCompatTextView distanceTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.distanceTV);
        Intrinsics.checkNotNullExpressionValue(distanceTV, "itemView.distanceTV");
        // Hides the distance view whenever the formatter returns null.
        ViewUtilsKt.setVisible(distanceTV, distanceText != null);
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        Integer duration = completion.getDuration();
        String timeTempo;
        // timeTempo stays null when no duration is recorded; the view showing it is hidden further
        // down in that case.
        if (duration == null) {
            timeTempo = null;
        } else {
            timeTempo = ValueFormatter.formatDurationShort(duration);
        }
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        Integer durationForCheck = completion.getDuration();
        // For the intensity check only, a missing duration counts as 1, a missing distance as 1.0
        // and a missing sport type as OTHER's sport, so the check always receives concrete values.
        int durationValue = durationForCheck == null ? 1 : durationForCheck.intValue();
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        Float distanceForCheck = completion.getDistance();
        float distanceValue = distanceForCheck == null ? 1.0f : distanceForCheck.floatValue();
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        String paceSportType = completion.getSportType();
        String pace;
        // The pace format is chosen in order: a high-intensity workout gets a speed value;
        // otherwise swimming gets formatPace with the item context, and every other sport gets a
        // per-unit pace. All three formatters receive the raw nullable duration and distance, not
        // the substitutes used for the check.
        if (SportIntensityKt.isHighIntensity(durationValue, distanceValue, paceSportType == null ? WorkoutSportType.OTHER.getSport() : paceSportType)) {
            completion = this.quavaBex;
            if (completion == null) {
                Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                completion = null;
            }
            Integer paceDuration = completion.getDuration();
            completion = this.quavaBex;
            if (completion == null) {
                Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                completion = null;
            }
            pace = SpeedPaceFormat.formatSpeedValue(paceDuration, completion.getDistance());
        } else {
            completion = this.quavaBex;
            if (completion == null) {
                Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                completion = null;
            }
            if (Intrinsics.areEqual(completion.getSportType(), swimming.getSport())) {
                completion = this.quavaBex;
                if (completion == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                    completion = null;
                }
                Integer paceDuration = completion.getDuration();
                completion = this.quavaBex;
                if (completion == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                    completion = null;
                }
                Float paceDistance = completion.getDistance();
                Context itemContext = this.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(itemContext, "itemView.context");
                pace = SpeedPaceFormat.formatPace(paceDuration, paceDistance, itemContext);
            } else {
                completion = this.quavaBex;
                if (completion == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                    completion = null;
                }
                Integer paceDuration = completion.getDuration();
                completion = this.quavaBex;
                if (completion == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                    completion = null;
                }
                pace = SpeedPaceFormat.formatPacePerUnit(paceDuration, completion.getDistance());
            }
        }
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        // The pace is appended only when the duration is non-null and non-zero and the distance is
        // non-null and not 0.0. For example, duration 1800 with distance 5.0 gives the time
        // followed by " (pace)", while distance 0.0 leaves the time text alone.
        if (completion.getDuration() != null) {
            completion = this.quavaBex;
            if (completion == null) {
                Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                completion = null;
            }
            Integer currentDuration = completion.getDuration();
            if (currentDuration == null || currentDuration.intValue() != 0) {
                completion = this.quavaBex;
                if (completion == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                    completion = null;
                }
                if (completion.getDistance() != null) {
                    completion = this.quavaBex;
                    if (completion == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                        completion = null;
                    }
                    if (!Intrinsics.areEqual(completion.getDistance(), 0.0F)) {
                        timeTempo = timeTempo + " (" + pace + ')';
                    }
                }
            }
        }
        ((AppCompatTextView) this.itemView.findViewById(ResourceIds.timeTempoTV)).setText(timeTempo);
        AppCompatTextView timeTempoTV = (AppCompatTextView) this.itemView.findViewById(ResourceIds.timeTempoTV);
        Intrinsics.checkNotNullExpressionValue(timeTempoTV, "itemView.timeTempoTV");
        completion = this.quavaBex;
        if (completion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
            completion = null;
        }
        // The time view is hidden when the duration is null or exactly 0, even though a 0 duration
        // still produced a formatted time above.
        if (completion.getDuration() != null) {
            completion = this.quavaBex;
            if (completion == null) {
                Intrinsics.throwUninitializedPropertyAccessException("quavaBex");
                completion = null;
            }
            Integer visibleDuration = completion.getDuration();
            if (visibleDuration != null && visibleDuration.intValue() == 0) {
                timeTempoVisible = false;
            }
        } else {
            timeTempoVisible = false;
        }
        ViewUtilsKt.setVisible(timeTempoTV, timeTempoVisible);
        // Runs after the workout field has been set, because bindDateText reads it.
        bindDateText();
        onBindComplete();
    }

    /**
     * Empty body; bind calls it as its final step.
     */
    private final void onBindComplete() {
    }
}
