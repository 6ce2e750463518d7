/*
 * Holds the state behind a workout screen and runs its server requests. Each action wraps its
 * payload in a BaseRequest with an action name, subscribes on the io scheduler, observes on the
 * Android main thread, and adds the subscription to the shared disposable so it is tracked with
 * the view model. Results come back through private MutableLiveData fields, mostly wrapped in
 * Event, which the screen observes through read-only getters; callbacks in this package reach
 * those fields through static accessors. Actions that change the calendar first reload the local
 * store and then run a Function0 completion step that hides loading and posts the outcome.
 */
package app.workout3;

import io.reactivex.disposables.Disposable;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiCallback;
import api.GalreTraApi;
import api.ReloadCallback;

import app.calendar2.CalendarDataSource;
import app.calendar2.CalendarResponseListener;

import com.bugsnag.android.Bugsnag;

import app.config.AppConfig;

import cookies.CookiesCounter;

import app.di.AppRepository;

import app.network.MainCalendarFragment;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.GarminConnectionStatus;
import pl.ixtevel.galretra.models.enums.PolarConnectionStatus;
import pl.ixtevel.galretra.models.enums.StravaConnectionStatus;
import pl.ixtevel.galretra.models.enums.SuuntoConnectionStatus;
import pl.ixtevel.galretra.models.enums.ValbeNiaCalculationType;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity;
import pl.ixtevel.galretra.models.requests.AddLikesRequest;
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest;
import pl.ixtevel.galretra.models.requests.ChangeCalendarEntriesOrderRequest;
import pl.ixtevel.galretra.models.requests.CopyWorkoutMultipleRequest;
import pl.ixtevel.galretra.models.requests.MergeWorkoutsRequest;
import pl.ixtevel.galretra.models.requests.RequestQuavaBexRequest;
import pl.ixtevel.galretra.models.requests.ResponseDateChangeRequest;
import pl.ixtevel.galretra.models.requests.SendChangeDateRequestRequest;
import pl.ixtevel.galretra.models.requests.UpdateValbeNiaCalculationTypeRequest;
import pl.ixtevel.galretra.models.requests.WorkoutIdRequest;
import pl.ixtevel.galretra.models.requests.WorkoutRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MessageWithIdResponse;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;
import pl.ixtevel.galretra.models.responses.Trackpoint;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.models.responses.QuavaBex;
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutChart.XAxisUnit;

import app.ui.AppViewModel;

import app.util.CalendarUtils;
import app.util.ValueFormatter;
import app.util.Event;
import app.util.RxSchedulersKt;
import app.util.ViewUtilsKt;

import io.reactivex.SingleObserver;

/**
 * getApiService, getLocalStore, getSharedPrefs, getDisposable, showLoading, hideLoading and
 * postError are inherited from AppViewModel and used by every request below.
 */
public final class WorkoutViewModel extends AppViewModel {
	/**
	 * Public and unchecked: read it through getWorkoutState, which throws while it is still null,
	 * or test the field directly as resetActivityIfChanged does.
	 */
	public WorkoutState workoutState;
	
	private final MutableLiveData<Event<String>> valbeNiaMessage = new MutableLiveData<>();
	
	/**
	 * Written only by setLoading, through postValue.
	 */
	private final MutableLiveData<Event<Boolean>> loading = new MutableLiveData<>();
	
	/**
	 * Set to false after a date-change request, to the accepted flag after a response, and to true
	 * after a reorder; read through isDateChanged.
	 */
	private boolean dateChanged;
	
	private final MutableLiveData<Event<String>> removeWorkoutMessage = new MutableLiveData<>();
	
	/**
	 * Pairs the new date with the localized moved-to message.
	 */
	private final MutableLiveData<Event<Pair<String, String>>> workoutMovedEvent = new MutableLiveData<>();
	
	private final MutableLiveData<Event<String>> dateChangeMessage = new MutableLiveData<>();
	
	private final MutableLiveData<Event<String>> publishWorkoutMessage = new MutableLiveData<>();
	
	/**
	 * Plain Boolean rather than an Event; it is true while fetchWorkoutActivity waits for the
	 * server.
	 */
	private final MutableLiveData<Boolean> activityLoading = new MutableLiveData<>();
	
