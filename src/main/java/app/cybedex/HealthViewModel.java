/*
 * Backs a health-entry screen: it sends add, update and remove requests for health records to the
 * API on an IO thread and reports progress through LiveData events. Each request first posts
 * loading TRUE. On an API error it posts loading FALSE and then the error. On success it starts an
 * athlete calendar reload through the CalendarDataSource and posts loading FALSE and the result
 * only from that reload's callback. A successful add or update also stores the submitted weight as
 * the recent weight. All subscriptions, the calendar reloads included, share one
 * CompositeDisposable that onCleared clears.
 */
package app.cybedex;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.CalendarResponseListener;
import app.calendar2.PreferenceKey;
import app.calendar2.UserSessionStore;

import app.di.AppRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.Emoji;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AddUpdateHealthRequest;
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MessageWithIdResponse;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import app.util.Event;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class HealthViewModel extends ViewModel  {

    private final GalreTraApi api;
    private final CalendarDataSource dataHolder;
    private final UserSessionStore sharedPrefs;

    /**
     * Must be set, through setDate or directly, before getDate is read; getDate throws while it is
     * null.
     */
    public String date;

    /**
     * Always builds a HealthViewModel, whatever modelClass is asked for, and casts it to T without
     * a check.
     */
    public static final class Factory implements ViewModelProvider.Factory {

        private final AppRepository appRepository;

        public Factory(AppRepository appRepository) {
          super();
          this.appRepository = appRepository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
          return (T) (new HealthViewModel(appRepository));
        }
    }

    public HealthViewModel(AppRepository appRepository) {
        super();
        // The API, the local calendar store and the session store all come from the repository.
        api = appRepository.getApiService();
        dataHolder = appRepository.getLocalStore();
        sharedPrefs = appRepository.getSharedPrefs();
        // Created here, before any request method can add subscriptions to it.
        disposable = new io.reactivex.disposables.CompositeDisposable();

        Session session = sharedPrefs.getSession();
        // A missing session yields null, which is not TRAINER, so trainer is false. The value is
        // fixed for the model's lifetime.
        trainer = (session == null ? null : session.getType()) == UserType.TRAINER;

        sharedPrefs.getUserData().getUid();
        emote = new MutableLiveData<>();
        error = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        addResult = new MutableLiveData<>();
        updateResult = new MutableLiveData<>();
        removeResult = new MutableLiveData<>();
    }

    /**
     * A null weight leaves the stored recent weight unchanged. Otherwise the weight is unboxed and
     * written under HEALTH_RECENT_WEIGHT, replacing any earlier value.
     */
    private void saveRecentWeight(Integer weight) {
        if (weight != null) {
            int weightInt = weight.intValue();
            getSharedPrefs().put(PreferenceKey.HEALTH_RECENT_WEIGHT, weightInt);
        }
    }

    /**
     * Computed once in the constructor from the stored session type.
     */
    public boolean isTrainer() {
        return trainer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clearing disposes every API call and calendar reload still in the composite, so their
        // callbacks no longer post to the LiveData.
        disposable.clear();
    }

    public LiveData<Event<ApiError>> getError() {
        return error;
    }

    public LiveData<Event<Boolean>> getLoading() {
        return loading;
    }

    private final io.reactivex.disposables.CompositeDisposable disposable;

    private final boolean trainer;

    /**
     * Exposed so that the calendar reloads started in the callbacks join the same composite as the
     * API calls.
     */
    public final io.reactivex.disposables.CompositeDisposable getDisposable() {
        return disposable;
    }

    public final CalendarDataSource getDataHolder() {
        return dataHolder;
    }

    public final UserSessionStore getSharedPrefs() {
        return sharedPrefs;
    }

    /**
     * Plain mood holder with no request behind it. setEmote uses setValue, so it must be called on
     * the main thread.
     */
    private final MutableLiveData<Emoji> emote;

    public LiveData<Emoji> getEmote() {
        return emote;
    }

    public void setEmote(Emoji emoji) {
        emote.setValue(emoji);
    }

    private final MutableLiveData<Event<MessageWithIdResponse>> addResult;

    public LiveData<Event<MessageWithIdResponse>> getAddResult() {
        return addResult;
    }

    private final MutableLiveData<Event<ApiError>> error;

    /**
     * Set TRUE when a request starts, and FALSE on its error or after the calendar reload that
     * follows success. postValue lets this happen from any thread.
     */
    private final MutableLiveData<Event<Boolean>> loading;

    private final MutableLiveData<Event<MessageWithIdResponse>> updateResult;

    public LiveData<Event<MessageWithIdResponse>> getUpdateResult() {
        return updateResult;
    }

    private final MutableLiveData<Event<SimpleMessageResponse>> removeResult;

    public LiveData<Event<SimpleMessageResponse>> getRemoveResult() {
        return removeResult;
    }

    public final String getDate() {
        if (date != null) {
            return date;
        }
        // This throws when date is unset, so the null return below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("date");
        return null;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    /**
     * Sends the request with the action name update_health and, on success, posts to updateResult.
     */
    public void updateHealth(AddUpdateHealthRequest addHealthRequest,
                             Context context) {
        loading.postValue(new Event<>(Boolean.TRUE));

        io.reactivex.rxkotlin.DisposableKt.addTo(api.addHealth(new BaseRequest<>("update_health", addHealthRequest))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<MessageWithIdResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        // Loading is cleared before the error is posted, so observers can hide
                        // progress before they show the error.
                        getLoadingStore(HealthViewModel.this).postValue(new Event<>(Boolean.FALSE));
                        getErrorStore(HealthViewModel.this).postValue(new Event<>(error));
                    }

                    @Override
                    public void onResult(MessageWithIdResponse result) {
                        // The weight is saved only after the server accepted the change, and
                        // before the calendar reload starts.
                        applyRecentWeight(HealthViewModel.this, addHealthRequest.getWeight());
                        // The reload runs on the shared disposable. Loading FALSE and the result
                        // are posted only when the reload calls this function back, so clearing
                        // the model first means neither is posted.
                        CalendarDataSource
                                .CalendarDataSourceDefaults
                                .getAthleteCalendarDefault(getDataHolder(), true, null,
                                        getDisposable(), context,
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                getLoadingStore(HealthViewModel.this).postValue(new Event<>(Boolean.FALSE));
                                                getUpdateResultStore(HealthViewModel.this).postValue(new Event<>(result));
                                                return Unit.INSTANCE;
                                            }
                                        },
                                        null, 32, null);
                    }
                }), disposable);
    }

    /**
     * Same flow as updateHealth, but it goes through setHealthEntry with the action name
     * add_health and posts the server's MessageWithIdResponse to addResult.
     */
    public void addHealth(AddUpdateHealthRequest addHealthRequest,
                          Context context) {
        loading.postValue(new Event<>(Boolean.TRUE));

        io.reactivex.rxkotlin.DisposableKt.addTo(api.setHealthEntry(new BaseRequest<>("add_health", addHealthRequest))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<MessageWithIdResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        getLoadingStore(HealthViewModel.this).postValue(new Event<>(Boolean.FALSE));
                        getErrorStore(HealthViewModel.this).postValue(new Event<>(error));
                    }

                    @Override
                    public void onResult(MessageWithIdResponse result) {
                        applyRecentWeight(HealthViewModel.this, addHealthRequest.getWeight());
                        CalendarDataSource
                                .CalendarDataSourceDefaults
                                .getAthleteCalendarDefault(getDataHolder(), true, null,
                                        getDisposable(), context,
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                getLoadingStore(HealthViewModel.this).postValue(new Event<>(Boolean.FALSE));
                                                getAddResultStore(HealthViewModel.this).postValue(new Event<>(result));
                                                return Unit.INSTANCE;
                                            }
                                        },
                                        null, 32, null);
            }
        }), disposable);
    }

    /**
     * Wraps the id in a CalendarEntryRequest sent as remove_health. Unlike add and update it
     * stores no weight, and the result goes to removeResult after the calendar reload.
     */
    public void removeHealth(int healthId, Context context) {
        loading.postValue(new Event<>(Boolean.TRUE));

        io.reactivex.rxkotlin.DisposableKt.addTo(api.removeHealthEntry(new BaseRequest<>("remove_health", new CalendarEntryRequest(healthId)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<SimpleMessageResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        getLoadingStore(HealthViewModel.this).postValue(new Event<>(Boolean.FALSE));
                        getErrorStore(HealthViewModel.this).postValue(new Event<>(error));
                    }

                    @Override
                    public void onResult(SimpleMessageResponse result) {
                        CalendarDataSource.CalendarDataSourceDefaults.getAthleteCalendarDefault(getDataHolder(), true, null,
                                getDisposable(), context, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        getLoadingStore(HealthViewModel.this).postValue(new Event<>(Boolean.FALSE));
                                        getRemoveResultStore(HealthViewModel.this).postValue(new Event<>(result));
                                        return Unit.INSTANCE;
                                    }
                        },
                                null, 32, null);
            }
        }), disposable);
    }

    public void confirmCalendarEntry(CalendarEntryRequest confirmCalendarEntryCommentsRequest, String date,
                                     int entryId, Context context) {
        // Delegates straight to the data source and leaves loading and error untouched.
        getDataHolder().confirmCalendarEntry(confirmCalendarEntryCommentsRequest, date, entryId, context);
    }

    public void loadCalendarEntry(CalendarResponseListener calendarResponseListener, String dateString,
                                  int entryId, Context context, boolean forceRefresh) {
        // Passes this model's disposable and the forceRefresh flag on unchanged; loading and error
        // are not updated here.
        getDataHolder().loadHealth(calendarResponseListener, dateString, entryId, disposable,
                context, forceRefresh);
    }

    /**
     * These static helpers let the anonymous callbacks reach the private weight store and LiveData
     * fields through the owning model.
     */
    private static final void applyRecentWeight(HealthViewModel healthViewModel,
                                                Integer weight) {
        healthViewModel.saveRecentWeight(weight);
    }

    private static final MutableLiveData getErrorStore(HealthViewModel healthViewModel) {
        return healthViewModel.error;
    }

    private static final MutableLiveData getLoadingStore(HealthViewModel healthViewModel) {
        return healthViewModel.loading;
    }

    private static final MutableLiveData getUpdateResultStore(HealthViewModel healthViewModel) {
        return healthViewModel.updateResult;
    }

    private static final MutableLiveData getAddResultStore(HealthViewModel healthViewModel) {
        return healthViewModel.addResult;
    }

    private static final MutableLiveData getRemoveResultStore(HealthViewModel healthViewModel) {
        return healthViewModel.removeResult;
    }
}
