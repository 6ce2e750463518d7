/*
 * Runs login, sign-up, password reset, password change and the user fetch against the api, reports
 * progress and outcomes to an attached AuthView, and keeps session data in UserSessionStore. Each
 * public entry point first validates its request and either shows the validation error or calls a
 * private send method. That method runs the call on the io scheduler, delivers on the Android main
 * thread and adds the subscription to one CompositeDisposable. A login then leads to onFirstLogin
 * or fetchUser; sign-up and password change go through the newsletter call and then fetchUser,
 * which saves the user and calls onUserLoaded. setView must be called for results to reach a
 * screen, and detach cancels pending calls and drops the view.
 */
package app.auth;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;

public final class AuthPresenter {
	/**
	 * Null before setView and after detach; each use checks for null first, so nothing is shown
	 * while no view is attached.
	 */
	private app.auth.AuthView view;
	private final api.GalreTraApi api;
	private final app.calendar2.UserSessionStore sharedPrefs;
	/**
	 * Holds every in-flight request so detach can cancel them together.
	 */
	private final io.reactivex.disposables.CompositeDisposable disposables;
	/**
	 * Permits one automatic login retry after ERROR_CODE_NO_SUCH_LANGUAGE. It is reset on success
	 * and on the final error, so each new login again gets one retry. For example, a failure sets
	 * it true and resends; if the resend fails the same way, it goes back to false and the error
	 * is shown.
	 */
	private boolean loginLanguageRetried;
	/**
	 * Same one-retry rule as loginLanguageRetried, applied to fetchUser.
	 */
	private boolean userLanguageRetried;

	/**
	 * app is only null-checked and is not stored.
	 */
	public AuthPresenter(pl.ixtevel.galretra.App app, api.GalreTraApi apiInterface, app.calendar2.UserSessionStore sharedPrefs) {
		super();
		Intrinsics.checkNotNullParameter(app, "app");
		Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
		Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
		this.api = apiInterface;
		this.sharedPrefs = sharedPrefs;
		this.disposables = new io.reactivex.disposables.CompositeDisposable();
	}

	/**
	 * Static bridges used by the anonymous callbacks to reach this presenter's private methods and
	 * view.
	 */
	public static final void retryLogin(app.auth.AuthPresenter presenter, pl.ixtevel.galretra.models.requests.LoginRequest request) {
		presenter.sendLogin(request);
	}

	public static final void onNewsletterRequested(app.auth.AuthPresenter presenter) {
		presenter.sendNewsletterAgreement();
	}

	public static final app.auth.AuthView getView(app.auth.AuthPresenter presenter) {
		return presenter.view;
	}

	public final void setView(app.auth.AuthView view) {
		Intrinsics.checkNotNullParameter(view, "view");
		this.view = view;
	}

	@SuppressLint("CheckResult")
	private final void sendChangePassword(pl.ixtevel.galretra.models.requests.ChangePasswordRequest request) {
		final app.auth.AuthPresenter presenter = this;
		disposables.add(api.changePassword(new pl.ixtevel.galretra.models.BaseRequest<pl.ixtevel.galretra.models.requests.ChangePasswordRequest>("change_password", request)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> {
			showLoadingForPassword(presenter, disposable);
		}).subscribeWith(new api.ApiCallback<pl.ixtevel.galretra.models.responses.SimpleMessageResponse>() {
			@Override
			public void onError(pl.ixtevel.galretra.models.responses.ApiError error) {
				Intrinsics.checkNotNullParameter(error, "error");
				app.auth.AuthView authView = getView(presenter);
				if (authView != null) {
					authView.hideLoading();
				}

				app.auth.AuthView authView1 = getView(presenter);
				if (authView1 != null) {
					authView1.showFetchError(error);
				}

			}

			@Override
			public void onResult(pl.ixtevel.galretra.models.responses.SimpleMessageResponse result) {
				Intrinsics.checkNotNullParameter(result, "result");
				// The password kept since the first login is no longer needed, and clearing
				// USER_IS_FIRST_LOGIN keeps the first-login flow from starting again.
				presenter.getPreferences().remove(app.calendar2.PreferenceKey.ORIGINAL_PASSWORD);
				presenter.getPreferences().put(app.calendar2.PreferenceKey.USER_IS_FIRST_LOGIN, Boolean.FALSE);
				onNewsletterRequested(presenter);
			}

		}));
	}