	/**
	 * Not final: resetActivityIfChanged swaps in a fresh instance, so observers holding the old
	 * one stop receiving updates.
	 */
	private MutableLiveData<TempDetailedActivity> detailedActivity = new MutableLiveData<>();
	
	/**
	 * Receives only the generic-code failures from fetchWorkoutActivity.
	 */
	private MutableLiveData<Event<ApiError>> activityError = new MutableLiveData<>();
	
	/**
	 * Carries the (date, workout) pair for the entry created by copyWorkout.
	 */
	private MutableLiveData<Event<Pair<String, Workout>>> workoutWithDate = new MutableLiveData<>();
	
	/**
	 * Receives the server message from each of the three copy-to-multiple outcomes.
	 */
	private MutableLiveData<Event<String>> copyMultipleMessage = new MutableLiveData<>();
	
	/**
	 * Not final for the same reason as detailedActivity: it is replaced when the shown activity
	 * changes.
	 */
	private MutableLiveData<Event<XAxisUnit>> statisticsUnit = new MutableLiveData<>();
	
	private MutableLiveData<Event<SimpleMessageResponse>> mergeWorkoutsResult = new MutableLiveData<>();
	
	private MutableLiveData<Event<SimpleMessageResponse>> completionReminderResult = new MutableLiveData<>();
	
	private MutableLiveData<Event<SimpleMessageResponse>> requestDateChangeResult = new MutableLiveData<>();
	
	private MutableLiveData<Event<SimpleMessageResponse>> responseDateChangeResult = new MutableLiveData<>();
	
	public WorkoutViewModel(AppRepository appRepository) {
		super(appRepository);
	}
	
	/**
	 * Static entry point that lets package callbacks reach the private fetchWorkouts; onLoaded
	 * runs only after the day reloads successfully.
	 */
	public static final void refreshWorkouts(WorkoutViewModel viewModel, String date, Context context, Function0<Unit> onLoaded) {
		viewModel.fetchWorkouts(date, context, onLoaded);
	}
	
	/**
	 * The static accessors give this package's callback classes write access to the private
	 * LiveData fields without widening their visibility.
	 */
	public static final MutableLiveData<Event<Pair<String, Workout>>> access$getWorkoutWithDate$p(WorkoutViewModel viewModel) {
		return viewModel.workoutWithDate;
	}
	
	public static final MutableLiveData<Event<String>> access$getCopyMultipleMessage$p(WorkoutViewModel viewModel) {
		return viewModel.copyMultipleMessage;
	}
	
	public static final MutableLiveData<Event<SimpleMessageResponse>> access$getMergeWorkoutsResult$p(WorkoutViewModel viewModel) {
		return viewModel.mergeWorkoutsResult;
	}
	
	public static final MutableLiveData<Event<Pair<String, String>>> access$getWorkoutMovedEvent$p(WorkoutViewModel viewModel) {
		return viewModel.workoutMovedEvent;
	}
	
	public static final MutableLiveData<Event<String>> access$getPublishWorkoutMessage$p(WorkoutViewModel viewModel) {
		return viewModel.publishWorkoutMessage;
	}
	
	public static final MutableLiveData<Event<String>> access$getRemoveWorkoutMessage$p(WorkoutViewModel viewModel) {
		return viewModel.removeWorkoutMessage;
	}
	
	public static final MutableLiveData<Event<SimpleMessageResponse>> access$getCompletionReminderResult$p(WorkoutViewModel viewModel) {
		return viewModel.completionReminderResult;
	}
	
	public static final MutableLiveData<Event<SimpleMessageResponse>> access$getResponseDateChangeResult$p(WorkoutViewModel viewModel) {
		return viewModel.responseDateChangeResult;
	}
	
	public static final MutableLiveData<Event<SimpleMessageResponse>> access$getRequestDateChangeResult$p(WorkoutViewModel viewModel) {
		return viewModel.requestDateChangeResult;
	}
	
	public static final MutableLiveData<Boolean> access$getActivityLoading$p(WorkoutViewModel viewModel) {
		return viewModel.activityLoading;
	}
	
	public static final MutableLiveData<Event<String>> access$getValbeNiaMessage$p(WorkoutViewModel viewModel) {
		return viewModel.valbeNiaMessage;
	}
	
	public static final MutableLiveData<Event<ApiError>> access$getActivityError$p(WorkoutViewModel viewModel) {
		return viewModel.activityError;
	}
	
