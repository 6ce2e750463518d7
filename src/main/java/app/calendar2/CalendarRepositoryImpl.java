/*
 * Keeps the calendar, athlete list, unread comments and activity list for the selected athlete in
 * memory. When a connection is available it fetches them from the API; otherwise it reads them
 * from the local database DAOs. The calendar is a TreeMap from date string to that day's wrapped
 * entries, held in MutableLiveData. Full loads rebuild the map through CalendarUtils, while
 * single-entry and single-day loads patch the existing map. getAthleteCalendar is the main entry
 * point: it checks the loading flag, fetches unread comments to widen the date range, then calls
 * loadCalendarWithRange, which stores an offline copy, publishes the new map and saves workout
 * reminders. Requests run on the RxJava io scheduler and report back on the Android main thread.
 */
package app.calendar2;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiCallback;
import api.ReloadCallback;
import api.GalreTraApi;

import app.athlete.AthleteState;

import app.network.ApiErrorListener;

import app.config.AppConfig;

import app.data.dao.EventDao;
import app.data.dao.HealthDao;
import app.data.dao.NoteDao;
import app.data.dao.QuavaBexDao;
import app.data.dao.WorkoutDao;

import app.diary.CalendarEntry;
import app.diary.HealthEntry;
import app.diary.NoteEntry;
import app.diary.QuavaBexEntry;
import app.diary.WorkoutEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.data.database.AppDatabase;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.requests.ActivityRequest;
import pl.ixtevel.galretra.models.requests.AthleteIdRequest;
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest;
import pl.ixtevel.galretra.models.requests.GetActivityList;
import pl.ixtevel.galretra.models.requests.GetAthletesRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarEntryRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Athlete;
import pl.ixtevel.galretra.models.responses.BaseCalendarEntry;
import pl.ixtevel.galretra.models.responses.CalendarEvent;
import pl.ixtevel.galretra.models.responses.Comment;
import pl.ixtevel.galretra.models.responses.GetCalendarResponse;
import pl.ixtevel.galretra.models.responses.Health;
import pl.ixtevel.galretra.models.responses.Note;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.models.responses.WorkoutActivity;
import pl.ixtevel.galretra.models.responses.QuavaBex;
import pl.ixtevel.galretra.widgets.trainer.TrainerWidgetProvider;
import pl.ixtevel.galretra.widgets.workout.WorkoutWidgetProvider;

import app.settings3.HomeSection;

import app.athlete.dao.AthleteDao;

import app.util.CalendarRangeKt;
import app.util.CalendarUtils;
import app.util.FeatureFlags;
import app.util.RxSchedulersKt;

import app.widget.WidgetUtils;

import pl.ixtevel.galretra.models.enums.UserType;

import io.reactivex.Single;

public final class CalendarRepositoryImpl implements CalendarDataSource {

    private final GalreTraApi api;
    /**
     * Session values read here are the current connection id, the selected athlete id, the
     * connection-id array and the user type. A default selection and the workout reminders are
     * written back to it.
     */
    private final UserSessionStore sharedPrefs;
    /**
     * Local DAOs act as the offline source for athletes and calendar entries.
     * storeCalendarResponseData rewrites the calendar rows after each successful full network
     * load.
     */
    private final AppDatabase database;
    /**
     * Filled from the selected connection id, or from the chosen athlete's uid when a default
     * athlete is picked. getSelectedAthleteId returns this value.
     */
    private int selectedAthleteId;
    /**
     * Stops getAthleteCalendar from starting a second load while one is running. It is set to true
     * before a load and cleared in the doFinally of the database or network calendar request, or
     * by the unread-comments error path.
     */
    private boolean loading;

    /**
     * Cached activity list. getActivitiesList returns it without a request while it is non-empty,
     * and removeActivity and updateActivity edit it in place.
     */
    private ArrayList<WorkoutActivity> activities;
    /**
     * Athlete list shared with observers. The comment-count methods change the Athlete objects
     * inside the held list and then post the same list again so observers refresh.
     */
    private MutableLiveData<ArrayList<Athlete>> athletes;

    /**
     * Unread-comment count for observers. After the comment list changes, it is usually set to
     * comments.size().
     */
    private MutableLiveData<Integer> commentsCount;
    /**
     * Unread comments of the selected athlete. checkUnreadComments replaces the list,
     * confirmCalendarEntry removes one entry's comments and addComment appends to it.
     */
    private ArrayList<Comment> comments;

    /**
     * Day-by-day calendar: each key is a date string and each value holds that day's entries.
     * findDatePosition, getEntriesAtPosition and getTodayPosition all index into the key order. A
     * null value means no calendar is loaded, which makes getAthleteCalendar take its loading
     * path.
     */
    private MutableLiveData<TreeMap<String, LinkedList<CalendarEntryWrapper>>> calendar;

    /**
     * All LiveData fields start out holding null and the lists start empty. So the first
     * getAthleteCalendar call (when ids are stored and no load is running) fetches a calendar, and
     * the first loadAthletes call online makes a request.
     */
    public CalendarRepositoryImpl(GalreTraApi apiInterface, UserSessionStore sharedPrefs, AppDatabase database) {
        this.api = apiInterface;
        this.sharedPrefs = sharedPrefs;
        this.database = database;

        activities = new ArrayList<>();
        athletes = new MutableLiveData<>();
        commentsCount = new MutableLiveData<>();
        comments = new ArrayList<>();
        calendar = new MutableLiveData<>();
    }

    /**
     * Passed to doOnSubscribe, so the listener shows progress as soon as the request is
     * subscribed. The Disposable argument is not used.
     */
    private static final void showLoadingForWorkout(CalendarResponseListener listener, io.reactivex.disposables.Disposable disposable) {
        if (listener != null) {
            listener.showLoading();
        }
    }

    private static final void showLoadingForNote(CalendarResponseListener listener, io.reactivex.disposables.Disposable disposable) {
        if (listener != null) {
            listener.showLoading();
        }
    }

    /**
     * Start runs when the athlete request is subscribed. Finish runs from doFinally, so it fires
     * after both success and error.
     */
    private static final void notifyAthletesLoadingStart(AthleteListListener listener, io.reactivex.disposables.Disposable disposable) {
        if (listener != null) {
            listener.onLoadingStart();
        }
    }

    private static final void notifyAthletesLoadingFinish(AthleteListListener listener) {
        if (listener != null) {
            listener.onLoadingFinish();
        }
    }

    @SuppressLint("CheckResult")
    private void loadAthletesFromDatabase(AthleteListListener listener, boolean refresh) {
        CalendarRepositoryImpl repository = this;
        database.athleteDao().getAll().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((athleteList, throwable) -> onAthletesFromDatabase(repository, listener, refresh, athleteList, throwable));
    }

    /**
     * On a database error it returns without calling the listener. Otherwise each row is turned
     * back into an Athlete and delivered the same way as a network result, which includes sorting
     * and the default-selection step.
     */
    private static final void onAthletesFromDatabase(CalendarRepositoryImpl repository, AthleteListListener listener, boolean refresh, List result, Throwable throwable) {
        if (throwable != null) {
            return;
        }

        ArrayList<Athlete> athleteList = new ArrayList<>();
        for (Object athleteState : result) {
            athleteList.add(((AthleteState) athleteState).toAthlete());
        }

        repository.deliverAthletes(listener, CalendarUtils.copyToArrayList(athleteList), refresh);
    }

