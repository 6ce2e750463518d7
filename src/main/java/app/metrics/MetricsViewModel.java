/*
 * Loads and saves athlete metrics through the API service and publishes the results as LiveData.
 * Each call shows loading, runs the request on the io scheduler and handles the reply on the main
 * thread, where LiveData.setValue may be called. A successful load updates the shared
 * MetricsCache, hides loading, sets metricsData and then runs the caller's callback. A successful
 * save publishes nothing itself: it reloads the metrics and posts the server's message only after
 * that reload succeeds. Errors from either request go to postError.
 */
package app.metrics;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.calendar2.MetricsCache;
import app.di.AppRepository;
import app.ui.AppViewModel;
import app.util.Event;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.disposables.Disposable;

import api.ApiCallback;

import kotlin.Unit;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.AthleteIdRequest;
import pl.ixtevel.galretra.models.requests.UpdateMetricsRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MetricsResponse;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.SingleObserver;

public final class MetricsViewModel extends AppViewModel {

    /**
     * Set by the load callback; getMetricsData hands out the read-only LiveData type.
     */
    private final MutableLiveData<MetricsResponse> metricsData = new MutableLiveData<>();
    private final MutableLiveData<Event<String>> messageData = new MutableLiveData<>();

    public MetricsViewModel(AppRepository appRepository) {
        super(appRepository);
    }

    /**
     * Gives the anonymous callbacks and other code the mutable instance that the getters hide.
     */
    public static final MutableLiveData<MetricsResponse> metricsDataOf(MetricsViewModel viewModel) {
        return viewModel.metricsData;
    }

    public static final MutableLiveData<Event<String>> messageDataOf(MetricsViewModel viewModel) {
        return viewModel.messageData;
    }

    // Uses the no-op callback when bit 2 of the mask marks onSuccess as omitted.
    public static void loadMetricsWithDefault(MetricsViewModel viewModel, int athleteId, Function0 onSuccess, int mask, Object marker) {
        // Example: mask 3 has the value 2 set, so the no-op replaces onSuccess; mask 1 keeps the
        // given callback.
        if ((mask & 2) != 0) {
            onSuccess = NoOpAction.INSTANCE;
        }
        viewModel.loadMetrics(athleteId, onSuccess);
    }

    /**
     * The athleteId goes into the request body; onSuccess runs after metricsData is set.
     */
    public final void loadMetrics(final int athleteId, final Function0<Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        showLoading();
        SingleObserver subscription = getApiService().getAthleteMetrics(new BaseRequest<>("get_user_metrics", new AthleteIdRequest(athleteId)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<MetricsResponse>() {
             @Override
             public void onError(ApiError apiError) {
                 Intrinsics.checkNotNullParameter(apiError, "error");
                 MetricsViewModel.this.postError(apiError);
             }

             @Override
             public void onResult(MetricsResponse response) {
                 Intrinsics.checkNotNullParameter(response, "result");
                 // The cache is filled before observers of metricsData are notified.
                 MetricsCache.INSTANCE.setMetrics(response);
                 hideLoading();
                 metricsDataOf(MetricsViewModel.this).setValue(response);
                 onSuccess.invoke();
             }
         });
        Intrinsics.checkNotNullExpressionValue(subscription, "fun apiGetMetrics(athlet\u2026mpositeDisposable)\n\n    }");
        // Registering the subscription with getDisposable() ties it to the view model's container
        // instead of leaving it unowned.
        DisposableKt.addTo((Disposable) subscription, getDisposable());
    }

    /**
     * The athleteId is not sent with the update; it is used only for the reload that follows.
     */
    public final void saveMetrics(final int athleteId, UpdateMetricsRequest metricsRequest) {
        Intrinsics.checkNotNullParameter(metricsRequest, "request");
        showLoading();
        SingleObserver subscription = getApiService().updateMetrics(new BaseRequest<>("update_user_metrics", metricsRequest))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                MetricsViewModel.this.postError(error);
            }

            @Override
            public void onResult(final SimpleMessageResponse result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Loading stays shown through the reload, whose success hides it; if the reload
                // fails, the save's message is never posted.
                MetricsViewModel.this.loadMetrics(athleteId, new Function0<Unit>() {
                    public void postMessage() {
                        // Each successful save yields a fresh Event around result.getMessage().
                        messageDataOf(MetricsViewModel.this).setValue(new Event<>(result.getMessage()));
                    }

                    @Override
                    public Unit invoke() {
                        postMessage();
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        Intrinsics.checkNotNullExpressionValue(subscription, "fun apiUpdateMetrics(ath\u2026ompositeDisposable)\n    }");
        DisposableKt.addTo((Disposable) subscription, getDisposable());
    }

    /**
     * Read-only view for observers.
     */
    public final LiveData<MetricsResponse> getMetricsData() {
        return this.metricsData;
    }

    public final LiveData<Event<String>> getMessageData() {
        return this.messageData;
    }

    /**
     * Shared stateless callback used when onSuccess is omitted; invoking it just returns Unit.
     */
    static final class NoOpAction extends Lambda implements Function0 {
        public static final NoOpAction INSTANCE = new NoOpAction();

        NoOpAction() {
            // Arity zero, matching Function0.
            super(0);
        }

        @Override
        public Object invoke() {
            doNothing();
            return Unit.INSTANCE;
        }

        public final void doNothing() {
        }
    }
}
