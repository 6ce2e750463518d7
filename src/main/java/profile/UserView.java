/*
 * Screen callbacks that UserRepository invokes on the main thread; showLoading and hideLoading
 * bracket its requests.
 */
package profile;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface UserView {
	void onUserRemoved();

	void onDisconnected();

	void hideLoading();

	void showLoading();

	void showMessage(String str);

	void onError(ApiError apiError);
}
