/*
 * Zero-argument callback run after a disconnect and the following user refresh succeed; when
 * invoked it looks up the repository's view and, if one is attached, calls onDisconnected.
 */
package profile;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class DisconnectCompletedCallback extends Lambda<Unit> implements Function0<Unit> {
	final UserRepository $this_with;

	DisconnectCompletedCallback(UserRepository userRepository) {
		super(0);
		this.$this_with = userRepository;
	}

	public final void run() {
		UserView view = this.$this_with.getView();
		if(view != null) {
			view.onDisconnected();
		}
	}

	@Override
	public Unit invoke() {
		run();
		return Unit.INSTANCE;
	}
}
