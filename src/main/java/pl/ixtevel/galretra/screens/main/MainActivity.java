package pl.ixtevel.galretra.screens.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.ui.ApiPresenter;
import app.ui.ApiView;
import app.ui.BaseActivity;
import app.ui2.BottomBarCallback;
import app.util.CustomToast;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.BoardPost;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;
import pl.ixtevel.galretra.screens.login.LoginActivity;
import pl.ixtevel.galretra.utils.LoadingLayout;
import pl.ixtevel.galretra.views.bottomnavigation.BottomBarView;

/**
 * The main screen: the bottom bar (tabs by user type) over the screen of the selected tab.
 */
public class MainActivity extends BaseActivity implements BottomBarCallback, ApiView {
    private ApiPresenter apiPresenter;


    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start this. CLEAR_TASK drops every activity already
        // in the task, so Back from here leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        App app = (App) getApplication();
        // With no session (a widget tapped after logout), the login screen opens, as from the launcher.
        if (!app.getUserStore().hasSessionToken()) {
            LoginActivity.Companion.start(this, null);
            // Leaving here keeps apiPresenter null, which is why onDestroy checks it before
            // detaching.
            finish();
            return;
        }
        BottomBarView bottomBar = findViewById(R.id.bottomBar);
        // An athlete with no saved selection is selected as themselves; a coach's selection is
        // left alone.
        selectOwnAthlete(app.getUserStore());
        bottomBar.setup(this, app.getUserStore().getUserType());
        apiPresenter = new ApiPresenter(app.getRepository(), app.getUserStore());
        apiPresenter.attachView(this);
        apiPresenter.checkAppVersion();
        app.getDatabaseRepository().loadUserMetrics(app.getUserStore().getUserId());
        pl.ixtevel.galretra.shortcuts.ShortcutHelper.INSTANCE.refreshShortcuts(this, app.getUserStore());
    }

    @Override
    protected void onDestroy() {
        if (apiPresenter != null) {
            apiPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Ends the session on the server, clears it here and returns to the login screen.
     */
    public void logout() {
        apiPresenter.logout();
    }

    @Override
    public void showLogoutSuccess(SimpleMessageResponse response) {
        ((App) getApplication()).logout(this);
        finish();
    }

    /**
     * The session ends here even when the server could not be told.
     */
    @Override
    public void showLogoutError(ApiError error) {
        // The response is null here, so showLogoutSuccess must not read it.
        showLogoutSuccess(null);
    }

    @Override
    public void showUpdateRequired() {
        showApiError(new ApiError(ApiError.ERROR_CODE_NEW_APP_VERSION_REQUIRED, R.string.new_version_update_required));
    }

    @Override
    public void showError(String message) {
        showErrorMessage(message);
    }

    @Override
    public void showBoardPosts(ArrayList<BoardPost> posts) {
    }

    @Override
    public void showEmptyState() {
    }

    public void showLoading() {
        ((LoadingLayout) findViewById(R.id.loadingLayout)).show();
    }

    public void hideLoading() {
        ((LoadingLayout) findViewById(R.id.loadingLayout)).hide();
    }

    /**
     * Shows a screen in the content area; a child screen goes on the back stack.
     */
    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, fragment, tag);
        // Tab screens replace the content without a back stack entry; only child screens can be
        // left with Back.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Allowing state loss keeps a commit after onSaveInstanceState from throwing, but such a
        // change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public void showMainScreen() {
        findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
    }

    public void hideBottomNavigation() {
        findViewById(R.id.bottomBar).setVisibility(View.GONE);
    }

    @Override
    public void onHomeSelected() {
        // Uses DashboardFragment.TAG, the same tag the dashboard reports in onResume.
        showFragment(new pl.ixtevel.galretra.screens.dashboard.DashboardFragment(), pl.ixtevel.galretra.screens.dashboard.DashboardFragment.TAG, false);
    }

    @Override
    public void onCalendarSelected() {
        // findCalendarHost looks the calendar up by this "MainFragment" tag; the two must stay
        // equal.
        showFragment(new app.network.MainCalendarFragment(), "MainFragment", false);
    }

    @Override
    public void onCalendarReselected() {
        // The tab tapped again switches the calendar between the week strip and the month grid.
        if (findCalendarHost() != null) {
            findCalendarHost().toggleView();
        }
    }

    @Override
    public void onAthletesSelected() {
        showFragment(new athletes.AthletesFragment(), "AthletesFragment", false);
    }

    @Override
    public void onRacesSelected() {
        showFragment(new app.races.RacesFragment(), "RacesFragment", false);
    }

    @Override
    public void onReportsSelected() {
        showFragment(new app.chart.ReportsFragment(), "ReportsFragment", false);
    }

    @Override
    public void onMenuSelected() {
        showFragment(new menu.MenuFragment(), "MenuFragment", false);
    }

    // [calendar] members used by this area
    // Calendar event sheets (navigation.SettingsNavigator) are shown in the latest MainActivity.
    {
        navigation.SettingsNavigator.INSTANCE.setHost(this);
    }

    private app.network.MainCalendarFragment findCalendarHost() {
        return (app.network.MainCalendarFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
    }

    /** Long press on a workout row: opens the workout, whose screen offers the workout actions. */
    public void openWorkoutActions(pl.ixtevel.galretra.models.responses.Workout workout) {
        // 0 comments and an empty push category: opened from the calendar, not from a push.
        openWorkoutDetails(workout, 0, "");
    }

    /** The day sheet's "Plan workout": the plan form for the entry's day. */
    public void refreshCalendarEntry(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper) {
        // Workout id 0 and isRace false make this a new, non-race plan.
        openWorkoutPlanForm(wrapper.getCalendarDateStr(), 0, false);
    }

    /** The day (dd-MM-yyyy) the Calendar tab shows once it has loaded, when it was asked for before. */
    private String pendingCalendarDate;

    /** Shows the Calendar tab at the given day (dd-MM-yyyy). */
    public void openCalendarDate(String date, Object unused) {
        app.network.MainCalendarFragment host = findCalendarHost();
        // position is null when the day is not in the loaded calendar data.
        Integer position = ((App) getApplication()).getDatabaseRepository().findDatePosition(date);
        if (host != null && position != null) {
            host.scrollToPage(position);
        } else {
            // The calendar opens (again) through the bottom bar, and its load reaches the day.
            pendingCalendarDate = date;
            BottomBarView bottomBar = findViewById(R.id.bottomBar);
            // The selection is cleared first so that toggling opens the calendar tab again.
            bottomBar.deselectAll();
            bottomBar.toggleCalendar();
        }
    }

    /** The day asked for before the Calendar tab had loaded, once; null when there is none. */
    public String takePendingCalendarDate() {
        // Read and cleared together: a second call returns null, so the day is applied only once.
        String date = pendingCalendarDate;
        pendingCalendarDate = null;
        return date;
    }

    private static int calendarEntryId(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper) {
        // Checked in this order; a wrapper with several entries gives the first one's id, and 0
        // when it holds none.
        if (wrapper.getWorkout() != null) return wrapper.getWorkout().getId();
        if (wrapper.getNote() != null) return wrapper.getNote().getId();
        if (wrapper.getHealth() != null) return wrapper.getHealth().getId();
        if (wrapper.getCalendarEvent() != null) return wrapper.getCalendarEvent().getId();
        return 0;
    }

    /** Marks the entry's comments as read. */
    public void confirmCalendarEntry(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper) {
        ((App) getApplication()).getDatabaseRepository().confirmCalendarEntry(
                new pl.ixtevel.galretra.models.requests.CalendarEntryRequest(calendarEntryId(wrapper)), wrapper.getCalendarDateStr(), 0, this);
    }

    /** Takes the entry off the shown calendar. */
    public void cancelCalendarEntry(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper) {
        ((App) getApplication()).getDatabaseRepository().removeEntry(wrapper.getCalendarDateStr(), calendarEntryId(wrapper));
    }

    public void openEntryDetails(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper) {
        // A wrapper holding only a calendar event opens nothing.
        if (wrapper.getWorkout() != null) {
            openWorkoutDetails(wrapper.toWorkout(), 0, "");
        } else if (wrapper.getNote() != null) {
            openDorroZo(wrapper, false, 0, "");
        } else if (wrapper.getHealth() != null) {
            openHealthDetails(wrapper, wrapper.getHealth(), 0, "");
        }
    }

    /** The day sheet's "Add note": the note form for the entry's day. */
    public void selectCalendarEntry(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper, boolean addNote, int position, Object unused) {
        String date = wrapper.getCalendarDateStr();
        if (addNote) {
            // When editing, the note's id goes in this place (see openCalendarEntry); adding
            // passes -1.
            showFragment(app.notes.AddEditNoteFragment.Factory.create(date, "", date, null, "", -1), "AddEditNoteFragment", true);
        } else {
            openCalendarDate(date, null);
        }
    }

    /** The day sheet's "Health status": the add-health form for the entry's day. */
    public void expandCalendarEntry(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper, Object unused) {
        showFragment(app.cybedex.AddEditHealthFragment.Companion.newInstance(getString(R.string.health), "", wrapper.getCalendarDateStr(), null, "", null),
                "AddEditHealthFragmentTag", true);
    }

    public <T extends app.ui.AppViewModel> T getViewModel(Class<T> viewModelClass) {
        return app.util.ViewUtilsKt.getViewModel(this, viewModelClass);
    }

    /** Opens the day a push notification is about, once. */
    public void handleIntent(Intent intent) {
        // The extra is removed once read, so handling the same intent again opens nothing.
        if (intent != null && intent.hasExtra("PUSH_NOTIFICATION_MESSAGE")) {
            app.notifications.PushNotificationMessage message = intent.getParcelableExtra("PUSH_NOTIFICATION_MESSAGE");
            intent.removeExtra("PUSH_NOTIFICATION_MESSAGE");
            // Board posts are checked before chat and calendar messages, so a board push never
            // opens a day.
            if (message != null && message.category != null && message.isBoardPost()) {
                openBoard();
            } else if (message != null && "new_message".equals(message.category)) {
                openChat(message.uid);
            } else if (message != null && message.eventDate != null) {
                // eventDate carries a time ("dd-MM-yyyy HH:mm:ss"); the calendar is keyed by the day.
                openCalendarDate(message.eventDate.split(" ")[0], null);
            }
        }
    }

    // [workout] members used by this area
    /** Opens a calendar workout on the workout screen, with its comment count and the push category that led there. */
    public void openWorkoutDetails(pl.ixtevel.galretra.models.responses.Workout workout, int commentsCount, String pushCategory) {
        String date = workout.getCalendarDateStr();
        // A missing athlete name becomes "" rather than null.
        String fullname = workout.getAthleteFullName() == null ? "" : workout.getAthleteFullName();
        app.workout3.WorkoutState state = new app.workout3.WorkoutState(app.util.ValueFormatter.formatRelativeDay(date, this),
                app.util.ValueFormatter.formatDayMonth(date), workout.getId(), date,
                null, fullname, workout.getAthleteId(), pushCategory, commentsCount, workout.getAddedById(), 0);
        showFragment(app.workout3.WorkoutFragment.Companion.newInstance(state), "WorkoutFragment", true);
    }

    // [forms] members used by this area

    private static final String LIST_SELECTOR_TAG = "ListSelectorFragment";

    /** A form screen (plan, completion, imported workout) has opened: it hides the bottom bar. */
    public void onFormOpened() {
        hideBottomNavigation();
    }

    public void onViewReady() {
        hideBottomNavigation();
    }

    public void onFragmentViewCreated() {
        hideBottomNavigation();
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    /** The label of the plan form's action, shown as the screen title. */
    public void setSubmitLabel(String label) {
        setTitle(label);
    }

    /**
     * Leaves the current child screen for the one below it; back on a tab, the bottom bar shows
     * again.
     */
    public void navigateBack() {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        // The depth is taken before popBackStack, which runs later. Depth 1 means the last child
        // screen is leaving, so the bottom bar returns now; depth 0 shows it as well.
        int depth = fragmentManager.getBackStackEntryCount();
        if (depth > 0) {
            fragmentManager.popBackStack();
        }
        if (depth <= 1) {
            showMainScreen();
        }
    }

    public void closeScreen() {
        navigateBack();
    }

    /** The device Back key leaves a child screen the same way, so the tab gets its bottom bar back. */
    @Override
    public void onBackPressed() {
        // With no child screen left, the default Back handling runs and leaves the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            navigateBack();
        } else {
            super.onBackPressed();
        }
    }

    public void closeForm() {
        navigateBack();
    }

    /** A form was saved: its screen closes. */
    public void onFormSubmitted() {
        navigateBack();
    }

    /** The imported workout was saved and its message shown: the screen closes. */
    public void onMessageShown() {
        navigateBack();
    }

    /** Closes every child screen and shows the home tab. */
    public void goHome() {
        // A null name with INCLUSIVE pops every back stack entry; the tab screen is then replaced
        // as on a tab tap.
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showMainScreen();
        onHomeSelected();
    }

    /** Closes every child screen and shows the calendar with the plans. */
    public void goToPlans() {
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showMainScreen();
        onCalendarSelected();
    }

    /**
     * Opens the list picker over the current screen (which stays as it is) with the given items;
     * the pick, or the typed text, goes to the callback.
     */
    public void setResultListener(String title, java.util.List<? extends app.selector.ListItem2> items, app.selector.ListItemCallback callback) {
        app.selector.ListSelectorFragment selector = app.selector.ListSelectorFragment.Companion.newInstance(title, callback);
        // Copied so a list of a ListItem2 subtype can be handed over as a list of ListItem2.
        selector.setItems(new java.util.ArrayList<app.selector.ListItem2>(items));
        // Added instead of replaced: the screen below keeps its view and state while the picker is
        // on top.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.mainContainer, selector, LIST_SELECTOR_TAG)
                .addToBackStack(LIST_SELECTOR_TAG)
                .commitAllowingStateLoss();
    }

    /** Closes the list picker opened by setResultListener. */
    public void closeSelector() {
        // Pops the picker's entry and anything added above it; with no such entry, nothing is
        // popped.
        getSupportFragmentManager().popBackStack(LIST_SELECTOR_TAG, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** The result form of a planned workout: adds its completion, or edits the one it has. */
    public void openQuavaBexForm(pl.ixtevel.galretra.models.responses.Workout workout) {
        pl.ixtevel.galretra.models.responses.UserData user = ((App) getApplication()).getUserStore().getUserData();
        String date = workout.getCalendarDateStr();
        // A workout without a completion opens the form to add one; otherwise the form edits it.
        showFragment(app.quavabex.AddEditWorkoutFragment.Factory.newInstance(date, "", workout.getId(), date, user.getPhotoUrl(),
                user.getFullname(), workout.getAthleteId(), workout.getCompletion() == null, null, 0), "AddEditWorkoutFragment", true);
    }

    /** The form that edits a completed workout (newWorkoutId 0) or assigns its completion to the planned workout newWorkoutId. */
    public void openPlanForm(pl.ixtevel.galretra.models.responses.Workout workout, int newWorkoutId) {
        pl.ixtevel.galretra.models.responses.UserData user = ((App) getApplication()).getUserStore().getUserData();
        String date = workout.getCalendarDateStr();
        showFragment(app.plan.AddEditPlanFragment.Companion.newInstance(workout, newWorkoutId, date, "", date, user.getPhotoUrl(),
                user.getFullname()), "AddEditPlanFragment", true);
    }

    /** The plan form: a new workout (workoutId 0; a race when isRace) on the day, or the planned workout workoutId. */
    public void openWorkoutPlanForm(String date, int workoutId, boolean isRace) {
        showFragment(app.quavabex.AddEditWorkoutFragment.Factory.newPlanInstance(date, workoutId, isRace), "AddEditWorkoutFragment", true);
    }

    /** The form that logs an unplanned workout on a day. */
    public void openNonQuavaBexForm(String date) {
        pl.ixtevel.galretra.models.responses.UserData user = ((App) getApplication()).getUserStore().getUserData();
        showFragment(app.completion.AddEditPlanFragment.Factory.newInstance(date, "", date, user.getPhotoUrl(), user.getFullname(), false),
                "AddEditPlanFragment", true);
    }

    // [external-apps] members used by this area
    /** The list of external apps the user can connect. */
    public void openExternalApps() {
        showFragment(new brireno.BrireNoFragment(), "BrireNoFragment", true);
    }

    /** The screen that connects or disconnects one external app. */
    public void connectExternalApp(pl.ixtevel.galretra.models.enums.ExternalApp externalApp) {
        showFragment(app.externalapps.ExternalAppFragment.Companion.newInstance(externalApp), app.externalapps.ExternalAppFragment.TAG, true);
    }

    /** Imports a workout of the entry's day from the external app into a form. */
    public void syncWithExternalApp(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper, pl.ixtevel.galretra.models.enums.ExternalApp externalApp) {
        new prinemex.CydeLiaViewHost(this).sync(wrapper, externalApp);
    }

    public void showConnectionSettings() {
        openExternalApps();
    }

    public void trackScreen(String screenName) {
        setCurrentScreen(screenName);
    }

    // [notes-health-metrics] members used by this area
    /** Opens a workout note with its comments. */
    public void openDorroZo(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper, boolean addToBackStack, int commentsCount, String pushCategory) {
        pl.ixtevel.galretra.models.responses.Note note = wrapper.getNote();
        showFragment(app.dorrozo.NoteFragment.Companion.newInstance(note.getCalendarDateStr(), "", note.getCalendarDateStr(), null,
                note.getName() == null ? "" : note.getName(), note.getId(), pushCategory == null ? "" : pushCategory, commentsCount), "NoteFragment", true);
    }

    /** Opens a health entry with its comments. */
    public void openHealthDetails(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper, pl.ixtevel.galretra.models.responses.Health health,
                                  int commentsCount, String pushCategory) {
        showFragment(app.cybedex.HealthFragment.Factory.newInstance(health.getCalendarDateStr(), "", health.getCalendarDateStr(), null, "",
                health, commentsCount, pushCategory == null ? "" : pushCategory), "HealthFragmentTag", true);
    }

    /** Opens the form that edits a health entry. */
    public void openCalendarEntry(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper, pl.ixtevel.galretra.models.responses.Health health) {
        showFragment(app.cybedex.AddEditHealthFragment.Companion.newInstance(health.getCalendarDateStr(), "", health.getCalendarDateStr(), null, "",
                health), "AddEditHealthFragmentTag", true);
    }

    /** Opens the form that edits a note. */
    public void openCalendarEntry(pl.ixtevel.galretra.models.CalendarEntryWrapper wrapper, boolean addToBackStack) {
        pl.ixtevel.galretra.models.responses.Note note = wrapper.getNote();
        showFragment(app.notes.AddEditNoteFragment.Factory.create(note.getCalendarDateStr(), "", note.getCalendarDateStr(), null, "",
                note.getId()), "AddEditNoteFragment", addToBackStack);
    }

    /** Opens the emoji picker over the health form, which stays as it is (the picked emoji goes to the shared HealthViewModel). */
    public void showEmojiPicker() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.mainContainer, new emojipicker.EmojiPickerFragment(), "EmojiPickerFragment")
                .addToBackStack("EmojiPickerFragment")
                .commitAllowingStateLoss();
    }

    /** The health form was closed after adding an entry (or discarding a new one): show the calendar again. */
    public void onCybeDexClosed() {
        showMainScreen();
    }

    /** A form screen takes the whole content area. */
    public void prepareFormScreen() {
        hideBottomNavigation();
    }

    public void setupToolbar() {
        hideBottomNavigation();
    }

    public void onDetailsScreenShown() {
        hideBottomNavigation();
    }

    public void onDetailScreenShown() {
        hideBottomNavigation();
    }

    public void openMetricsUpdate(int athleteId, int restingHr, boolean addToBackStack) {
        showFragment(app.metrics.MetricsFragment.Companion.newInstance(athleteId, restingHr), "MetricsFragment", true);
    }

    public void setMetricsTag(String tag) {
        setCurrentScreen(tag);
    }

    public CustomToast messageDisplay() {
        return getMessageHelper();
    }

    public CustomToast messageHelper() {
        return getMessageHelper();
    }

    public void showMessage(String message) {
        getMessageHelper().showMessage(message);
    }

    public void handleApiError(pl.ixtevel.galretra.models.responses.ApiError apiError) {
        showApiError(apiError);
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    /** Reloads the calendar data after an entry changed. */
    public void refreshCalendar() {
        App application = (App) getApplication();
        app.calendar2.CalendarDataSource.CalendarDataSourceDefaults.getAthleteCalendarDefault(application.getDatabaseRepository(), true, null,
                new io.reactivex.disposables.CompositeDisposable(), this, null, null, 48, null);
    }

    public void goBack() {
        navigateBack();
    }

    // [events] members used by this area
    /** Opens the form that adds (event == null) or edits a coach's calendar event. */
    public void openTrainerEvent(String date, pl.ixtevel.galretra.models.responses.CalendarEvent event) {
        showFragment(app.calendar4.AddEditEventFragment.Companion.newInstance(date, "", date, null, "", event), "AddEditEventFragment", true);
    }

    /** Shows a searchable list over the current screen (which keeps its view); the picked item goes to the callback. */
    public void showSearchDialog(String searchHint, java.util.List<? extends app.selector.ListItem2> items, app.selector.ListItemCallback callback) {
        setResultListener(searchHint, items, callback);
    }

    // [board-chat-athletes] members used by this area
    private String currentScreen;
    private int newPostCount;

    /** Remembers which screen (fragment tag) is showing. */
    public void setCurrentScreen(String screenName) {
        currentScreen = screenName;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    public void openBoardPostEditor() {
        showFragment(app.boardpost.AddEditPostFragment.Companion.newInstance(), "AddEditPostFragment", true);
    }

    /** The board, opened by its push messages and by the dashboard's board card. */
    public void openBoard() {
        showFragment(new app.board.BoardFragment(), "BoardFragment", true);
    }

    /** A post tapped on the board: a coach's opens in the editor; an athlete gets the board. */
    public void openBoardPost(pl.ixtevel.galretra.models.responses.BoardPost post) {
        // Every user type other than TRAINER gets the board, not the editor.
        if (((App) getApplication()).getUserStore().getUserType() != pl.ixtevel.galretra.models.enums.UserType.TRAINER) {
            openBoard();
            return;
        }
        showFragment(app.boardpost.AddEditPostFragment.Companion.newEditInstance(post.getId(), post.getName(), post.getDescription()),
                "AddEditPostFragment", true);
    }

    /** Keeps the number of unread board posts; the board sets it to 0 once they are confirmed. */
    public void updateNewPostCount(int count) {
        newPostCount = count;
    }

    public int getNewPostCount() {
        return newPostCount;
    }

    /** Opens the calendar tab, which shows the entry the chat saved as the pending push message. */
    public void showChatDetails() {
        ((BottomBarView) findViewById(R.id.bottomBar)).toggleCalendar();
    }

    /** Opens the calendar tab for the athlete just selected in the athlete list. */
    public void showSelectedAthlete() {
        ((BottomBarView) findViewById(R.id.bottomBar)).toggleCalendar();
    }

    /** A chat push message: the chat with its sender. */
    public void openChat(int recipientId) {
        getViewModel(chat.ChatViewModel.class).setRecipientId(recipientId);
        showFragment(new app.chat.ChatFragment(), "ChatFragment", true);
    }

    public void openAthleteMetrics(int athleteId, boolean addToBackStack) {
        showFragment(app.metrics.MetricsFragment.Companion.newInstance(athleteId, null), "MetricsFragment", addToBackStack);
    }

    // [dashboard-reports-races] members used by this area
    /** Opens a workout (race from the races list, dashboard workout) on the workout screen. */
    public void openWorkout(pl.ixtevel.galretra.models.responses.Workout workout) {
        String name = workout.getName() == null ? "" : workout.getName();
        String fullname = workout.getAthleteFullName() == null ? "" : workout.getAthleteFullName();
        app.workout3.WorkoutState state = new app.workout3.WorkoutState(name, "", workout.getId(), workout.getCalendarDateStr(),
                null, fullname, workout.getAthleteId(), null, workout.getCommentsCount(), workout.getAddedById(), 0);
        showFragment(app.workout3.WorkoutFragment.Companion.newInstance(state), "WorkoutFragment", true);
    }

    /** Day picked for "plan race" in the races menu (future days only): opens the plan form on it as a race. */
    public void setHistoricalDateFilter(String date) {
        openWorkoutPlanForm(date, 0, true);
    }

    /** Day picked for "add finished race" in the races menu (past days only): opens the race form on it. */
    public void setFutureDateFilter(String date) {
        openRaceForm(date);
    }

    private void openRaceForm(String date) {
        pl.ixtevel.galretra.models.responses.UserData user = ((App) getApplication()).getUserStore().getUserData();
        showFragment(app.completion.AddEditPlanFragment.Factory.newInstance(date, "", date, user.getPhotoUrl(), user.getFullname(), true),
                "AddEditPlanFragment", true);
    }

    /** An athlete's dashboard, races and reports are the athlete's own: the selected athlete is the user (a coach selects one in the athlete list). */
    private static void selectOwnAthlete(app.calendar2.AppPreferences store) {
        // Only an athlete with no saved selection is changed, so a selection already made stays.
        if (store.getUserType() == pl.ixtevel.galretra.models.enums.UserType.ATHLETE && store.getSelectedAthleteId() == null) {
            store.saveCurrentSelection(store.getUserData().getConnectionId(), store.getUserId());
        }
    }

    /** The dashboard widget editor is a child screen: no bottom bar. */
    public void setDashboardMode() {
        hideBottomNavigation();
    }

    /** Leaves the widget editor for the Home tab, which reloads the dashboard when it resumes. */
    public void onDashboardSaved() {
        // Pops only the top entry, the widget editor.
        getSupportFragmentManager().popBackStack();
        showMainScreen();
    }

    // [templates-activities] members used by this area
    public void openListAction(app.listaction.ListAction listAction) {
        openListAction(listAction, null);
    }

    /** The template list in the given mode; date is the day a template is planned on. */
    public void openListAction(app.listaction.ListAction listAction, String date) {
        showFragment(app.listaction.GarmeVanFragment.Companion.create(listAction, null, date), "GarmeVanFragment", true);
    }

    /** The template editor: a new template, or the one selected in GarmeVanViewModel. */
    public void openTemplateEditor(boolean newTemplate) {
        if (newTemplate) {
            // The selection is cleared so that a new template does not open with the last one
            // picked.
            getViewModel(app.listaction.GarmeVanViewModel.class).setSelectedTemplate(null);
        }
        showFragment(new vellalio.ui.AddEditVellaLioFragment(), "AddEditVellaLioFragment", true);
    }

    public void showActivityListDialog(String title, java.util.List<pl.ixtevel.galretra.models.responses.WorkoutActivity> activities, app.selector.ListItemCallback callback) {
        showSearchDialog(title, activities, callback);
    }

    /** Adds (activity == null) or edits a workout activity. */
    public void showActivityEditor(pl.ixtevel.galretra.models.responses.WorkoutActivity activity) {
        showFragment(activityedit.AddEditActivityFragment.Companion.newInstance(activity), "AddEditActivityFragment", true);
    }

    // [menu-profile-settings] members used by this area
    private static boolean themeChanging;
    /**
     * The picker is made on first use. The result handlers check isInitialized so a stray result
     * does not create one.
     */
    private final kotlin.Lazy<app.media.PhotoPicker> photoPickerLazy = kotlin.LazyKt.lazy(app.media.PhotoPicker::new);

    public void openProfile() {
        showFragment(new profile.ProfileFragment(), profile.ProfileFragment.TAG, true);
    }

    /** "My data": the signed-in user's own metrics. */
    public void openAthlete(int athleteId) {
        openAthleteMetrics(athleteId, true);
    }

    /** Goals: the athlete info tabs (a coach picks the athlete there). */
    public void openGoals() {
        showFragment(app.obvinix.ObviNixFragment.Companion.newInstance("MenuFragment"), "ObviNixFragment", true);
    }

    /** The feedback and subscription screens are not in the app; their web pages are opened. */
    public void openFeedback(String screenName) {
        app.util.UrlOpener.openUrl(this, android.net.Uri.parse(getString(R.string.feedback_url)).buildUpon()
                .appendQueryParameter("screen", screenName).build().toString());
    }

    public void openSubscription() {
        app.util.UrlOpener.openUrl(this, getString(R.string.subscription_url));
    }

    public void openSettings() {
        showFragment(new app.settings5.SettingsFragment(), "SettingsFragment", true);
    }

    public void setScreenName(String screenName) {
        setCurrentScreen(screenName);
    }

    /** Pops the back stack down to the entry added under the tag (that entry stays). */
    public void popBackStackTo(String tag) {
        // Flag 0 pops only the entries above the tagged one; with no such entry, nothing is
        // popped.
        getSupportFragmentManager().popBackStack(tag, 0);
    }

    /** Set by the settings screen while it switches the night mode (the activity is recreated); nothing in the tree reads it yet. */
    public static void setThemeChanging(boolean changing) {
        themeChanging = changing;
    }

    public void prepareForChildScreen() {
        hideBottomNavigation();
    }

    public kotlin.Lazy<app.media.PhotoPicker> getPhotoPickerLazy() {
        return photoPickerLazy;
    }

    /** 201/202: camera / gallery results of the photo picker. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for the picker are passed on only if it was already made; otherwise they are
        // dropped.
        if ((requestCode == 201 || requestCode == 202) && photoPickerLazy.isInitialized()) {
            photoPickerLazy.getValue().onActivityResult(this, requestCode, resultCode, data);
        }
        if (requestCode == 501) {
            ((app.workout2.GoogleFitIntegration) ((App) getApplication()).getSyncStore()).onActivityResult(requestCode, resultCode, data, this);
        }
    }

    /** 301/302: camera / storage permission answers for the photo picker. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode == 301 || requestCode == 302) && photoPickerLazy.isInitialized()) {
            photoPickerLazy.getValue().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }


    // [push-widgets] members used by this area
    /** Push messages that arrive while the app is open go to the screen shown, if it handles them. */
    private final android.content.BroadcastReceiver pushReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchPushMessage(intent.getParcelableExtra("PUSH_NOTIFICATION_MESSAGE"));
        }
    };

    /** A change of the system language drops the cached calendar, so it is rebuilt in the new language. */
    private final app.util.LocaleChangeReceiver localeReceiver = new app.util.LocaleChangeReceiver();

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so pushes reach a screen only while
        // the activity is visible. The pairs must match, since unregistering a receiver that is
        // not registered throws.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
                .registerReceiver(pushReceiver, new android.content.IntentFilter("PUSH_NOTIFICATION_MESSAGE_RECEIVED"));
        registerReceiver(localeReceiver, new android.content.IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    protected void onStop() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        unregisterReceiver(localeReceiver);
        super.onStop();
    }

    private void dispatchPushMessage(app.notifications.PushNotificationMessage message) {
        // findFragmentById gives the fragment added last to the container. With the list or emoji
        // picker on top, that picker is found and the push goes nowhere.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (message == null) {
            return;
        }
        // Screens not listed here ignore the push.
        if (shown instanceof app.board.BoardFragment) {
            ((app.board.BoardFragment) shown).onPushNotification(message);
        } else if (shown instanceof athletes.AthletesFragment) {
            ((athletes.AthletesFragment) shown).onPushNotification(message);
        } else if (shown instanceof app.cybedex.HealthFragment) {
            ((app.cybedex.HealthFragment) shown).onPushNotificationReceived(message);
        } else if (shown instanceof app.chat.ChatFragment) {
            ((app.chat.ChatFragment) shown).onPushNotificationReceived(message);
        } else if (shown instanceof app.dorrozo.NoteFragment) {
            ((app.dorrozo.NoteFragment) shown).handlePushNotification(message);
        } else if (shown instanceof app.workout3.WorkoutFragment) {
            ((app.workout3.WorkoutFragment) shown).handlePushNotification(message);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Launch extras are read before push extras; both read the intent that started the
        // activity.
        handleLaunchExtras(getIntent());
        handleIntent(getIntent());
    }

    /** A push, widget or shortcut tap while the activity already runs. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent instead of the one that first
        // started the activity.
        setIntent(intent);
        handleLaunchExtras(intent);
        handleIntent(intent);
    }

    /**
     * Extras of widget and shortcut intents (push messages go through handleIntent): the trainer
     * widget's athlete is selected on the athletes tab; the health shortcut opens today's health form.
     */
    private void handleLaunchExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        String athleteKey = app.calendar2.PreferenceKey.ATHLETE_ID_TO_SELECT.toString();
        if (intent.hasExtra(athleteKey)) {
            ((App) getApplication()).getUserStore().saveAthleteIdToSelect(intent.getIntExtra(athleteKey, 0));
            // Removed so handling the same intent again does not select the athlete a second time.
            intent.removeExtra(athleteKey);
            ((BottomBarView) findViewById(R.id.bottomBar)).selectAthletes();
        }
        if (intent.hasExtra("SHORTCUT_TYPE_ORDINAL")) {
            // The -1 default matches no ordinal, so a missing or non-int extra opens nothing.
            int ordinal = intent.getIntExtra("SHORTCUT_TYPE_ORDINAL", -1);
            intent.removeExtra("SHORTCUT_TYPE_ORDINAL");
            if (ordinal == pl.ixtevel.galretra.shortcuts.ShortcutHelper.ShortcutType.HEALTH.ordinal()) {
                // Today is taken as the UTC day, so near midnight it can differ from the day on
                // the device's clock.
                String today = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).withTimeAtStartOfDay()
                        .toString(app.config.AppConfig.getUtcDateTimeFormat());
                showFragment(app.cybedex.AddEditHealthFragment.Companion.newInstance(getString(R.string.health), "", today, null, "", null),
                        "AddEditHealthFragmentTag", true);
            }
        }
    }

}