	public static final MutableLiveData<TempDetailedActivity> access$getDetailedActivity$p(WorkoutViewModel viewModel) {
		return viewModel.detailedActivity;
	}
	
	// Bit 0x10 of the mask selects the default value (false) for force.
	public static void addWorkoutToCalendarDefaults(WorkoutViewModel viewModel, CalendarResponseListener listener, String date, int entryId, Context context, boolean force, int mask, Object marker) {
		// marker is not read. Example: mask 0x10 with force true still passes false, while mask 0
		// passes force through unchanged.
		viewModel.addWorkoutToCalendar(listener, date, entryId, context, (mask & 0x10) != 0 ? false : force);
	}
	
	/**
	 * The start and stop hooks serve addWorkoutLikes; both only forward to onLoadingChanged.
	 */
	private static final void onStartLoading(WorkoutViewModel viewModel, Disposable disposable) {
		viewModel.onLoadingChanged(true);
	}
	
	private static final void onStopLoading(WorkoutViewModel viewModel) {
		viewModel.onLoadingChanged(false);
	}
	
	/**
	 * Each Done hook runs at subscription time, so the loading state shows before the request goes
	 * out; the Finally hooks hide it after success or error alike.
	 */
	private static final void onCopyWorkoutDone(WorkoutViewModel viewModel, Disposable disposable) {
		viewModel.showLoading();
	}
	
	private static final void onCopyMultipleDone(WorkoutViewModel viewModel, Disposable disposable) {
		viewModel.showLoading();
	}
	
	private static final void onChangeOrderDone(WorkoutViewModel viewModel, Disposable disposable) {
		viewModel.showLoading();
	}
	
	private static final void onPublishDone(WorkoutViewModel viewModel, Disposable disposable) {
		viewModel.showLoading();
	}
	
	private static final void onPublishFinally(WorkoutViewModel viewModel) {
		viewModel.hideLoading();
	}
	
	private static final void onRemoveDone(WorkoutViewModel viewModel, Disposable disposable) {
		viewModel.showLoading();
	}
	
	private static final void onRemoveFinally(WorkoutViewModel viewModel) {
		viewModel.hideLoading();
	}
	
	private static final void onRemoveCompletionDone(WorkoutViewModel viewModel, Disposable disposable) {
		viewModel.showLoading();
	}
	
	public final LiveData<Event<String>> getPublishWorkoutMessage() {
		return this.publishWorkoutMessage;
	}
	
	public final LiveData<Event<String>> getRemoveWorkoutMessage() {
		return this.removeWorkoutMessage;
	}
	
	public final LiveData<Event<SimpleMessageResponse>> getCompletionReminderResult() {
		return this.completionReminderResult;
	}
	
	public final LiveData<Event<SimpleMessageResponse>> getResponseDateChangeResult() {
		return this.responseDateChangeResult;
	}
	
	public final LiveData<Event<SimpleMessageResponse>> getRequestDateChangeResult() {
		return this.requestDateChangeResult;
	}
	
	public final boolean isDateChanged() {
		return this.dateChanged;
	}
	
	public final LiveData<Boolean> getActivityLoading() {
		return this.activityLoading;
	}
	
	public final LiveData<Event<String>> getDateChangeMessage() {
		return this.dateChangeMessage;
	}
	
	/**
	 * Returns null when no activity has been loaded yet.
	 */
	public final ArrayList<Trackpoint> getActivityTrackpoints() {
		TempDetailedActivity activity = this.detailedActivity.getValue();
		return activity == null ? null : activity.getTrackpoints();
	}
	
	public final LiveData<Event<String>> getValbeNiaMessage() {
		return this.valbeNiaMessage;
	}
	
	/**
	 * A null context skips the load; otherwise the local store loads the entry using the view
	 * model's disposable.
	 */
	public final void addWorkoutToCalendar(CalendarResponseListener listener, String date, int entryId, Context context, boolean force) {
		if (context != null) {
			this.getLocalStore().loadWorkout(listener, date, entryId, this.getDisposable(), context, force);
		}
	}
	
	/**
	 * Intrinsics.throwUninitializedPropertyAccessException throws, so the trailing return null is
	 * never reached; callers get an exception rather than null until setWorkoutState runs.
	 */
	public final WorkoutState getWorkoutState() {
		WorkoutState state = this.workoutState;
		if (state != null) {
			return state;
		}
		Intrinsics.throwUninitializedPropertyAccessException("workoutState");
		return null;
	}
	
