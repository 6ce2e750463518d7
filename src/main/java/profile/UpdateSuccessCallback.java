/*
 * Runs once an update and the refreshed user fetch both succeed: it hides loading, then shows the
 * update response's message. The view is fetched from the repository for each step, so a view
 * detached in between is simply skipped.
 */
package profile;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import kotlin.Unit;

final class UpdateSuccessCallback extends Lambda<Unit> implements Function0<Unit> {
	final UserRepository $this_with;
	final SimpleMessageResponse $result;

	UpdateSuccessCallback(UserRepository userRepository, SimpleMessageResponse simpleMessageResponse) {
		super(0);
		this.$this_with = userRepository;
		this.$result = simpleMessageResponse;
	}

	public final void run() {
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
	public Unit invoke() {
		run();
		return Unit.INSTANCE;
	}
}
