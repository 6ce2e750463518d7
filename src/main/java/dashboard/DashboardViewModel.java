/*
 * Builds a per-athlete list of dashboard items (a date header, an offline notice, local widgets,
 * server-backed widgets and an edit button) and publishes it through a LiveData map keyed by
 * athlete id. refreshDashboard is the entry point. Online, it fetches the user's widget settings,
 * stores them locally and requests the dashboard info, which is also cached in the local database.
 * Offline, it reads the stored widget types and the cached dashboard info and builds the same list
 * from them. Item lists are mutated in place, and reemitLiveData tells observers when a list has
 * changed.
 */
package dashboard;

import api.ApiCallback;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.AppViewModel;
import app.models.boardpost.DashboardBoardPost;
import app.data.dao.QuavaBexDao;
import app.data.dao.WorkoutDao;
import app.diary.QuavaBexEntry;
import app.diary.WorkoutEntry;
import app.settings3.HomeSection;
import app.di.AppRepository;
import app.calendar2.AthleteListListener;
import app.calendar2.PreferenceKey;
import app.dashboard.storage.ActiveWidgetDao;
import app.util.CalendarUtils;
import app.util.Event;
import app.util.LiveDataKt;
import app.util.FeatureFlags;
import app.util.RxSchedulersKt;
import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

import dashboard.widget.DashboardData;
import dashboard.widget.DashboardWidgetState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AthleteIdRequest;
import pl.ixtevel.galretra.models.requests.UserDashboardSettings;
import pl.ixtevel.galretra.models.requests.UserDashboardSettingsRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Athlete;
import pl.ixtevel.galretra.models.responses.BoardPost;
import pl.ixtevel.galretra.models.responses.DashboardInfoResponse;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;
import pl.ixtevel.galretra.models.responses.UserDashboardSettingsResponse;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.models.responses.QuavaBex;
import pl.ixtevel.galretra.screens.dashboard.models.DashboardItem;
import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType;
import pl.ixtevel.galretra.screens.dashboard.models.EditListItem;
import pl.ixtevel.galretra.screens.dashboard.models.ItemCoachBoard;
import pl.ixtevel.galretra.screens.dashboard.models.ItemDate;
import pl.ixtevel.galretra.screens.dashboard.models.ItemLastCompletedWorkout;
import pl.ixtevel.galretra.screens.dashboard.models.ItemLocalAddFirstWidget;
import pl.ixtevel.galretra.screens.dashboard.models.ItemLocalAutoImport;
import pl.ixtevel.galretra.screens.dashboard.models.ItemLocalCalendar;
import pl.ixtevel.galretra.screens.dashboard.models.ItemLocalIntegration;
import pl.ixtevel.galretra.screens.dashboard.models.ItemOffline;
import pl.ixtevel.galretra.screens.dashboard.models.ItemTrainingFatigue;
import pl.ixtevel.galretra.screens.dashboard.models.ItemUpcomingWorkout;

import io.reactivex.Single;

public final class DashboardViewModel extends AppViewModel {
    /**
     * Maps an athlete id to that athlete's built item list. A finished load replaces the entry for
     * its athlete, and other athletes' lists stay cached, so switching back can show old data at
     * once.
     */
    private final MutableLiveData<HashMap<Integer, ArrayList<DashboardItem>>> activeItemsByAthlete;
    private final MutableLiveData<Event<SimpleMessageResponse>> saveResult;
    /**
     * One-shot event that tells whether the current user has any athletes to show; athlete users
     * always get true.
     */
    private final MutableLiveData<Event<Boolean>> athletesAvailable;

    public DashboardViewModel(AppRepository appRepository) {
        super(appRepository);
        // Starts with an empty map rather than null, because addWidgetItems, refreshDashboard and
        // removeDashboardItem call checkNotNull on getValue() and would throw otherwise.
        this.activeItemsByAthlete = new MutableLiveData<>(new HashMap());
        this.saveResult = new MutableLiveData<>();
        this.athletesAvailable = new MutableLiveData<>();
    }

    /**
     * Formats the current time with the "dd-MM-yyyy" pattern and hands that string to
     * ValueFormatter.formatDayMonth. The date item is always the first entry because
     * buildDashboard calls this before anything else.
     */
    private final void addDateItem(ArrayList<DashboardItem> dashboardItems) {
        String todayDate = DateTime.now().toString("dd-MM-yyyy");
        dashboardItems.add(new ItemDate(ValueFormatter.formatDayMonth(todayDate)));
    }

