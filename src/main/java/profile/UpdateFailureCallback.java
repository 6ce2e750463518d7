package profile;

import i5.a_2;

import j5.k_2;

import w4.z_2;

/**
 * Runs when the reload after a profile update fails; the error itself was already passed to the
 * view.
 */
final class UpdateFailureCallback extends k_2 implements a_2 {
	final UserRepository $this_with;

	UpdateFailureCallback(UserRepository userRepository) {
		super(0);
		this.$this_with = userRepository;
	}

	public final void invoke() {
		UserView view = this.$this_with.getView();
		if(view != null) {
			view.hideLoading();
		}
	}

	@Override
	public Object g() {
		invoke();
		return z_2.a;
	}
}