    @SuppressLint("CheckResult")
    private void loadCalendarFromDatabase(CalendarResponseListener listener, Context context) {
        final DateTime formattedDateFrom = CalendarRangeKt.earliestCalendarDate(calendar.getValue());
        final DateTime formattedDateTo = CalendarRangeKt.latestCalendarDate(calendar.getValue());
        // Connection 0 is the fallback when no current connection is stored.
        // storeCalendarResponseData writes under the same id in that case, so offline reads find
        // those rows.
        int connectionId = 0;
        // The request is never sent. saveCalendarAndNotify only uses it to build the day range of
        // the rebuilt map.
        final GetCalendarRequest request = new GetCalendarRequest(
                formattedDateFrom.toString("dd-MM-yyyy"),
                formattedDateTo.toString("dd-MM-yyyy"),
                sharedPrefs.getSelectedAthleteId(),
                false
        );
        Integer currentConnection = sharedPrefs.getCurrentConnectionId();
        if (currentConnection != null) {
            connectionId = currentConnection;
        }

        CalendarRepositoryImpl repository = this;
        Single.zip(
                        database.workoutDao().observeByConnectionAndScreen(connectionId, HomeSection.CALENDAR),
                        database.quavaBexDao().observeByConnectionAndScreen(connectionId, HomeSection.CALENDAR),
                        database.noteDao().observeByConnectionId(connectionId),
                        database.healthDao().observeByConnectionId(connectionId),
                        database.eventDao().observeAll(),
                        (workoutsEntities, quavaBexEntities, notesEntities, healthEntities, eventsEntities) ->
                                buildCalendarResponse(repository, formattedDateFrom, formattedDateTo, workoutsEntities,
                                        quavaBexEntities, notesEntities, healthEntities, eventsEntities)
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> clearLoadingFlag(repository))
                .subscribe((getCalendarResponse, throwable) ->
                        onCalendarResponseLoaded(repository, listener, request, context, getCalendarResponse, throwable));
    }

    /**
     * Turns each stored row back into its model and keeps only the notes, events, health items and
     * workouts dated inside the range. It then attaches each stored completion to the workout with
     * the same id. Completions are not date-filtered themselves. Example: a completion with
     * workoutId 12 is set on the in-range workout whose id is 12; if that workout was filtered out
     * or does not exist, the completion is dropped.
     */
    private static final GetCalendarResponse buildCalendarResponse(CalendarRepositoryImpl repository, DateTime formattedDateFrom, DateTime formattedDateTo, List workoutsEntities, List quavaBexEntities, List notesEntities, List healthEntities, List eventsEntities) {
        ArrayList<Note> noteList = new ArrayList<>();
        for (Object noteEntry : notesEntities) {
            noteList.add(((NoteEntry) noteEntry).toNote());
        }
        List<Note> notes = repository.filterByDateRange(noteList, formattedDateFrom, formattedDateTo);

        ArrayList<CalendarEvent> eventList = new ArrayList<>();
        for (Object event : eventsEntities) {
            eventList.add(((CalendarEntry) event).toCalendarEvent());
        }
        List<CalendarEvent> events = repository.filterByDateRange(eventList, formattedDateFrom, formattedDateTo);

        ArrayList<Health> healthList = new ArrayList<>();
        for (Object healthEntry : healthEntities) {
            healthList.add(((HealthEntry) healthEntry).toHealth());
        }
        List<Health> health = repository.filterByDateRange(healthList, formattedDateFrom, formattedDateTo);

        ArrayList<Workout> workoutList = new ArrayList<>();
        for (Object workout : workoutsEntities) {
            workoutList.add(((WorkoutEntry) workout).toWorkout());
        }
        List<Workout> workouts = repository.filterByDateRange(workoutList, formattedDateFrom, formattedDateTo);

        ArrayList<QuavaBex> completions = new ArrayList<>();
        for (Object completion : quavaBexEntities) {
            completions.add(((QuavaBexEntry) completion).toQuavaBex());
        }

        // Each completion searches the workout list linearly, and the first workout with a
        // matching id takes it.
        for (QuavaBex completion : completions) {
            Workout workoutForCompletion = null;
            for (Workout workout : workouts) {
                if (workout.getId() == completion.getWorkoutId()) {
                    workoutForCompletion = workout;
                    break;
                }
            }

            if (workoutForCompletion != null) {
                workoutForCompletion.setCompletion(completion);
            }
        }
        return new GetCalendarResponse(notes, workouts, health, events);
    }

    private static final void clearLoadingFlag(CalendarRepositoryImpl repository) {
        repository.loading = false;
    }

    /**
     * Errors are dropped here without telling the listener. On success the map is rebuilt and the
     * listener notified as for a network response, but nothing is written back to the database.
     */
    private static final void onCalendarResponseLoaded(CalendarRepositoryImpl repository, CalendarResponseListener listener, GetCalendarRequest request, Context context, GetCalendarResponse getCalendarResponse, Throwable throwable) {
        if (throwable != null) {
            return;
        }
        repository.saveCalendarAndNotify(listener, getCalendarResponse, request, context);
    }

    /**
     * Final step of every athlete load: sort in place, choose a default selection if none is
     * stored, post the list, then call the listener. The sort must come before
     * updateCommentsAndSelection, because the default is the first qualifying athlete in sorted
     * order.
     */
    private void deliverAthletes(AthleteListListener listener, ArrayList<Athlete> result, boolean shouldRefresh) {
        CollectionsKt.sortWith(result, Athlete.Companion.getComparator());

        updateCommentsAndSelection(result);
        setAthletes(result);

        if (listener != null) {
            listener.onAthletesLoaded(result, shouldRefresh);
        }
    }

    /**
     * Puts a single fetched entry into its day of the loaded map through
     * CalendarUtils.replaceEntry. No new value is posted to the calendar LiveData; only the
     * listener is told of success, with refresh passed through.
     */
    private void appendCalendarEntry(CalendarResponseListener listener, String date, BaseCalendarEntry entry, io.reactivex.disposables.CompositeDisposable disposable, Context context, boolean refresh) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> map = calendar.getValue();