	@SuppressLint("CheckResult")
	private final void sendLogin(pl.ixtevel.galretra.models.requests.LoginRequest request) {
		final app.auth.AuthPresenter presenter = this;
		disposables.add(api.loginUser(new pl.ixtevel.galretra.models.BaseRequest<pl.ixtevel.galretra.models.requests.LoginRequest>("login", request)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> {
			showLoadingForLogin(presenter, disposable);
		}).doFinally(() -> {
			hideLoadingForLogin(presenter);
		}).subscribeWith(new api.ApiCallback<pl.ixtevel.galretra.models.responses.Session>() {
			@Override
			public void onError(pl.ixtevel.galretra.models.responses.ApiError error) {
				Intrinsics.checkNotNullParameter(error, "error");
				if (error.code == pl.ixtevel.galretra.models.responses.ApiError.ERROR_CODE_NO_SUCH_LANGUAGE && !presenter.loginLanguageRetried) {
					presenter.loginLanguageRetried = true;
					// Resends the same request; the flag set just above keeps a second identical
					// error from looping.
					retryLogin(presenter, request);
				} else {
					presenter.loginLanguageRetried = false;
					app.auth.AuthView authView = getView(presenter);
					if (authView != null) {
						authView.showError(error);
					}

				}

			}

			@Override
			public void onResult(pl.ixtevel.galretra.models.responses.Session result) {
				Intrinsics.checkNotNullParameter(result, "result");
				presenter.getPreferences().put(app.calendar2.PreferenceKey.LAST_EMAIL, request.getEmail());
				// The old session is cleared before the new one is stored, so no data from an
				// earlier account is kept alongside it.
				presenter.getPreferences().clearSession();
				presenter.getPreferences().setSession(result);
				presenter.loginLanguageRetried = false;
				result.isFirstLogin();
				if (result.isFirstLogin()) {
					// Keeps the password typed at login so changePassword can send it as the
					// current password when the user must set a new one.
					presenter.getPreferences().put(app.calendar2.PreferenceKey.ORIGINAL_PASSWORD, request.getOriginalPassword());
					app.auth.AuthView authView = getView(presenter);
					if (authView != null) {
						authView.onFirstLogin();
					}

				} else {
					// A returning user goes straight to loading user data, and the screen hears
					// only onUserLoaded or showFetchError.
					presenter.fetchUser();
				}

			}

		}));
	}

	/**
	 * As with password change, loading is hidden here only on error; on success the newsletter
	 * call and then fetchUser take over and fetchUser hides it.
	 */
	private final void sendRegister(pl.ixtevel.galretra.models.requests.RegisterRequest request) {
		final app.auth.AuthPresenter presenter = this;
		disposables.add(api.registerUser(new pl.ixtevel.galretra.models.BaseRequest<pl.ixtevel.galretra.models.requests.RegisterRequest>("signup", request)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> {
			showLoadingForSignup(presenter, disposable);
		}).subscribeWith(new api.ApiCallback<pl.ixtevel.galretra.models.responses.Session>() {
			@Override
			public void onError(pl.ixtevel.galretra.models.responses.ApiError error) {
				Intrinsics.checkNotNullParameter(error, "error");
				app.auth.AuthView authView = getView(presenter);
				if (authView != null) {
					authView.hideLoading();
				}

				app.auth.AuthView authView1 = getView(presenter);
				if (authView1 != null) {
					authView1.showError(error);
				}

			}

			@Override
			public void onResult(pl.ixtevel.galretra.models.responses.Session result) {
				Intrinsics.checkNotNullParameter(result, "result");
				presenter.getPreferences().put(app.calendar2.PreferenceKey.LAST_EMAIL, request.getEmail());
				presenter.getPreferences().clearSession();
				presenter.getPreferences().setSession(result);
				onNewsletterRequested(presenter);
			}

		}));
	}

	private final void sendResetPassword(pl.ixtevel.galretra.models.requests.ResetPasswordRequest request) {
		final app.auth.AuthPresenter presenter = this;
		disposables.add(api.resetPassword(new pl.ixtevel.galretra.models.BaseRequest<pl.ixtevel.galretra.models.requests.ResetPasswordRequest>("reset_password", request)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> {
			showLoadingForReset(presenter, disposable);
		}).doFinally(() -> {
			hideLoadingForReset(presenter);
		}).subscribeWith(new api.ApiCallback<pl.ixtevel.galretra.models.responses.SimpleMessageResponse>() {
			@Override
			public void onError(pl.ixtevel.galretra.models.responses.ApiError error) {
				Intrinsics.checkNotNullParameter(error, "error");
				app.auth.AuthView authView = getView(presenter);
				if (authView != null) {
					authView.showError(error);
				}

			}

			@Override
			public void onResult(pl.ixtevel.galretra.models.responses.SimpleMessageResponse result) {
				Intrinsics.checkNotNullParameter(result, "result");
				// The email is stored so getLastEmail can return it, for example to prefill the
				// login form.
				presenter.getPreferences().put(app.calendar2.PreferenceKey.LAST_EMAIL, request.getEmail());
				app.auth.AuthView authView = getView(presenter);
				if (authView != null) {
					authView.onResetPasswordSent(result);
				}

			}

		}));
	}

