/*
 * Fills one race row from a Workout. Distance, duration with pace, elevation and the personal-best
 * badge come from its completion record when there is one, and otherwise from the workout's
 * planned values. bind must run first: it stores the workout and caches its completion for the
 * helpers, and getWorkout throws until a workout is set. Planned durations are wrapped in the goal
 * string resource, while completed ones are shown plainly. Each helper writes its view in every
 * case, so a recycled row keeps no earlier values.
 */
package app.races.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import kotlin.UninitializedPropertyAccessException;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.models.responses.QuavaBex;

import app.calendar2.UserSessionStore;

import app.util.SpeedPaceFormat;
import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

public final class WorkoutViewHolder extends RecyclerView.ViewHolder {

    private final UserSessionStore sharedPrefs;
    /**
     * Completion of the bound workout, cached by bind; when it is null, each helper uses planned
     * values or hides its view.
     */
    private QuavaBex completion;

    public WorkoutViewHolder(View itemView, UserSessionStore sharedPrefs) {
        super(itemView);
        this.sharedPrefs = sharedPrefs;
    }

    public final void bind(Workout item, boolean showDetails) {
        setWorkout(item);
        // This must come after setWorkout, since getWorkout throws before a workout is set.
        completion = getWorkout().getCompletion();

        bindDistance();
        bindDate();
        bindName();
        bindDuration();
        bindPersonalBest();
        bindElevation();
    }

    private void bindPersonalBest() {
        ImageView view = itemView.findViewById(R.id.racePersonalBestIMG);

        boolean shouldBeVisible;
        QuavaBex completion = this.completion;
        if (completion != null) {
            // The badge shows only when a completion exists and marks a personal best.
            shouldBeVisible = completion.isPersonalBest();
        } else {
            shouldBeVisible = false;
        }

        ViewUtilsKt.setVisibleOrInvisible(view, shouldBeVisible);
    }

    private void bindName() {
        TextView view = itemView.findViewById(R.id.raceNameTV);
        view.setText(getWorkout().getName());
    }


    private void bindDuration() {
        QuavaBex c = this.completion;
        if (c != null) {
            if (c.getDuration() != null) {
                Integer seconds = c.getDuration();
                // Pace is added only for a nonzero duration and a nonzero distance: duration 3600
                // with distance 10 shows "time (tempo)", while distance 0 shows only the time.
                if ((seconds == null || seconds != 0) && c.getDistance() != null && c.getDistance() != 0.0f) {
                    String duration = ValueFormatter.formatElapsedTime(c.getDuration(), true);
                    // Completed pace is the completion's own tempo string, while the planned
                    // branch below works it out from duration and distance.
                    String tempo = c.getTempoStr();
                    String text = duration + " (" + tempo + ")";

                    TextView view = itemView.findViewById(R.id.raceDurationTV);
                    view.setText(text);
                } else {
                    TextView view = itemView.findViewById(R.id.raceDurationTV);
                    view.setText(ValueFormatter.formatElapsedTime(c.getDuration(), true));
                }
            } else {
                TextView view = itemView.findViewById(R.id.raceDurationTV);
                view.setText(ValueFormatter.formatElapsedTime(c.getDuration(), true));
            }
        } else {
            if (getWorkout().getDuration() != null) {
                Integer seconds = getWorkout().getDuration();
                if ((seconds == null || seconds != 0) && getWorkout().getDistance() != null && getWorkout().getDistance() != 0.0f) {
                    String duration = ValueFormatter.formatElapsedTime(getWorkout().getDuration(), true);
                    // Planned pace is computed here from planned duration and distance.
                    String tempo = SpeedPaceFormat.formatPacePerUnit(getWorkout().getDuration(), getWorkout().getDistance());
                    String text = duration + " (" + tempo + ")";

                    TextView view = itemView.findViewById(R.id.raceDurationTV);
                    view.setText(ViewUtilsKt.getContext(this).getString(R.string.goal, text));

                    // Returning here keeps the fallback below from overwriting the goal text.
                    return;
                }
            }

            // A plan with no duration clears the text.
            String text = getWorkout().getDuration() != null ? ViewUtilsKt.getContext(this).getString(
                    R.string.goal,
                    ValueFormatter.formatElapsedTime(getWorkout().getDuration(), true)
            ) : "";

            TextView view = itemView.findViewById(R.id.raceDurationTV);
            view.setText(text);
        }
    }

    private void bindDate() {
        // The calendar date string must match the app's UTC date format, or parse throws and
        // the row fails to bind.
        DateTime date = DateTime.parse(getWorkout().getCalendarDateStr(), AppConfig.Companion.getUtcDateFormat());
        TextView dateTV = itemView.findViewById(R.id.raceDateTV);
        dateTV.setText(ValueFormatter.formatFullDate(date));
    }

    private void bindElevation() {
        ImageView imgView = itemView.findViewById(R.id.elevationGainIMG);
        ViewUtilsKt.setVisibleOrInvisible(
                imgView,
                (completion != null ? completion.getElevationGain() : null) != null
        );

        TextView textView = itemView.findViewById(R.id.elevationGainTV);
        ViewUtilsKt.setVisibleOrInvisible(
                textView,
                (completion != null ? completion.getElevationGain() : null) != null
        );

        TextView elevationTV = itemView.findViewById(R.id.elevationGainTV);
        // With no gain, the text is emptied as well as hidden.
        elevationTV.setText(
                completion != null
                        ? completion.getElevationGain() != null
                            ? ValueFormatter.formatDistanceInput(completion.getElevationGain())
                            : ""
                        : ""
        );
    }

    private void bindDistance() {
        String distance = null;
        if (completion != null) {
            distance = ValueFormatter.formatDistance(
                    completion.getDistance(),
                    false,
                    true,
                    false
            );
        }

        // Falls back to the planned distance when there is no completion or its formatting gave
        // null.
        if (distance == null) {
            distance = ValueFormatter.formatDistance(
                    getWorkout().getDistance(),
                    false,
                    true,
                    false
            );
        }

        TextView raceDistanceTV = itemView.findViewById(R.id.raceDistanceTV);
        raceDistanceTV.setText(distance);
    }

    /**
     * bind sets this through setWorkout, and getWorkout reads it.
     */
    public Workout workout;

    public final Workout getWorkout() {
        Workout workout = this.workout;
        if (workout != null) {
            return workout;
        }
        // Reading before bind throws the Kotlin exception for an unset lateinit property.
        throw new UninitializedPropertyAccessException("lateinit property workout has not been initialized");
    }

    public final void setWorkout(Workout workout) {
        this.workout = workout;
    }
}
