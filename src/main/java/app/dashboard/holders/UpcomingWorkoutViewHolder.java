/*
 * Fills one dashboard row for the next planned workout from an ItemUpcomingWorkout. bind sets the
 * header from the widget type's string resource and shows or hides the title, description,
 * activity and date views by hasData. Only when a workout is present does it store that workout in
 * the field and fill the texts. bindDate and bindPlanDescription then read that field, so they
 * must run after it is set.
 */
package app.dashboard.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.text.StringsKt;

import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.screens.dashboard.models.ItemUpcomingWorkout;

import app.di.ResourceIds;

import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

public final class UpcomingWorkoutViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Last workout bound; set in bind before the private helpers run, which read it with no null
	 * check.
	 */
	private Workout workout;

	public UpcomingWorkoutViewHolder(View itemView) {
		super(itemView);
	}

	public final void bind(ItemUpcomingWorkout upcomingWorkout) {
		((AppCompatTextView) this.itemView.findViewById(ResourceIds.headerTV)).setText(ViewUtilsKt.getContext(this).getString(upcomingWorkout.getDashboardWidgetType().getStringRes()));
		AppCompatTextView appCompatTextView = (AppCompatTextView) this.itemView.findViewById(ResourceIds.titleTV);
		ViewUtilsKt.setVisible(appCompatTextView, upcomingWorkout.getHasData());
		AppCompatTextView appCompatTextView2 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.descriptionTV);
		ViewUtilsKt.setVisible(appCompatTextView2, upcomingWorkout.getHasData());
		AppCompatTextView appCompatTextView3 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.activityNameTV);
		ViewUtilsKt.setVisible(appCompatTextView3, upcomingWorkout.getHasData());
		AppCompatTextView appCompatTextView4 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.dateTV);
		ViewUtilsKt.setVisible(appCompatTextView4, upcomingWorkout.getHasData());
		// With no workout, the four views keep only the visibility set above, no text is written,
		// and the field keeps its previous value.
		if (upcomingWorkout.getWorkout() == null) {
			return;
		}
		this.workout = upcomingWorkout.getWorkout();
		TextView textView = (AppCompatTextView) this.itemView.findViewById(ResourceIds.titleTV);
		Workout workout = this.workout;
		String str;
		String name = workout.getName();
		// Falls back to the activity name only when name is null; an empty name is shown as is.
		if (name != null) {
			str = name;
		} else {
			Workout workout2 = this.workout;
			str = workout2.getActivityName();
		}
		textView.setText(str);
		TextView textView2 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.descriptionTV);
		Workout workout3 = this.workout;
		textView2.setText(workout3.getDescription());
		AppCompatTextView appCompatTextView5 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.descriptionTV);
		Workout workout4 = this.workout;
		String description = workout4.getDescription();
		// Runs after the hasData visibility above, so a null or blank description hides its view
		// even when hasData is true; for example "  " counts as blank.
		boolean descriptionBlank = description == null || StringsKt.isBlank(description);
		ViewUtilsKt.setVisible(appCompatTextView5, !descriptionBlank);
		TextView textView3 = (AppCompatTextView) this.itemView.findViewById(ResourceIds.activityNameTV);
		Workout workout5 = this.workout;
		textView3.setText(workout5.getActivityName());
		bindDate();
		bindPlanDescription();
	}

	private final void bindDate() {
		Workout workout = this.workout;
		// Both parts come from the same calendar date string and are joined with no separator
		// between them.
		String formatRelativeDay = ValueFormatter.formatRelativeDay(workout.getCalendarDateStr(), ViewUtilsKt.getContext(this));
		Workout workout2 = this.workout;
		String formatDayMonth = ValueFormatter.formatDayMonth(workout2.getCalendarDateStr());
		((AppCompatTextView) this.itemView.findViewById(ResourceIds.dateTV)).setText(formatRelativeDay + formatDayMonth);
	}

	private final void bindPlanDescription() {
		TextView textView = (AppCompatTextView) this.itemView.findViewById(ResourceIds.planDescriptionTV);
		// Workout.Companion builds the plan text from distance and duration; the visibility of
		// planDescriptionTV is not changed here.
		Workout.Companion companion = Workout.Companion;
		Workout workout = this.workout;
		Float distance = workout.getDistance();
		Workout workout2 = this.workout;
		textView.setText(companion.getPlanDescription2(distance, workout2.getDuration()));
	}
}
