/*
 * Completion step for a single-workout copy whose target day was not cached, run after the athlete
 * calendar is fetched. It looks up the new calendar entry by the request date and the id the
 * server returned, and posts that date with the workout as one Event.
 */
package app.workout3;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.requests.WorkoutRequest;
import pl.ixtevel.galretra.models.responses.MessageWithIdResponse;
import pl.ixtevel.galretra.models.responses.Workout;

import app.util.Event;

final class CopyWorkoutFetchBranch extends Lambda<Unit> implements Function0<Unit> {
	final WorkoutViewModel viewModel;
	final WorkoutRequest request;
	final MessageWithIdResponse result;
	
	public final void run() {
		// Loading is hidden before the lookup, so it is already hidden even if one of the checks
		// below throws.
		this.viewModel.hideLoading();
		CalendarEntryWrapper wrapper = this.viewModel.getLocalStore().getCalendarEntryForDate(this.request.getDate(), this.result.getId());
		// Throws if no entry exists for that date and id, and again if the entry has no workout.
		Intrinsics.checkNotNull(wrapper);
		Workout workout = wrapper.getWorkout();
		Intrinsics.checkNotNull(workout);
		WorkoutViewModel.access$getWorkoutWithDate$p(this.viewModel).postValue(new Event<>(new Pair<>(this.request.getDate(), workout)));
	}
	
	@Override
	public Unit invoke() {
		this.run();
		return Unit.INSTANCE;
	}
	
	CopyWorkoutFetchBranch(WorkoutViewModel viewModel, WorkoutRequest request, MessageWithIdResponse result) {
		super(0);
		this.viewModel = viewModel;
		this.request = request;
		this.result = result;
	}
}
