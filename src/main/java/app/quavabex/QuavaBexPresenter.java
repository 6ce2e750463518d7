/*
 * Sends workout completions (add or update) and planned workouts to GalreTraApi on the IO
 * scheduler and handles results on the Android main thread. After a completion is saved, any
 * imported workout is linked to the saved id: Strava by stream id, a temp fit file by hash,
 * GoogleFit not at all. The athlete calendar is then reloaded through CalendarDataSource and the
 * server message shown on the attached WorkoutInputsContract. Main requests are collected in a
 * CompositeDisposable that detachView clears while also dropping the view, and every view call is
 * null-checked, so callbacks arriving after detach do nothing.
 */
package app.quavabex;

import app.workout.WorkoutInputsContract;

import android.annotation.SuppressLint;
import android.content.Context;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;

import kotlin.jvm.internal.Intrinsics;


import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed;
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest;
import pl.ixtevel.galretra.models.requests.AddUpdateWorkout;
import pl.ixtevel.galretra.models.requests.ConnectGarminFileRequest;
import pl.ixtevel.galretra.models.requests.UpdateStravaStreamsRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MessageWithIdResponse;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarResponseListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.functions.Function0;

import io.reactivex.rxkotlin.DisposableKt;

import io.reactivex.schedulers.Schedulers;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class QuavaBexPresenter {
    private final GalreTraApi api;
    /**
     * Holds the add, update and save subscriptions, and is also handed to getAthleteCalendar
     * during reloads.
     */
    private final CompositeDisposable disposable;
    private final UserSessionStore prefs;
    private final CalendarDataSource dataHolder;
    /**
     * Null until attachView and after detachView; callbacks read it at run time, not at request
     * time.
     */
    private WorkoutInputsContract view;

    public QuavaBexPresenter(GalreTraApi apiInterface, UserSessionStore sharedPrefs, CalendarDataSource dataHolder) {
        Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
        Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
        Intrinsics.checkNotNullParameter(dataHolder, "dataHolder");
        this.api = apiInterface;
        this.prefs = sharedPrefs;
        this.dataHolder = dataHolder;
        this.disposable = new CompositeDisposable();
    }

    /**
     * Runs once the add request is subscribed, before any response, and calls hideProgress only if
     * a view is attached.
     */
    private static final void onAddSubscribed(QuavaBexPresenter this$0, Disposable it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        WorkoutInputsContract workoutInputsContract = this$0.view;
        if (workoutInputsContract != null) {
            workoutInputsContract.hideProgress();
        }
    }




    /**
     * Same handling as onAddSubscribed, used for the update request.
     */
    private static final void onUpdateSubscribed(QuavaBexPresenter this$0, Disposable it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        WorkoutInputsContract workoutInputsContract = this$0.view;
        if (workoutInputsContract != null) {
            workoutInputsContract.hideProgress();
        }
    }

    // Links the imported workout's source to the saved completion, then runs proceed.
    private final void proceedWithImportedWorkout(ImportedWorkoutDetailed importedWorkoutDetailed, int id, Function0<Unit> proceed) {
        Unit unit;
        // With no imported workout there is nothing to link, so proceed runs at once.
        if (importedWorkoutDetailed == null) {
            proceed.invoke();
            return;
        }
        // Every branch ends with proceed running exactly once: directly for GoogleFit, or from the
        // link call's callback. For TempFitFile, checkNotNull throws a NullPointerException if the
        // hash is null, and then proceed never runs. A type outside these three throws
        // NoWhenBranchMatchedException.
        switch (importedWorkoutDetailed.getImportedWorkoutType()) {
            case GoogleFit:
                proceed.invoke();
                unit = Unit.INSTANCE;
                break;
            case Strava:
                updateStravaStreams(id, importedWorkoutDetailed.getId(), proceed);
                unit = Unit.INSTANCE;
                break;
            case TempFitFile:
                String hash = importedWorkoutDetailed.getHash();
                Intrinsics.checkNotNull(hash);
                connectTempActivityFile(id, hash, proceed);
                unit = Unit.INSTANCE;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final void attachView(WorkoutInputsContract view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    public final void detachView() {
        // clear, not dispose, leaves the CompositeDisposable usable, so the presenter can be
        // attached again and track new requests.
        this.disposable.clear();
        this.view = null;
    }

    @SuppressLint({"CheckResult"})
    private final void connectTempActivityFile(int id, String hash, Function0<Unit> proceed) {
        // This subscription is not added to the disposable, so detachView does not cancel it;
        // proceed still runs later and finds a null view.
        this.api.uploadGarminFile(new BaseRequest<>("connect_temp_activity_file", new ConnectGarminFileRequest(id, hash))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((connectFileResponse, throwable) -> {
            onTempActivityFileConnected(proceed, connectFileResponse, throwable);
        });
    }

    /**
     * The response and the error are both ignored, so proceed runs whether linking succeeded or
     * failed.
     */
    private static final void onTempActivityFileConnected(Function0 proceed, BaseResponse baseResponse, Throwable error) {
        Intrinsics.checkNotNullParameter(proceed, "$proceed");
        proceed.invoke();
    }

    public final CalendarDataSource getDataHolder() {
        return this.dataHolder;
    }


    public final void addQuavaBex(AddQuavaBexRequest addQuavaBexRequest, CalendarResponseListener communicator, Context context, ImportedWorkoutDetailed importedWorkout) {
        Intrinsics.checkNotNullParameter(addQuavaBexRequest, "addQuavaBexRequest");
        Intrinsics.checkNotNullParameter(communicator, "communicator");
        Intrinsics.checkNotNullParameter(context, "context");



        // Sent as add_workout_completion; the returned id of the new completion is what the
        // imported workout gets linked to.
        SingleObserver dispose = api.addQuavaBex(new BaseRequest<>("add_workout_completion", addQuavaBexRequest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(( disposable) -> {
                    onAddSubscribed( QuavaBexPresenter.this, disposable);
                })
                .subscribeWith(new ApiCallback<MessageWithIdResponse>() {


                    // On failure the error is shown and progress finished, and neither linking nor
                    // the calendar reload happens.
                    @Override
                    public void onError(ApiError error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        WorkoutInputsContract workoutInputsContract = view;
                        if (workoutInputsContract != null) {
                            workoutInputsContract.onError(error);
                        }
                        WorkoutInputsContract workoutInputsContract2 = view;
                        if (workoutInputsContract2 != null) {
                            workoutInputsContract2.finishProgress();
                        }
                    }

                    @Override
                    public void onResult(MessageWithIdResponse result) {
                        Intrinsics.checkNotNullParameter(result, "result");
                        // Linking runs first; its proceed lambda then reloads the calendar,
                        // passing true and the shared disposable, plus a lambda that shows the
                        // server message when getAthleteCalendar invokes it.
                        proceedWithImportedWorkout(importedWorkout, result.getId(), () -> {
                            getDataHolder().getAthleteCalendar(true, communicator, QuavaBexPresenter.this.disposable, context, () -> {
                                WorkoutInputsContract workoutInputsContract = QuavaBexPresenter.this.view;
                                if (workoutInputsContract != null) {
                                    workoutInputsContract.showMessage(result.getMessage());
                                }
                                return Unit.INSTANCE;
                            }, null);
                            return Unit.INSTANCE;
                        });
                    }
                });

        // subscribeWith returns the same ApiCallback it was given, so this check passes and the
        // object can be added as a Disposable.
        Intrinsics.checkNotNullExpressionValue(dispose, "fun apiAddWorkoutComplet\u2026 .addTo(disposable)\n    }");
        // Registering the request lets detachView dispose it along with the other tracked
        // requests.
        DisposableKt.addTo((Disposable) dispose, disposable);
    }

    @SuppressLint({"CheckResult"})
    private final void updateStravaStreams(int id, long idStreams, Function0<Unit> proceed) {
        // Sends the completion id together with the imported Strava id. As with the temp file
        // call, it is not tracked by the disposable.
        api.updateStravaStreams(new BaseRequest<>("update_strava_streams", new UpdateStravaStreamsRequest(id, idStreams))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((stravaStreamsResponse, throwable) -> {
            onStravaStreamsUpdated(proceed, stravaStreamsResponse, throwable);
        });
    }

    /**
     * As with the temp file callback, the outcome is ignored and proceed always runs.
     */
    private static final void onStravaStreamsUpdated(Function0 proceed, BaseResponse baseResponse, Throwable error) {
        Intrinsics.checkNotNullParameter(proceed, "$proceed");
        proceed.invoke();
    }

    public final void updateQuavaBex(AddQuavaBexRequest addQuavaBexRequest, CalendarResponseListener communicator, Context context, ImportedWorkoutDetailed importedWorkout) {
        Intrinsics.checkNotNullParameter(addQuavaBexRequest, "addQuavaBexRequest");
        Intrinsics.checkNotNullParameter(communicator, "communicator");
        Intrinsics.checkNotNullParameter(context, "context");



        // Sent as update_workout_completion. The response carries no id, so the id for linking is
        // taken from the request below.
        SingleObserver dispose = api.confirmQuavaBex(new BaseRequest<>("update_workout_completion", addQuavaBexRequest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(( disposable) -> {
                    onUpdateSubscribed( QuavaBexPresenter.this, disposable);
                })
                .subscribeWith(new ApiCallback<SimpleMessageResponse>() {

                    // Same failure handling as the add path: show the error, finish progress, and
                    // do not reload.
                    @Override
                    public void onError(ApiError error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        WorkoutInputsContract workoutInputsContract = view;
                        if (workoutInputsContract != null) {
                            workoutInputsContract.onError(error);
                        }
                        WorkoutInputsContract workoutInputsContract2 = view;
                        if (workoutInputsContract2 != null) {
                            workoutInputsContract2.finishProgress();
                        }
                    }

                    @Override
                    public void onResult(SimpleMessageResponse result) {
                        Intrinsics.checkNotNullParameter(result, "result");
                        Integer quavaBexId = addQuavaBexRequest.getQuavaBexId();
                        // An update request must carry a quavaBexId. If it is null, this
                        // throws after the server has already accepted the update, and the
                        // calendar is not reloaded.
                        Intrinsics.checkNotNull(quavaBexId);
                        proceedWithImportedWorkout(importedWorkout, quavaBexId, () -> {
                            getDataHolder().getAthleteCalendar(true, communicator, QuavaBexPresenter.this.disposable, context, () -> {
                                WorkoutInputsContract workoutInputsContract = QuavaBexPresenter.this.view;
                                if (workoutInputsContract != null) {
                                    String message = result.getMessage();
                                    // Unlike the add path, a null message throws here instead of
                                    // reaching showMessage.
                                    Intrinsics.checkNotNullExpressionValue(message, "result.message");
                                    workoutInputsContract.showMessage(message);
                                }
                                return Unit.INSTANCE;
                            }, null);
                            return Unit.INSTANCE;
                        });
                    }
                });


        Intrinsics.checkNotNullExpressionValue(dispose, "fun apiUpdateWorkoutComp\u2026 .addTo(disposable)\n    }");
        DisposableKt.addTo((Disposable) dispose, disposable);
    }

    /**
     * Sends a planned workout (add_workout, or update_workout with its id), then reloads the shown
     * athlete's calendar and shows the server's message.
     */
    public final void saveWorkout(String method, AddUpdateWorkout request, CalendarResponseListener communicator, Context context) {
        // The method string is sent as given in the request body as well as choosing the endpoint
        // below.
        BaseRequest<AddUpdateWorkout> body = new BaseRequest<>(method, request);
        // Only the exact string add_workout calls addWorkout. Any other value, including null or
        // update_workout, goes to updateWorkout; for example, Add_Workout would be sent to
        // updateWorkout.
        SingleObserver dispose = ("add_workout".equals(method) ? api.addWorkout(body) : api.updateWorkout(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<SimpleMessageResponse>() {
                    // There is no doOnSubscribe and no finishProgress here, so this path leaves
                    // the progress state unchanged on both success and failure.
                    @Override
                    public void onError(ApiError error) {
                        if (view != null) {
                            view.onError(error);
                        }
                    }

                    @Override
                    public void onResult(SimpleMessageResponse result) {
                        // Planned workouts skip imported-workout linking and reload the calendar
                        // directly with the shared disposable.
                        getDataHolder().getAthleteCalendar(true, communicator, disposable, context, () -> {
                            if (view != null) {
                                view.showMessage(result.getMessage());
                            }
                            return Unit.INSTANCE;
                        }, null);
                    }
                });
        // Tracked like the completion requests, so detachView cancels a pending save.
        DisposableKt.addTo((Disposable) dispose, disposable);
    }
}
