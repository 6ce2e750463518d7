/*
 * Saves a workout imported from an outside source as a completion, then links its source data and
 * reloads the calendar before it tells the view. apiAddImportedWorkout posts the completion
 * request, and the id it returns goes to dispatchImportedWorkout, which picks a follow-up call by
 * import type. The continuation passed along reloads the athlete calendar, and only after that
 * does it hide the loader and show the server message. The view is optional and is set through
 * setView; dispose cancels the tracked requests and drops the view.
 */
package app.fenledex;

import android.annotation.SuppressLint;
import android.content.Context;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed;
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest;
import pl.ixtevel.galretra.models.requests.ConnectGarminFileRequest;
import pl.ixtevel.galretra.models.requests.UpdateStravaStreamsRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MessageWithIdResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.workout.WorkoutInputsContract;

public final class ImportedWorkoutPresenter {

    /**
     * May be null before setView or after dispose, so every use checks it first.
     */
    private WorkoutInputsContract view;
    private final GalreTraApi api;
    private final CalendarDataSource dataSource;
    private final UserSessionStore sharedPrefs;
    /**
     * Tracks the main request and the calendar reload. The follow-up calls in
     * connectTempActivityFile and updateStravaStreams are not added to it.
     */
    private final io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();

    public ImportedWorkoutPresenter(GalreTraApi apiInterface,
                                    UserSessionStore sharedPrefs,
                                    CalendarDataSource dataHolder) {
        this.api = apiInterface;
        this.sharedPrefs = sharedPrefs;
        this.dataSource = dataHolder;
    }

    public void apiAddImportedWorkout(AddNonQuavaBexRequest addNonQuavaBexRequest,
                                      ImportedWorkoutDetailed importedWorkoutDetailed,
                                      Context context) {
        // Without a view the request still runs; nothing is shown.
        if (view != null) {
            view.showLoading();
        }

        // Sent as add_non_workout_completion on an IO thread, with results delivered on the main
        // thread.
        io.reactivex.rxkotlin.DisposableKt.addTo(api.addNonQuavaBex(
                new BaseRequest<>("add_non_workout_completion", addNonQuavaBexRequest))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<MessageWithIdResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        if (view != null) view.hideLoading();

                        if (view != null) view.onError(error);
                    }

                    @Override
                    public void onResult(MessageWithIdResponse result) {
                        // The id of the new completion from the response is the key for the
                        // follow-up call.
                        completeImportedWorkout(
                                importedWorkoutDetailed,
                                result.getId(),
                                () -> {
                                    // Reload calendar data, then hide the loader and show the server message
                                    getDataHolder().getAthleteCalendar(
                                            true, null, disposable, context,
                                            () -> {
                                                if (view != null) view.hideLoading();

                                                if (view != null) view.showSuccessMessage(result.getMessage());

                                                return Unit.INSTANCE;
                                            },
                                            null);
                                    return Unit.INSTANCE;
                                }
                        );
                    }
                }), disposable);
    }

    /**
     * Calls proceed whether the upload succeeded or failed, because the callback ignores both the
     * response and the throwable. A failure therefore still leads to the calendar reload and the
     * success message.
     */
    @SuppressLint("CheckResult")
    private void connectTempActivityFile(int calendarId,
                                         String file,
                                         Function0<Unit> proceed) {
        api.uploadGarminFile(new BaseRequest<>("connect_temp_activity_file", new ConnectGarminFileRequest(calendarId, file)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((response, throwable) -> {
                    proceed.invoke();
                });
    }

    @SuppressLint("CheckResult")
    private void updateStravaStreams(int activityId,
                                     long stravaId,
                                     Function0<Unit> proceed) {
        api.updateStravaStreams(new BaseRequest<>(
                "update_strava_streams",
                new UpdateStravaStreamsRequest(activityId, stravaId)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((response, throwable) -> {
                    proceed.invoke();
                });
    }

    private void dispatchImportedWorkout(ImportedWorkoutDetailed importedWorkoutDetailed,
                                         int activityCompletionId,
                                         Function0<Unit> proceed) {
        // Strava passes the workout id as the Strava id. TempFitFile needs a non-null hash, and
        // checkNotNull throws otherwise, which stops the chain before proceed runs. GoogleFit
        // needs no extra call and proceeds at once.
        switch (importedWorkoutDetailed.getImportedWorkoutType()) {
            case Strava:
                updateStravaStreams(activityCompletionId, importedWorkoutDetailed.getId(), proceed);
                break;
            case TempFitFile: {
                String hash = importedWorkoutDetailed.getHash();
                Intrinsics.checkNotNull(hash);
                connectTempActivityFile(activityCompletionId, hash, proceed);
                break;
            }
            case GoogleFit:
                proceed.invoke();
                break;
            default:
                // Reached only for a type that has no branch here, so a new import type needs a
                // new case.
                throw new NoWhenBranchMatchedException();
        }
    }

    private void completeImportedWorkout(ImportedWorkoutDetailed importedWorkoutDetailed,
                                         int activityCompletionId,
                                         Function0<Unit> proceed) {
        // Only delegates, adding nothing to the dispatch.
        dispatchImportedWorkout(importedWorkoutDetailed, activityCompletionId, proceed);
    }

    public void setView(WorkoutInputsContract view) {
        this.view = view;
    }

    public void dispose() {
        // Clearing cancels the pending tracked work, and nulling the view makes any late callbacks
        // skip UI updates.
        disposable.clear();
        view = null;
    }

    public CalendarDataSource getDataHolder() {
        return dataSource;
    }
}