	public final LiveData<Event<ApiError>> getActivityError() {
		return this.activityError;
	}
	
	public final LiveData<TempDetailedActivity> getDetailedActivity() {
		return this.detailedActivity;
	}
	
	// Intentionally empty.
	public final void onLoadingChanged(boolean isLoading) {
	}
	
	/**
	 * Throws if setStatisticsUnit has not run since construction or since the last
	 * resetActivityIfChanged swap, because the LiveData value is then null.
	 */
	public final XAxisUnit getStatisticsUnitValue() {
		Event<XAxisUnit> event = this.statisticsUnit.getValue();
		Intrinsics.checkNotNull(event);
		return event.peekContent();
	}
	
	/**
	 * Compares against the uid stored with the user data in shared preferences.
	 */
	public final boolean isCurrentUser(int userId) {
		return this.getSharedPrefs().getUserData().getUid() == userId;
	}
	
	public final LiveData<Event<XAxisUnit>> getStatisticsUnit() {
		return this.statisticsUnit;
	}
	
	/**
	 * Sends the like count for a completion id; on success the counter receives the count that was
	 * sent, and errors go to the counter rather than to postError.
	 */
	@SuppressLint("CheckResult")
	public final void addWorkoutLikes(int quavaBexId, int likes, CookiesCounter cookiesCounter) {
		WorkoutViewModel viewModel = this;
		// The loading hooks go to onLoadingChanged rather than to showLoading and hideLoading;
		// doFinally runs after success or error.
		SingleObserver subscription = this.getApiService().addCalendarLikes(new BaseRequest<>("add_workout_completion_likes", new AddLikesRequest(quavaBexId, likes))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onStartLoading(viewModel, disposable)).doFinally(() -> onStopLoading(viewModel)).subscribeWith(new AddLikesCallback(cookiesCounter, likes));
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	/**
	 * Compares with a boxed 0L through areEqual: a distance of 0 gives false, and any other value,
	 * null included, gives true.
	 */
	public final boolean hasDistance(TempDetailedActivity tempDetailedActivity) {
		return !Intrinsics.areEqual((Object) tempDetailedActivity.getDistance(), (Object) 0L);
	}
	
	/**
	 * containsMatching scans with the shared HasPowerFilter, so an activity whose trackpoints all
	 * have zero power counts as having no power data; a missing trackpoint list passes null to
	 * isTrue.
	 */
	public final boolean hasPowerData(TempDetailedActivity tempDetailedActivity) {
		ArrayList<Trackpoint> trackpoints = tempDetailedActivity.getTrackpoints();
		return ViewUtilsKt.isTrue(trackpoints != null ? Boolean.valueOf(CalendarUtils.containsMatching(trackpoints, HasPowerFilter.INSTANCE)) : null);
	}
	
	/**
	 * Same shape as hasPowerData, but a cadence of zero still counts as present.
	 */
	public final boolean hasRunCadence(TempDetailedActivity tempDetailedActivity) {
		ArrayList<Trackpoint> trackpoints = tempDetailedActivity.getTrackpoints();
		return ViewUtilsKt.isTrue(trackpoints != null ? Boolean.valueOf(CalendarUtils.containsMatching(trackpoints, HasRunCadenceFilter.INSTANCE)) : null);
	}
	
	/**
	 * On success it posts the response, resets dateChanged to false and reloads the calendar
	 * around fromDate, not newDate; no loading hooks are attached to this request.
	 */
	public final void requestDateChange(int workoutId, String newDate, String reason, Context context, String fromDate) {
		SingleObserver subscription = this.getApiService().sendChangeDateRequest(new BaseRequest<>("request_date_change", new SendChangeDateRequestRequest(workoutId, newDate, reason))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(SimpleMessageResponse result) {
				WorkoutViewModel.access$getRequestDateChangeResult$p(WorkoutViewModel.this).postValue(new Event<>(result));
				WorkoutViewModel.this.setDateChanged(false);
				// Mask 4 overrides the false argument, since (4 & 4) != 0, so refresh becomes true
				// and the moved callback cancels fromDate's reminder and posts the moved event.
				WorkoutViewModel.showWorkoutMovedDefaults(WorkoutViewModel.this, fromDate, context, false, 4, null);
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	public final boolean hasConnectedDevice() {
		boolean connected;
		// True if any one of the four external connection statuses is CONNECTED; false only when
		// all four differ from it.
		if (this.getSharedPrefs().getUserData().getGarminConnectionStatus() != GarminConnectionStatus.CONNECTED && this.getSharedPrefs().getUserData().getStravaConnectionStatus() != StravaConnectionStatus.CONNECTED && this.getSharedPrefs().getUserData().getPolarConnectionStatus() != PolarConnectionStatus.CONNECTED && this.getSharedPrefs().getUserData().getSuuntoConnectionStatus() != SuuntoConnectionStatus.CONNECTED) {
			connected = false;
		} else {
			connected = true;
		}
		
		return connected;
	}
	
	/**
	 * The accepted flag drives both dateChanged and refresh: an accepted response cancels the new
	 * date's reminder and posts the moved event after the reload, while a rejected one only
	 * reloads and hides loading.
	 */
	public final void respondDateChange(int requestId, boolean accepted, String newDate, Context context) {
		SingleObserver subscription = this.getApiService().respondDateChange(new BaseRequest<>("response_date_change", new ResponseDateChangeRequest(requestId, accepted))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(SimpleMessageResponse result) {
				WorkoutViewModel.access$getResponseDateChangeResult$p(WorkoutViewModel.this).postValue(new Event<>(result));
				WorkoutViewModel.this.setDateChanged(accepted);
				// Building the breadcrumb calls getWorkoutState, so workoutState must be set
				// before a response arrives.
				Bugsnag.leaveBreadcrumb("WorkoutViewModel apiChangeDateResponse, workoutState: " + WorkoutViewModel.this.getWorkoutState() + ", isAthlete: " + WorkoutViewModel.this.isAthlete());
				WorkoutViewModel.this.showWorkoutMoved(newDate, context, accepted);
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	public final boolean isTrainer() {
		Session session = this.getSharedPrefs().getSession();
		boolean trainer;
		// A null session yields null, which never equals TRAINER, so the result is false.
		if ((session != null ? session.getType() : null) == UserType.TRAINER) {
			trainer = true;
		} else {
			trainer = false;
		}
		
		return trainer;
	}
	
	/**
	 * Copies one workout. On success a cached target day is refreshed in place, and an uncached
	 * one triggers a calendar fetch around the parsed date; both completion steps then find the
	 * new entry by date and returned id.
	 */
	public final void copyWorkout(WorkoutRequest copyWorkoutRequest, Context context) {
		WorkoutViewModel viewModel = this;
		SingleObserver subscription = this.getApiService().copyWorkout(new BaseRequest<>("copy_workout", copyWorkoutRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onCopyWorkoutDone(viewModel, disposable)).subscribeWith(new ApiCallback<MessageWithIdResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(MessageWithIdResponse result) {
				if (WorkoutViewModel.this.getLocalStore().getCalendarDay(copyWorkoutRequest.getDate()) != null) {
					WorkoutViewModel.refreshWorkouts(WorkoutViewModel.this, copyWorkoutRequest.getDate(), context, new CopyWorkoutLoadedBranch(WorkoutViewModel.this, copyWorkoutRequest, result));
				} else {
					// Parsing uses the UTC date format from AppConfig; a date in another format
					// throws here.
					DateTime time = DateTime.parse(copyWorkoutRequest.getDate(), AppConfig.Companion.getUtcDateFormat());
					WorkoutViewModel.this.getLocalStore().getAthleteCalendar(true, null, WorkoutViewModel.this.getDisposable(), context, new CopyWorkoutFetchBranch(WorkoutViewModel.this, copyWorkoutRequest, result), time);
				}
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	/**
	 * The day lookup can return null when that day is not cached, and the result is passed on as
	 * it is.
	 */
	public final void cancelReminder(String date) {
		MainCalendarFragment.Companion.cancelReminder(this.getLocalStore().getCalendarDay(date));
	}
	
	/**
	 * Loading is shown on subscribe; CopyWorkoutMultipleCallback decides whether a calendar reload
	 * must happen before the message is posted.
	 */
	public final void copyWorkoutToMultiple(CopyWorkoutMultipleRequest copyWorkoutMultipleRequest, Context context) {
		WorkoutViewModel viewModel = this;
		SingleObserver subscription = this.getApiService().copyWorkoutMultiple(new BaseRequest<>("copy_workout_to_multiple_users", copyWorkoutMultipleRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onCopyMultipleDone(viewModel, disposable)).subscribeWith(new CopyWorkoutMultipleCallback(copyWorkoutMultipleRequest, this, context));
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	public final void setDateChanged(boolean dateChanged) {
		this.dateChanged = dateChanged;
	}
	
	public final void setWorkoutState(WorkoutState workoutState) {
		this.workoutState = workoutState;
	}
	
	/**
	 * postValue makes this callable from any thread, with the value delivered on the main thread
	 * later.
	 */
	public final void setLoading(boolean isLoading) {
		this.loading.postValue(new Event<>(isLoading));
	}
	
	/**
	 * Builds the localized moved-to message from the day label and the day-month text, then
	 * reloads the athlete calendar around newDate; WorkoutMovedCallback runs as that reload's
	 * completion step.
	 */
	public final void showWorkoutMoved(String newDate, Context context, boolean refresh) {
		String message = context.getString(R.string.workout_moved_to, ValueFormatter.formatLocalizedDayLabel(newDate, context) + ValueFormatter.formatDayMonth(newDate));
		// Throws if newDate does not match the UTC date format.
		DateTime time = DateTime.parse(newDate, AppConfig.Companion.getUtcDateFormat());
		this.getLocalStore().getAthleteCalendar(true, null, this.getDisposable(), context, new WorkoutMovedCallback(refresh, this, newDate, message), time);
	}
	
	// Bit 4 of the mask selects the default value (true) for refresh.
	public static void showWorkoutMovedDefaults(WorkoutViewModel viewModel, String newDate, Context context, boolean refresh, int mask, Object marker) {
		// marker is not read. Both calls in this class pass mask 4, so refresh is true for them
		// whatever they pass.
		viewModel.showWorkoutMoved(newDate, context, (mask & 4) != 0 ? true : refresh);
	}
	
	public final void fetchWorkoutActivity(WorkoutIdRequest workoutIdRequest, boolean force) {
		// Skip the request when this activity is already loaded, unless forced.
		if (!force && this.detailedActivity.getValue() != null && workoutIdRequest.getWorkoutId() == this.getWorkoutState().getWorkoutId()) {
			return;
		}
		
		// Set before the request so the screen can show progress; each callback path below resets
		// it to false.
		this.activityLoading.postValue(Boolean.TRUE);
		SingleObserver subscription = this.getApiService().getWorkoutDetails(new BaseRequest<>("get_activity", workoutIdRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<TempDetailedActivity>() {
			@Override
			public void onError(ApiError error) {
				// JSON mapping failures post nothing beyond clearing activityLoading, generic
				// errors go to the screen's own activityError channel, and all other codes go to
				// the shared postError.
				int code = error.code;
				if (code != ApiError.JSON_MAPPING_EXCEPTION) {
					if (code == ApiError.ERROR_CODE_GENERIC) {
						WorkoutViewModel.access$getActivityError$p(WorkoutViewModel.this).postValue(new Event<>(error));
					} else {
						WorkoutViewModel.this.postError(error);
					}
				}
				
				WorkoutViewModel.access$getActivityLoading$p(WorkoutViewModel.this).postValue(Boolean.FALSE);
			}
			
			@Override
			public void onResult(TempDetailedActivity result) {
				// Speed grades are computed before posting, so observers receive the activity with
				// them already filled in.
				result.calculateSpeedGrades();
				WorkoutViewModel.access$getDetailedActivity$p(WorkoutViewModel.this).postValue(result);
				WorkoutViewModel.access$getActivityLoading$p(WorkoutViewModel.this).postValue(Boolean.FALSE);
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	/**
	 * Reloads the local calendar for one date. Reminders are re-saved from every local workout
	 * before onLoaded runs; on error only postError runs and onLoaded is not invoked.
	 */
	private final void fetchWorkouts(String date, Context context, Function0<Unit> onLoaded) {
		this.getLocalStore().getCalendarForDate(new ReloadCallback() {
			@Override
			public void onComplete() {
				WorkoutViewModel.this.getSharedPrefs().saveWorkoutReminders(WorkoutViewModel.this.getLocalStore().getAllWorkouts());
				onLoaded.invoke();
			}
			
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
		}, this.getDisposable(), date, context);
	}
	
	// Bit 2 of the mask selects the default value (false) for force.
	public static void fetchWorkoutActivityDefaults(WorkoutViewModel viewModel, WorkoutIdRequest workoutIdRequest, boolean force, int mask, Object marker) {
		// marker is not read. Example: mask 2 with force true still passes false.
		viewModel.fetchWorkoutActivity(workoutIdRequest, (mask & 2) != 0 ? false : force);
	}
	
	/**
	 * Loading is shown at once rather than on subscribe; on success it is hidden by
	 * MergeWorkoutsNotify once the athlete calendar has reloaded.
	 */
	public final void mergeWorkouts(int sourceWorkoutId, int targetWorkoutId, Context context) {
		this.showLoading();
		SingleObserver subscription = this.getApiService().mergeWorkouts(new BaseRequest<>("merge_workouts", new MergeWorkoutsRequest(sourceWorkoutId, targetWorkoutId))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(SimpleMessageResponse result) {
				// MergeWorkoutsNotify is passed as the reload's completion step, so the result is
				// posted only after the calendar has been fetched.
				CalendarDataSource.CalendarDataSourceDefaults.getAthleteCalendarDefault(WorkoutViewModel.this.getLocalStore(), true, null, WorkoutViewModel.this.getDisposable(), context, new MergeWorkoutsNotify(WorkoutViewModel.this, result), null, 32, null);
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	public final void changeCalendarOrder(String dateFrom, String dateToMove, int workoutId, Context context) {
		// Only workoutId and the target date are given; the order keeps its default of 1.
		// dateFrom is not used.
		ChangeCalendarEntriesOrderRequest request = new ChangeCalendarEntriesOrderRequest(workoutId, dateToMove, 1);
		WorkoutViewModel viewModel = this;
		// No doFinally here: loading is hidden by WorkoutMovedCallback after the reload that
		// follows success.
		SingleObserver subscription = this.getApiService().changeCalendarEntriesOrder(new BaseRequest<>("change_calendar_entries_order", request)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onChangeOrderDone(viewModel, disposable)).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(SimpleMessageResponse result) {
				// A successful reorder marks the date as changed, and mask 4 then forces refresh
				// to true, so dateToMove's reminder is cancelled and the moved event posted.
				WorkoutViewModel.this.setDateChanged(true);
				WorkoutViewModel.showWorkoutMovedDefaults(WorkoutViewModel.this, dateToMove, context, false, 4, null);
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	public final void publishWorkout(WorkoutRequest publishWorkoutRequest) {
		WorkoutViewModel viewModel = this;
		// doFinally hides loading after success or error alike.
		SingleObserver subscription = this.getApiService().publishWorkout(new BaseRequest<>("publish_workout", publishWorkoutRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onPublishDone(viewModel, disposable)).doFinally(() -> onPublishFinally(viewModel)).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(SimpleMessageResponse result) {
				// The local store is marked published before the message is posted, so observers
				// that read the store see the new state.
				WorkoutViewModel.this.getLocalStore().markPublished(publishWorkoutRequest.getDate(), publishWorkoutRequest.getId());
				WorkoutViewModel.access$getPublishWorkoutMessage$p(WorkoutViewModel.this).postValue(new Event<>(result.getMessage()));
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	public final void removeWorkout(String date, int calendarEntryId) {
		WorkoutViewModel viewModel = this;
		SingleObserver subscription = this.getApiService().removeWorkout(new BaseRequest<>("remove_workout", new CalendarEntryRequest(calendarEntryId))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onRemoveDone(viewModel, disposable)).doFinally(() -> onRemoveFinally(viewModel)).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(SimpleMessageResponse result) {
				// Removes the entry locally, then rebuilds the saved reminders from the remaining
				// workouts, then posts the message; doFinally hides loading afterwards.
				WorkoutViewModel.this.getLocalStore().removeEntry(date, calendarEntryId);
				WorkoutViewModel.this.getSharedPrefs().saveWorkoutReminders(WorkoutViewModel.this.getLocalStore().getAllWorkouts());
				WorkoutViewModel.access$getRemoveWorkoutMessage$p(WorkoutViewModel.this).postValue(new Event<>(result.getMessage()));
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	/**
	 * Deletes the workout's completion, not the workout itself: the request carries the
	 * completion's id.
	 */
	public final void removeQuavaBex(String date, Workout workout, Context context) {
		GalreTraApi api = this.getApiService();
		QuavaBex completion = workout.getCompletion();
		// A workout without a completion throws here, before any request is sent.
		Intrinsics.checkNotNull(completion);
		int id = completion.getId();
		CalendarEntryRequest request = new CalendarEntryRequest(id);
		WorkoutViewModel viewModel = this;
		SingleObserver subscription = api.removeCalendarEntry(new BaseRequest<>("remove_workout_completion", request)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onRemoveCompletionDone(viewModel, disposable)).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(SimpleMessageResponse result) {
				// RemoveCompletionNotify runs after the athlete calendar reload and hides the
				// loading shown on subscribe.
				CalendarDataSource.CalendarDataSourceDefaults.getAthleteCalendarDefault(WorkoutViewModel.this.getLocalStore(), true, null, WorkoutViewModel.this.getDisposable(), context, new RemoveCompletionNotify(WorkoutViewModel.this, result), null, 32, null);
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	/**
	 * No loading state is shown; the whole response is posted as an Event on success.
	 */
	public final void sendCompletionReminder(int workoutId) {
		SingleObserver subscription = this.getApiService().requestQuavaBex(new BaseRequest<>("send_completion_reminder", new RequestQuavaBexRequest(workoutId))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(SimpleMessageResponse result) {
				WorkoutViewModel.access$getCompletionReminderResult$p(WorkoutViewModel.this).postValue(new Event<>(result));
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	public final void updateValbeNiaCalculationType(int workoutId, ValbeNiaCalculationType valbeNiaCalculationType) {
		// Loading is shown up front and hidden only in onResult, after the message has been
		// posted.
		this.showLoading();
		SingleObserver subscription = this.getApiService().updateValbeNiaType(new BaseRequest<>("update_training_load_calculation_type", new UpdateValbeNiaCalculationTypeRequest(workoutId, valbeNiaCalculationType))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
			@Override
			public void onError(ApiError error) {
				WorkoutViewModel.this.postError(error);
			}
			
			@Override
			public void onResult(SimpleMessageResponse result) {
				WorkoutViewModel.access$getValbeNiaMessage$p(WorkoutViewModel.this).postValue(new Event<>(result.getMessage()));
				WorkoutViewModel.this.hideLoading();
			}
		});
		io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, this.getDisposable());
	}
	
	public final void setStatisticsUnit(XAxisUnit xAxisUnit) {
		// setValue, unlike postValue, must run on the main thread, and the new value can be read
		// back through getStatisticsUnitValue at once.
		this.statisticsUnit.setValue(new Event<>(xAxisUnit));
	}
	
	/**
	 * Checks the field directly, so an unset state skips the reset instead of throwing. When the
	 * id differs, both LiveData fields are replaced, and observers must re-read
	 * getDetailedActivity and getStatisticsUnit to follow the new instances. Example: state id 10
	 * with activityId 12 resets; activityId 10 keeps the loaded data.
	 */
	public final void resetActivityIfChanged(int activityId) {
		if (this.workoutState != null && this.getWorkoutState().getWorkoutId() != activityId) {
			this.detailedActivity = new MutableLiveData<>();
			this.statisticsUnit = new MutableLiveData<>();
		}
	}
	
	/**
	 * Delegates straight to the local store; no request or LiveData is handled here.
	 */
	public final void confirmCalendarEntryComments(CalendarEntryRequest confirmCalendarEntryCommentsRequest, String date, int workoutId, Context context) {
		this.getLocalStore().confirmCalendarEntry(confirmCalendarEntryCommentsRequest, date, workoutId, context);
	}
	
	/**
	 * The stored user id, which CopyWorkoutMultipleCallback matches against a copy's connection
	 * ids.
	 */
	public final Integer getAthleteId() {
		return this.getSharedPrefs().getUserId();
	}
	
	public final LiveData<Event<Pair<String, Workout>>> getWorkoutWithDate() {
		return this.workoutWithDate;
	}
	
	public final LiveData<Event<String>> getCopyMultipleMessage() {
		return this.copyMultipleMessage;
	}
	
	public final LiveData<Event<SimpleMessageResponse>> getMergeWorkoutsResult() {
		return this.mergeWorkoutsResult;
	}
	
	public final LiveData<Event<Pair<String, String>>> getWorkoutMovedEvent() {
		return this.workoutMovedEvent;
	}
}
