package app.auth;

/**
 * Login-related callbacks, invoked by {@link AuthPresenter}.
 */
public abstract interface AuthView {

	/**
	 * Called after a successful login when it is the user's first login
	 */
	public abstract void onFirstLogin();

	/**
	 * Called when user info is downloaded from the server
	 */
	public abstract void onUserLoaded(pl.ixtevel.galretra.models.responses.UserData user);

	/**
	 * Called when retrieving user data or changing the password fails
	 */
	public abstract void showFetchError(pl.ixtevel.galretra.models.responses.ApiError error);

	/**
	 * Called when the reset password request succeeds, with the server's response
	 */
	public abstract void onResetPasswordSent(pl.ixtevel.galretra.models.responses.SimpleMessageResponse resetMessage);

	/**
	 * Called when a login, registration, password reset or validation error occurs
	 */
	public abstract void showError(pl.ixtevel.galretra.models.responses.ApiError error);

	/**
	 * Called when we begin communicating with the server
	 */
	public abstract void showLoading();

	/**
	 * Called when we end communicating with the server
	 */
	public abstract void hideLoading();
}
