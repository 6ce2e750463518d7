/*
 * Holds the calendar screen's state and loads its data, publishing the results as LiveData.
 * Athlete, interlocutor and calendar-sync loads go through the inherited local store and report
 * loading and errors through the base class. Calendar entries, coaches and training cycles are
 * fetched from the API service on the io scheduler with callbacks on the main thread, and each of
 * those subscriptions is added to the inherited composite disposable. Settings, the unread count
 * and user settings go through the SettingsManager obtained from the repository holder. Dates,
 * selection, cycle view state and today's position are plain fields the UI writes and reads back.
 */
package prinemex;

import api.ApiCallback;

import app.calendar2.AthleteListListener;

import app.chat2.Interlocutor;

import app.config.AppConfig;

import app.di.AppRepository;
import app.di.RepositoryHolder;

import app.network.ApiErrorListener;

import app.settings3.SettingRecord;

import app.settings5.SettingsManager;

import app.ui.AppViewModel;

import app.util.Event;
import app.util.FeatureFlags;
import app.util.RxSchedulersKt;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.CycleViewState;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.enums.CycleType;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.requests.GetTaldeTecListRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Athlete;
import pl.ixtevel.galretra.models.responses.Coach;
import pl.ixtevel.galretra.models.responses.GetCalendarResponse;
import pl.ixtevel.galretra.models.responses.Health;
import pl.ixtevel.galretra.models.responses.TrainingCycle;
import pl.ixtevel.galretra.models.responses.UserSettingsResponseDeep;

import io.reactivex.SingleObserver;

public final class CalendarViewModel extends AppViewModel {

    private final SettingsManager appRepository;

    /**
     * The given repository goes to the base class and also through RepositoryHolder to obtain the
     * SettingsManager kept in appRepository; every MutableLiveData field is created here rather
     * than where it is declared.
     */
    public CalendarViewModel(AppRepository appRepository) {
        super(appRepository);
        Intrinsics.checkNotNullParameter(appRepository, "appRepository");
        this.appRepository = RepositoryHolder.instance.provideRepository(appRepository);
        calendarEntries = new MutableLiveData<>();
        completion = new MutableLiveData<>();
        healthData = new MutableLiveData<>();
        taldeTec = new MutableLiveData<>();
        loadingFlag = new MutableLiveData<>();
        athletes = new MutableLiveData<>();
    }

    // Default-argument entry point: bit 0 of the mask means loadData was omitted and defaults to true.
    public static void loadTaldeTec$default(CalendarViewModel viewModel, boolean loadData, int mask, Object marker) {
        // For example, mask 1 with loadData false still calls loadTaldeTec(true), while mask 0
        // passes loadData through unchanged.
        viewModel.loadTaldeTec((mask & 1) != 0 ? true : loadData);
    }

    @SuppressLint("CheckResult")
    private final void loadUnreadCount() {
        // The count is fetched on the io scheduler and delivered on the main thread as a (count,
        // error) pair to onUnreadCountLoaded.
        appRepository.getCount().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((count, error) -> {
                    onUnreadCountLoaded(this, count, error);
                });
    }

