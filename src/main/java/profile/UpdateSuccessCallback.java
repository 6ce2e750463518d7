package profile;

import i5.a_2;

import j5.k_2;

import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import w4.z_2;

/**
 * Runs after a profile update and the reload both succeed: hides loading, then shows the update
 * response's message.
 */
final class UpdateSuccessCallback extends k_2 implements a_2 {
	final UserRepository $this_with;
	final SimpleMessageResponse $result;

	UpdateSuccessCallback(UserRepository userRepository, SimpleMessageResponse simpleMessageResponse) {
		super(0);
		this.$this_with = userRepository;
		this.$result = simpleMessageResponse;
	}

	public final void invoke() {
		UserView view = this.$this_with.getView();
		if(view != null) {
			view.hideLoading();
		}
		UserView view2 = this.$this_with.getView();
		if(view2 != null) {
			String str = this.$result.getMessage();
			view2.showMessage(str);
		}
	}

	@Override
	public Object g() {
		invoke();
		return z_2.a;
	}
}
