/*
 * Loads competition workouts and turns them into a filtered RacesState for the races screen. When
 * online, apiGetCompetitions fetches them from the API, publishes them and writes them to the
 * local database; when offline, it reads that stored copy back. Every change to the competition
 * list, filter id, search text or date period reruns applyFilters, which keeps the selected
 * athlete's items, narrows them to the period, matches the search and posts a new state. Clicking
 * a workout either emits it at once or first fetches the athlete calendar, keeping the workout in
 * pendingWorkout until the calendar callback arrives.
 */
package app.races;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarResponseListener;

import app.config.AppConfig;

import app.data.dao.QuavaBexDao;
import app.data.dao.WorkoutDao;

import app.di.AppRepository;

import app.diary.QuavaBexEntry;
import app.diary.WorkoutEntry;

import app.settings3.HomeSection;

import app.ui.AppViewModel;

import app.util.CalendarRangeKt;
import app.util.CalendarUtils;
import app.util.Event;
import app.util.FeatureFlags;
import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.rxkotlin.DisposableKt;

import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import kotlin.collections.CollectionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.DatePeriod;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.GetCompetitionsRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.models.responses.QuavaBex;

public final class RacesViewModel extends AppViewModel implements CalendarResponseListener {
    /**
     * Raw, unfiltered list; applyFilters reads it and never writes it.
     */
    private final MutableLiveData<ArrayList<Workout>> competitionsLiveData;
    private final MutableLiveData<Integer> filterIdLiveData;
    private final MediatorLiveData<RacesState> stateLiveData;
    private final MutableLiveData<DatePeriod> periodLiveData;
    /**
     * Workout waiting for the calendar fetch started in onWorkoutClicked; it is kept after use and
     * overwritten by the next click.
     */
    private Workout pendingWorkout;
    private final MutableLiveData<String> searchTextLiveData;
    private final MutableLiveData<Event<Workout>> eventLiveData;
    /**
     * Holds the API subscription and is also passed to the calendar fetch.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    public RacesViewModel(AppRepository appRepository) {
        super(appRepository);
        Intrinsics.checkNotNullParameter(appRepository, "appRepository");
        getSharedPrefs().getSession();
        this.stateLiveData = new MediatorLiveData<>();
        this.competitionsLiveData = new MutableLiveData<>();
        this.filterIdLiveData = new MutableLiveData<>();
        this.searchTextLiveData = new MutableLiveData<>();
        this.periodLiveData = new MutableLiveData<>();
        this.eventLiveData = new MutableLiveData<>();
        // Set before the sources are added, so the first active observer of stateLiveData gets a
        // FUTURE-filtered state even before any list arrives; with no list yet, that state holds
        // an empty list.
        this.periodLiveData.setValue(DatePeriod.FUTURE);
        // applyFilters rebuilds the state from the current values of all four sources, so the
        // order in which they change does not matter.
        this.stateLiveData.addSource(this.competitionsLiveData, value -> applyFilters(value));
        this.stateLiveData.addSource(this.filterIdLiveData, value -> applyFilters(value));
        this.stateLiveData.addSource(this.searchTextLiveData, value -> applyFilters(value));
        this.stateLiveData.addSource(this.periodLiveData, value -> applyFilters(value));
    }

    /**
     * Rebuilds Workouts from stored entries in the entries' order, attaching the first completion
     * whose workout id and source id both match the entry. Matching on both keeps apart
     * completions that share a workout id but come from different sources. The search is linear
     * per entry, so cost grows with entries times completions.
     */
    private final void attachCompletions(ArrayList<Workout> result, List<WorkoutEntry> workouts, List<QuavaBexEntry> completions) {
        QuavaBexEntry quavaBexEntry;
        for (WorkoutEntry workoutEntry : workouts) {
            Iterator<QuavaBexEntry> it = completions.iterator();
            while (true) {
                if (!it.hasNext()) {
                    quavaBexEntry = null;
                    break;
                }
                QuavaBexEntry candidate = it.next();
                if (workoutEntry.getId() == candidate.getWorkoutId() && workoutEntry.getSourceId() == candidate.getSourceId()) {
                    quavaBexEntry = candidate;
                    break;
                }
            }
            if (quavaBexEntry != null) {
                Workout workout = workoutEntry.toWorkout();
                workout.setCompletion(quavaBexEntry.toQuavaBex());
                result.add(workout);
            } else {
                result.add(workoutEntry.toWorkout());
            }
        }
    }