    /**
     * Runs last in buildDashboard, so a size of 2 means only the date item and EditListItem are
     * present: no offline notice, no local widget and no server widget was added. The prompt then
     * goes between them, so [date, edit] becomes [date, prompt, edit].
     */
    private final void addFirstWidgetPrompt(ArrayList<DashboardItem> dashboardItems) {
        if (dashboardItems.size() == 2) {
            dashboardItems.add(1, ItemLocalAddFirstWidget.INSTANCE);
        }
    }

    /**
     * Appended right after the date, so when offline the list already holds at least three items
     * and addFirstWidgetPrompt adds nothing.
     */
    private final void addOfflineItem(ArrayList<DashboardItem> dashboardItems) {
        if (!FeatureFlags.ConnectivityChecker.isOnline()) {
            dashboardItems.add(ItemOffline.INSTANCE);
        }
    }

    /**
     * Walks the active widget types in their stored order and adds one item per server-backed
     * type, built from the matching part of the response. EditListItem always goes last. The list
     * is then stored under athleteId, replacing any earlier list for that athlete, and the map is
     * re-emitted. Because the map holds the list by reference, later inserts by
     * addFirstWidgetPrompt change the same stored list.
     */
    private final void addWidgetItems(ArrayList<DashboardItem> dashboardItems, ArrayList<DashboardWidgetType> activeWidgets, int athleteId, DashboardInfoResponse dashboardInfoResponse) {
        for (DashboardWidgetType dashboardWidgetType : activeWidgets) {
            Object result;
            switch (dashboardWidgetType) {
                case TRAINING_FATIGUE:
                    result = dashboardItems.add(new ItemTrainingFatigue(dashboardInfoResponse));
                    break;
                case COACH_BOARD:
                    result = dashboardItems.add(new ItemCoachBoard(dashboardInfoResponse.getRecentBoardpost()));
                    break;
                case UPCOMING_WORKOUT:
                    result = dashboardItems.add(new ItemUpcomingWorkout(dashboardInfoResponse.getNearestWorkout()));
                    break;
                case LAST_COMPLETED_WORKOUT:
                    result = dashboardItems.add(new ItemLastCompletedWorkout(dashboardInfoResponse.getLastCompletedWorkout()));
                    break;
                case EDIT_BUTTON:
                // These types are not built from the server response; buildDashboard adds the
                // date, offline and local widget items through its own helpers.
                case LOCAL_CALENDAR:
                case LOCAL_INTEGRATION:
                case LOCAL_AUTO_IMPORTS:
                case LOCAL_ADD_FIRST_WIDGET:
                case LOCAL_DATE:
                case LOCAL_NO_ATHLETES:
                case OFFLINE:
                    // Local widget types are added elsewhere.
                    result = Unit.INSTANCE;
                    break;
                // Any widget type not listed above fails fast here instead of being silently
                // dropped.
                default:
                    throw new NoWhenBranchMatchedException();
            }
            ViewUtilsKt.identity(result);
        }
        dashboardItems.add(EditListItem.INSTANCE);
        HashMap<Integer, ArrayList<DashboardItem>> hashMap = this.activeItemsByAthlete.getValue();
        Intrinsics.checkNotNull(hashMap);
        hashMap.put(Integer.valueOf(athleteId), dashboardItems);
        LiveDataKt.reemitLiveData(this.activeItemsByAthlete);
    }