    /**
     * Receives either a count or an error; on error count is null, so nothing happens. A remote
     * refresh is requested only for at least one unread item: 0 does nothing, 3 triggers
     * refreshRemote.
     */
    private static final void onUnreadCountLoaded(CalendarViewModel this$0, Integer count, Throwable th) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (count != null && count >= 1) {
            this$0.appRepository.refreshRemote();
        }
    }


    /**
     * Re-queries only the unread count; any remote refresh follows from onUnreadCountLoaded.
     */
    private static final void reloadCalendar(CalendarViewModel this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.loadUnreadCount();
    }


    /**
     * Each value pairs the loaded athletes with the store's isTotal flag, wrapped in an Event.
     */
    private final MutableLiveData<Event<Pair<ArrayList<Athlete>, Boolean>>> athletes;

    /**
     * loadMore is passed straight to the local store; loading start and finish drive the shared
     * loading state, results go to the athletes LiveData and errors go to postError.
     */
    public final void loadAthletes(boolean loadMore) {
        getLocalStore().loadAthletes(getDisposable(), new AthleteListListener() {
                    @Override
                    public void onLoadingStart() {
                        showLoading();
                    }

                    @Override
                    public void onLoadingFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onAthletesLoaded(ArrayList<Athlete> athletes, boolean isTotal) {
                        Intrinsics.checkNotNullParameter(athletes, "athletes");
                        // postValue can run from any thread; if several values are posted before
                        // the main thread dispatches, observers see only the last one.
                        CalendarViewModel.this.athletes.postValue(new Event<>(new Pair<>(athletes, isTotal)));
                    }

                    @Override
                    public void onError(ApiError error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        postError(error);
                    }
                }
                , loadMore
        );
    }

    /**
     * Set to true each time training cycles arrive, before they are sorted and posted; nothing in
     * this class posts false.
     */
    private final MutableLiveData<Event<Boolean>> loadingFlag;

    public final LiveData<Event<Pair<ArrayList<Athlete>, Boolean>>> getAthletesLiveData() {
        return athletes;
    }
    public final LiveData<Event<Boolean>> getLoadingLiveData2() {
        return loadingFlag;
    }
    public final void fetchUserSettings(Function1<? super UserSettingsResponseDeep, Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        appRepository.fetchUserSettings(onSuccess);
    }

    /**
     * Holds whichever list loadInterlocutors fetched: athletes for a trainer, coaches for any
     * other user type.
     */
    private final MutableLiveData<Event<ArrayList<Interlocutor>>> calendarEntries;
    /**
     * This field, along with cycleViewState, startDate, selectedDate and selectedId, is only
     * stored and returned here; no load in this class reads them.
     */
    private DateTime endDate;
    private CycleViewState cycleViewState;

    public final CycleViewState getCycleViewState() {
        return cycleViewState;
    }
    public final DateTime getStartDate() {
        return startDate;
    }
    public final DateTime getEndDate() {
        return endDate;
    }
    public final LiveData<Event<ArrayList<Interlocutor>>> getCalendarEntriesLiveData() {
        return calendarEntries;
    }

    private DateTime selectedDate;
    public final DateTime getSelectedDate() {
        return selectedDate;
    }

    // Horizontal offset of today in the cycles strip (CyclesView); null until the cycles are laid out.
    private Integer todayPosition;
    public final Integer getTodayPosition() {
        return todayPosition;
    }
    public final void setTodayPosition(Integer todayPosition) {
        this.todayPosition = todayPosition;
    }

    public final LiveData<List<SettingRecord>> getSettingsList() {
        return appRepository.getSettingsLive();
    }

    /**
     * Fires when a calendar load returns no health entries.
     */
    private final MutableLiveData<Event<Unit>> completion;

    public final LiveData<Event<Unit>> getCompletionLiveData() {
        return completion;
    }

    /**
     * Carries the first health entry of a calendar load that returned any.
     */
    private final MutableLiveData<Event<Health>> healthData;
    public final LiveData<Event<Health>> getHealthLiveData() {
        return healthData;
    }

    /**
     * Not wrapped in Event, so it keeps the sorted cycle list as its current value; loadTaldeTec
     * treats a null value as nothing cached yet.
     */
    private final MutableLiveData<ArrayList<TrainingCycle>> taldeTec;
    public final LiveData<ArrayList<TrainingCycle>> getTaldeTecLiveData() {
        return taldeTec;
    }

    private DateTime startDate;
    private Integer selectedId;

    public final Integer getSelectedId() {
        return selectedId;
    }

    public final boolean isLocalEmpty() {
        return appRepository.isLocalEmpty();
    }

    public final boolean isDistanceSet() {
        return appRepository.isDistanceSet();
    }

    public final boolean isPending() {
        return appRepository.isPending();
    }

    /**
     * Trainers get their athletes from the local store, with loadMore true; every other user type
     * gets the coach list from the API. Either result is posted to calendarEntries.
     */
    public final void loadInterlocutors() {
        if (getSharedPrefs().getUserType() == UserType.TRAINER) {
            getLocalStore().loadAthletes(getDisposable(), new AthleteListListener() {
                        @Override
                        public void onLoadingStart() {
                            showLoading();
                        }

                        @Override
                        public void onLoadingFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onAthletesLoaded(ArrayList<Athlete> athletes, boolean isTotal) {
                            Intrinsics.checkNotNullParameter(athletes, "athletes");
                            calendarEntries.postValue(new Event(athletes));
                        }

                        @Override
                        public void onError(ApiError error) {
                            Intrinsics.checkNotNullParameter(error, "error");
                            postError(error);
                        }
                    }
                    , true
            );
        } else
        {
                // The coach branch hides the loading indicator before the request and shows none
                // while it runs.
                hideLoading();
                // The request body is an EmptyModel tagged "trainers_list"; the call is tracked in
                // the shared disposable like the other API loads.
                SingleObserver disposable = getApiService().getCoaches(new BaseRequest<>("trainers_list", new EmptyModel()))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new ApiCallback<ArrayList<Coach>>() {
                            @Override
                            public void onError(ApiError error) {
                                Intrinsics.checkNotNullParameter(error, "error");
                                postError(error);
                            }

                            @Override
                            public void onResult(ArrayList<Coach> result) {
                                Intrinsics.checkNotNullParameter(result, "result");
                                calendarEntries.postValue(new Event(result));
                            }
                        });
                Intrinsics.checkNotNullExpressionValue(disposable, "fun loadInterlocutors() \u2026sposable)\n        }\n    }");
                io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) disposable, getDisposable());
        }
    }

    /**
     * Errors from this sync go to the supplied callback, not to postError; performSync and the
     * context are passed to the local store unchanged.
     */
    public final void syncCalendar(boolean performSync, ApiErrorListener callback, Context context) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(context, "context");
        getLocalStore().loadMoreCalendar(performSync, callback, context, getDisposable());
    }

    public final void setCycleViewState(CycleViewState cycleViewState) {
        this.cycleViewState = cycleViewState;
    }

    public final void setStartDate(DateTime dateTime) {
        this.startDate = dateTime;
    }

    public final void setEndDate(DateTime dateTime) {
        this.endDate = dateTime;
    }

    public final void setSelectedDate(DateTime dateTime) {
        this.selectedDate = dateTime;
    }
    @SuppressLint("CheckResult")
    public final void removeSetting(SettingRecord record) {
        Intrinsics.checkNotNullParameter(record, "setting");
        // A failed removal is consumed by the error handler and does not trigger the reload.
        RxSchedulersKt.applySchedulersCompletable(appRepository.saveSetting(record))
                .subscribe(() -> {
                    reloadCalendar(this);
                }, throwable -> {
                });
    }

    public final void setSelectedId(Integer num) {
        this.selectedId = num;
    }
    public final void loadCalendar() {
        showLoading();
        // Today is formatted once and used as both the start and the end of the range, so the
        // request covers a single day for the current user.
        String today = DateTime.now().toString(AppConfig.Companion.getUtcDateFormat());
        GetCalendarRequest getCalendarRequest = new GetCalendarRequest(today, today, getSharedPrefs().getUserId(), false);
        SingleObserver disposable = getApiService().getCalendar(new BaseRequest<>("get_calendar_entries", getCalendarRequest))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<GetCalendarResponse>() {
                    @Override // api.ApiCallback
                    public void onError(ApiError error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        postError(error);
                    }

                    @Override // api.ApiCallback
                    public void onResult(GetCalendarResponse result) {
                        Intrinsics.checkNotNullParameter(result, "result");
                        hideLoading();
                        // Either completion or healthData is posted, never both: no health entries
                        // posts completion; otherwise only the first entry goes to healthData, so
                        // entries h1 and h2 post h1.
                        if (result.getHealth().isEmpty()) {
                            completion.postValue(new Event<>(Unit.INSTANCE));
                        } else {
                            healthData.postValue(new Event<>(CollectionsKt.first(result.getHealth())));
                        }
                    }
                });
        Intrinsics.checkNotNullExpressionValue(disposable, "fun apiGetCalendarEntrie\u2026ompositeDisposable)\n    }");
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) disposable, getDisposable());
    }

    public final void loadTaldeTec(boolean loadData) {
        // A request is sent only if loadData is true or no cycles are cached, and also a user id
        // exists and the device is online. For example, loadData false with a cached list does
        // nothing, and loadData true while offline also does nothing. When the condition fails,
        // nothing is posted at all.
        if ((loadData || this.taldeTec.getValue() == null) && getSharedPrefs().getUserId() != null && FeatureFlags.connectivityChecker.isOnline()) {
            Integer userId = getSharedPrefs().getUserId();
            // The id is read again after the null check above; checkNotNull throws if it comes
            // back null.
            Intrinsics.checkNotNull(userId);
            int userIdInt = userId;
            DateTime now = DateTime.now();
            // The window runs from two years before now to one year after it, three years in all,
            // with both ends formatted in the config's date format.
            DateTime minusYears = now.minusYears(2);
            AppConfig.Companion config = AppConfig.Companion;
            String dateFrom = minusYears.toString(config.getDateFormat());
            String dateTo = now.plusYears(1).toString(config.getDateFormat());
            Intrinsics.checkNotNullExpressionValue(dateFrom, "dateFrom");
            Intrinsics.checkNotNullExpressionValue(dateTo, "dateTo");
            // Only macro and mezo cycles are requested.
            List cycleTypes = CollectionsKt.listOf(new CycleType[]{CycleType.MACRO, CycleType.MEZO});
            // deep is false, the constructor's default.
            GetTaldeTecListRequest request = new GetTaldeTecListRequest(userIdInt, dateFrom, dateTo, cycleTypes, false);
            SingleObserver disposable = getApiService().getTaldeTec(new BaseRequest<>("training_cycles_list", request))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new ApiCallback<ArrayList<TrainingCycle>>() {
                        @Override
                        public void onError(ApiError error) {
                            Intrinsics.checkNotNullParameter(error, "error");
                            postError(error);
                        }

                        @Override // api.ApiCallback
                        public void onResult(ArrayList<TrainingCycle> result) {
                            Intrinsics.checkNotNullParameter(result, "result");
                            // The flag is posted before the sorted list, so observers receive it
                            // first.
                            loadingFlag.postValue(new Event<>(true));
                            // Sorts the received list in place with the TrainingCycle comparator,
                            // so observers never see it in server order.
                            CollectionsKt.sortWith(result, TrainingCycle.Companion.getComparator());

                            // Pass sorted list to LiveData
                            taldeTec.postValue(result);
                        }
                    });
            Intrinsics.checkNotNullExpressionValue(disposable, "fun apiGetTaldeTec\u2026mpositeDisposable)\n\n    }");
            io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) disposable, getDisposable());
        }
    }


}
