/*
 * Runs three calendar-event requests (add, remove, update) and publishes each outcome through its
 * own LiveData. Each call follows the same path. It shows loading, then sends the request in a
 * BaseRequest tagged with an action name, on the IO scheduler. On success it reloads the athlete
 * calendar through CalendarDataSource and posts the response wrapped in an Event once that reload
 * calls back. Errors go to postError. The request subscription and the reload both use the view
 * model's shared CompositeDisposable, so clearing it stops both.
 */
package app.calendar4;

import android.content.Context;

import api.ApiCallback;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.calendar2.CalendarDataSource;
import app.di.AppRepository;
import app.ui.AppViewModel;
import app.util.Event;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.AddEditCalendarEventRequest;
import pl.ixtevel.galretra.models.requests.IdRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

public final class CalendarViewModel extends AppViewModel {
    /**
     * Each result is exposed only as read-only LiveData through its getter, and written with
     * postValue, which works from any thread.
     */
    private final MutableLiveData<Event<SimpleMessageResponse>> addEventResult = new MutableLiveData<>();
    private final MutableLiveData<Event<SimpleMessageResponse>> removeEventResult = new MutableLiveData<>();
    private final MutableLiveData<Event<SimpleMessageResponse>> updateEventResult = new MutableLiveData<>();

    public CalendarViewModel(AppRepository appRepository) {
        super(appRepository);
    }

    public final void addCalendarEvent(AddEditCalendarEventRequest addEditCalendarEventRequest, Context context) {
        showLoading();
        // The request runs on the IO scheduler and its callbacks arrive on the main thread, so
        // onResult can start the reload directly.
        Disposable subscription = getApiService().addOrEditEvent(new BaseRequest<>("add_event", addEditCalendarEventRequest)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError apiError) {
                // On failure no reload runs and addEventResult is not posted, so observers of that
                // LiveData see nothing for this call.
                CalendarViewModel.this.postError(apiError);
            }

            @Override
            public void onResult(final SimpleMessageResponse simpleMessageResponse) {
                // Passes the same CompositeDisposable to the reload, so clearing it cancels the
                // reload too, and then this result is never posted.
                CalendarDataSource localStore = CalendarViewModel.this.getLocalStore();
                CompositeDisposable disposable = CalendarViewModel.this.getDisposable();
                // Captured as a final local so the nested Function0 can reach the private LiveData
                // fields.
                final CalendarViewModel calendarViewModel = CalendarViewModel.this;
                // The Function0 passed here is what publishes the result, so observers see the
                // response only once getAthleteCalendarDefault invokes it after refreshing.
                CalendarDataSource.CalendarDataSourceDefaults.getAthleteCalendarDefault(localStore, true, null, disposable, context, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        publishResult();
                        return Unit.INSTANCE;
                    }

                    // The loading toggles here follow their names: showLoading comes
                    // before the request and hideLoading after the reload finishes.
                    public final void publishResult() {
                        calendarViewModel.hideLoading();
                        calendarViewModel.addEventResult.postValue(new Event<>(simpleMessageResponse));
                    }
                }, null, 32, null);
            }
        });
        // Tracks the request so clearing the view model's disposables cancels it in flight.
        DisposableKt.addTo(subscription, getDisposable());
    }

    public final LiveData<Event<SimpleMessageResponse>> getAddEventResult() {
        return this.addEventResult;
    }

    public final LiveData<Event<SimpleMessageResponse>> getRemoveEventResult() {
        return this.removeEventResult;
    }

    public final LiveData<Event<SimpleMessageResponse>> getUpdateEventResult() {
        return this.updateEventResult;
    }

    /**
     * Only the event id is sent, wrapped in an IdRequest under the remove_event action.
     */
    public final void removeCalendarEvent(int eventId, Context context) {
        showLoading();
        Disposable subscription = getApiService().removeEvent(new BaseRequest<>("remove_event", new IdRequest(eventId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError apiError) {
                // As with add, failure skips the reload and leaves removeEventResult unposted.
                CalendarViewModel.this.postError(apiError);
            }

            @Override
            public void onResult(final SimpleMessageResponse simpleMessageResponse) {
                CalendarDataSource localStore = CalendarViewModel.this.getLocalStore();
                CompositeDisposable disposable = CalendarViewModel.this.getDisposable();
                final CalendarViewModel calendarViewModel = CalendarViewModel.this;
                // Same reload-then-publish path as add, ending in removeEventResult.
                CalendarDataSource.CalendarDataSourceDefaults.getAthleteCalendarDefault(localStore, true, null, disposable, context, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        publishResult();
                        return Unit.INSTANCE;
                    }

                    public final void publishResult() {
                        calendarViewModel.hideLoading();
                        calendarViewModel.removeEventResult.postValue(new Event<>(simpleMessageResponse));
                    }
                }, null, 32, null);
            }
        });
        DisposableKt.addTo(subscription, getDisposable());
    }

    public final void updateCalendarEvent(AddEditCalendarEventRequest addEditCalendarEventRequest, Context context) {
        showLoading();
        // Uses the same request type as add, but under the update_event action and the updateEvent
        // endpoint.
        Disposable subscription = getApiService().updateEvent(new BaseRequest<>("update_event", addEditCalendarEventRequest)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError apiError) {
                CalendarViewModel.this.postError(apiError);
            }

            @Override
            public void onResult(final SimpleMessageResponse simpleMessageResponse) {
                CalendarDataSource localStore = CalendarViewModel.this.getLocalStore();
                CompositeDisposable disposable = CalendarViewModel.this.getDisposable();
                final CalendarViewModel calendarViewModel = CalendarViewModel.this;
                CalendarDataSource.CalendarDataSourceDefaults.getAthleteCalendarDefault(localStore, true, null, disposable, context, new Function0<Unit>() {
                    // Declared before invoke here, which changes nothing: invoke still calls it
                    // once the reload calls back.
                    public final void publishResult() {
                        calendarViewModel.hideLoading();
                        calendarViewModel.updateEventResult.postValue(new Event<>(simpleMessageResponse));
                    }

                    @Override
                    public Unit invoke() {
                        publishResult();
                        return Unit.INSTANCE;
                    }
                }, null, 32, null);
            }
        });
        // Added to the shared disposables like the other two calls.
        DisposableKt.addTo(subscription, getDisposable());
    }
}
