/*
 * Runs the profile's network calls and reports each outcome to an attached UserView. Every request
 * is subscribed on the IO scheduler, observed on the main thread, and added to one
 * CompositeDisposable. Disconnect, update and photo upload show loading on subscribe, and on
 * success chain into getUserData. getUserData saves the fresh user to the session store, runs a
 * caller-supplied callback, and hides loading in doFinally. The view can be null at any point, so
 * every use checks it. validateUpdateUser is a separate synchronous check that returns a message
 * or null.
 */
package profile;

import android.content.Context;

import api.ApiCallback;
import api.GalreTraApi;

import app.config.AppConfig;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import kotlin.text.StringsKt;

import kotlin.ranges.IntRange;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.requests.ConnectionIdRequest;
import pl.ixtevel.galretra.models.requests.GetUserRequest;
import pl.ixtevel.galretra.models.requests.RemoveUserRequest;
import pl.ixtevel.galretra.models.requests.UpdateUserRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;
import pl.ixtevel.galretra.models.responses.UserData;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;

import app.util.EmailValidator;

public final class UserRepository {
	private final GalreTraApi apiInterface;
	private final UserSessionStore sharedPrefs;
	private final CalendarDataSource dataHolder;
	/**
	 * Holds every request subscription; detachView clears it, which disposes pending requests and
	 * leaves it usable for later ones.
	 */
	private final io.reactivex.disposables.CompositeDisposable disposable;
	/**
	 * Null while no view is attached; callbacks re-read it each time and check for null, since a
	 * reply can arrive after detachView.
	 */
	private UserView view;

	public UserRepository(GalreTraApi apiInterface, UserSessionStore sharedPrefs, CalendarDataSource dataHolder) {
		this.apiInterface = apiInterface;
		this.sharedPrefs = sharedPrefs;
		this.dataHolder = dataHolder;
		this.disposable = new io.reactivex.disposables.CompositeDisposable();
	}

	/**
	 * Attach before starting requests so the showLoading in doOnSubscribe reaches a view.
	 */
	public final void attachView(UserView view) {
		this.view = view;
	}

	/**
	 * clear() runs while the view is still set, so a getUserData request cancelled here can still
	 * call hideLoading through its doFinally; other callbacks stop.
	 */
	public final void detachView() {
		this.disposable.clear();
		this.view = null;
	}

	public final UserSessionStore getSharedPrefs() {
		return this.sharedPrefs;
	}

	public final UserData getCurrentUser() {
		return this.sharedPrefs.getUserData();
	}

	/**
	 * Sends the disconnect with showLoading on subscribe. On success it does not hide loading
	 * itself but refreshes the user, whose doFinally hides it, before onDisconnected runs; errors
	 * in that refresh reach only view.onError.
	 */
	public final void disconnectAthlete(int connectionId) {
		UserRepository userRepository = this;
		io.reactivex.SingleObserver subscription = this.apiInterface.cancelConnection(new BaseRequest<>("disconnect_athlete", new ConnectionIdRequest(connectionId))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onDisconnectRequestDone(userRepository, disposable)).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onResult(SimpleMessageResponse result) {
				UserRepository userRepository2 = UserRepository.this;
				UserRepository.getUserData$default(userRepository2, new DisconnectCompletedCallback(userRepository2), null, 2, null);
			}

			@Override
			public void onError(ApiError error) {
				// The request failed before any refresh, so loading is hidden here before the
				// error is reported.
				UserView view = UserRepository.this.getView();
				if(view != null) {
					view.hideLoading();
				}
				UserView view2 = UserRepository.this.getView();
				if(view2 != null) {
					view2.onError(error);
				}
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, disposable);
	}

	// Uses the no-op error handler when bit 2 of the mask is set.
	public static void getUserData$default(UserRepository userRepository, kotlin.jvm.functions.Function0 doOnSuccess, kotlin.jvm.functions.Function0 onError, int mask, Object marker) {
		userRepository.getUserData(doOnSuccess, (mask & 2) != 0 ? NoOpCallback.INSTANCE : onError);
	}

