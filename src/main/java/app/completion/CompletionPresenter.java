/*
 * Presenter that records a non-workout completion on the server and reports progress, errors and
 * the resulting message to an attached WorkoutInputsContract view. A successful request first
 * refreshes the athlete calendar through CalendarDataSource, and only then hides progress and
 * shows the message. The view may be absent at any point, so every call to it is null-checked.
 * detachView clears the presenter's CompositeDisposable, cancelling the request and the reload in
 * flight. Because clear rather than dispose is used, the presenter can be attached again and issue
 * new requests.
 */
package app.completion;

import android.content.Context;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;
import app.workout.WorkoutInputsContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MessageWithIdResponse;

public final class CompletionPresenter {
    private final GalreTraApi apiInterface;
    private final CompositeDisposable disposable;
    private final CalendarDataSource dataHolder;
    private final UserSessionStore sharedPrefs;
    /**
     * Null before attachView and after detachView; callbacks that arrive then do nothing to the
     * UI.
     */
    private WorkoutInputsContract view;

    public CompletionPresenter(GalreTraApi galreTraApi, UserSessionStore userSessionStore, CalendarDataSource calendarDataSource) {
        this.apiInterface = galreTraApi;
        this.sharedPrefs = userSessionStore;
        this.dataHolder = calendarDataSource;
        this.disposable = new CompositeDisposable();
    }

    /**
     * Shows progress when the request is subscribed, only if a view is attached at that moment.
     */
    private static final void showProgressOnSubscribe(CompletionPresenter completionPresenter, Disposable subscription) {
        WorkoutInputsContract workoutInputsContract = completionPresenter.view;
        if (workoutInputsContract != null) {
            workoutInputsContract.showProgress();
        }
    }

    public final void addNonQuavaBex(AddNonQuavaBexRequest addNonQuavaBexRequest, Context context) {
        // The request goes out under the add_non_workout_completion action, on the IO scheduler,
        // with results delivered on the main thread.
        Disposable subscription = this.apiInterface.addNonQuavaBex(new BaseRequest<>("add_non_workout_completion", addNonQuavaBexRequest)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(subscribed -> showProgressOnSubscribe(this, subscribed)).subscribeWith(new ApiCallback<MessageWithIdResponse>() {
            @Override
            public void onError(ApiError apiError) {
                // Hides progress before reporting, so the error is not shown behind a spinner.
                if (CompletionPresenter.this.view != null) {
                    CompletionPresenter.this.view.hideProgress();
                }
                if (CompletionPresenter.this.view != null) {
                    CompletionPresenter.this.view.onError(apiError);
                }
            }

            @Override
            public void onResult(MessageWithIdResponse result) {
                // Reloads the calendar before the view is told about the result
                CompletionPresenter.this.getDataHolder().getAthleteCalendar(true, null, CompletionPresenter.this.disposable, context, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // The view is checked again here because it can be detached while the
                        // calendar reloads.
                        if (CompletionPresenter.this.view != null) {
                            CompletionPresenter.this.view.hideProgress();
                        }
                        if (CompletionPresenter.this.view != null) {
                            CompletionPresenter.this.view.showMessage(result.getMessage());
                        }
                        return Unit.INSTANCE;
                    }
                }, null);
            }
        });
        // Tracked so detachView can cancel it.
        DisposableKt.addTo(subscription, this.disposable);
    }

    public final void attachView(WorkoutInputsContract workoutInputsContract) {
        this.view = workoutInputsContract;
    }

    public final void detachView() {
        // clear cancels current work but leaves the container usable, unlike dispose, so a later
        // attachView and request still work.
        this.disposable.clear();
        this.view = null;
    }

    public final CalendarDataSource getDataHolder() {
        return this.dataHolder;
    }
}