	/**
	 * Always sends agreement as true and shows no loading. Success and failure both continue to
	 * fetchUser, so a failure here does not stop sign-in.
	 */
	private final void sendNewsletterAgreement() {
		disposables.add(api.setNewsletterAgreement(new pl.ixtevel.galretra.models.BaseRequest<pl.ixtevel.galretra.models.requests.NewsletterAgreementRequest>("set_newsletter_agreement", new pl.ixtevel.galretra.models.requests.NewsletterAgreementRequest(true))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new api.ApiCallback<pl.ixtevel.galretra.models.responses.SimpleMessageResponse>() {
			@Override
			public void onError(pl.ixtevel.galretra.models.responses.ApiError error) {
				Intrinsics.checkNotNullParameter(error, "error");
				fetchUser();
			}

			@Override
			public void onResult(pl.ixtevel.galretra.models.responses.SimpleMessageResponse result) {
				Intrinsics.checkNotNullParameter(result, "result");
				fetchUser();
			}

		}));
	}

	public final void login(pl.ixtevel.galretra.models.requests.LoginRequest loginRequest) {
		Intrinsics.checkNotNullParameter(loginRequest, "loginRequest");
		// Invalid input never reaches the network; the request's own validation error is shown
		// instead.
		if (loginRequest.isValid()) {
			sendLogin(loginRequest);
		} else {
			app.auth.AuthView authView = view;
			if (authView != null) {
				pl.ixtevel.galretra.models.responses.ApiError validationError = loginRequest.getValidationError();
				Intrinsics.checkNotNullExpressionValue(validationError, "loginRequest.validationError");
				authView.showError(validationError);
			}

		}

	}

	public final void register(pl.ixtevel.galretra.models.requests.RegisterRequest registerRequest, java.lang.String password, java.lang.String confirmPassword) {
		Intrinsics.checkNotNullParameter(registerRequest, "registerRequest");
		Intrinsics.checkNotNullParameter(password, "password");
		Intrinsics.checkNotNullParameter(confirmPassword, "confirmPassword");
		if (registerRequest.isValid(password, confirmPassword)) {
			sendRegister(registerRequest);
		} else {
			app.auth.AuthView authView = view;
			if (authView != null) {
				pl.ixtevel.galretra.models.responses.ApiError validationError = registerRequest.getValidationError();
				// The request may report no specific reason for rejecting the input, so the
				// generic try-later message is used in that case.
				if (validationError == null) {
					validationError = new pl.ixtevel.galretra.models.responses.ApiError(R.string.error_try_late);
				}

				authView.showError(validationError);
			}

		}

	}

	public final void resetPassword(pl.ixtevel.galretra.models.requests.ResetPasswordRequest resetPasswordRequest) {
		Intrinsics.checkNotNullParameter(resetPasswordRequest, "resetPasswordRequest");
		if (resetPasswordRequest.isValid()) {
			sendResetPassword(resetPasswordRequest);
		} else {
			app.auth.AuthView authView = view;
			if (authView != null) {
				pl.ixtevel.galretra.models.responses.ApiError validationError = resetPasswordRequest.getValidationError();
				Intrinsics.checkNotNullExpressionValue(validationError, "resetPasswordRequest.validationError");
				authView.showError(validationError);
			}

		}

	}

	public final void changePassword(java.lang.String newPasswordString, java.lang.String repeatNewPassword, boolean isFirst) {
		Intrinsics.checkNotNullParameter(newPasswordString, "newPasswordString");
		Intrinsics.checkNotNullParameter(repeatNewPassword, "repeatNewPassword");
		// Uses an empty string when no original password is stored, and
		// ChangePasswordRequest.isValid decides whether that is accepted.
		java.lang.String savedPassword = sharedPrefs.getOrDefault(app.calendar2.PreferenceKey.ORIGINAL_PASSWORD, "");
		pl.ixtevel.galretra.models.requests.ChangePasswordRequest changePasswordRequest = new pl.ixtevel.galretra.models.requests.ChangePasswordRequest(savedPassword, newPasswordString, repeatNewPassword, isFirst);
		if (changePasswordRequest.isValid()) {
			sendChangePassword(changePasswordRequest);
		} else {
			app.auth.AuthView authView = view;
			if (authView != null) {
				pl.ixtevel.galretra.models.responses.ApiError validationError = changePasswordRequest.getValidationError();
				Intrinsics.checkNotNullExpressionValue(validationError, "changePasswordRequest.validationError");
				authView.showError(validationError);
			}

		}

	}

	public final app.calendar2.UserSessionStore getPreferences() {
		return sharedPrefs;
	}

	public final void detach() {
		// clear disposes all pending calls but, unlike dispose, leaves the container usable, so
		// this presenter can run requests again after a later setView.
		disposables.clear();
		view = null;
	}

