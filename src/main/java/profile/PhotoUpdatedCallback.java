/*
 * Runs after a photo upload and the following user refresh both succeed. It shows the upload
 * response's message on the view attached at that moment, or does nothing if none is attached.
 * Loading is hidden by getUserData's doFinally, not here.
 */
package profile;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import kotlin.Unit;

final class PhotoUpdatedCallback extends Lambda<Unit> implements Function0<Unit> {
	final UserRepository $this_with;
	final SimpleMessageResponse $result;

	PhotoUpdatedCallback(UserRepository userRepository, SimpleMessageResponse simpleMessageResponse) {
		super(0);
		this.$this_with = userRepository;
		this.$result = simpleMessageResponse;
	}

	public final void run() {
		UserView view = this.$this_with.getView();
		if(view != null) {
			String str = this.$result.getMessage();
			view.showMessage(str);
		}
	}

	@Override
	public Unit invoke() {
		run();
		return Unit.INSTANCE;
	}
}
