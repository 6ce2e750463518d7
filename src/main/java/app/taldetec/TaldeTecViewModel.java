/*
 * Backs a screen that shows a day's training cycles next to calendar entries. loadCyclesForDay
 * asks the API for the current user's cycles on a date. It sorts each cycle's detailed stats and
 * orders the cycles by type, then posts them to getCycles; failures go to getErrors, each wrapped
 * in a new Event. Calendar entries come straight from the local calendar source, and the selected
 * index is only stored here so the screen can restore it.
 */
package app.taldetec;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;

import app.di.AppRepository;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.requests.GetTaldeTecListForDayRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.TrainingCycle;
import pl.ixtevel.galretra.models.responses.TrainingCycleStats;
import pl.ixtevel.galretra.models.responses.TrainingCycleStatsDetailed;

import app.util.Event;

import io.reactivex.SingleObserver;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class TaldeTecViewModel extends ViewModel {
    private final CalendarDataSource calendarSource;
    private final MutableLiveData<Event<ArrayList<TrainingCycle>>> cyclesLiveData;
    /**
     * Holds the cycle requests started here.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;
    private final MutableLiveData<Event<ApiError>> errorsLiveData;
    /**
     * Kept in the view model so it outlives the screen's configuration changes; nothing here reads
     * it.
     */
    private int selectedIndex;
    private final GalreTraApi trainingApi;
    private final UserSessionStore sharedPrefs;

    public TaldeTecViewModel(AppRepository appRepository) {
        Intrinsics.checkNotNullParameter(appRepository, "appRepository");
        this.calendarSource = appRepository.getLocalStore();
        this.trainingApi = appRepository.getApiService();
        this.sharedPrefs = appRepository.getSharedPrefs();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.cyclesLiveData = new MutableLiveData();
        this.errorsLiveData = new MutableLiveData();
    }

    public final LiveData<TreeMap<String, LinkedList<CalendarEntryWrapper>>> getCalendarEntries() {
        return this.calendarSource.getCalendarLiveData();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final LiveData<Event<ApiError>> getErrors() {
        return this.errorsLiveData;
    }

    public final LiveData<Event<ArrayList<TrainingCycle>>> getCycles() {
        return this.cyclesLiveData;
    }

    public final void loadCyclesForDay(final String date) {
        Intrinsics.checkNotNullParameter(date, "date");
        Integer userId = this.sharedPrefs.getUserId();
        // Without a stored user id no request is made and neither LiveData gets a value.
        if (userId != null) {
            // The request runs on the io scheduler and its callbacks run on the main thread; the
            // date string is passed on as given and is not checked here.
            SingleObserver subscription = this.trainingApi.getTaldeTecForDay(new BaseRequest("training_cycles_list_for_day", new GetTaldeTecListForDayRequest(userId.intValue(), date, true))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<ArrayList<TrainingCycle>>() {

                @Override
                public void onError(ApiError apiError) {
                    Intrinsics.checkNotNullParameter(apiError, "error");
                    TaldeTecViewModel.getErrorsSource(TaldeTecViewModel.this).postValue(new Event(apiError));
                }

                @Override
                public void onResult(ArrayList<TrainingCycle> arrayList) {
                    Intrinsics.checkNotNullParameter(arrayList, "result");
                    Iterator<TrainingCycle> it = arrayList.iterator();
                    while (true) {
                        // statsEmpty is reset for each cycle. It stays true when the stats list is
                        // null or empty, and such cycles are skipped.
                        boolean statsEmpty = true;
                        if (!it.hasNext()) {
                            // Once every cycle has been handled, the cycles are ordered by the
                            // ordinal of their type, so types at ordinals 2, 0, 1 come out 0, 1,
                            // 2. A list of one cycle or none is not sorted.
                            if (arrayList.size() > 1) {
                                CollectionsKt.sortWith(arrayList, new Comparator<TrainingCycle>() {
                                    @Override
                                    public final int compare(TrainingCycle obj, TrainingCycle obj2) {
                                        return ComparisonsKt.compareValues(obj.getType().ordinal(), obj2.getType().ordinal());
                                    }
                                });
                            }
                            // The list is posted once, already sorted, inside a new Event.
                            TaldeTecViewModel.getCyclesSource(TaldeTecViewModel.this).postValue(new Event<>(arrayList));
                            return;
                        }
                        TrainingCycle cycle = it.next();
                        Collection<TrainingCycleStats> trainingCycleStats = cycle.getTrainingCycleStats();
                        if (trainingCycleStats != null && !trainingCycleStats.isEmpty()) {
                            statsEmpty = false;
                        }
                        if (statsEmpty) {
                            continue;
                        } else {
                            // Each stats entry's detailed list is sorted in place with the
                            // comparator from TrainingCycleStatsDetailed, so the posted cycles
                            // carry sorted detail.
                            for (TrainingCycleStats stats : cycle.getTrainingCycleStats()) {
                                CollectionsKt.sortWith(stats.getTrainingCycleStatsDetailed(), TrainingCycleStatsDetailed.Companion.getComparator());
                            }
                        }
                    }
                }
            });
            Intrinsics.checkNotNullExpressionValue(subscription, "fun getTaldeTecLis…).addTo(disposable)\n    }");
            // The subscription is kept in disposables so it can be disposed together with the
            // others started here.
            io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, this.disposables);
        }
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public static final class TaldeTecViewModelFactory implements ViewModelProvider.Factory {

        private final AppRepository appRepository;

        public TaldeTecViewModelFactory(AppRepository appRepository) {
            Intrinsics.checkNotNullParameter(appRepository, "appRepository");
            this.appRepository = appRepository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new TaldeTecViewModel(this.appRepository);
        }
    }

    /**
     * Static accessors let the anonymous callbacks reach the private LiveData fields.
     */
    public static final MutableLiveData getErrorsSource(TaldeTecViewModel taldeTecViewModel) {
        return taldeTecViewModel.errorsLiveData;
    }

    public static final MutableLiveData getCyclesSource(TaldeTecViewModel taldeTecViewModel) {
        return taldeTecViewModel.cyclesLiveData;
    }
}