    /**
     * Keeps the selected athlete's workouts, then those in the selected period, then those
     * matching the search, and posts the result. A null competition list yields a state with an
     * empty list rather than no state.
     */
    private final void applyFilters(Object value) {
        ArrayList<Workout> inPeriod;
        boolean isOwn;
        ArrayList<Workout> ownCompetitions;
        ArrayList<Workout> candidates;
        ArrayList<Workout> competitions = this.competitionsLiveData.getValue();
        if (competitions == null) {
            ownCompetitions = null;
        } else {
            ArrayList<Workout> filtered = new ArrayList<>();
            for (Workout workout : competitions) {
                int athleteId = workout.getAthleteId();
                Integer currentAthleteId = getSharedPrefs().getSelectedAthleteId();
                // With no selected athlete, nothing counts as own and the list ends up empty.
                if (currentAthleteId == null || athleteId != currentAthleteId.intValue()) {
                    isOwn = false;
                } else {
                    isOwn = true;
                }
                if (isOwn) {
                    filtered.add(workout);
                }
            }
            ownCompetitions = CalendarUtils.copyToArrayList(filtered);
        }
        if (ownCompetitions == null) {
            inPeriod = null;
        } else {
            inPeriod = new ArrayList<>();
            for (Workout workout : ownCompetitions) {
                // HISTORICAL keeps dates before today plus today's workouts that have a
                // completion; FUTURE keeps dates after today plus today's workouts without one. So
                // a race dated today that is done shows under history, and one not yet done shows
                // under future.
                DatePeriod datePeriod = this.periodLiveData.getValue();
                // true when the workout does not belong to the selected period; any other period keeps everything
                boolean outOfPeriod = datePeriod != DatePeriod.HISTORICAL
                        ? datePeriod == DatePeriod.FUTURE && !CalendarRangeKt.isAfterToday(workout.getCalendarDateStr()) && (!CalendarRangeKt.isToday(workout.getCalendarDateStr()) || workout.getCompletion() != null)
                        : !CalendarRangeKt.isBeforeToday(workout.getCalendarDateStr()) && (!CalendarRangeKt.isToday(workout.getCalendarDateStr()) || workout.getCompletion() == null);
                if (!outOfPeriod) {
                    inPeriod.add(workout);
                }
            }
        }
        // Null only when no list has been loaded yet.
        if (inPeriod == null) {
            candidates = new ArrayList<>();
        } else {
            candidates = inPeriod;
        }
        ArrayList<Workout> matching = new ArrayList<>();
        for (Workout workout : candidates) {
            boolean matches = true;
            // A workout is kept if its name contains every space-separated word of the search, or
            // if its formatted distance contains the whole search text; both checks ignore case.
            if (!matchesSearchName(workout) && !matchesSearchDistance(workout)) {
                matches = false;
            }
            if (matches) {
                matching.add(workout);
            }
        }
        ArrayList<Workout> result = CalendarUtils.copyToArrayList(matching);
        // Reverses only for FUTURE, flipping whatever order the loaded list had.
        if (this.periodLiveData.getValue() == DatePeriod.FUTURE) {
            CollectionsKt.reverse(result);
        }
        // Search text is stored as empty rather than null because RacesState requires it to be
        // non-null.
        this.stateLiveData.setValue(new RacesState(result, this.periodLiveData.getValue(), searchTextOrEmpty()));
    }

    @SuppressLint({"CheckResult"})
    private final void loadCompetitionsLocal() {
        // Loading is shown before this runs and hidden again in doFinally, as on the API path; read
        // errors leave the previous list in place.
        Single.fromCallable(() -> readLocalCompetitions(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> onLocalLoadFinished(this)).subscribe((competitions, error) -> onLocalCompetitionsLoaded(this, competitions, error));
    }

    /**
     * Runs after the local read either succeeds or fails, so loading is hidden on both outcomes of
     * this path.
     */
    private static final void onLocalLoadFinished(RacesViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.hideLoading();
    }

    /**
     * Runs on the main thread because of observeOn, which is why setValue can be used here.
     */
    private static final void onLocalCompetitionsLoaded(RacesViewModel viewModel, ArrayList<Workout> competitions, Throwable error) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        if (error == null) {
            viewModel.competitionsLiveData.setValue(competitions);
        }
    }