        if (map != null) {
            CalendarUtils.replaceEntry(CalendarUtils.entriesForDate(map, date), entry);

            if (listener != null) {
                listener.hideLoading();
            }

            if (listener != null) {
                listener.onGetCalendarResponseSuccess(refresh);
            }
        } else {
            // The calendar is not loaded yet: load it first, then add the entry again
            CalendarDataSourceDefaults.getAthleteCalendarDefault(this, true, listener, disposable, context, () -> {
                appendCalendarEntryStatic(this, listener, date, entry, disposable, context, refresh);
                return Unit.INSTANCE;
            }, null, 32, null);
        }
    }

    /**
     * Used for a single-day fetch. It builds a map for the request's range and fills it, then
     * copies only the day keyed by the request's start date into the live map; every other built
     * day is discarded. If no calendar is loaded nothing is stored, but the current value is still
     * posted again.
     */
    private void saveCalendarResponse(GetCalendarResponse response, GetCalendarRequest request, Context context) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = CalendarUtils.buildCalendarMap(context, request);
        CalendarUtils.addCalendarEntries(calendarHashMap, response, sharedPrefs);

        LinkedList<CalendarEntryWrapper> entries = calendarHashMap.get(request.getDateFrom());
        if (entries != null) {
            TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarMap = calendar.getValue();
            if (calendarMap != null) {
                calendarMap.put(request.getDateFrom(), entries);
            }
        }

        refreshCalendarLiveData();
    }

    @SuppressLint("CheckResult")
    private void saveAthletes(ArrayList<Athlete> result) {
        AthleteDao athleteDao = database.athleteDao();
        ArrayList<AthleteState> athleteStates = new ArrayList<>();
        for (Athlete athlete : result) {
            athleteStates.add(AthleteState.FACTORY.create(athlete));
        }
        athleteDao.insertAll(athleteStates).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(() -> ignoreSuccess(), (throwable) -> ignoreError(throwable));
    }

    @SuppressLint("CheckResult")
    private void storeCalendarResponse(GetCalendarResponse getCalendarResponse) {
        CalendarRepositoryImpl repository = this;
        Single.fromCallable(() -> storeCalendarResponseData(repository, getCalendarResponse))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((unit) -> ignoreResult(unit), (throwable) -> ignoreErrorStatic(throwable));
    }

    /**
     * Rewrites the offline copy for the current connection. It first deletes that connection's
     * calendar workouts, completions, notes and health rows, and every event row, then inserts the
     * items dated inside the default start/end window. Example: if the response covers a wider
     * span than that window, only the part inside the window is kept offline.
     */
    private static final Unit storeCalendarResponseData(CalendarRepositoryImpl repository, GetCalendarResponse getCalendarResponse) {
        // Both bounds are cut to midnight. Because filterByDateRange is inclusive, an item that
        // parses to midnight on the end day is still kept.
        DateTime fromDate = CalendarRangeKt.defaultStartDate().withTimeAtStartOfDay();
        DateTime toDate = CalendarRangeKt.defaultEndDate().withTimeAtStartOfDay();
        Integer connection = repository.getSharedPrefs().getCurrentConnectionId();
        int currentConnection;
        // A missing connection maps to 0, the same id loadCalendarFromDatabase reads with.
        if (connection == null) {
            currentConnection = 0;
        } else {
            currentConnection = connection;
        }

        WorkoutDao workoutDao = repository.getDatabase().workoutDao();
        // Deletes run before inserts, so an entry that is missing from the new response also
        // disappears from the offline copy.
        workoutDao.deleteByConnectionAndScreen(currentConnection, HomeSection.CALENDAR);
        repository.getDatabase().quavaBexDao().deleteByConnectionAndScreen(currentConnection, HomeSection.CALENDAR);
        repository.getDatabase().noteDao().deleteByConnectionId(currentConnection);
        repository.getDatabase().eventDao().deleteAll();
        repository.getDatabase().healthDao().deleteByConnectionId(currentConnection);

        WorkoutDao workoutInsertDao = repository.getDatabase().workoutDao();
        List<Workout> workouts = repository.filterByDateRange(getCalendarResponse.getWorkouts(), fromDate, toDate);
        ArrayList<WorkoutEntry> workoutEntries = new ArrayList<>();
        for (Workout workout : workouts) {
            workoutEntries.add(WorkoutEntry.factory.create(workout, currentConnection, HomeSection.CALENDAR));
        }
        workoutInsertDao.insertWorkouts(workoutEntries);

        QuavaBexDao completionDao = repository.getDatabase().quavaBexDao();
        // Completions come from the same date-filtered workouts, so only completions of stored
        // workouts are saved. Workouts without a completion add nothing.
        List<Workout> workoutsWithCompletion = repository.filterByDateRange(getCalendarResponse.getWorkouts(), fromDate, toDate);
        ArrayList<QuavaBex> completions = new ArrayList<>();
        for (Workout workout : workoutsWithCompletion) {
            QuavaBex completion = workout.getCompletion();
            if (completion != null) {
                completions.add(completion);
            }
        }
        ArrayList<QuavaBexEntry> completionEntries = new ArrayList<>();
        for (QuavaBex completion : completions) {
            completionEntries.add(QuavaBexEntry.FACTORY.fromQuavaBex(completion, currentConnection, HomeSection.CALENDAR));
        }
        completionDao.insertCompletions(completionEntries);

        NoteDao noteDao = repository.getDatabase().noteDao();
        List<Note> notes = repository.filterByDateRange(getCalendarResponse.getNotes(), fromDate, toDate);
        ArrayList<NoteEntry> noteEntries = new ArrayList<>();
        for (Note note : notes) {
            noteEntries.add(NoteEntry.FACTORY.fromNote(note, currentConnection));
        }
        noteDao.insertAll(noteEntries);

        EventDao eventDao = repository.getDatabase().eventDao();
        List<CalendarEvent> events = repository.filterByDateRange(getCalendarResponse.getEvents(), fromDate, toDate);
        ArrayList<CalendarEntry> eventEntries = new ArrayList<>();
        for (CalendarEvent event : events) {
            eventEntries.add(CalendarEntry.FACTORY.fromCalendarEvent(event));
        }
        eventDao.insertAll(eventEntries);

        HealthDao healthDao = repository.getDatabase().healthDao();
        List<Health> health = repository.filterByDateRange(getCalendarResponse.getHealth(), fromDate, toDate);
        ArrayList<HealthEntry> healthEntries = new ArrayList<>();
        for (Health healthItem : health) {
            healthEntries.add(HealthEntry.FACTORY.fromHealth(healthItem, currentConnection));
        }
        healthDao.insertAll(healthEntries);
        return Unit.INSTANCE;
    }

    /**
     * Lets the range listener in getAthleteCalendar start the network load once the range is
     * known.
     */
    public static final void startCalendarLoad(CalendarRepositoryImpl repository, CalendarResponseListener listener, io.reactivex.disposables.CompositeDisposable disposable, Context context, Function0 doOnSuccess, DateTime earliestDate, DateTime latestDate) {
        repository.loadCalendarWithRange(listener, disposable, context, doOnSuccess, earliestDate, latestDate);
    }

    /**
     * Rebuilds the live map from a full response and notifies the listener and both widgets.
     */
    public static final void reloadCalendar(CalendarRepositoryImpl repository, CalendarResponseListener listener, GetCalendarResponse getCalendarResponse, GetCalendarRequest request, Context context) {
        repository.saveCalendarAndNotify(listener, getCalendarResponse, request, context);
    }

    /**
     * A default athlete is chosen only when the list is non-empty and no athlete id is stored. It
     * is the first athlete in list order that is neither suspended nor on first login, and its
     * connection id and uid are saved. Example: with athletes [suspended A, first-login B, C] and
     * nothing stored, C's connection id and uid are saved and C's uid becomes selectedAthleteId.
     */
    private void updateCommentsAndSelection(ArrayList<Athlete> athletesList) {
        if (!athletesList.isEmpty() && sharedPrefs.getSelectedAthleteId() == null) {
            Athlete firstActiveAthlete = null;
            for (Athlete athlete : athletesList) {
                if (!athlete.isSuspendedFlag() && !athlete.isFirstLogin()) {
                    firstActiveAthlete = athlete;
                    break;
                }
            }

            // every athlete is suspended or logging in for the first time: take the first one
            if (firstActiveAthlete == null) {
                firstActiveAthlete = athletesList.get(0);
            }

            sharedPrefs.saveCurrentSelection(firstActiveAthlete.getConnectionId(), firstActiveAthlete.getUid());
            setSelectedAthleteId(firstActiveAthlete.getUid());
            return;
        }

        // This reads the stored selected athlete id. It can be null here only when the list is
        // empty, and then the field becomes 0.
        Integer connectionId = sharedPrefs.getSelectedAthleteId();
        setSelectedAthleteId((connectionId != null) ? connectionId : 0);
    }

    /**
     * Gives the range listener and LoadMoreCallback direct access to the calendar LiveData and its
     * current map.
     */
    public static final MutableLiveData getCalendarData(CalendarRepositoryImpl repository) {
        return repository.calendar;
    }

    public static final void deliverAthletesStatic(CalendarRepositoryImpl repository, AthleteListListener listener, ArrayList result, boolean refresh) {
        repository.deliverAthletes(listener, result, refresh);
    }

    /**
     * Lets callbacks and lambdas call appendCalendarEntry again, including the retry after a full
     * calendar load.
     */
    public static final void appendCalendarEntryStatic(CalendarRepositoryImpl repository, CalendarResponseListener listener, String date, BaseCalendarEntry entry, io.reactivex.disposables.CompositeDisposable disposable, Context context, boolean isVisibleDate) {
        repository.appendCalendarEntry(listener, date, entry, disposable, context, isVisibleDate);
    }

    public static final void saveCalendarResponseStatic(CalendarRepositoryImpl repository, GetCalendarResponse getCalendarResponse, GetCalendarRequest request, Context context) {
        repository.saveCalendarResponse(getCalendarResponse, request, context);
    }

    /**
     * Because && binds tighter than ||, this is true when the id equals the current connection id,
     * or when it appears anywhere in the stored connection-id array even if no current connection
     * is stored. addComment ignores comments for which it is false.
     */
    private boolean isCurrentAthlete(int connectionId) {
        Integer currentConnection = sharedPrefs.getCurrentConnectionId();
        return currentConnection != null && connectionId == currentConnection
                || ArraysKt.contains(sharedPrefs.getConnectionIds(), connectionId);
    }

    public static final void saveAthletesStatic(CalendarRepositoryImpl repository, ArrayList result) {
        repository.saveAthletes(result);
    }

    /**
     * Subtracts deltaComments from every athlete on the current connection, treating a null count
     * as 0. Nothing clamps the result. Example: count 5 with delta 2 gives 3, and a null count
     * with delta 2 gives -2. The list is posted again even when it is null.
     */
    private void decrementCommentsCountAll(int deltaComments) {
        MutableLiveData<ArrayList<Athlete>> athletesData = athletes;
        ArrayList<Athlete> athleteList = athletesData.getValue();
        if (athleteList != null) {
            for (Athlete athlete : athleteList) {
                if (Objects.equals(athlete.getConnectionId(), getSharedPrefs().getCurrentConnectionId())) {
                    Integer count = athlete.getCommentsCount();
                    athlete.setCommentsCount((count == null ? 0 : count) - deltaComments);
                }
            }
        }
        athletesData.postValue(athleteList);
    }

    public static final void storeCalendarResponseStatic(CalendarRepositoryImpl repository, GetCalendarResponse getCalendarResponse) {
        repository.storeCalendarResponse(getCalendarResponse);
    }

    /**
     * The range listener's onStart uses this to clear the loading flag after the unread-comments
     * request fails.
     */
    public static final void setLoadingStatic(CalendarRepositoryImpl repository, boolean loading) {
        repository.loading = loading;
    }

    /**
     * On success it starts the offline write, rebuilds and publishes the map, saves reminders,
     * then runs doOnSuccess. The order matters: getAllWorkouts reads the calendar LiveData, and
     * saveCalendarAndNotify has already set the new map synchronously on the main thread, so the
     * reminders reflect the fresh data.
     */
    private void loadCalendarWithRange(CalendarResponseListener listener, io.reactivex.disposables.CompositeDisposable disposable, Context context, Function0<Unit> doOnSuccess, DateTime dateTimeFrom, DateTime dateTimeTo) {
        // Dates are sent as dd-MM-yyyy. The last argument is false here and true in the single-day
        // getCalendarForDate.
        final GetCalendarRequest request = new GetCalendarRequest(
                dateTimeFrom.toString("dd-MM-yyyy"),
                dateTimeTo.toString("dd-MM-yyyy"),
                sharedPrefs.getSelectedAthleteId(),
                false
        );

        CalendarRepositoryImpl repository = this;
        ApiCallback<GetCalendarResponse> callback = api.getCalendar(new BaseRequest<>("get_calendar_entries", request))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> clearLoadingFlagStatic(repository))
                .subscribeWith(new ApiCallback<GetCalendarResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        if (listener != null) {
                            listener.hideLoading();
                        }

                        if (listener != null) {
                            listener.onCalendarError(error);
                        }
                    }

                    @Override
                    public void onResult(GetCalendarResponse result) {
                        storeCalendarResponseStatic(CalendarRepositoryImpl.this, result);
                        reloadCalendar(CalendarRepositoryImpl.this, listener, result, request, context);
                        CalendarRepositoryImpl.this.getSharedPrefs().saveWorkoutReminders(CalendarRepositoryImpl.this.getAllWorkouts());
                        doOnSuccess.invoke();
                    }
                });

        // Adding the request to the caller's CompositeDisposable lets the caller cancel it by
        // disposing the composite.
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) callback, disposable);
    }

    private static final void clearLoadingFlagStatic(CalendarRepositoryImpl repository) {
        repository.loading = false;
    }

    /**
     * Fetches the selected athlete's unread comments and turns them into a date range for
     * rangeListener. onRangeChanged gets the oldest and newest comment dates. onFinish runs when
     * there are no comments or no athlete is selected. onStart runs on error.
     */
    private void checkUnreadComments(CalendarResponseListener listener, io.reactivex.disposables.CompositeDisposable disposable, CalendarRangeListener rangeListener) {
        Integer athleteId = sharedPrefs.getSelectedAthleteId();
        io.reactivex.disposables.Disposable subscription;
        // With no selected athlete no request is made, and onFinish below runs at once.
        if (athleteId == null) {
            subscription = null;
        } else {
            ApiCallback<List<Comment>> callback = getApi().getComments(new BaseRequest<>("get_unread_comments", new AthleteIdRequest(getSharedPrefs().getSelectedAthleteId())))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe((it) -> showLoadingForUnreadComments(listener, it))
                    .subscribeWith(new ApiCallback<List<Comment>>() {
                        @Override
                        public void onResult(List<Comment> result) {
                            if (!(result.isEmpty())) {
                                // Sorting by parsed date makes the first and last items span every
                                // unread comment. Example: comments dated on the 3rd, 1st and 7th
                                // of a month give dateFrom on the 1st and dateTo on the 7th.
                                final List<Comment> sorted = CollectionsKt.sortedWith(result, (lhs, rhs) ->
                                        DateTime.parse(lhs.getCalendarDateStr(), AppConfig.Companion.getDateFormat())
                                                .compareTo(DateTime.parse(rhs.getCalendarDateStr(), AppConfig.Companion.getDateFormat())));
                                final Comment first = sorted.get(0);
                                final DateTime dateFrom = DateTime.parse(first.getCalendarDateStr(), AppConfig.Companion.getDateFormat());

                                final Comment last = sorted.get(sorted.size() - 1);
                                final DateTime dateTo = DateTime.parse(last.getCalendarDateStr(), AppConfig.Companion.getDateFormat());

                                // The comment list and its count are updated before onRangeChanged
                                // starts the calendar load.
                                setComments(new ArrayList<>(sorted));
                                setCommentsCount(sorted.size());

                                rangeListener.onRangeChanged(dateFrom, dateTo);

                            } else {
                                setComments(new ArrayList<>());
                                setCommentsCount(0);
                                rangeListener.onFinish();
                            }

                        }

                        @Override
                        public void onError(ApiError error) {
                            // On error the comment list is emptied but commentsCount keeps its old
                            // value. The listener is told, and onStart clears the loading flag, so
                            // no calendar load follows.
                            setComments(new ArrayList<>());

                            if (listener != null) {
                                listener.hideLoading();
                            }

                            if (listener != null) {
                                listener.onCalendarError(error);
                            }

                            rangeListener.onStart();
                        }
                    });

            // RxKotlin's addTo returns the same disposable, so subscription is non-null whenever a
            // request was started and onFinish is not called early.
            subscription = io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) callback, disposable);
        }

        if (subscription == null) {
            rangeListener.onFinish();
        }
    }

    private static final void showLoadingForUnreadComments(CalendarResponseListener listener, io.reactivex.disposables.Disposable disposable) {
        if (listener != null) {
            listener.showLoading();
        }
    }

    /**
     * Leaves the entry in the map. It passes the entries with entryId on that day to
     * CalendarUtils.markCommentsRead and replaces comments with the result of
     * removeCommentsForEntry, so confirmCalendarEntry can recount from comments.size().
     */
    private void removeCalendarEntry(int entryId, String date) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = calendar.getValue();
        if (calendarHashMap != null) {
            CalendarUtils.markCommentsRead(CalendarUtils.entriesForEntryId(CalendarUtils.entriesForDate(calendarHashMap, date), entryId));
        }

        comments = CalendarUtils.removeCommentsForEntry(comments, entryId);
    }

    /**
     * Replaces the whole map instead of merging. It uses setValue, which LiveData allows only on
     * the main thread; both callers reach it from observeOn(mainThread) callbacks. The trainer and
     * workout widget providers are then asked to update.
     */
    private void saveCalendarAndNotify(CalendarResponseListener listener, GetCalendarResponse getCalendarResponse, GetCalendarRequest request, Context context) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = CalendarUtils.buildCalendarMap(context, request);
        CalendarUtils.addCalendarEntries(calendarHashMap, getCalendarResponse, sharedPrefs);

        calendar.setValue(calendarHashMap);

        if (listener != null) {
            listener.hideLoading();
        }

        if (listener != null) {
            listener.onGetCalendarResponseSuccess(true);
        }

        WidgetUtils.requestWidgetUpdate(context, TrainerWidgetProvider.class);
        WidgetUtils.requestWidgetUpdate(context, WorkoutWidgetProvider.class);
    }

    /**
     * Inclusive on both ends: an item is dropped only if its parsed date is before dateFrom or
     * after dateTo. Example: with a range from the 1st to the 7th at midnight, an item on the 7th
     * that parses to midnight is kept and one on the 8th is dropped. Each date string must parse
     * with AppConfig's format, or DateTime.parse throws.
     */
    private <T extends BaseCalendarEntry> List<T> filterByDateRange(Iterable<? extends T> entries, DateTime dateFrom, DateTime dateTo) {
        List<T> filtered = new ArrayList<>();

        for (T item : entries) {
            // check if the current item's date is between dateFrom and dateTo
            DateTime date = DateTime.parse(((BaseCalendarEntry) item).getCalendarDateStr(), AppConfig.getDateFormat());

            boolean inRange = (!(date.isBefore(dateFrom)) && !(date.isAfter(dateTo)));
            if (inRange) {
                // add the current item to the filtered list
                filtered.add(item);
            }
        }
        return filtered;
    }

    private static final void showLoadingForHealth(CalendarResponseListener listener, io.reactivex.disposables.Disposable disposable) {
        if (listener != null) {
            listener.showLoading();
        }
    }

    @Override
    public int getSelectedAthleteId() {
        return selectedAthleteId;
    }

    @Override
    public Integer findDatePosition(String date) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> map = calendar.getValue();

        if (map != null) {
            Set<String> keys = map.keySet();
            if (keys != null) {
                int index = 0;

                for (String dateString : new ArrayList<>(keys)) {
                    if (Objects.equals(dateString, date)) {
                        return index;
                    }

                    index++;
                }
            }
        }

        return null;
    }

    public final ArrayList<WorkoutActivity> getActivities() {
        return activities;
    }

    @Override
    public void loadAthletes(io.reactivex.disposables.CompositeDisposable disposable, AthleteListListener listener, boolean refresh) {
        if (!FeatureFlags.ConnectivityChecker.isConnected()) {
            loadAthletesFromDatabase(listener, refresh);
            return;
        }
        Collection<Athlete> currentAthletes = getAthletes();
        boolean isEmpty = currentAthletes == null || currentAthletes.isEmpty();

        // A non-empty cache without refresh is returned as it is, skipping the sort and the
        // default-selection step.
        if (!isEmpty && !refresh) {
            if (listener != null) {
                listener.onAthletesLoaded(getAthletes(), refresh);
            }
        } else {
            // The first request flag is true for every user type other than TRAINER.
            ApiCallback<ArrayList<Athlete>> callback = api.getAthletes(new BaseRequest<>("athletes_list", new GetAthletesRequest(sharedPrefs.getUserType() != UserType.TRAINER, false)))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe((it) -> notifyAthletesLoadingStart(listener, it))
                    .doFinally(() -> notifyAthletesLoadingFinish(listener))
                    .subscribeWith(new ApiCallback<ArrayList<Athlete>>() {
                        @Override
                        public void onError(ApiError error) {
                            if (listener != null) {
                                listener.onError(error);
                            }
                        }

                        @Override
                        public void onResult(ArrayList<Athlete> result) {
                            // saveAthletes builds its rows on this thread before deliverAthletes
                            // sorts the same list in place, so the rows are built in server order.
                            saveAthletesStatic(CalendarRepositoryImpl.this, result);
                            deliverAthletesStatic(CalendarRepositoryImpl.this, listener, result, refresh);
                        }
                    });
            io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) callback, disposable);
        }
    }

    @Override
    public LinkedList<CalendarEntryWrapper> getEntriesAtPosition(int position) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> map = calendar.getValue();
        if (map != null) {
            Set<String> keys = map.keySet();
            if (keys != null) {
                if (position >= keys.size()) {
                    return null;
                }
                String key = new ArrayList<>(keys).get(position);
                TreeMap<String, LinkedList<CalendarEntryWrapper>> currentMap = calendar.getValue();
                return currentMap != null ? currentMap.get(key) : null;
            }
        }
        return null;
    }

    @Override
    public LiveData<Integer> getCommentsCountLiveData() {
        return commentsCount;
    }

    @Override
    public void setSelectedAthleteId(int athleteId) {
        selectedAthleteId = athleteId;
    }

    @Override
    public List<CalendarEntryWrapper> getCompletedWorkouts(String date) {
        if (date == null) {
            return Collections.emptyList();
        }
        TreeMap<String, LinkedList<CalendarEntryWrapper>> map = calendar.getValue();
        if (map == null) {
            return Collections.emptyList();
        }
        LinkedList entries = CalendarUtils.entriesForDate(map, date);
        List<CalendarEntryWrapper> filtered = null;
        if (entries != null) {
            ArrayList<CalendarEntryWrapper> matching = new ArrayList<>();
            for (Object item : entries) {
                CalendarEntryWrapper wrapper = (CalendarEntryWrapper) item;
                boolean completed;
                if (wrapper.getType() == CalendarEntryWrapper.CalendarEntryType.WORKOUT) {
                    Workout workout = wrapper.getWorkout();
                    // A workout entry whose workout is null does not count as unassigned. The
                    // completion test then treats it as not completed here and as pending in
                    // getPendingWorkouts.
                    if (!(workout != null && workout.isUnassigned())) {
                        Workout workoutWithCompletion = wrapper.getWorkout();
                        completed = (workoutWithCompletion == null ? null : workoutWithCompletion.getCompletion()) != null;
                    } else {
                        completed = false;
                    }
                } else {
                    completed = false;
                }
                if (completed) {
                    matching.add(wrapper);
                }
            }
            filtered = matching;
        }
        return filtered == null ? Collections.emptyList() : filtered;
    }

    @Override
    public void getCalendarForDate(ReloadCallback callback, io.reactivex.disposables.CompositeDisposable disposable, String dateString, Context context) {
        GetCalendarRequest request = new GetCalendarRequest(dateString, dateString,
                sharedPrefs.getSelectedAthleteId(), true);

        ApiCallback<GetCalendarResponse> registeredApi = this.api.getCalendar(
                        new BaseRequest<>("get_calendar_entries", request)
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<GetCalendarResponse>() {
                    @Override
                    public void onResult(GetCalendarResponse result) {
                        saveCalendarResponseStatic(CalendarRepositoryImpl.this, result, request, context);
                        if (callback != null) {
                            callback.onComplete();
                        }

                    }

                    @Override
                    public void onError(ApiError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }

                    }
                });

        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) registeredApi, disposable);
    }

    /**
     * Posts the same map object again so observers redraw after in-place edits. postValue may be
     * called from any thread.
     */
    public void refreshCalendarLiveData() {
        calendar.postValue(calendar.getValue());
    }

    /**
     * postValue delivers later on the main thread, so getAthletes can still return the previous
     * list right after this call.
     */
    public void setAthletes(ArrayList<Athlete> athletesList) {
        athletes.postValue(athletesList);
    }

    public void setCommentsCount(int count) {
        commentsCount.postValue(count);
    }

    public final void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public final void setActivities(ArrayList<WorkoutActivity> activities) {
        this.activities = activities;
    }

    @Override
    public ArrayList<Athlete> getAthletes() {
        ArrayList<Athlete> athleteList = athletes.getValue();
        return athleteList == null ? new ArrayList<>() : athleteList;
    }

    @Override
    public List<CalendarEntryWrapper> getPendingWorkouts(String date) {
        if (date == null) {
            return Collections.emptyList();
        }
        TreeMap<String, LinkedList<CalendarEntryWrapper>> map = calendar.getValue();
        if (map == null) {
            return Collections.emptyList();
        }
        LinkedList entries = CalendarUtils.entriesForDate(map, date);
        List<CalendarEntryWrapper> filtered = null;
        if (entries != null) {
            ArrayList<CalendarEntryWrapper> matching = new ArrayList<>();
            for (Object item : entries) {
                CalendarEntryWrapper wrapper = (CalendarEntryWrapper) item;
                boolean pending;
                if (wrapper.getType() == CalendarEntryWrapper.CalendarEntryType.WORKOUT) {
                    Workout workout = wrapper.getWorkout();
                    if (!(workout != null && workout.isUnassigned())) {
                        Workout workoutWithCompletion = wrapper.getWorkout();
                        pending = (workoutWithCompletion == null ? null : workoutWithCompletion.getCompletion()) == null;
                    } else {
                        pending = false;
                    }
                } else {
                    pending = false;
                }
                if (pending) {
                    matching.add(wrapper);
                }
            }
            filtered = matching;
        }
        return filtered == null ? Collections.emptyList() : filtered;
    }

    @Override
    public void clearComments() {
        MutableLiveData<ArrayList<Athlete>> athletesData = athletes;
        ArrayList<Athlete> athleteList = athletesData.getValue();
        if (athleteList != null) {
            for (Athlete athlete : athleteList) {
                if (Objects.equals(athlete.getConnectionId(), getSharedPrefs().getCurrentConnectionId())) {
                    athlete.setCommentsCount(0);
                }
            }
        }
        athletesData.postValue(athleteList);
        setCommentsCount(0);
        comments = new ArrayList<>();
    }

    @Override
    public void clearActionsCount(int userId) {
        ArrayList<Athlete> athleteList = athletes.getValue();
        if (athleteList != null) {
            for (Athlete athlete : athleteList) {
                if (athlete.getUid() == userId) {
                    athlete.setActionsCount(0);
                }
            }
        }
    }

    /**
     * Adds one to the count of every athlete on connectionId, starting from 0 when the count is
     * null. Example: 4 becomes 5 and null becomes 1. The list is posted even when it is null.
     */
    public void incrementCommentsCount(int connectionId) {
        MutableLiveData<ArrayList<Athlete>> athletesData = athletes;
        ArrayList<Athlete> athleteList = athletesData.getValue();
        if (athleteList != null) {
            for (Athlete athlete : athleteList) {
                Integer athleteConnectionId = athlete.getConnectionId();
                if (athleteConnectionId == null || athleteConnectionId != connectionId) {
                    continue;
                }
                Integer count = athlete.getCommentsCount();
                int newCount = count == null ? 0 : count;
                newCount++;
                athlete.setCommentsCount(newCount);
            }
        }
        athletesData.postValue(athleteList);
    }

    @Override
    public void loadNote(CalendarResponseListener listener, final String date, int entryId, io.reactivex.disposables.CompositeDisposable disposable, Context context, final boolean isVisibleDate) {
        ApiCallback apiCallback = api.getCalendarNote(new BaseRequest<>("get_note", new GetCalendarEntryRequest(entryId)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((it) -> showLoadingForNote(listener, it))
                .subscribeWith(new ApiCallback<Note>() {
                    @Override
                    public void onError(ApiError error) {
                        if (listener != null) {
                            listener.hideLoading();
                        }

                        if (listener != null) {
                            listener.onCalendarError(error);
                        }

                    }

                    @Override
                    public void onResult(Note result) {
                        appendCalendarEntryStatic(CalendarRepositoryImpl.this, listener, date, result, disposable, context, isVisibleDate);
                    }
                });
        // Without a listener the request still runs, but it is not added to the disposable.
        if (listener != null) {
            io.reactivex.rxkotlin.DisposableKt.addTo(apiCallback, disposable);
        }

    }

    /**
     * Acts only for the current connection or a stored connection id. It attaches the comment to
     * its entry on that day, posts the map, appends to the unread list and sets the count to the
     * new size. The map is posted even when it is null.
     */
    public void addComment(int connectionId, String date, Comment comment) {
        if (isCurrentAthlete(connectionId)) {
            MutableLiveData<TreeMap<String, LinkedList<CalendarEntryWrapper>>> calendarData = calendar;
            TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = calendarData.getValue();
            if (calendarHashMap != null) {
                CalendarUtils.addComment(CalendarUtils.entriesForEntryId(CalendarUtils.entriesForDate(calendarHashMap, date), comment.getCalendarEntryId()), comment);
            }
            calendarData.postValue(calendarHashMap);

            comments.add(comment);
            setCommentsCount(comments.size());
        }
    }

    @Override
    public void loadMoreCalendar(boolean loadFirst, ApiErrorListener callback, Context context, io.reactivex.disposables.CompositeDisposable disposable) {
        final DateTime date = CalendarRangeKt.boundaryDate(loadFirst, calendar.getValue());
        final String dateFrom = CalendarRangeKt.adjustStart(date, loadFirst).toString("dd-MM-yyyy");
        final String dateTo = CalendarRangeKt.adjustEnd(date, loadFirst).toString("dd-MM-yyyy");

        final GetCalendarRequest request = new GetCalendarRequest(
                dateFrom,
                dateTo,
                sharedPrefs.getSelectedAthleteId(),
                false
        );

        ApiCallback<GetCalendarResponse> callbackApi = api.getCalendar(new BaseRequest<>("get_calendar_entries", request))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new LoadMoreCallback(date, loadFirst, context, this, callback));

        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) callbackApi, disposable);
    }

    @Override
    @SuppressLint("CheckResult")
    public void getActivitiesList(final WorkoutActivity.GetActivityListCallback callback, boolean forceReload) {
        Collection<WorkoutActivity> currentActivities = this.activities;
        boolean isEmpty = currentActivities == null || currentActivities.isEmpty();

        if (!isEmpty && !forceReload) {
            if (callback != null) {
                callback.onActivityListResult(this.activities);
            }
            return;
        }

        api.getActivityList(
                new BaseRequest<>("activities_list", new GetActivityList())
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).retry(3L).subscribeWith(new ApiCallback<ArrayList<WorkoutActivity>>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }

            }

            @Override
            public void onResult(ArrayList<WorkoutActivity> result) {
                // setActivities stores the same list object that is later passed to the callback,
                // so sorting activityList in place also sorts result. Lists of zero or one item
                // are left as they are.
                setActivities(result);
                List<WorkoutActivity> activityList = getActivities();
                if (activityList.size() > 1) {
                    CollectionsKt.sortWith(activityList, new ActivityOrderComparator<>());
                }

                if (callback != null) {
                    callback.onActivityListResult(result);
                }

            }
        });
    }

    @Override
    public void markPublished(String date, int entryId) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = calendar.getValue();
        if (calendarHashMap != null) {
            CalendarUtils.markWorkoutPublished(CalendarUtils.entriesForDate(calendarHashMap, date), entryId);
        }
    }

    @SuppressLint("CheckResult")
    public void loadUserMetrics(Integer uid) {
        if (!FeatureFlags.ConnectivityChecker.isConnected()) {
            return;
        }

        this.api.getAthleteMetrics(
                new BaseRequest<>("get_user_metrics", new AthleteIdRequest(uid))
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new MetricsCallback());
    }

    @Override
    public LiveData<TreeMap<String, LinkedList<CalendarEntryWrapper>>> getCalendarLiveData() {
        return calendar;
    }

    @Override
    public void removeActivity(int index) {
        if (activities.size() - 1 >= index) {
            activities.remove(index);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void confirmCalendarEntry(CalendarEntryRequest confirmCalendarEntryCommentsRequest, String date, int readCount, Context context) {
        removeCalendarEntry(confirmCalendarEntryCommentsRequest.getId(), date);
        decrementCommentsCountAll(readCount);
        setCommentsCount(comments.size());
        api.confirmCalendarEntryComments(new BaseRequest<>("confirm_calendar_entry_comments", confirmCalendarEntryCommentsRequest))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .retry(3L)
                .subscribeWith(new ConfirmCommentCallback(context, this));
    }

    public void clearAthletes() {
        athletes.postValue(null);
    }

    @Override
    public LiveData<ArrayList<Athlete>> getAthletesLiveData() {
        return athletes;
    }

    /**
     * Posting null makes the next getAthleteCalendar call load again, because a null map always
     * takes the loading path.
     */
    public void clearCalendar() {
        calendar.postValue(null);
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadWorkout(CalendarResponseListener listener, final String date, int entryId, io.reactivex.disposables.CompositeDisposable disposable, Context context, final boolean isVisibleDate) {
        ApiCallback apiCallback = api.getCalendarWorkout(new BaseRequest<>("get_workout", new GetCalendarEntryRequest(entryId)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((it) -> showLoadingForWorkout(listener, it))
                .subscribeWith(new ApiCallback<Workout>() {
                    @Override
                    public void onError(ApiError error) {
                        if (listener != null) {
                            listener.hideLoading();
                        }

                        if (listener != null) {
                            listener.onCalendarError(error);
                        }

                    }

                    @Override
                    public void onResult(Workout result) {
                        appendCalendarEntryStatic(CalendarRepositoryImpl.this, listener, date, result, disposable, context, isVisibleDate);
                    }
                });
        if (listener != null) {
            io.reactivex.rxkotlin.DisposableKt.addTo(apiCallback, disposable);
        }

    }

    @Override
    public void clearActivities() {
        activities = new ArrayList<>();
    }

    @Override
    public void updateAthlete(Athlete athlete) {
        if (athlete != null) {
            ArrayList<Athlete> athleteList = getAthletesData().getValue();
            if (athleteList != null) {
                int index = 0;
                for (Athlete item : athleteList) {
                    if (item.getUid() == athlete.getUid()) {
                        ArrayList<Athlete> currentList = getAthletesData().getValue();
                        Objects.requireNonNull(currentList);
                        currentList.set(index, athlete);
                    }
                    index++;
                }
            }
        }
    }

    @Override
    public int getConnectionIdForUid(int userId) {
        ArrayList<Athlete> athleteList = athletes.getValue();
        if (athleteList != null) {
            for (Athlete athlete : athleteList) {
                if (athlete.getUid() == userId) {
                    Integer connectionId = athlete.getConnectionId();
                    Objects.requireNonNull(connectionId);
                    return connectionId;
                }
            }
        }

        Integer currentConnection = sharedPrefs.getCurrentConnectionId();
        return currentConnection == null ? 0 : currentConnection;
    }

    public final GalreTraApi getApi() {
        return this.api;
    }

    @Override
    public void loadHealth(CalendarResponseListener listener, final String date, int entryId, io.reactivex.disposables.CompositeDisposable disposable, Context context, final boolean isVisibleDate) {
        // When offline it returns at once without calling the listener. loadNote and loadWorkout
        // do not check connectivity.
        if (!FeatureFlags.ConnectivityChecker.isConnected()) {
            return;
        }

        ApiCallback healthCallback = api.getHealthEntry(new BaseRequest<>("get_health", new GetCalendarEntryRequest(entryId)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((it) -> showLoadingForHealth(listener, it))
                .subscribeWith(new ApiCallback<Health>() {
                    @Override
                    public void onError(ApiError error) {
                        if (listener != null) {
                            listener.hideLoading();
                        }

                        if (listener != null) {
                            listener.onCalendarError(error);
                        }

                    }

                    @Override
                    public void onResult(Health result) {
                        appendCalendarEntryStatic(CalendarRepositoryImpl.this, listener, date, result, disposable, context, isVisibleDate);
                    }
                });

        if (listener != null) {
            io.reactivex.rxkotlin.DisposableKt.addTo(healthCallback, disposable);
        }

    }

    public final MutableLiveData<ArrayList<Athlete>> getAthletesData() {
        return this.athletes;
    }

    @Override
    public CalendarEntryWrapper getCalendarEntryForDate(String date, int entryId) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = this.calendar.getValue();
        if (calendarHashMap == null) {
            return null;
        }
        return CalendarUtils.findEntryById(CalendarUtils.entriesForDate(calendarHashMap, date), entryId);
    }

    @Override
    public LinkedList<CalendarEntryWrapper> getCalendarDay(String date) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = this.calendar.getValue();
        return calendarHashMap == null ? null : CalendarUtils.entriesForDate(calendarHashMap, date);
    }

    /**
     * Number of day keys, or 0 when nothing is loaded. LoadMoreCallback uses it to choose between
     * its success and error reports.
     */
    public int getCalendarSize() {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> map = calendar.getValue();

        int size;
        if (map != null) {
            size = map.size();
        } else {
            size = 0;
        }

        return size;
    }

    @Override
    @SuppressLint("CheckResult")
    public synchronized void getAthleteCalendar(final boolean refresh, final CalendarResponseListener listener, final io.reactivex.disposables.CompositeDisposable disposable, final Context context, final Function0<Unit> doOnSuccess, final DateTime date) {
        if (loading) {
            return;
        }

        Object calendarEntry = calendar.getValue();
        // The date is formatted with AppConfig's date format for this lookup, so the check matches
        // only if the map keys use that same format.
        if (refresh || calendarEntry == null || date != null && !((Map) calendarEntry).containsKey(date.toString(AppConfig.Companion.getDateFormat()))) {
            // With neither a current connection nor a selected athlete nothing loads, and the flag
            // stays false.
            if (sharedPrefs.getCurrentConnectionId() == null && sharedPrefs.getSelectedAthleteId() == null) {
                return;
            }

            // Set before the branch so both the offline and online paths are covered. Each path
            // clears it when its final request ends.
            loading = true;

            if (!FeatureFlags.ConnectivityChecker.isConnected()) {
                loadCalendarFromDatabase(listener, context);
                return;
            }

            // Unread comments are fetched first so the calendar range can be widened to include
            // their dates.
            checkUnreadComments(listener, disposable, new CalendarRangeListener() {
                @Override
                public void onStart() {
                    setLoadingStatic(CalendarRepositoryImpl.this, false);
                }

                @Override
                public void onRangeChanged(DateTime dateFrom, DateTime dateTo) {
                    // CalendarRangeKt combines the loaded map's first date, the oldest comment
                    // date and the requested date into the start. The loaded map's last date, the
                    // newest comment date and the requested date give the end.
                    DateTime earliestDate = CalendarRangeKt.earliestWeekStart(CalendarRangeKt.earliestCalendarDate((TreeMap) getCalendarData(CalendarRepositoryImpl.this).getValue()), dateFrom, date);
                    DateTime latestDate = CalendarRangeKt.latestWeekEnd(CalendarRangeKt.latestCalendarDate((TreeMap) getCalendarData(CalendarRepositoryImpl.this).getValue()), dateTo, date);
                    startCalendarLoad(CalendarRepositoryImpl.this, listener, disposable, context, doOnSuccess, earliestDate, latestDate);
                }

                @Override
                public void onFinish() {
                    // Without unread comments, the range comes only from the loaded map's edges
                    // and the requested date.
                    DateTime earliestDate = CalendarRangeKt.earlierWeekStart(CalendarRangeKt.earliestCalendarDate((TreeMap) getCalendarData(CalendarRepositoryImpl.this).getValue()), date);
                    DateTime latestDate = CalendarRangeKt.laterWeekEnd(CalendarRangeKt.latestCalendarDate((TreeMap) getCalendarData(CalendarRepositoryImpl.this).getValue()), date);
                    startCalendarLoad(CalendarRepositoryImpl.this, listener, disposable, context, doOnSuccess, earliestDate, latestDate);
                }
            });

        } else {
            // Already loaded with the date present: posting the same map again wakes observers
            // without any request. The listener gets success with refresh false, and doOnSuccess
            // runs.
            MutableLiveData calendarData = this.calendar;
            calendarData.postValue(calendarData.getValue());
            if (listener != null) {
                listener.onGetCalendarResponseSuccess(false);
            }

            doOnSuccess.invoke();
        }
    }

    public final AppDatabase getDatabase() {
        return this.database;
    }

    @Override
    public ArrayList<Workout> getAllWorkouts() {
        ArrayList<Workout> workouts = new ArrayList<>();
        Map<String, LinkedList<CalendarEntryWrapper>> hashMap = this.calendar.getValue();
        if (hashMap != null) {
            Iterator<Map.Entry<String, LinkedList<CalendarEntryWrapper>>> iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                for (CalendarEntryWrapper wrapper : iterator.next().getValue()) {
                    if (wrapper.getType() == CalendarEntryWrapper.CalendarEntryType.WORKOUT && wrapper.getWorkout() != null) {
                        Workout workout = wrapper.getWorkout();
                        Objects.requireNonNull(workout);
                        workouts.add(workout);
                    }
                }
            }
        }
        return workouts;
    }

    @Override
    public void updateActivity(ActivityRequest activityRequest) {
        int index = 0;
        Iterator<WorkoutActivity> iterator = activities.iterator();

        while (iterator.hasNext()) {
            WorkoutActivity activity = iterator.next();

            int activityId = activity.getId();
            Integer requestId = activityRequest.getId();
            if (requestId == null || activityId != requestId) {
                index++;
                continue;
            }

            activity.setName(activityRequest.getName());
            activity.setDescription(activityRequest.getDescription());
            activity.setMain(activityRequest.isMain());

            getActivities().remove(index);
            getActivities().add(index, activity);
            return;
        }
    }

    public ArrayList<Comment> getCommentsRef() {
        return comments;
    }

    @Override
    public void addCommentToEntry(Comment comment, String date, int entryId) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = calendar.getValue();
        if (calendarHashMap != null) {
            CalendarUtils.addComment(CalendarUtils.entriesForEntryId(CalendarUtils.entriesForDate(calendarHashMap, date), comment.getCalendarEntryId()), comment);
        }
    }

    public final ArrayList<Comment> getCommentsList() {
        return comments;
    }

    @Override
    public void removeEntry(String date, int entryId) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = calendar.getValue();
        if (calendarHashMap != null) {
            CalendarUtils.removeEntryById(CalendarUtils.entriesForDate(calendarHashMap, date), entryId);
            LinkedList<CalendarEntryWrapper> entries = CalendarUtils.entriesForDate(calendarHashMap, date);
            if (entries != null) {
                CalendarUtils.addNoEntriesPlaceholder(entries, date);
            }
        }
    }

    public final UserSessionStore getSharedPrefs() {
        return sharedPrefs;
    }

    @Override
    public Athlete findAthlete(Integer connectionId) {
        if (connectionId != null && connectionId != 0) {
            ArrayList<Athlete> athletesList = athletes.getValue();
            if (athletesList != null) {
                Athlete athlete = CalendarUtils.findAthleteByUid(athletesList, connectionId);
                if (athlete != null) {
                    return athlete;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the index of today's key in dd-MM-yyyy form. It returns 0 both when today is the
     * first key and when today is not loaded.
     */
    public int getTodayPosition() {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> map = calendar.getValue();

        if (map != null) {
            Iterable<String> keys = map.keySet();
            if (keys != null) {
                int index = 0;

                for (String key : keys) {
                    if (Objects.equals(DateTime.now().withTimeAtStartOfDay().toString("dd-MM-yyyy"), key)) {
                        return index;
                    }
                    index++;
                }
            }
        }

        return 0;
    }

    /**
     * Empty handlers passed to subscribe for the background database writes, so their results and
     * errors go nowhere.
     */
    private static final void ignoreError(Throwable throwable) {
    }

    private static final void ignoreSuccess() {
    }

    private static final void ignoreResult(Unit unit) {
    }

    private static final void ignoreErrorStatic(Throwable throwable) {
    }
}
