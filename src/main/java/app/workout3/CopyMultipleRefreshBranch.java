/*
 * Completion step run after a cached calendar day has been refreshed for a multi-user copy: it
 * hides the loading state, then posts the server's message wrapped in an Event for the
 * copy-multiple observers.
 */
package app.workout3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.responses.MessageWithIdResponse;

import app.util.Event;

final class CopyMultipleRefreshBranch extends Lambda<Unit> implements Function0<Unit> {
	final WorkoutViewModel viewModel;
	final MessageWithIdResponse result;
	
	public final void run() {
		this.viewModel.hideLoading();
		WorkoutViewModel.access$getCopyMultipleMessage$p(this.viewModel).postValue(new Event<>(this.result.getMessage()));
	}
	
	@Override
	public Unit invoke() {
		this.run();
		return Unit.INSTANCE;
	}
	
	CopyMultipleRefreshBranch(WorkoutViewModel viewModel, MessageWithIdResponse result) {
		// Arity 0, matching Function0.
		super(0);
		this.viewModel = viewModel;
		this.result = result;
	}
}