    /**
     * Runs on an io thread; reads the entries and completions saved for the COMPETITIONS screen
     * and joins them with attachCompletions.
     */
    private static final ArrayList<Workout> readLocalCompetitions(RacesViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        ArrayList<Workout> arrayList = new ArrayList<>();
        viewModel.attachCompletions(arrayList, viewModel.getDatabase().workoutDao().getWorkoutsByScreen(HomeSection.COMPETITIONS), viewModel.getDatabase().quavaBexDao().getCompletionsByScreen(HomeSection.COMPETITIONS));
        return arrayList;
    }

    @SuppressLint({"CheckResult"})
    private final void persistCompetitions(ArrayList<Workout> competitions) {
        // Runs on an io thread with no switch back to the main thread; the result and any error go
        // to onCompetitionsStored, which does nothing with them.
        Single.fromCallable(() -> storeCompetitions(competitions, this)).subscribeOn(Schedulers.io()).subscribe((unit, error) -> onCompetitionsStored(unit, error));
    }

    /**
     * First turns each workout into an entry whose source id is looked up from its athlete's
     * connection, then turns every attached completion into an entry carrying the source id of the
     * workout entry whose id equals the completion's workout id. If a completion has no such
     * entry, NoSuchElementException is thrown before either insert runs, so nothing is stored.
     */
    private static final Unit storeCompetitions(ArrayList<Workout> competitions, RacesViewModel viewModel) {
        Intrinsics.checkNotNullParameter(competitions, "$competitions");
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        ArrayList<WorkoutEntry> workoutEntries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(competitions, 10));
        Iterator<Workout> workoutIterator = competitions.iterator();
        while (workoutIterator.hasNext()) {
            Workout workout = workoutIterator.next();
            workoutEntries.add(WorkoutEntry.factory.create(workout, viewModel.getLocalStore().getConnectionIdForUid(workout.getAthleteId()), HomeSection.COMPETITIONS));
        }
        ArrayList<QuavaBex> completions = new ArrayList<>();
        Iterator<Workout> competitionIterator = competitions.iterator();
        while (true) {
            if (!competitionIterator.hasNext()) {
                break;
            }
            QuavaBex completion = competitionIterator.next().getCompletion();
            if (completion != null) {
                completions.add(completion);
            }
        }
        ArrayList<QuavaBexEntry> completionEntries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(completions, 10));
        Iterator<QuavaBex> completionIterator = completions.iterator();
        while (true) {
            WorkoutEntry match = null;
            if (!completionIterator.hasNext()) {
                break;
            }
            QuavaBex quavaBex = completionIterator.next();
            Iterator<WorkoutEntry> entryIterator = workoutEntries.iterator();
            while (true) {
                if (!entryIterator.hasNext()) {
                    break;
                }
                WorkoutEntry candidate = entryIterator.next();
                // Matches on id alone; the first entry with that id supplies the source id.
                if (candidate.getId() == quavaBex.getWorkoutId()) {
                    match = candidate;
                    break;
                }
            }
            if (match != null) {
                completionEntries.add(QuavaBexEntry.FACTORY.fromQuavaBex(quavaBex, match.getSourceId(), HomeSection.COMPETITIONS));
            } else {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
        }
        // Workout entries are inserted before completion entries, and both inserts run only after
        // every completion has found its entry.
        viewModel.getDatabase().workoutDao().insertWorkouts(workoutEntries);
        viewModel.getDatabase().quavaBexDao().insertCompletions(completionEntries);
        return Unit.INSTANCE;
    }

    private static final void onCompetitionsStored(Unit unit, Throwable error) {
    }

    /**
     * Checks the whole search text, not split into words, against the formatted distance; an empty
     * search matches any workout whose distance formats to a non-null string, since every string
     * contains the empty string.
     */
    private final boolean matchesSearchDistance(Workout workout) {
        Boolean matches;
        String searchText = searchTextOrEmpty();
        String formatDistance = formatDistance(workout);
        if (formatDistance == null) {
            matches = null;
        } else {
            matches = Boolean.valueOf(StringsKt.contains(formatDistance, searchText, true));
        }
        return ViewUtilsKt.isTrue(matches);
    }

    private final boolean matchesSearchName(Workout workout) {
        // Splits on single spaces, so an empty search yields one empty word and double spaces add
        // empty words, both of which every non-null name contains.
        List<String> words = StringsKt.split(searchTextOrEmpty(), new String[]{" "}, false, 0);
        for (String word : words) {
            String name = workout.getName();
            if (!ViewUtilsKt.isTrue(name == null ? null : Boolean.valueOf(StringsKt.contains(name, word, true)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prefers the completion's recorded distance and falls back to the planned distance when there
     * is no completion or the completed distance formats to null.
     */
    private final String formatDistance(Workout workout) {
        QuavaBex completion = workout.getCompletion();
        String formatDistance = completion == null ? null : ValueFormatter.formatDistance$default(completion.getDistance(), false, true, false, 5, null);
        return formatDistance == null ? ValueFormatter.formatDistance$default(workout.getDistance(), false, true, false, 5, null) : formatDistance;
    }

    private final String searchTextOrEmpty() {
        String value = this.searchTextLiveData.getValue();
        return value == null ? "" : value;
    }

    /**
     * Shows loading first; it is hidden in the local read's doFinally or in onResult. Offline, the
     * last stored list is used instead of the API.
     */
    public final void apiGetCompetitions() {
        showLoading();
        if (!FeatureFlags.ConnectivityChecker.isOnline()) {
            loadCompetitionsLocal();
            return;
        }
        GalreTraApi apiService = getApiService();
        // Current time in the app's default zone is sent as the request date.
        DateTime date = DateTime.now(AppConfig.getDefaultZone());
        Intrinsics.checkNotNullExpressionValue(date, "now(AppConfig.getDefaultZone())");
        SingleObserver observer = apiService.getCompetitionWorkouts(new BaseRequest<>("get_competitions", new GetCompetitionsRequest(date))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<ArrayList<Workout>>() {
            @Override
            public void onError(ApiError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                RacesViewModel.this.postError(error);
            }

            @Override
            public void onResult(ArrayList<Workout> result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Publishing first refilters the screen immediately; the list is then saved on a
                // background thread for offline use.
                RacesViewModel.this.competitionsLiveData.setValue(result);
                RacesViewModel.this.persistCompetitions(result);
                RacesViewModel.this.hideLoading();
            }
        });
        Intrinsics.checkNotNullExpressionValue(observer, "fun apiGetCompetitions()\u2026 .addTo(disposable)\n    }");
        // Tracked in the shared composite so the request can be disposed together with the others.
        DisposableKt.addTo((Disposable) observer, this.disposable);
    }

    public final MutableLiveData<Integer> getFilterIdLiveData() {
        return this.filterIdLiveData;
    }

    public final LiveData<RacesState> getStateLiveData() {
        return this.stateLiveData;
    }

    public final MutableLiveData<DatePeriod> getPeriodLiveData() {
        return this.periodLiveData;
    }

    public final MutableLiveData<String> getSearchTextLiveData() {
        return this.searchTextLiveData;
    }

    public final LiveData<Event<Workout>> getEventLiveData() {
        return this.eventLiveData;
    }

    /**
     * False when there is no session.
     */
    public final boolean isTrainer() {
        Session session = getSharedPrefs().getSession();
        return (session == null ? null : session.getType()) == UserType.TRAINER;
    }

    /**
     * Remembers the workout, then emits it at once if the local calendar already has an entry for
     * its date and id. Otherwise, when online, it fetches the athlete calendar at the workout's
     * date with this object as listener, and the event follows in onGetCalendarResponseSuccess.
     * Offline, it posts a dialog error instead.
     */
    public final void onWorkoutClicked(Workout workout, Context context) {
        Intrinsics.checkNotNullParameter(workout, "workout");
        Intrinsics.checkNotNullParameter(context, "context");
        this.pendingWorkout = workout;
        if (getLocalStore().getCalendarEntryForDate(workout.getCalendarDateStr(), workout.getId()) != null) {
            this.eventLiveData.setValue(new Event<>(workout));
        } else if (FeatureFlags.ConnectivityChecker.isOnline()) {
            // The workout's date string is parsed with the UTC date format.
            getLocalStore().getAthleteCalendar(true, this, this.disposable, context, () -> Unit.INSTANCE, DateTime.parse(workout.getCalendarDateStr(), AppConfig.getUtcDateFormat()));
        } else {
            postError(new ApiError(ApiError.ERROR_CODE_SHOW_IN_DIALOG, R.string.you_have_to_have_internet_connection_to_see_this_competition));
        }
    }

    @Override
    public void onGetCalendarResponseSuccess(boolean success) {
        // The success flag is not checked; the pending workout is emitted whenever this callback
        // runs.
        Workout workout = this.pendingWorkout;
        if (workout != null) {
            this.eventLiveData.setValue(new Event<>(workout));
        }
    }

    @Override
    public void onCalendarError(ApiError apiError) {
        Intrinsics.checkNotNullParameter(apiError, "error");
        postError(apiError);
    }
}