	/**
	 * Fetches the user for the stored session and saves it before invoking doOnSuccess, so
	 * callbacks that read getCurrentUser see the new data. On error the view gets onError first,
	 * then the onError callback runs. doFinally hides loading after either path, but nothing here
	 * shows loading, so callers must show it.
	 */
	public final void getUserData(kotlin.jvm.functions.Function0<kotlin.Unit> doOnSuccess, kotlin.jvm.functions.Function0<kotlin.Unit> onError) {
		GetUserRequest getUserRequest = new GetUserRequest(this.sharedPrefs.getSession());
		UserRepository userRepository = this;
		io.reactivex.SingleObserver subscription = this.apiInterface.getUser(new BaseRequest<>("get_user", getUserRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(() -> hideLoading(userRepository)).subscribeWith(new ApiCallback<UserData>() {
			@Override
			public void onResult(UserData result) {
				UserRepository.this.getSharedPrefs().save(result);
				doOnSuccess.invoke();
			}

			@Override
			public void onError(ApiError error) {
				UserView view = UserRepository.this.getView();
				if(view != null) {
					view.onError(error);
				}
				onError.invoke();
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, disposable);
	}

	/**
	 * doOnSubscribe hook: shows loading on whichever view is attached when the request is
	 * subscribed.
	 */
	private static final void onDisconnectRequestDone(UserRepository userRepository, io.reactivex.disposables.Disposable disposable) {
		UserView userView = userRepository.view;
		if(userView != null) {
			userView.showLoading();
		}
	}

	/**
	 * doFinally hook for getUserData; it reads the view when the request finishes, so it does
	 * nothing once the view is detached.
	 */
	private static final void hideLoading(UserRepository userRepository) {
		UserView userView = userRepository.view;
		if(userView != null) {
			userView.hideLoading();
		}
	}

	/**
	 * Deletes the account whose uid is read from the stored user data, so a user must already be
	 * saved. On success only onUserRemoved is called; no refresh follows.
	 */
	public final void removeUser() {
		UserRepository userRepository = this;
		io.reactivex.SingleObserver subscription = this.apiInterface.removeUser(new BaseRequest<>("remove_user", new RemoveUserRequest(this.sharedPrefs.getUserData().getUid()))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onRemoveUserRequestDone(userRepository, disposable)).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				UserView view = UserRepository.this.getView();
				if(view != null) {
					view.hideLoading();
				}
				UserView view2 = UserRepository.this.getView();
				if(view2 != null) {
					view2.onError(error);
				}
			}

			@Override
			public void onResult(SimpleMessageResponse result) {
				UserView view = UserRepository.this.getView();
				if(view != null) {
					view.onUserRemoved();
				}
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, disposable);
	}

	private static final void onRemoveUserRequestDone(UserRepository userRepository, io.reactivex.disposables.Disposable disposable) {
		UserView userView = userRepository.view;
		if(userView != null) {
			userView.showLoading();
		}
	}

	/**
	 * Sends the edited fields as given, without calling validateUpdateUser. On success it
	 * refreshes the user with UpdateSuccessCallback and UpdateFailureCallback, so loading is
	 * hidden on both outcomes of the refresh.
	 */
	public final void updateUser(UpdateUserRequest updateUserRequest) {
		UserRepository userRepository = this;
		io.reactivex.SingleObserver subscription = this.apiInterface.updateUser(new BaseRequest<>("update_user", updateUserRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onUpdateUserRequestDone(userRepository, disposable)).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onResult(SimpleMessageResponse result) {
				UserRepository userRepository2 = UserRepository.this;
				userRepository2.getUserData(new UpdateSuccessCallback(userRepository2, result), new UpdateFailureCallback(UserRepository.this));
			}

			@Override
			public void onError(ApiError error) {
				UserView view = UserRepository.this.getView();
				if(view != null) {
					view.hideLoading();
				}
				UserView view2 = UserRepository.this.getView();
				if(view2 != null) {
					view2.onError(error);
				}
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, disposable);
	}

	private static final void onUpdateUserRequestDone(UserRepository userRepository, io.reactivex.disposables.Disposable disposable) {
		UserView userView = userRepository.view;
		if(userView != null) {
			userView.showLoading();
		}
	}

	public final void updateUserPhoto(File pictureFile) {
		RequestBody requestImageFile = RequestBody.create(MediaType.parse("image/*"), pictureFile);
		MultipartBody.Part imageBody = MultipartBody.Part.createFormData("photo", pictureFile.getName(), requestImageFile);
		GalreTraApi galreTraApi = this.apiInterface;
		BaseRequest<EmptyModel> baseRequest = new BaseRequest<>("update_user_photo", new EmptyModel());
		UserRepository userRepository = this;
		io.reactivex.SingleObserver subscription = galreTraApi.uploadUserPhoto(baseRequest, imageBody).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onUpdatePhotoRequestDone(userRepository, disposable)).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onResult(SimpleMessageResponse result) {
				UserRepository userRepository2 = UserRepository.this;
				UserRepository.getUserData$default(userRepository2, new PhotoUpdatedCallback(userRepository2, result), null, 2, null);
			}

			@Override
			public void onError(ApiError error) {
				UserView view = UserRepository.this.getView();
				if(view != null) {
					view.hideLoading();
				}
				UserView view2 = UserRepository.this.getView();
				if(view2 != null) {
					view2.onError(error);
				}
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, disposable);
	}

	private static final void onUpdatePhotoRequestDone(UserRepository userRepository, io.reactivex.disposables.Disposable disposable) {
		UserView userView = userRepository.view;
		if(userView != null) {
			userView.showLoading();
		}
	}

	/**
	 * The callback classes call this when they run rather than keeping a copy, so they follow
	 * attach and detach.
	 */
	public final UserView getView() {
		return this.view;
	}

	/**
	 * Checks in order: name length, then email, then phone; the first failure wins, and null means
	 * every check passed. Each range is inclusive at both ends: with first..last from
	 * getPageRange, a name of length last passes and one of length last+1 fails.
	 */
	public final String validateUpdateUser(UpdateUserRequest updateUserRequest, Context context) {
		String str = null;
		EmailValidator emailValidator = new EmailValidator();
		AppConfig.Companion companion = AppConfig.Companion;
		IntRange range = companion.getPageRange();
		int minLength = range.getFirst();
		int maxLength = range.getLast();
		int nameLength = updateUserRequest.getFullName().length();
		boolean nameLengthValid = minLength <= nameLength && nameLength <= maxLength;
		if(!nameLengthValid) {
			if(context != null) {
				str = context.getString(R.string.name_surname_length_restriction_info);
			}
		} else if(!emailValidator.validate(updateUserRequest.getEmail())) {
			// The validator's error object supplies its own message, resolved with the given
			// context.
			str = emailValidator.getError().getErrorMsg(context);
		} else {
			String phone = updateUserRequest.getPhone();
			// Only a non-blank phone is length-checked; length counts the raw characters, so "12
			// 34" counts 5.
			boolean phoneBlank = phone == null || StringsKt.isBlank(phone);
			if(!phoneBlank) {
				IntRange range2 = companion.getItemCountRange();
				int minPhoneLength = range2.getFirst();
				int maxPhoneLength = range2.getLast();
				int phoneLength = updateUserRequest.getPhone().length();
				boolean phoneLengthValid = minPhoneLength <= phoneLength && phoneLength <= maxPhoneLength;
				if(!phoneLengthValid && context != null) {
					str = context.getString(R.string.phone_length_restriction_info);
				}
			}
		}
		return str;
	}
}
