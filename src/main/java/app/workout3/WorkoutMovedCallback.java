/*
 * Completion step for the calendar reload that follows a date change, a date-change response or a
 * reorder.
 */
package app.workout3;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.Event;

final class WorkoutMovedCallback extends Lambda<Unit> implements Function0<Unit> {
	final boolean refresh;
	final WorkoutViewModel viewModel;
	final String newDate;
	final String message;
	
	public final void run() {
		// Only when refresh is set does it cancel the reminder for the new date and post the (new
		// date, message) pair; hiding the loading state happens in both cases.
		if (this.refresh) {
			this.viewModel.cancelReminder(this.newDate);
			WorkoutViewModel.access$getWorkoutMovedEvent$p(this.viewModel).postValue(new Event<>(new Pair<>(this.newDate, this.message)));
		}
		
		this.viewModel.hideLoading();
	}
	
	@Override
	public Unit invoke() {
		this.run();
		return Unit.INSTANCE;
	}
	
	WorkoutMovedCallback(boolean refresh, WorkoutViewModel viewModel, String newDate, String message) {
		super(0);
		this.refresh = refresh;
		this.viewModel = viewModel;
		this.newDate = newDate;
		this.message = message;
	}
}
