/*
 * Error callback for the user refresh that follows an update; it hides loading on the currently
 * attached view, if any. The error itself is reported by getUserData.
 */
package profile;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class UpdateFailureCallback extends Lambda<Unit> implements Function0<Unit> {
	final UserRepository $this_with;

	UpdateFailureCallback(UserRepository userRepository) {
		super(0);
		this.$this_with = userRepository;
	}

	public final void run() {
		UserView view = this.$this_with.getView();
		if(view != null) {
			view.hideLoading();
		}
	}

	@Override
	public Unit invoke() {
		run();
		return Unit.INSTANCE;
	}
}
