/*
 * Loads one calendar day's workouts from Strava, from the backend's temporary activity files, from
 * the backend by hash, or from the injected WorkoutSource, and hands them to an attached
 * CydeLiaView. Most requests are Rx Singles passed through the shared schedulers transformer and
 * registered in one CompositeDisposable, which detachView clears. Strava requests first fetch a
 * session token from the backend through withStravaToken and then call Strava with a Bearer
 * header. Each result callback reads the view again through getView and skips it when it is null,
 * so results that arrive after detachView are dropped. isConnected answers from stored user data
 * or from the workout source's permissions.
 */
package prinemex;

import api.ApiCallback;

import api.GalreTraApi;

import api.StravaService;

import app.calendar2.UserSessionStore;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.rxkotlin.DisposableKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.enums.ExternalApp;
import pl.ixtevel.galretra.models.enums.GarminConnectionStatus;
import pl.ixtevel.galretra.models.enums.PolarConnectionStatus;
import pl.ixtevel.galretra.models.enums.StravaConnectionStatus;
import pl.ixtevel.galretra.models.enums.SuuntoConnectionStatus;
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed;
import pl.ixtevel.galretra.models.externalapps.StravaAthleteActivity;
import pl.ixtevel.galretra.models.externalapps.StravaDetailedActivity;
import pl.ixtevel.galretra.models.externalapps.TempAthleteActivity;
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity;
import pl.ixtevel.galretra.models.requests.ActivityByHashRequest;
import pl.ixtevel.galretra.models.requests.TempActivityFilesRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.StravaTokenResponse;
import pl.ixtevel.galretra.screens.main.MainActivity;

import app.util.CalendarRangeKt;

import app.util.RxSchedulersKt;

import app.workout2.WorkoutImportCallback;

import app.workout2.WorkoutSource;

public final class ExternalWorkoutImporter {
    /**
     * Backend API used for the Strava token refresh, temporary activity files and activity-by-hash
     * lookups.
     */
    private final GalreTraApi apiInterface;

    /**
     * Strava API, called only with a token obtained through withStravaToken.
     */
    private final StravaService stravaApiInterface;

    /**
     * Supplies the stored user data whose connection statuses isConnected reads on every call.
     */
    private final UserSessionStore sharedPrefs;

    /**
     * Used both to read workouts and, in isConnected, as the permission check for GOOGLE_FIT.
     */
    private final WorkoutSource googleFitProvider;

    /**
     * Holds the Rx subscriptions made here. detachView clears it rather than disposing it, so the
     * importer can be attached and used again.
     */
    private final CompositeDisposable disposables;

    /**
     * Null until attachView and again after detachView; every UI update checks it for null first.
     */
    private CydeLiaView view;

