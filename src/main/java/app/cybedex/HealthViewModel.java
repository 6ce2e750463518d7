package app.cybedex;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.s_2;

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
import app.util.RxSchedulersKt;

/**
 * Backs the health entry screen: add, update and remove calls plus calendar reloads. Results go
 * out as one-shot Events so a screen re-subscribing does not replay them.
 */
public final class HealthViewModel extends ViewModel  {

    private final GalreTraApi api;
    private final CalendarDataSource dataHolder;
    private final UserSessionStore sharedPrefs;

    public String date;

    /**
     * Builds HealthViewModel from the repository, whatever class is requested; the unchecked cast
     * fails if the provider asks for any other type.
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

    /**
     * The trainer flag is fixed at construction from the stored session; a later session change is
     * not picked up by this instance.
     */
    public HealthViewModel(AppRepository appRepository) {
        super();
        api = appRepository.getApi();
        dataHolder = appRepository.getDataHolder();
        sharedPrefs = appRepository.getSharedPrefs();
        disposable = new io.reactivex.disposables.CompositeDisposable();

        Session session = sharedPrefs.getSession();
        // A missing session compares null to TRAINER and yields false.
        trainer = (session == null ? null : session.getType()) == UserType.TRAINER;

        // The result is discarded; the call only requires that getUserData() returns non-null.
        sharedPrefs.getUserData().getUid();
        emote = new s_2<>();
        error = new s_2<>();
        loading = new s_2<>();
        addResult = new s_2<>();
        updateResult = new s_2<>();
        removeResult = new s_2<>();
    }

    /**
     * A null weight leaves the stored recent weight unchanged.
     */
    private void saveRecentWeight(Integer weight) {
        if (weight != null) {
            int weightInt = weight.intValue();
            getSharedPrefs().putInt(PreferenceKey.HEALTH_RECENT_WEIGHT, weightInt);
        }
    }

    public boolean isTrainer() {
        return trainer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposable.d();
    }

    public LiveData<Event<ApiError>> getError() {
        return error;
    }

    public LiveData<Event<Boolean>> getLoading() {
        return loading;
    }

    private final io.reactivex.disposables.CompositeDisposable disposable;

    private final boolean trainer;

    public final io.reactivex.disposables.CompositeDisposable getDisposable() {
        return disposable;
    }

    public final CalendarDataSource getDataHolder() {
        return dataHolder;
    }

    public final UserSessionStore getSharedPrefs() {
        return sharedPrefs;
    }

    private final s_2<Emoji> emote;

    public LiveData<Emoji> getEmote() {
        return emote;
    }

    public void setEmote(Emoji emoji) {
        emote.p(emoji);
    }

    private final s_2<Event<MessageWithIdResponse>> addResult;

    public LiveData<Event<MessageWithIdResponse>> getAddResult() {
        return addResult;
    }

    private final s_2<Event<ApiError>> error;

    private final s_2<Event<Boolean>> loading;

    private final s_2<Event<MessageWithIdResponse>> updateResult;

    public LiveData<Event<MessageWithIdResponse>> getUpdateResult() {
        return updateResult;
    }

    private final s_2<Event<SimpleMessageResponse>> removeResult;

    public LiveData<Event<SimpleMessageResponse>> getRemoveResult() {
        return removeResult;
    }

