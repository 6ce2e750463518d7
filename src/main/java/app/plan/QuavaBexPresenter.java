/*
 * Sends two kinds of completion update to the API and, on a successful reply, asks the local store
 * to reload the athlete calendar with a success action that shows the server's message. Each
 * request method shows loading, sends a BaseRequest wrapping the payload under an action name,
 * runs it on the io scheduler and observes on the main thread. Each method also adds the
 * subscription to the presenter's composite disposable. An error reply goes to postError. On
 * success, getAthleteCalendar is given one of the two success actions; when invoked, it hides
 * loading and passes the reply message to the message handler if one is set.
 */
package app.plan;

import android.content.Context;

import api.ApiCallback;

import app.calendar2.CalendarDataSource;

import app.di.AppRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest;
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MessageWithIdResponse;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import app.ui.AppViewModel;

import app.workout.WorkoutInputsContract;

import io.reactivex.SingleObserver;

public final class QuavaBexPresenter extends AppViewModel {
    /**
     * Optional receiver of result messages; while it is null, success messages are dropped,
     * because both success actions check for null before calling it.
     */
    private WorkoutInputsContract messageHandler;

    /**
     * Success action for the update-with-workout request: invoke runs notifySuccess and returns
     * Unit, so it can be passed where a no-argument function is expected.
     */
    final class NonWorkoutSuccessAction extends Lambda<Unit> implements Function0<Unit> {
        final QuavaBexPresenter presenter;
        final MessageWithIdResponse response;

        NonWorkoutSuccessAction(QuavaBexPresenter p, MessageWithIdResponse r) {
            super(0);
            this.presenter = p;
            this.response = r;
        }

        public void notifySuccess() {
            // Both success actions call hideLoading here, while the request methods call
            // showLoading before sending.
            this.presenter.hideLoading();
            WorkoutInputsContract handler = this.presenter.getMessageHandler();
            if (handler != null) {
                handler.showMessage(this.response.getMessage());
            }
        }

        @Override
        public Unit invoke() {
            this.notifySuccess();
            return Unit.INSTANCE;
        }
    }

    /**
     * Same role as the action above but for the workout completion reply; its message is checked
     * non-null before display, so a reply without a message fails here instead of reaching the
     * handler.
     */
    final class WorkoutSuccessAction extends Lambda<Unit> implements Function0<Unit> {
        final QuavaBexPresenter presenter;
        final SimpleMessageResponse response;

        WorkoutSuccessAction(QuavaBexPresenter p, SimpleMessageResponse r) {
            super(0);
            this.presenter = p;
            this.response = r;
        }

        public void notifySuccess() {
            this.presenter.hideLoading();
            WorkoutInputsContract handler = this.presenter.getMessageHandler();
            if (handler != null) {
                String message = this.response.getMessage();
                Intrinsics.checkNotNullExpressionValue(message, "result.message");
                handler.showMessage(message);
            }
        }

        @Override
        public Unit invoke() {
            this.notifySuccess();
            return Unit.INSTANCE;
        }
    }

    public QuavaBexPresenter(AppRepository appRepository) {
        super(appRepository);
        Intrinsics.checkNotNullParameter(appRepository, "appRepository");
    }

    /**
     * Wraps the request under the "update_completion_with_workout" action name. The API declares
     * no call of that name; addNonQuavaBex is the one that carries this payload (and answers with
     * an id), and the action name travels in the request body.
     */
    public final void apiUpdateCompletionWithWorkout(AddNonQuavaBexRequest addNonQuavaBexRequest, Context context) {
        Intrinsics.checkNotNullParameter(addNonQuavaBexRequest, "addNonQuavaBexRequest");
        Intrinsics.checkNotNullParameter(context, "context");
        // The error callbacks below call postError alone, not hideLoading.
        showLoading();
        // MessageWithIdResponse is handed whole to the success action, which reads only its
        // message.
        SingleObserver subscription = this.getApiService().addNonQuavaBex(new BaseRequest<>("update_completion_with_workout", addNonQuavaBexRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<MessageWithIdResponse>() {
            @Override
            public void onError(ApiError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                QuavaBexPresenter.this.postError(error);
            }

            @Override
            public void onResult(MessageWithIdResponse result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // The success action is not run directly: loading is hidden and the message shown
                // only when getAthleteCalendar invokes it.
                QuavaBexPresenter.this.getLocalStore().getAthleteCalendar(true, null, QuavaBexPresenter.this.getDisposable(), context, new NonWorkoutSuccessAction(QuavaBexPresenter.this, result), null);
            }
        });
        Intrinsics.checkNotNullExpressionValue(subscription, "fun apiUpdateCompletionW\u2026ompositeDisposable)\n    }");
        // Registers the subscription with the presenter's composite disposable, the same one
        // passed to getAthleteCalendar on success.
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, this.getDisposable());
    }

    /**
     * Confirms a workout completion under the "update_workout_completion" action name; same flow
     * as apiUpdateCompletionWithWorkout, but through confirmQuavaBex, with a message-only reply
     * and WorkoutSuccessAction on success.
     */
    public final void apiUpdateQuavaBex(AddQuavaBexRequest addQuavaBexRequest, Context context) {
        Intrinsics.checkNotNullParameter(addQuavaBexRequest, "addQuavaBexRequest");
        Intrinsics.checkNotNullParameter(context, "context");
        showLoading();
        SingleObserver subscription = this.getApiService().confirmQuavaBex(new BaseRequest<>("update_workout_completion", addQuavaBexRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                QuavaBexPresenter.this.postError(error);
            }

            @Override
            public void onResult(SimpleMessageResponse result) {
                Intrinsics.checkNotNullParameter(result, "result");
                QuavaBexPresenter.this.getLocalStore().getAthleteCalendar(true, null, QuavaBexPresenter.this.getDisposable(), context, new WorkoutSuccessAction(QuavaBexPresenter.this, result), null);
            }
        });
        Intrinsics.checkNotNullExpressionValue(subscription, "fun apiUpdateWorkoutComp\u2026ompositeDisposable)\n    }");
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, this.getDisposable());
    }

    public final WorkoutInputsContract getMessageHandler() {
        return this.messageHandler;
    }

    /**
     * The success actions read the handler when they run, not when the request is sent, so
     * replacing or clearing it while a request is in flight changes who gets the message.
     */
    public final void setMessageHandler(WorkoutInputsContract workoutInputsContract) {
        this.messageHandler = workoutInputsContract;
    }
}