    public ExternalWorkoutImporter(GalreTraApi apiInterface, StravaService stravaApiInterface, UserSessionStore sharedPrefs, WorkoutSource googleFitProvider) {
        Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
        Intrinsics.checkNotNullParameter(stravaApiInterface, "stravaApiInterface");
        Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
        Intrinsics.checkNotNullParameter(googleFitProvider, "googleFitProvider");
        this.apiInterface = apiInterface;
        this.stravaApiInterface = stravaApiInterface;
        this.sharedPrefs = sharedPrefs;
        this.googleFitProvider = googleFitProvider;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Static accessor that lets the nested loader classes reach the Strava API.
     */
    public static final StravaService getStravaApi(ExternalWorkoutImporter $this) {
        return $this.stravaApiInterface;
    }

    /**
     * Returns the current view, possibly null. Callbacks read it at delivery time, so a view
     * detached in the meantime is never touched.
     */
    public static final CydeLiaView getView(ExternalWorkoutImporter $this) {
        return $this.view;
    }

    /**
     * Shows progress and asks the backend for a fresh Strava token. On success StravaTokenCallback
     * passes the token string to callback without hiding progress, so the request that callback
     * starts must hide it. On error, progress is hidden and the error is shown.
     */
    private final void withStravaToken(Function1<? super String, Unit> callback) {
        CydeLiaView view = this.view;
        if (view != null) {
            view.showProgress();
        }

        Single<BaseResponse<StravaTokenResponse>> observable = apiInterface.getStravaToken(new BaseRequest<>("refresh_strava_token", new EmptyModel()));
        // The Single is turned into an Observable to apply the shared schedulers transformer, then
        // back into a Single. singleOrError fails unless exactly one item arrives.
        Single<BaseResponse<StravaTokenResponse>> observable1 = observable.toObservable().compose(RxSchedulersKt.<BaseResponse<StravaTokenResponse>>schedulersTransformer()).singleOrError();
        SingleObserver subscription = observable1.subscribeWith(new StravaTokenCallback(callback, this));
        Intrinsics.checkNotNullExpressionValue(subscription, "private fun getStravaTok\u2026 .addTo(disposable)\n    }");
        // Registered so that detachView also cancels a pending token request.
        DisposableKt.addTo((Disposable) subscription, disposables);
    }

    /**
     * Replaces any earlier view without clearing subscriptions, so requests already in flight
     * report to the new view.
     */
    public final void attachView(CydeLiaView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    /**
     * Subscriptions are cleared before the view is nulled, so pending Rx work stops, and a
     * callback that still runs finds no view and does nothing.
     */
    public final void detachView() {
        disposables.clear();
        view = null;
    }

    public final void importStravaActivities(CalendarEntryWrapper calendarEntryWrapper) {
        Intrinsics.checkNotNullParameter(calendarEntryWrapper, "calendarEntryWrapper");
        // The window covers a fixed 86400 seconds (24 hours) from the start of the entry's date;
        // for example a start of 1000 gives an end of 87400.
        long startSeconds = CalendarRangeKt.toEpochSeconds(calendarEntryWrapper.getCalendarDateStr());
        long endSeconds = startSeconds + 86400;

        // Function passed to withStravaToken. It captures startSeconds, endSeconds and
        // calendarEntryWrapper from the enclosing method and runs once the token arrives.
        final class StravaActivitiesLoader extends Lambda implements Function1 {

                StravaActivitiesLoader() {
                    // Arity 1 matches Function1's single token argument.
                    super(1);
                }

                /**
                 * BiConsumer target, where exactly one of importedActivities and throwable is
                 * non-null. A non-null list is shown as STRAVA activities; a failure only hides
                 * progress and does not report the throwable.
                 */
                private void onActivitiesLoaded(ExternalWorkoutImporter this$0, CalendarEntryWrapper $calendarEntryWrapper, ArrayList importedActivities, Throwable throwable) {
                    Intrinsics.checkNotNullParameter(this$0, "this$0");
                    Intrinsics.checkNotNullParameter($calendarEntryWrapper, "$calendarEntryWrapper");
                    if (importedActivities != null) {
                        CydeLiaView view = ExternalWorkoutImporter.getView(this$0);
                        if (view != null) {
                            view.showBelviNix(importedActivities, ExternalApp.STRAVA, $calendarEntryWrapper);
                        }

                    }

                    // Progress is hidden on both paths, and here only after the list has been
                    // shown.
                    CydeLiaView view = ExternalWorkoutImporter.getView(this$0);
                    if (view != null) {
                        view.hideProgress();
                    }

                }

                /**
                 * Receives the session token and requests Strava activities for the day window,
                 * passing the start and end seconds as decimal strings.
                 */
                public final void loadActivities(String it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // stringPlus builds the header as "Bearer " followed by the token.
                    Single<ArrayList<StravaAthleteActivity>> observable = ExternalWorkoutImporter.getStravaApi(ExternalWorkoutImporter.this).getActivities(Intrinsics.stringPlus("Bearer ", it), String.valueOf(startSeconds), String.valueOf(endSeconds)).toObservable().compose(RxSchedulersKt.<ArrayList<StravaAthleteActivity>>schedulersTransformer()).singleOrError();
                    Single<ArrayList<StravaAthleteActivity>> observable1 = observable;
                    ExternalWorkoutImporter importer = ExternalWorkoutImporter.this;
                    CalendarEntryWrapper $calendarEntryWrapper = calendarEntryWrapper;
                    Disposable disposable = observable1.subscribe((BiConsumer<ArrayList<StravaAthleteActivity>, Throwable>) (importedActivities, throwable) -> onActivitiesLoaded(importer, $calendarEntryWrapper, importedActivities, throwable));
                    Intrinsics.checkNotNullExpressionValue(disposable, "stravaApiInterface.getLo\u2026g()\n                    }");
                    // Registered in the shared disposables so that detachView cancels the Strava
                    // request as well.
                    DisposableKt.addTo(disposable, ExternalWorkoutImporter.this.getDisposables());
                }

                @Override
                public Object invoke(Object p1) {
                    loadActivities((String) p1);
                    return Unit.INSTANCE;
                }
            }


        // The token is fetched first; the loader sends the activities request only after the token
        // call succeeds.
        withStravaToken(new StravaActivitiesLoader());
    }

    /**
     * Shows progress and asks the backend for the temporary activity files matching the entry's
     * date and the app's temp activity type. Each outcome hides progress, then shows either the
     * list tagged with externalApp or the error.
     */
    public final void findTempActivityFiles(CalendarEntryWrapper calendarEntryWrapper, ExternalApp externalApp) {
        Intrinsics.checkNotNullParameter(calendarEntryWrapper, "calendarEntryWrapper");
        Intrinsics.checkNotNullParameter(externalApp, "externalApp");
        CydeLiaView view = this.view;
        if (view != null) {
            view.showProgress();
        }

        Single<BaseResponse<ArrayList<TempAthleteActivity>>> observable = apiInterface.getTempActivityFiles(new BaseRequest<>("get_temp_activity_files", new TempActivityFilesRequest(calendarEntryWrapper.getCalendarDateStr(), externalApp.getTempActivityType()))).toObservable().compose(RxSchedulersKt.<BaseResponse<ArrayList<TempAthleteActivity>>>schedulersTransformer()).singleOrError();
        SingleObserver subscription = observable.subscribeWith(new ApiCallback<ArrayList<TempAthleteActivity>>() {

            // Backend failure: progress is hidden before the error is shown.
            @Override
            public void onError(ApiError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                CydeLiaView view = ExternalWorkoutImporter.getView(ExternalWorkoutImporter.this);
                if (view != null) {
                    view.hideProgress();
                }

                view = ExternalWorkoutImporter.getView(ExternalWorkoutImporter.this);
                if (view != null) {
                    view.showError(error);
                }

            }

            // Success: the list is passed to showBelviNix with the externalApp and calendar entry
            // captured from the method call.
            @Override
            public void onResult(ArrayList<TempAthleteActivity> result) {
                Intrinsics.checkNotNullParameter(result, "result");
                CydeLiaView view = ExternalWorkoutImporter.getView(ExternalWorkoutImporter.this);
                if (view != null) {
                    view.hideProgress();
                }

                view = ExternalWorkoutImporter.getView(ExternalWorkoutImporter.this);
                if (view != null) {
                    view.showBelviNix(result, externalApp, calendarEntryWrapper);
                }

            }
        });
        Intrinsics.checkNotNullExpressionValue(subscription, "fun findTempActivityFile\u2026 .addTo(disposable)\n    }");
        DisposableKt.addTo((Disposable) subscription, disposables);
    }

    /**
     * Exposes the shared container so the nested Strava loaders can register their subscriptions.
     */
    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    /**
     * Shows progress and reads workouts through the workout source, which reports back through
     * WorkoutImportCallback. This call is not registered in the disposables, so detachView cannot
     * cancel it; a late result is dropped only by the null view check.
     */
    public final void importFromGoogleFit(MainActivity activity, CalendarEntryWrapper calendarEntryWrapper) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(calendarEntryWrapper, "calendarEntryWrapper");
        CydeLiaView view = this.view;
        if (view != null) {
            view.showProgress();
        }

        googleFitProvider.readWorkouts(activity, calendarEntryWrapper, new WorkoutImportCallback() {

            // The list is shown as GOOGLE_FIT workouts, and progress is hidden afterwards.
            @Override
            public void onWorkoutsImported(List<? extends ImportedWorkoutDetailed> importedWorkoutDetailedList) {
                Intrinsics.checkNotNullParameter(importedWorkoutDetailedList, "importedWorkoutDetailedList");
                CydeLiaView view = ExternalWorkoutImporter.getView(ExternalWorkoutImporter.this);
                if (view != null) {
                    view.showBelviNix(importedWorkoutDetailedList, ExternalApp.GOOGLE_FIT, calendarEntryWrapper);
                }

                view = ExternalWorkoutImporter.getView(ExternalWorkoutImporter.this);
                if (view != null) {
                    view.hideProgress();
                }

            }

            // Failure only hides progress; no error is shown.
            @Override
            public void onWorkoutImportFailed() {
                CydeLiaView view = ExternalWorkoutImporter.getView(ExternalWorkoutImporter.this);
                if (view != null) {
                    view.hideProgress();
                }

            }
        });
    }

    /**
     * Gets a token and then fetches one detailed Strava activity by activityId, which the loader
     * captures together with the calendar entry.
     */
    public final void importStravaActivity(long activityId, CalendarEntryWrapper calendarEntryWrapper) {
        Intrinsics.checkNotNullParameter(calendarEntryWrapper, "calendarEntryWrapper");

        final class StravaActivityLoader extends Lambda implements Function1 {

                StravaActivityLoader() {
                    // Arity 1 matches Function1's single token argument.
                    super(1);
                }

                /**
                 * Progress is always hidden first. The activity is shown only when it is non-null,
                 * so a failure ends silently, without reporting the throwable.
                 */
                private void onActivityLoaded(ExternalWorkoutImporter this$0, CalendarEntryWrapper $calendarEntryWrapper, StravaDetailedActivity activity, Throwable throwable) {
                    Intrinsics.checkNotNullParameter(this$0, "this$0");
                    Intrinsics.checkNotNullParameter($calendarEntryWrapper, "$calendarEntryWrapper");
                    CydeLiaView view = ExternalWorkoutImporter.getView(this$0);
                    if (view != null) {
                        view.hideProgress();
                    }

                    if (activity != null) {
                        view = ExternalWorkoutImporter.getView(this$0);
                        if (view != null) {
                            view.showImportedWorkout(activity, $calendarEntryWrapper);
                        }
                    }
                }

                public final void loadActivity(String it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Same header format and scheduler path as the activities list, with
                    // activityId passed as a long.
                    Single<StravaDetailedActivity> observable = ExternalWorkoutImporter.getStravaApi(ExternalWorkoutImporter.this).getActivity(Intrinsics.stringPlus("Bearer ", it), activityId).toObservable().compose(RxSchedulersKt.<StravaDetailedActivity>schedulersTransformer()).singleOrError();
                    Single<StravaDetailedActivity> observable1 = observable;
                    ExternalWorkoutImporter importer = ExternalWorkoutImporter.this;
                    CalendarEntryWrapper $calendarEntryWrapper = calendarEntryWrapper;
                    // Registered in the shared disposables so that detachView cancels this
                    // request.
                    Disposable disposable = observable1.subscribe((BiConsumer<StravaDetailedActivity, Throwable>) (activity, throwable) -> onActivityLoaded(importer, $calendarEntryWrapper, activity, throwable));
                    Intrinsics.checkNotNullExpressionValue(disposable, "stravaApiInterface.getAc\u2026  }\n                    }");
                    DisposableKt.addTo(disposable, ExternalWorkoutImporter.this.getDisposables());
                }

                @Override
                public Object invoke(Object p1) {
                    loadActivity((String) p1);
                    return Unit.INSTANCE;
                }
            }

        withStravaToken(new StravaActivityLoader());
    }

    /**
     * Shows progress and asks the backend for a detailed activity by hash; TempDetailedCallback
     * handles the reply. id is not null-checked, and TempDetailedCallback writes it onto the
     * result unchanged.
     */
    public final void fetchActivityByHash(String hash, String id, CalendarEntryWrapper calendarEntryWrapper) {
        Intrinsics.checkNotNullParameter(hash, "hash");
        Intrinsics.checkNotNullParameter(calendarEntryWrapper, "calendarEntryWrapper");
        CydeLiaView view = this.view;
        if (view != null) {
            view.showProgress();
        }

        // deep is false, the request's default.
        Single<BaseResponse<TempDetailedActivity>> observable = apiInterface.getActivityByHash(new BaseRequest<>("get_activity_by_hash", new ActivityByHashRequest(hash, false))).toObservable().compose(RxSchedulersKt.<BaseResponse<TempDetailedActivity>>schedulersTransformer()).singleOrError();
        // The callback captures id and calendarEntryWrapper so it can stamp and place the result
        // when it arrives.
        SingleObserver subscription = observable.subscribeWith(new TempDetailedCallback(id, this, calendarEntryWrapper));
        Intrinsics.checkNotNullExpressionValue(subscription, "fun getTempDetailedActiv\u2026 .addTo(disposable)\n    }");
        DisposableKt.addTo((Disposable) subscription, disposables);
    }

    /**
     * The four account-based apps count as connected for any status other than NOT_CONNECTED.
     * GOOGLE_FIT depends on the workout source's permissions, and any other ExternalApp constant
     * throws NoWhenBranchMatchedException.
     */
    public final boolean isConnected(ExternalApp externalApp) {
        Intrinsics.checkNotNullParameter(externalApp, "externalApp");
        boolean connected;
        switch (externalApp) {
            case STRAVA:
                // User data is read again on each call, so a status change is seen without
                // caching.
                if (sharedPrefs.getUserData().getStravaConnectionStatus() == StravaConnectionStatus.NOT_CONNECTED) {
                    connected = false;
                } else {
                    connected = true;
                }
                break;
            case GARMIN:
                if (sharedPrefs.getUserData().getGarminConnectionStatus() == GarminConnectionStatus.NOT_CONNECTED) {
                    connected = false;
                } else {
                    connected = true;
                }
                break;
            case POLAR:
                if (sharedPrefs.getUserData().getPolarConnectionStatus() == PolarConnectionStatus.NOT_CONNECTED) {
                    connected = false;
                } else {
                    connected = true;
                }
                break;
            case SUUNTO:
                if (sharedPrefs.getUserData().getSuuntoConnectionStatus() == SuuntoConnectionStatus.NOT_CONNECTED) {
                    connected = false;
                } else {
                    connected = true;
                }
                break;
            case GOOGLE_FIT:
                connected = googleFitProvider.hasPermissions();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return connected;
    }
}
