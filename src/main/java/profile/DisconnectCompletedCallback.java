package profile;

import i5.a_2;

import j5.k_2;

import w4.z_2;

/**
 * Success step after disconnecting: tells the view once the user data has been reloaded.
 */
final class DisconnectCompletedCallback extends k_2 implements a_2 {
	final UserRepository $this_with;

	DisconnectCompletedCallback(UserRepository userRepository) {
		super(0);
		this.$this_with = userRepository;
	}

	public final void invoke() {
		UserView view = this.$this_with.getView();
		if(view != null) {
			view.onDisconnected();
		}
	}

	@Override
	public Object g() {
		invoke();
		return z_2.a;
	}
}
