/*
 * Completion step run once the athlete calendar has been reloaded after a completion is removed;
 * it hides the loading state and then posts the server's message to the same LiveData that workout
 * removal uses.
 */
package app.workout3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import app.util.Event;

final class RemoveCompletionNotify extends Lambda<Unit> implements Function0<Unit> {
	final WorkoutViewModel viewModel;
	final SimpleMessageResponse result;
	
	public final void run() {
		this.viewModel.hideLoading();
		WorkoutViewModel.access$getRemoveWorkoutMessage$p(this.viewModel).postValue(new Event<>(this.result.getMessage()));
	}
	
	@Override
	public Unit invoke() {
		this.run();
		return Unit.INSTANCE;
	}
	
	RemoveCompletionNotify(WorkoutViewModel viewModel, SimpleMessageResponse result) {
		super(0);
		this.viewModel = viewModel;
		this.result = result;
	}
}