    /**
     * date must be set through setDate before it is read; the Intrinsics call with the field name
     * runs when it is still null.
     */
    public final String getDate() {
        if (date != null) {
            return date;
        }
        Intrinsics.throwUninitializedPropertyAccessException("date");
        return null;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    /**
     * Same sequence as addHealth, but with the update endpoint and the update result stream.
     */
    public void updateHealth(AddUpdateHealthRequest addHealthRequest,
                             Context context) {
        // Loading becomes true before the request. Every outcome sets it false again: the error
        // path at once, success only after the calendar reload.
        loading.p(new Event<>(Boolean.TRUE));

        io.reactivex.rxkotlin.DisposableKt.addTo(api.addOrUpdateHealth(new BaseRequest<>("update_health", addHealthRequest))
                .d(RxSchedulersKt.schedulersTransformer())
                .subscribeWith(new ApiCallback<MessageWithIdResponse>() {
                    @Override
                    public void onApiError(ApiError error) {
                        getLoadingStore(HealthViewModel.this).p(new Event<>(Boolean.FALSE));
                        getErrorStore(HealthViewModel.this).p(new Event<>(error));
                    }

                    @Override
                    public void onResult(MessageWithIdResponse result) {
                        // The recent weight is saved only after the server accepts the entry, so a
                        // failed request leaves the previous value.
                        applyRecentWeight(HealthViewModel.this, addHealthRequest.getWeight());
                        // The result is published only after the reload, so observers that read
                        // the calendar see the new entry.
                        CalendarDataSource
                                .CalendarDataSourceDefaults
                                .refreshCalendar(getDataHolder(), true, null,
                                        getDisposable(), context,
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                getLoadingStore(HealthViewModel.this).p(new Event<>(Boolean.FALSE));
                                                getUpdateResultStore(HealthViewModel.this).p(new Event<>(result));
                                                return Unit.INSTANCE;
                                            }
                                        },
                                        null, 32, null);
                    }
                }), disposable);
    }

    /**
     * Sends a new health entry. On success it stores the recent weight, reloads the calendar, then
     * publishes to addResult.
     */
    public void addHealth(AddUpdateHealthRequest addHealthRequest,
                          Context context) {
        loading.p(new Event<>(Boolean.TRUE));

        io.reactivex.rxkotlin.DisposableKt.addTo(api.setHealthEntry(new BaseRequest<>("add_health", addHealthRequest))
                .d(RxSchedulersKt.schedulersTransformer())
                .subscribeWith(new ApiCallback<MessageWithIdResponse>() {
                    @Override
                    public void onApiError(ApiError error) {
                        getLoadingStore(HealthViewModel.this).p(new Event<>(Boolean.FALSE));
                        getErrorStore(HealthViewModel.this).p(new Event<>(error));
                    }

                    @Override
                    public void onResult(MessageWithIdResponse result) {
                        applyRecentWeight(HealthViewModel.this, addHealthRequest.getWeight());
                        CalendarDataSource
                                .CalendarDataSourceDefaults
                                .refreshCalendar(getDataHolder(), true, null,
                                        getDisposable(), context,
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                getLoadingStore(HealthViewModel.this).p(new Event<>(Boolean.FALSE));
                                                getAddResultStore(HealthViewModel.this).p(new Event<>(result));
                                                return Unit.INSTANCE;
                                            }
                                        },
                                        null, 32, null);
            }
        }), disposable);
    }

    /**
     * Deletes the entry by id. No weight is touched here; the calendar reload runs before
     * removeResult is published.
     */
    public void removeHealth(int healthId, Context context) {
        loading.p(new Event<>(Boolean.TRUE));

        io.reactivex.rxkotlin.DisposableKt.addTo(api.removeHealthEntry(new BaseRequest<>("remove_health", new CalendarEntryRequest(healthId)))
                .d(RxSchedulersKt.schedulersTransformer())
                .subscribeWith(new ApiCallback<SimpleMessageResponse>() {
                    @Override
                    public void onApiError(ApiError error) {
                        getLoadingStore(HealthViewModel.this).p(new Event<>(Boolean.FALSE));
                        getErrorStore(HealthViewModel.this).p(new Event<>(error));
                    }

                    @Override
                    public void onResult(SimpleMessageResponse result) {
                        // Uses the same disposable as the request, so onCleared also cancels a
                        // reload that is still running.
                        CalendarDataSource.CalendarDataSourceDefaults.refreshCalendar(getDataHolder(), true, null,
                                getDisposable(), context, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        getLoadingStore(HealthViewModel.this).p(new Event<>(Boolean.FALSE));
                                        getRemoveResultStore(HealthViewModel.this).p(new Event<>(result));
                                        return Unit.INSTANCE;
                                    }
                        },
                                null, 32, null);
            }
        }), disposable);
    }

    public void confirmCalendarEntry(CalendarEntryRequest confirmCalendarEntryCommentsRequest, String date,
                                     int entryId, Context context) {
        getDataHolder().confirmCalendarEntry(confirmCalendarEntryCommentsRequest, date, entryId, context);
    }

    public void loadCalendarEntry(CalendarResponseListener calendarResponseListener, String dateString,
                                  int entryId, Context context, boolean forceRefresh) {
        getDataHolder().loadCalendarEntry(calendarResponseListener, dateString, entryId, disposable,
                context, forceRefresh);
    }

    /**
     * Static helpers that the anonymous callbacks use to reach private state through the given
     * instance.
     */
    private static final void applyRecentWeight(HealthViewModel healthViewModel,
                                                Integer weight) {
        healthViewModel.saveRecentWeight(weight);
    }

    private static final s_2 getErrorStore(HealthViewModel healthViewModel) {
        return healthViewModel.error;
    }

    private static final s_2 getLoadingStore(HealthViewModel healthViewModel) {
        return healthViewModel.loading;
    }

    private static final s_2 getUpdateResultStore(HealthViewModel healthViewModel) {
        return healthViewModel.updateResult;
    }

    private static final s_2 getAddResultStore(HealthViewModel healthViewModel) {
        return healthViewModel.addResult;
    }

    private static final s_2 getRemoveResultStore(HealthViewModel healthViewModel) {
        return healthViewModel.removeResult;
    }
}