	public final java.lang.String getLastEmail() {
		// Returns an empty string when no email was ever stored.
		return sharedPrefs.getOrDefault(app.calendar2.PreferenceKey.LAST_EMAIL, "");
	}

	@SuppressLint("CheckResult")
	public final void fetchUser() {
		// The session is read each time this runs, so it picks up the one stored by a login or
		// sign-up that just finished, and a language retry builds a fresh request.
		pl.ixtevel.galretra.models.requests.GetUserRequest getUserRequest = new pl.ixtevel.galretra.models.requests.GetUserRequest(sharedPrefs.getSession());
		final app.auth.AuthPresenter presenter = this;
		disposables.add(api.getUser(new pl.ixtevel.galretra.models.BaseRequest<pl.ixtevel.galretra.models.requests.GetUserRequest>("get_user", getUserRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> {
			showLoadingForUser(presenter, disposable);
		}).doFinally(() -> {
			hideLoadingForUser(presenter);
		}).subscribeWith(new api.ApiCallback<pl.ixtevel.galretra.models.responses.UserData>() {
			@Override
			public void onError(pl.ixtevel.galretra.models.responses.ApiError error) {
				Intrinsics.checkNotNullParameter(error, "error");
				if (error.code == pl.ixtevel.galretra.models.responses.ApiError.ERROR_CODE_NO_SUCH_LANGUAGE && !presenter.userLanguageRetried) {
					presenter.userLanguageRetried = true;
					fetchUser();
				} else {
					presenter.userLanguageRetried = false;
					app.auth.AuthView authView = getView(presenter);
					if (authView != null) {
						authView.showFetchError(error);
					}

				}

			}

			@Override
			public void onResult(pl.ixtevel.galretra.models.responses.UserData result) {
				Intrinsics.checkNotNullParameter(result, "result");
				presenter.userLanguageRetried = false;
				// The user is saved before the view is told, so a screen that reads the
				// preferences in onUserLoaded already finds the new data.
				presenter.getPreferences().save(result);
				app.auth.AuthView authView = getView(presenter);
				if (authView != null) {
					authView.onUserLoaded(result);
				}

			}

		}));
	}

	/**
	 * These helpers back the doOnSubscribe and doFinally lambdas; the Disposable argument is only
	 * there to match the consumer's signature.
	 */
	private static final void showLoadingForLogin(app.auth.AuthPresenter presenter, io.reactivex.disposables.Disposable disposable) {
		Intrinsics.checkNotNullParameter(presenter, "this$0");
		app.auth.AuthView authView = presenter.view;
		if (authView != null) {
			authView.showLoading();
		}
	}

	private static final void hideLoadingForLogin(app.auth.AuthPresenter presenter) {
		Intrinsics.checkNotNullParameter(presenter, "this$0");
		app.auth.AuthView authView = presenter.view;
		if (authView != null) {
			authView.hideLoading();
		}
	}

	private static final void showLoadingForSignup(app.auth.AuthPresenter presenter, io.reactivex.disposables.Disposable disposable) {
		Intrinsics.checkNotNullParameter(presenter, "this$0");
		app.auth.AuthView authView = presenter.view;
		if (authView != null) {
			authView.showLoading();
		}
	}

	private static final void showLoadingForReset(app.auth.AuthPresenter presenter, io.reactivex.disposables.Disposable disposable) {
		Intrinsics.checkNotNullParameter(presenter, "this$0");
		app.auth.AuthView authView = presenter.view;
		if (authView != null) {
			authView.showLoading();
		}
	}

	private static final void hideLoadingForReset(app.auth.AuthPresenter presenter) {
		Intrinsics.checkNotNullParameter(presenter, "this$0");
		app.auth.AuthView authView = presenter.view;
		if (authView != null) {
			authView.hideLoading();
		}
	}

	private static final void showLoadingForPassword(app.auth.AuthPresenter presenter, io.reactivex.disposables.Disposable disposable) {
		Intrinsics.checkNotNullParameter(presenter, "this$0");
		app.auth.AuthView authView = presenter.view;
		if (authView != null) {
			authView.showLoading();
		}
	}

	private static final void showLoadingForUser(app.auth.AuthPresenter presenter, io.reactivex.disposables.Disposable disposable) {
		Intrinsics.checkNotNullParameter(presenter, "this$0");
		app.auth.AuthView authView = presenter.view;
		if (authView != null) {
			authView.showLoading();
		}
	}

	private static final void hideLoadingForUser(app.auth.AuthPresenter presenter) {
		Intrinsics.checkNotNullParameter(presenter, "this$0");
		app.auth.AuthView authView = presenter.view;
		if (authView != null) {
			authView.hideLoading();
		}
	}
}