    /**
     * Requires a selected athlete id; checkNotNull throws when none is stored. When offline, the
     * list is built from the database instead. Online, a successful response is cached first and
     * then built into the list. On error, the athlete's entry is set to a list holding only the
     * edit button, with no date item, before the error is posted.
     */
    private final void loadDashboardInfo(final ArrayList<DashboardWidgetType> activeWidgets) {
        // A fresh list per load, so items from an earlier build are never duplicated; it replaces
        // the stored list only when the build finishes.
        final ArrayList dashboardItems = new ArrayList();
        Integer selectedAthleteId = getSharedPrefs().getSelectedAthleteId();
        Intrinsics.checkNotNull(selectedAthleteId);
        final int athleteId = selectedAthleteId.intValue();
        if (!FeatureFlags.ConnectivityChecker.isOnline()) {
            loadDashboardLocally(dashboardItems, activeWidgets, athleteId);
            return;
        }
        ApiCallback<DashboardInfoResponse> apiCallback = new ApiCallback<DashboardInfoResponse>() {
            @Override
            public void onResult(DashboardInfoResponse dashboardInfoResponse) {
                cacheDashboardInfo(dashboardInfoResponse);
                buildDashboard(dashboardInfoResponse, dashboardItems, activeWidgets, athleteId);
            }

            @Override
            public void onError(ApiError apiError) {
                dashboardItems.add(EditListItem.INSTANCE);
                HashMap<Integer, ArrayList<DashboardItem>> hashMap = activeItemsByAthlete.getValue();
                Intrinsics.checkNotNull(hashMap);
                hashMap.put(Integer.valueOf(athleteId), dashboardItems);
                LiveDataKt.reemitLiveData(activeItemsByAthlete);
                DashboardViewModel.this.postError(apiError);
            }
        };
        // The subscription is added to the container from getDisposable(), so it can be disposed
        // together with the view model's other requests.
        io.reactivex.SingleObserver disposable = getApiService().getDashboardInfo(new BaseRequest<>("get_dashboard_info", new AthleteIdRequest(athleteId))).compose(RxSchedulersKt.schedulersTransformer()).subscribeWith(apiCallback);
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) disposable, getDisposable());
    }

    /**
     * Reads the database on the io scheduler and builds the list on the main thread. The
     * subscription is not tracked, and on failure only the loading state is cleared and no list is
     * stored.
     */
    @SuppressLint("CheckResult")
    private final void loadDashboardLocally(final ArrayList<DashboardItem> dashboardItems, final ArrayList<DashboardWidgetType> activeWidgets, final int athleteId) {
        Single.fromCallable(() -> buildLocalDashboardInfo(this, athleteId)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((dashboardInfoResponse, throwable) -> onLocalDashboardLoaded(this, dashboardItems, activeWidgets, athleteId, dashboardInfoResponse, throwable));
    }

    // Builds the dashboard data from the locally cached entries.
    private static final DashboardInfoResponse buildLocalDashboardInfo(DashboardViewModel viewModel, int userId) {
        // Upcoming and last completed workouts are told apart only by completion state: the first
        // cached dashboard entry without a completion becomes the upcoming workout, and the first
        // with one becomes the completed workout. For example, with entries [A completed, B not
        // completed], upcoming is B and completed is A.
        DashboardData fatigueState = viewModel.getDatabase().dashboardDataDao().getByConnectionId(userId);
        WorkoutDao workoutDao = viewModel.getDatabase().workoutDao();
        BoardPost noBoardPost = null;
        Iterable workoutEntries = workoutDao.getWorkoutsByConnectionAndScreen(userId, HomeSection.DASHBOARD);
        QuavaBexEntry quavaBexDashboard = viewModel.getDatabase().quavaBexDao().getCompletionByConnectionAndScreen(userId, HomeSection.DASHBOARD);
        DashboardBoardPost dashboardBoardPost = viewModel.getDatabase().boardPostDao().getDashboardPost();
        // With no cached fatigue row for this id, both values fall back to 0 rather than null.
        int rtff = fatigueState == null ? 0 : fatigueState.getRtff();
        int rtffChange = fatigueState == null ? 0 : fatigueState.getRtffChange();
        Iterator iterator = workoutEntries.iterator();
        Object next;
        // Stops at the first entry lacking a completion; next stays null when every entry has one
        // or the list is empty.
        while (true) {
            if (!iterator.hasNext()) {
                next = null;
                break;
            }
            next = iterator.next();
            if (!((WorkoutEntry) next).hasCompletion()) {
                break;
            }
        }
        WorkoutEntry upcomingEntry = (WorkoutEntry) next;
        Workout upcomingWorkout = upcomingEntry == null ? null : upcomingEntry.toWorkout();
        // Calls iterator() a second time, so the same entries are scanned from the start again for
        // the completed workout.
        Iterator completedIterator = workoutEntries.iterator();
        Object completedNext;
        while (true) {
            if (!completedIterator.hasNext()) {
                completedNext = null;
                break;
            }
            completedNext = completedIterator.next();
            if (((WorkoutEntry) completedNext).hasCompletion()) {
                break;
            }
        }
        WorkoutEntry completedEntry = (WorkoutEntry) completedNext;
        Workout completedWorkout;
        if (completedEntry == null) {
            completedWorkout = null;
        } else {
            completedWorkout = completedEntry.toWorkout();
        }
        QuavaBex completion;
        if (quavaBexDashboard == null) {
            completion = null;
        } else {
            completion = quavaBexDashboard.toQuavaBex();
        }
        BoardPost boardPost = dashboardBoardPost != null ? dashboardBoardPost.toBoardPost() : noBoardPost;
        // persistDashboardInfo stores the completion in its own table, so it is re-attached here,
        // and only when its workout id equals the completed workout's id; on a mismatch the
        // workout is returned without it.
        if (completion != null && completedWorkout != null && completion.getWorkoutId() == completedWorkout.getId()) {
            completedWorkout.setCompletion(completion);
        }
        return new DashboardInfoResponse(rtff, rtffChange, upcomingWorkout, completedWorkout, boardPost);
    }

    /**
     * Runs on the main thread. On a database error it only hides the loading state, so observers
     * keep whatever list they had before.
     */
    private static final void onLocalDashboardLoaded(DashboardViewModel viewModel, ArrayList<DashboardItem> dashboardItems, ArrayList<DashboardWidgetType> activeWidgets, int athleteId, DashboardInfoResponse dashboardInfoResponse, Throwable throwable) {
        if (throwable != null) {
            viewModel.hideLoading();
            return;
        }
        viewModel.buildDashboard(dashboardInfoResponse, dashboardItems, activeWidgets, athleteId);
    }

    /**
     * Offline path of refreshDashboard: loads the stored widget states, then hands their types to
     * loadDashboardInfo, which checks connectivity again and normally goes on to
     * loadDashboardLocally.
     */
    @SuppressLint("CheckResult")
    private final void loadActiveWidgetsLocally() {
        getDatabase().activeWidgetsDao().getAll().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((list, throwable) -> onActiveWidgetsLoadedLocally(this, list, throwable));
    }

    private static final void onActiveWidgetsLoadedLocally(DashboardViewModel viewModel, List list, Throwable throwable) {
        if (throwable != null) {
            viewModel.hideLoading();
            return;
        }
        // Maps each stored state to its widget type, keeping the stored order, which is the order
        // in which widgets appear on screen.
        ArrayList widgetTypes = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            widgetTypes.add(((DashboardWidgetState) iterator.next()).getWidgetType());
        }
        viewModel.loadDashboardInfo(CalendarUtils.copyToArrayList(widgetTypes));
    }

    /**
     * The order of these calls sets the item order and matters: addFirstWidgetPrompt decides on
     * the list size, so it must run after all other items are added. addWidgetItems both appends
     * the edit button and publishes the list.
     */
    private final void buildDashboard(DashboardInfoResponse dashboardInfoResponse, ArrayList<DashboardItem> dashboardItems, ArrayList<DashboardWidgetType> activeWidgets, int athleteId) {
        addDateItem(dashboardItems);
        addOfflineItem(dashboardItems);
        addLocalWidgetItems(dashboardItems);
        addWidgetItems(dashboardItems, activeWidgets, athleteId, dashboardInfoResponse);
        addFirstWidgetPrompt(dashboardItems);
        hideLoading();
    }

    /**
     * Default-argument bridge for removeDashboardItem: when bit 2 of mask is set, notify was
     * omitted and defaults to false, so the caller's value is ignored; marker is not used.
     */
    public static void removeDashboardItem$default(DashboardViewModel viewModel, DashboardItem dashboardItem, boolean notify, int mask, Object marker) {
        boolean notifyValue;
        if ((mask & 2) != 0) {
            notifyValue = false;
        } else {
            notifyValue = notify;
        }
        viewModel.removeDashboardItem(dashboardItem, notifyValue);
    }

    /**
     * Writes on the io scheduler with no observeOn, and the result goes to onActiveWidgetsSaved,
     * which ignores it.
     */
    @SuppressLint("CheckResult")
    private final void saveActiveWidgets(final ArrayList<DashboardWidgetType> activeWidgets) {
        Single.fromCallable(() -> storeActiveWidgetsLocally(this, activeWidgets)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((unit, throwable) -> onActiveWidgetsSaved(unit, throwable));
    }

    /**
     * Replaces the whole stored set: clears the table, then inserts one state per widget type in
     * list order, which loadActiveWidgetsLocally later reads back. An empty list leaves the table
     * empty.
     */
    private static final Unit storeActiveWidgetsLocally(DashboardViewModel viewModel, ArrayList activeWidgets) {
        viewModel.getDatabase().activeWidgetsDao().clear();
        ActiveWidgetDao widgetStore = viewModel.getDatabase().activeWidgetsDao();
        ArrayList<DashboardWidgetState> widgetStates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(activeWidgets, 10));
        Iterator iterator = activeWidgets.iterator();
        while (iterator.hasNext()) {
            widgetStates.add(new DashboardWidgetState((DashboardWidgetType) iterator.next()));
        }
        widgetStore.insertAll(widgetStates);
        return Unit.INSTANCE;
    }

    /**
     * Unlike loadDashboardInfo, a missing athlete id does not throw here; the data is cached under
     * id 0 instead.
     */
    @SuppressLint("CheckResult")
    private final void cacheDashboardInfo(final DashboardInfoResponse dashboardInfoResponse) {
        Integer selectedAthleteId = getSharedPrefs().getSelectedAthleteId();
        final int athleteId = selectedAthleteId == null ? 0 : selectedAthleteId.intValue();
        Single.fromCallable(() -> persistDashboardInfo(this, athleteId, dashboardInfoResponse)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((unit, throwable) -> onDashboardInfoCached(unit, throwable));
    }

    /**
     * Clears this user's cached dashboard workouts and completion, and every stored board post,
     * then writes the new fatigue row, workouts, completion and post. Both workouts go under the
     * same section, and buildLocalDashboardInfo separates them by completion state. A last
     * completed workout without a completion makes checkNotNull throw; the Single reports that to
     * onDashboardInfoCached, which ignores it, and the deletes and inserts already done stay in
     * place.
     */
    private static final Unit persistDashboardInfo(DashboardViewModel viewModel, int userId, DashboardInfoResponse dashboardInfoResponse) {
        WorkoutDao workoutDao = viewModel.getDatabase().workoutDao();
        HomeSection homeSection = HomeSection.DASHBOARD;
        workoutDao.deleteByConnectionAndScreen(userId, homeSection);
        viewModel.getDatabase().quavaBexDao().deleteByConnectionAndScreen(userId, homeSection);
        viewModel.getDatabase().boardPostDao().deleteAll();
        viewModel.getDatabase().dashboardDataDao().insert(new DashboardData(userId, dashboardInfoResponse.getRtff(), dashboardInfoResponse.getRtffChange()));
        Workout nearestWorkout = dashboardInfoResponse.getNearestWorkout();
        if (nearestWorkout != null) {
            viewModel.getDatabase().workoutDao().insertWorkout(WorkoutEntry.factory.create(nearestWorkout, userId, homeSection));
        }
        Workout lastCompletedWorkout = dashboardInfoResponse.getLastCompletedWorkout();
        if (lastCompletedWorkout != null) {
            viewModel.getDatabase().workoutDao().insertWorkout(WorkoutEntry.factory.create(lastCompletedWorkout, userId, homeSection));
            QuavaBexDao completionDao = viewModel.getDatabase().quavaBexDao();
            QuavaBexEntry.QuavaBexEntryFactory completionEntryFactory = QuavaBexEntry.FACTORY;
            QuavaBex completion = lastCompletedWorkout.getCompletion();
            Intrinsics.checkNotNull(completion);
            completionDao.insertCompletion(completionEntryFactory.fromQuavaBex(completion, userId, homeSection));
        }
        BoardPost recentBoardpost = dashboardInfoResponse.getRecentBoardpost();
        if (recentBoardpost != null) {
            viewModel.getDatabase().boardPostDao().insert(DashboardBoardPost.Companion.fromBoardPost(recentBoardpost, true));
        }
        return Unit.INSTANCE;
    }

    /**
     * The calendar item is shown unless its preference is off; both preferences default to true.
     * Integration and auto-import are shown only to athletes and never together: integration when
     * no auto-import app is connected, auto-import when one is. For example, an athlete with a
     * connected auto-import app and default preferences gets the calendar and auto-import items.
     */
    public final void addLocalWidgetItems(ArrayList<DashboardItem> dashboardItems) {
        boolean showIntegration;
        boolean showAutoImport;
        boolean isConnectedWithAtLeastOneExternalAppWithAutoImport = getSharedPrefs().getUserData().isConnectedWithAtLeastOneExternalAppWithAutoImport();
        boolean showCalendar = getSharedPrefs().getOrDefault(PreferenceKey.WIDGET_CALENDAR, Boolean.TRUE).booleanValue();
        boolean integrationEnabled = getSharedPrefs().getOrDefault(PreferenceKey.WIDGET_INTEGRATION, Boolean.TRUE).booleanValue();
        if (integrationEnabled && getSharedPrefs().getUserType() == UserType.ATHLETE && !isConnectedWithAtLeastOneExternalAppWithAutoImport) {
            showIntegration = true;
        } else {
            showIntegration = false;
        }
        boolean autoImportEnabled = getSharedPrefs().getOrDefault(PreferenceKey.WIDGET_AUTO_IMPORT, Boolean.TRUE).booleanValue();
        if (autoImportEnabled && getSharedPrefs().getUserType() == UserType.ATHLETE && isConnectedWithAtLeastOneExternalAppWithAutoImport) {
            showAutoImport = true;
        } else {
            showAutoImport = false;
        }
        if (!showIntegration) {
            getSharedPrefs().getOrDefault(PreferenceKey.WIDGET_INTEGRATION, Boolean.FALSE);
        }
        if (!showAutoImport) {
            getSharedPrefs().getOrDefault(PreferenceKey.WIDGET_AUTO_IMPORT, Boolean.FALSE);
        }
        if (showCalendar) {
            dashboardItems.add(new ItemLocalCalendar());
        }
        if (showIntegration) {
            dashboardItems.add(new ItemLocalIntegration());
        }
        if (showAutoImport) {
            dashboardItems.add(new ItemLocalAutoImport());
        }
    }

    /**
     * Shows a loading state only when no list is cached for the selected athlete; otherwise it
     * re-emits the cached list at once so old data stays visible during the refresh.
     */
    public final void refreshDashboard() {
        HashMap hashMap = (HashMap) this.activeItemsByAthlete.getValue();
        Intrinsics.checkNotNull(hashMap);
        if (!hashMap.containsKey(getSharedPrefs().getSelectedAthleteId())) {
            showLoading();
        } else {
            LiveDataKt.reemitLiveData(this.activeItemsByAthlete);
        }
        // Offline, the widget setup comes from the local store instead of the server.
        if (!FeatureFlags.ConnectivityChecker.isOnline()) {
            loadActiveWidgetsLocally();
            return;
        }
        ApiCallback<UserDashboardSettingsResponse> apiCallback = new ApiCallback<UserDashboardSettingsResponse>() {
            @Override
            public void onError(ApiError apiError) {
                DashboardViewModel.this.postError(apiError);
            }

            @Override
            public void onResult(UserDashboardSettingsResponse userDashboardSettingsResponse) {
                ArrayList<DashboardWidgetType> widgets;
                // Missing settings or a missing widget list become an empty list, which is saved
                // locally and yields a dashboard with only the date, any local widgets, the
                // first-widget prompt and the edit button.
                UserDashboardSettings dashboardSettings = userDashboardSettingsResponse.getDashboardSettings();
                if (dashboardSettings == null) {
                    widgets = null;
                } else {
                    widgets = dashboardSettings.getWidgets();
                }
                if (widgets == null) {
                    widgets = new ArrayList<>();
                }
                saveActiveWidgets(widgets);
                loadDashboardInfo(widgets);
            }
        };
        io.reactivex.SingleObserver disposable = getApiService().getDashboardSettings(new BaseRequest<>("get_user_settings", new EmptyModel())).compose(RxSchedulersKt.schedulersTransformer()).subscribeWith(apiCallback);
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) disposable, getDisposable());
    }

    /**
     * Sends a copy of the given types to the server. Success is ignored and errors are posted; the
     * local widget table and the cached item lists are not changed here.
     */
    public final void saveDashboardSettings(List<? extends DashboardWidgetType> activeDashboardItems) {
        ApiCallback<SimpleMessageResponse> apiCallback = new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError apiError) {
                DashboardViewModel.this.postError(apiError);
            }

            @Override
            public void onResult(SimpleMessageResponse simpleMessageResponse) {
            }
        };
        io.reactivex.SingleObserver disposable = getApiService().updateDashboardSettings(new BaseRequest<>("save_user_settings", new UserDashboardSettingsRequest(new UserDashboardSettings(CalendarUtils.copyToArrayList(activeDashboardItems))))).compose(RxSchedulersKt.schedulersTransformer()).subscribeWith(apiCallback);
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) disposable, getDisposable());
    }

    public final LiveData<HashMap<Integer, ArrayList<DashboardItem>>> getActiveDashboardItems() {
        return this.activeItemsByAthlete;
    }

    /**
     * Derives the widget types from the item list currently built for the selected athlete; a
     * missing map or entry passes null on to getActiveDashboardWidgetTypes. Throws when no athlete
     * is selected while the map exists.
     */
    public final List<DashboardWidgetType> getActiveWidgetTypes() {
        HashMap<Integer, ArrayList<DashboardItem>> itemsByAthlete = this.activeItemsByAthlete.getValue();
        ArrayList<DashboardItem> dashboardItems = null;
        if (itemsByAthlete != null) {
            Integer selectedAthleteId = getSharedPrefs().getSelectedAthleteId();
            Intrinsics.checkNotNull(selectedAthleteId);
            dashboardItems = itemsByAthlete.get(selectedAthleteId);
        }
        return DashboardWidgetType.Companion.getActiveDashboardWidgetTypes(dashboardItems);
    }

    public final LiveData<Event<SimpleMessageResponse>> getSaveResult() {
        return this.saveResult;
    }

    public final LiveData<Event<Boolean>> getAthletesAvailable() {
        return this.athletesAvailable;
    }

    /**
     * Athlete users are answered true without loading. Other users load their athletes, with
     * loading shown meanwhile, and get true only when the loaded list is non-empty. postValue
     * allows the callback to deliver from any thread.
     */
    public final void checkAthletesAvailable() {
        if (getSharedPrefs().getUserType() == UserType.ATHLETE) {
            this.athletesAvailable.postValue(new Event<>(Boolean.TRUE));
        } else {
            getLocalStore().loadAthletes(getDisposable(), new AthleteListListener() {
                @Override
                public void onLoadingFinish() {
                    DashboardViewModel.this.hideLoading();
                }

                @Override
                public void onLoadingStart() {
                    DashboardViewModel.this.showLoading();
                }

                @Override
                public void onAthletesLoaded(ArrayList<Athlete> athletes, boolean fromCache) {
                    athletesAvailable.postValue(new Event<>(Boolean.valueOf(!athletes.isEmpty())));
                }

                @Override
                public void onError(ApiError apiError) {
                    DashboardViewModel.this.postError(apiError);
                }
            }, false);
        }
    }

    /**
     * Removes the item in place from the selected athlete's stored list, and does nothing when no
     * list is stored. With notify false, observers see the change only at the next re-emit.
     * Requires a selected athlete id.
     */
    public final void removeDashboardItem(DashboardItem dashboardItem, boolean notify) {
        Integer selectedAthleteId = getSharedPrefs().getSelectedAthleteId();
        Intrinsics.checkNotNull(selectedAthleteId);
        int athleteId = selectedAthleteId.intValue();
        HashMap<Integer, ArrayList<DashboardItem>> hashMap = this.activeItemsByAthlete.getValue();
        Intrinsics.checkNotNull(hashMap);
        ArrayList<DashboardItem> dashboardItems = hashMap.get(Integer.valueOf(athleteId));
        if (dashboardItems != null) {
            dashboardItems.remove(dashboardItem);
        }
        if (notify) {
            LiveDataKt.reemitLiveData(this.activeItemsByAthlete);
        }
    }

    // Saving the widgets locally is fire-and-forget; the result is ignored.
    private static final void onActiveWidgetsSaved(Unit unit, Throwable throwable) {
    }

    // Caching the dashboard info is fire-and-forget; the result is ignored.
    private static final void onDashboardInfoCached(Unit unit, Throwable throwable) {
    }
}
