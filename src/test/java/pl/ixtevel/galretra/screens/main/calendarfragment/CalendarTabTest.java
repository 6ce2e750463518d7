/*
 * Exercises MainActivity's Calendar tab against the test server. Data goes in through call, a raw
 * JSON POST to api/calendars made as the signed-in user, or through TestApp.server().seed. Each
 * test then opens the tab and waits until the shown day page, the week strip, the month grid, the
 * cycles strip or a dialog shows the expected text. Dates are built from today in dd-MM-yyyy form,
 * so every run uses current dates. Some tests go offline through FeatureFlags.ConnectivityChecker,
 * and backOnline turns connectivity back on after every test.
 */
package pl.ixtevel.galretra.screens.main.calendarfragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import app.calendar2.CalendarRepositoryImpl;
import app.calendar2.MetricsCache;
import app.calendar2.VellaLioCache;
import app.listaction.ListAction;
import app.util.FeatureFlags;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.screens.login.LoginActivity;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.shortcuts.ShortcutHelper;
import pl.ixtevel.galretra.views.completioninput.CompletionInputView;
import pl.ixtevel.galretra.utils.EditTextWithClearButton;

/**
 * The screen is 400 by 3000 dp, so a long day page and the strips above it are laid out in one
 * window without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CalendarTabTest {
    /**
     * One format is shared by the dates sent to the server, the repository's keys and the WEEKLY_
     * and MONTHLY_ view tags, so all of them must match.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** Sends one action to the stub server as the signed-in user, as the app's API does. */
    private static void call(String method, String params) throws Exception {
        // Reads the session from the store, so TestApp.signIn has to run first; its uid and token
        // are sent as request headers.
        Session session = ((App) RuntimeEnvironment.getApplication()).getUserStore().getSession();
        // baseUrl is joined directly to api/calendars, so it must end with a slash.
        HttpURLConnection http = (HttpURLConnection) new URL(TestApp.server().baseUrl() + "api/calendars").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("uid", String.valueOf(session.getUid()));
        http.setRequestProperty("token", session.getToken());
        try (OutputStream out = http.getOutputStream()) {
            // The body is built by string concatenation: method and params are inserted unescaped,
            // so params must already be valid JSON.
            out.write(("{\"method\":\"" + method + "\",\"params\":" + params + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the stream waits for the whole reply; an HTTP error status throws an IOException
        // from getInputStream and fails the test.
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A reply without a result field fails the test, with the reply itself as the message.
        assertTrue(reply, reply.contains("\"result\""));
    }

    /** The texts of the shown day's page of the Calendar tab. */
    private static List<String> shownDay(MainActivity main) {
        // Day pages live in MainFragment's child manager. The resumed CalendarFragment is taken as
        // the shown one, and only its calendarRV list is read.
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (page instanceof CalendarFragment && page.isResumed()) {
                return Ui.visibleTexts(page.getView().findViewById(R.id.calendarRV));
            }
        }
        // Empty while no page is resumed, so a wait on the texts keeps polling.
        return java.util.Collections.emptyList();
    }

    private static CalendarFragment shownPage(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("MainFragment").getChildFragmentManager().getFragments()) {
            if (page instanceof CalendarFragment && page.isResumed()) {
                return (CalendarFragment) page;
            }
        }
        return null;
    }

    /**
     * Builds and sets up a new MainActivity for whoever is signed in, then switches it to the
     * Calendar tab.
     */
    private static MainActivity openCalendar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onCalendarSelected();
        return main;
    }

    @Test
    public void athleteSeesADaysEntriesOfEveryKindAndItsCycle() throws Exception {
        int uid = TestApp.signIn(UserType.ATHLETE, "cal1@example.com", "Cal One");
        // with(SUNDAY) moves to the Sunday of the current Monday-to-Sunday week, so it can be up
        // to six days ahead; a Wednesday the 10th gives Sunday the 14th.
        String sunday = LocalDate.now().with(DayOfWeek.SUNDAY).format(DAY);
        call("add_workout", "{\"date\":\"" + sunday + "\",\"name\":\"Hill repeats\"}");
        call("add_non_workout_completion", "{\"date\":\"" + sunday + "\",\"name\":\"Morning ride\",\"duration\":3600}");
        call("add_note", "{\"date\":\"" + sunday + "\",\"name\":\"Felt strong\"}");
        call("add_health", "{\"date\":\"" + sunday + "\",\"description\":\"Slept well\"}");
        call("add_event", "{\"date\":\"" + sunday + "\",\"name\":\"Club meeting\",\"time_from\":\"18:00\"}");
        // The cycle runs from 20 days before today to 20 days after, so it covers that Sunday, and
        // its name is expected among the day's texts.
        TestApp.server().seed("training_cycles", "{\"athlete_id\":" + uid + ",\"added_by_id\":" + uid + ",\"type\":2,\"name\":\"Spring base\",\"color\":\"#669933\","
                + "\"date_from\":\"" + LocalDate.now().minusDays(20).format(DAY) + "\",\"date_to\":\"" + LocalDate.now().plusDays(20).format(DAY) + "\"}");

        MainActivity main = openCalendar();
        // The date is opened only once the repository has loaded it and can give its position.
        Ui.await(() -> ((App) main.getApplication()).getDatabaseRepository().findDatePosition(sunday) != null);
        main.openCalendarDate(sunday, null);

        // containsAll passes only once all six texts show together, in any order.
        Ui.await(() -> shownDay(main).containsAll(List.of("Hill repeats", "Morning ride", "Felt strong", "Slept well", "Club meeting", "Spring base")));
    }

    @Test
    public void scrollingToTheLastLoadedDayLoadsTheNextWeek() throws Exception {
        TestApp.signIn(UserType.ATHLETE, "cal2@example.com", "Cal Two");
        MainActivity main = openCalendar();
        CalendarRepositoryImpl repository = ((App) main.getApplication()).getDatabaseRepository();
        Ui.await(() -> repository.getCalendarSize() > 0);
        // Three days past the calendar's lastKey is not loaded yet; a last key of 20-04-2024 gives
        // 23-04-2024. The note is added on the server before the calendar pages there.
        String later = LocalDate.parse(repository.getCalendarLiveData().getValue().lastKey(), DAY).plusDays(3).format(DAY);
        call("add_note", "{\"date\":\"" + later + "\",\"name\":\"Race week plan\"}");

        ((ViewPager2) main.findViewById(R.id.dayPager)).setCurrentItem(repository.getCalendarSize() - 1, true);
        // The pager was moved to its last loaded page, which makes the repository load more days;
        // the wait ends once the later date has a position.
        Ui.await(() -> repository.findDatePosition(later) != null);
        main.openCalendarDate(later, null);

        Ui.await(() -> shownDay(main).contains("Race week plan"));
    }

    @Test
    public void tappingADayOnTheWeekStripShowsThatDay() throws Exception {
        TestApp.signIn(UserType.ATHLETE, "cal3@example.com", "Cal Three");
        String today = LocalDate.now().format(DAY);
        call("add_note", "{\"date\":\"" + today + "\",\"name\":\"Today's plan\"}");
        MainActivity main = openCalendar();
        CalendarRepositoryImpl repository = ((App) main.getApplication()).getDatabaseRepository();
        Ui.await(() -> shownDay(main).contains("Today's plan"));
        // Unboxing is safe here because the wait above only ended once today's page was shown.
        int position = repository.findDatePosition(today);
        // Picks another day from the same block of seven keys. position / 7 * 7 is the index that
        // starts the block, and (position + 1) % 7 is the next slot, wrapping to the start:
        // position 16 gives 14 + 3 = 17, and position 20 gives 14 + 0 = 14.
        String otherDay = new java.util.ArrayList<>(repository.getCalendarLiveData().getValue().keySet()).get(position / 7 * 7 + (position + 1) % 7);
        call("add_note", "{\"date\":\"" + otherDay + "\",\"name\":\"Other day plan\"}");
        // The second note was added after the first load, so the calendar is refreshed to fetch
        // it.
        main.refreshCalendar();
        // The week strip tags each day view with WEEKLY_ and its date; the view is tapped only
        // after it becomes clickable.
        Ui.await(() -> main.findViewById(R.id.calendar_picker_weekly_pager).findViewWithTag("WEEKLY_" + otherDay) != null
                && main.findViewById(R.id.calendar_picker_weekly_pager).findViewWithTag("WEEKLY_" + otherDay).isClickable());

        main.findViewById(R.id.calendar_picker_weekly_pager).findViewWithTag("WEEKLY_" + otherDay).performClick();
        Ui.await(() -> shownDay(main).contains("Other day plan"));
    }

    @Test
    public void coachPicksWhichAthletesCalendarIsShown() throws Exception {
        int coach = TestApp.signIn(UserType.TRAINER, "coach5@example.com", "Coach Five");
        String today = LocalDate.now().format(DAY);
        for (String name : new String[]{"Ada Long", "Bea Sprint"}) {
            int athlete = TestApp.server().createUser(name.replace(" ", ".") + "@example.com", "Secret12!", UserType.ATHLETE.getType(), name);
            TestApp.server().connect(coach, athlete);
            // athlete_id puts the note on that athlete's calendar, which the coach sees once the
            // two are connected.
            call("add_note", "{\"date\":\"" + today + "\",\"athlete_id\":" + athlete + ",\"name\":\"Note for " + name + "\"}");
        }
        MainActivity main = openCalendar();
        // Ada Long's calendar is the one shown first; the picker below switches to Bea Sprint.
        Ui.await(() -> shownDay(main).contains("Note for Ada Long"));

        // The picker dialog lists each athlete as a first name and an initial, such as Bea S., and
        // the row showing that text is tapped.
        main.findViewById(R.id.brideFenView).performClick();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("BrideFenDialog") != null
                && Ui.findText(main.getSupportFragmentManager().findFragmentByTag("BrideFenDialog").getView(), "Bea S.") != null);
        Ui.tapRow(main.getSupportFragmentManager().findFragmentByTag("BrideFenDialog").getView(), "Bea S.");

        Ui.await(() -> shownDay(main).contains("Note for Bea Sprint"));
    }

    @Test
    public void coachsPickerShowsAnAthleteWhoseNameHasADoubleAndATrailingSpace() throws Exception {
        int coach = TestApp.signIn(UserType.TRAINER, "coach9@example.com", "Coach Nine");
        String today = LocalDate.now().format(DAY);
        for (String name : new String[]{"Ada Long", "Cleo  Swim "}) {
            int athlete = TestApp.server().createUser(name.trim().replace(" ", ".") + "9@example.com", "Secret12!", UserType.ATHLETE.getType(), name);
            TestApp.server().connect(coach, athlete);
            call("add_note", "{\"date\":\"" + today + "\",\"athlete_id\":" + athlete + ",\"name\":\"Note for " + name.trim() + "\"}");
        }
        MainActivity main = openCalendar();
        Ui.await(() -> shownDay(main).contains("Note for Ada Long"));

        main.findViewById(R.id.brideFenView).performClick();
        // The test passes once the picker shows Cleo S. for the untrimmed name.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("BrideFenDialog") != null
                && Ui.findText(main.getSupportFragmentManager().findFragmentByTag("BrideFenDialog").getView(), "Cleo S.") != null);
    }

    @Test
    public void coachsDaySheetOffersItsActionsAndAddEventOpensTheEventForm() throws Exception {
        int coach = TestApp.signIn(UserType.TRAINER, "coach6@example.com", "Coach Six");
        // The coach gets one connected athlete before the calendar opens.
        TestApp.server().connect(coach, TestApp.server().createUser("cy@example.com", "Secret12!", UserType.ATHLETE.getType(), "Cy Runner"));
        MainActivity main = openCalendar();
        // Waits for the shown page's header action icon, which opens the day sheet when tapped.
        Ui.await(() -> shownPage(main) != null && shownPage(main).getView().findViewById(R.id.dateHeaderActionIV) != null);

        shownPage(main).getView().findViewById(R.id.dateHeaderActionIV).performClick();
        // The sheet is added to MainFragment's child manager under the tag SettingsDialog, so the
        // lookup uses that manager.
        FragmentManager children = main.getSupportFragmentManager().findFragmentByTag("MainFragment").getChildFragmentManager();
        Ui.await(() -> children.findFragmentByTag("SettingsDialog") != null && children.findFragmentByTag("SettingsDialog").getView() != null);
        Fragment sheet = children.findFragmentByTag("SettingsDialog");
        // All four actions must be listed before Add event is tapped.
        assertTrue(Ui.visibleTexts(sheet.getView()).containsAll(List.of("Plan workout", "Insert workout template", "Add event", "Add note")));
        Ui.tapRow(sheet.getView(), "Add event");

        // The event form is added to the activity's own fragment manager under the tag
        // AddEditEventFragment.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("AddEditEventFragment") instanceof app.calendar4.AddEditEventFragment);
    }

    @Test
    public void aDayWithoutEntriesShowsTheNoEntriesRow() {
        TestApp.signIn(UserType.ATHLETE, "cal7@example.com", "Cal Seven");
        MainActivity main = openCalendar();
        // Not a day that ends a week or month: those show the training cycles' row instead.
        LocalDate day = LocalDate.now().minusDays(1);
        // Steps back from yesterday past any Sunday or last day of a month; if yesterday was
        // Sunday the 31st, the loop stops on Saturday the 30th.
        while (day.getDayOfWeek() == DayOfWeek.SUNDAY || day.getDayOfMonth() == day.lengthOfMonth()) {
            day = day.minusDays(1);
        }
        String date = day.format(DAY);
        Ui.await(() -> ((App) main.getApplication()).getDatabaseRepository().findDatePosition(date) != null);
        main.openCalendarDate(date, null);
        // With no entries for the day, the page shows its No entries row.
        Ui.await(() -> shownDay(main).contains("No entries"));
    }

    @Test
    public void aServerErrorOnLoadingShowsItsMessage() {
        TestApp.signIn(UserType.TRAINER, "coach8@example.com", "Coach Eight");
        // A stale selection: an athlete the server does not know.
        ((App) RuntimeEnvironment.getApplication()).getUserStore().saveCurrentSelection(999999, 999999);
        openCalendar();
        // The error comes back as a toast whose view shows the server's message naming the unknown
        // id.
        Ui.await(() -> ShadowToast.getLatestToast() != null
                && Ui.visibleTexts(ShadowToast.getLatestToast().getView()).contains("No such athlete: 999999"));
    }

    @Test
    public void offlineTheCalendarShowsTheCachedEntries() throws Exception {
        TestApp.signIn(UserType.ATHLETE, "cal9@example.com", "Cal Nine");
        call("add_note", "{\"date\":\"" + LocalDate.now().format(DAY) + "\",\"name\":\"Cached note\"}");
        MainActivity online = openCalendar();
        // The first load is online; afterwards the repository's calendar is cleared, so the
        // offline activity has to load the day again.
        Ui.await(() -> shownDay(online).contains("Cached note"));
        ((App) online.getApplication()).getDatabaseRepository().clearCalendar();

        // Offline from here on. The note is expected to come from what the online load stored, and
        // backOnline restores connectivity after the test.
        FeatureFlags.ConnectivityChecker.setConnected(false);
        MainActivity offline = openCalendar();
        Ui.await(() -> ((App) offline.getApplication()).getDatabaseRepository().findDatePosition(LocalDate.now().format(DAY)) != null);
        offline.openCalendarDate(LocalDate.now().format(DAY), null);
        Ui.await(() -> shownDay(offline).contains("Cached note"));
    }

    @Test
    public void theMonthGridShowsThisMonthUnderSundayAndMondayFirstLocales() throws Exception {
        TestApp.signIn(UserType.ATHLETE, "grid@example.com", "Grid User");
        String day = LocalDate.now().withDayOfMonth(1).format(DAY);
        call("add_note", "{\"date\":\"" + day + "\",\"name\":\"Month start plan\"}");
        // The default locale is saved and restored in finally, so later tests keep their own
        // locale.
        Locale before = Locale.getDefault();
        try {
            // US starts weeks on Sunday and pl_PL on Monday, so the grid is checked under both
            // week layouts.
            for (Locale locale : new Locale[]{Locale.US, new Locale("pl", "PL")}) {
                Locale.setDefault(locale);
                // a fresh start: the wait below is then for this activity's own load
                ((App) RuntimeEnvironment.getApplication()).getDatabaseRepository().clearCalendar();
                // A new activity for each locale, so the grid is built under the locale just set.
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                // menuLayout2 is clicked once to start the calendar loading and again after the
                // calendar holds days, when the month grid is awaited.
                main.findViewById(R.id.menuLayout2).performClick();
                Ui.await(() -> ((App) main.getApplication()).getDatabaseRepository().getCalendarSize() > 0);

                main.findViewById(R.id.menuLayout2).performClick();
                // the grid loads this month's first, then its last day, and then turns to this month
                String lastDay = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth()).format(DAY);
                Ui.await(() -> ((App) main.getApplication()).getDatabaseRepository().findDatePosition(lastDay) != null);
                // Day cells are tagged MONTHLY_ and their date; isShown also needs every ancestor
                // to be visible, so a cell on a hidden grid does not count.
                Ui.await(() -> main.findViewById(R.id.monthPager).findViewWithTag("MONTHLY_" + day) != null
                        && main.findViewById(R.id.monthPager).findViewWithTag("MONTHLY_" + day).isShown());
                main.findViewById(R.id.monthPager).findViewWithTag("MONTHLY_" + day).performClick();

                // Tapping a grid day brings back the week strip with that day's page.
                Ui.await(() -> main.findViewById(R.id.calendar_picker_weekly_pager).isShown() && shownDay(main).contains("Month start plan"));
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theMonthGridSwipesToNextMonthAndShowsItsWorkout() throws Exception {
        TestApp.signIn(UserType.ATHLETE, "swipe@example.com", "Swipe User");
        // The 15th of next month, for example 15-06-2024 when the test runs in May.
        String day = LocalDate.now().plusMonths(1).withDayOfMonth(15).format(DAY);
        call("add_workout", "{\"date\":\"" + day + "\",\"name\":\"Next month ride\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CalendarRepositoryImpl repository = ((App) main.getApplication()).getDatabaseRepository();
        main.findViewById(R.id.menuLayout2).performClick();
        // The first click starts loading; the second, after data has arrived, shows the month
        // grid.
        Ui.await(() -> repository.getCalendarSize() > 0);
        main.findViewById(R.id.menuLayout2).performClick();
        // the grid turns to this month, then loads the months beside it
        Ui.await(() -> repository.findDatePosition(LocalDate.now().minusMonths(1).withDayOfMonth(1).format(DAY)) != null
                && repository.findDatePosition(LocalDate.now().plusMonths(2).withDayOfMonth(1).minusDays(1).format(DAY)) != null);

        // The month grid is a ViewPager with one page per month.
        ViewPager grid = main.findViewById(R.id.monthPager);
        // a swipe to the next page
        grid.setCurrentItem(grid.getCurrentItem() + 1, false);
        // getGlobalVisibleRect returns true only when part of the cell is on screen, so a cell on
        // an off-screen page does not satisfy the wait.
        Ui.await(() -> grid.findViewWithTag("MONTHLY_" + day) != null && grid.findViewWithTag("MONTHLY_" + day).getGlobalVisibleRect(new Rect()));
        grid.findViewWithTag("MONTHLY_" + day).performClick();
        Ui.await(() -> shownDay(main).contains("Next month ride"));
    }

    /** A training cycle of the athlete's own, from and to the given days counted from today. */
    private static void seedCycle(int uid, String name, String color, int fromDays, int toDays) {
        // Dates are today plus fromDays and today plus toDays, so negative offsets reach into the
        // past; -20 and 20 give a cycle of 41 days around today.
        TestApp.server().seed("training_cycles", "{\"athlete_id\":" + uid + ",\"added_by_id\":" + uid + ",\"type\":2,\"name\":\"" + name + "\",\"color\":\"" + color + "\","
                + "\"date_from\":\"" + LocalDate.now().plusDays(fromDays).format(DAY) + "\",\"date_to\":\"" + LocalDate.now().plusDays(toDays).format(DAY) + "\"}");
    }

    @Test
    public void theCyclesStripShowsTheAthletesCycle() {
        int uid = TestApp.signIn(UserType.ATHLETE, "strip@example.com", "Strip Runner");
        seedCycle(uid, "Summer build", "#336699", -20, 20);
        MainActivity main = openCalendar();

        // The strip's titleText shows the name of the cycle that covers today.
        Ui.await(() -> "Summer build".contentEquals(((TextView) main.findViewById(R.id.titleText)).getText()));
    }

    @Test
    public void theCyclesStripShowsACycleOnItsLaterDays() {
        int uid = TestApp.signIn(UserType.ATHLETE, "strip18@example.com", "Strip Later");
        // The cycle starts 8 days ahead, so today has none, while day 18 falls inside it.
        seedCycle(uid, "Race block", "#993366", 8, 20);
        MainActivity main = openCalendar();
        CalendarRepositoryImpl repository = ((App) main.getApplication()).getDatabaseRepository();
        String day = LocalDate.now().plusDays(18).format(DAY);
        // Today's strip first shows the no-cycle text before the day is moved.
        Ui.await(() -> main.getString(R.string.no_cycle_in_this_period).contentEquals(((TextView) main.findViewById(R.id.titleText)).getText()));
        // the days are paged forward (a week loads at the last one) until the day is loaded
        while (repository.findDatePosition(day) == null) {
            // The size is taken before paging, so each wait ends only once the calendar has grown.
            int size = repository.getCalendarSize();
            ((ViewPager2) main.findViewById(R.id.dayPager)).setCurrentItem(size - 1, true);
            Ui.await(() -> repository.getCalendarSize() > size);
        }
        main.openCalendarDate(day, null);

        // the strip scrolls by animation, which moves on each drawn frame: the clock runs on and the frame's scroll step is taken
        Ui.await(() -> {
            // Each round moves the paused clock on by 50 ms so animation frames run, then
            // computeScroll applies the scroll step for that frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.findViewById(R.id.scrollView).computeScroll();
            return "Race block".contentEquals(((TextView) main.findViewById(R.id.titleText)).getText());
        });
    }

    @Test
    public void afterLogoutAnotherUsersLoginShowsOnlyTheirCalendarAndTemplates() throws Exception {
        String today = LocalDate.now().format(DAY);
        // VellaLioCache is process-wide, so it is cleared before the first user signs in.
        VellaLioCache.INSTANCE.clearCache();
        int firstUid = TestApp.signIn(UserType.ATHLETE, "first@example.com", "First User");
        call("add_note", "{\"date\":\"" + today + "\",\"name\":\"First user's plan\"}");
        // The first user's resting HR is set to 44; the offline check below depends on that
        // number.
        call("update_user_metrics", "{\"athlete_id\":" + firstUid + ",\"resting_hr\":44}");
        TestApp.server().seed("workout_templates", "{\"owner_id\":" + firstUid + ",\"name\":\"First user's template\",\"activity_name\":\"Run\",\"description\":\"\",\"duration\":3600,\"distance\":10.0,\"order\":1}");
        MainActivity first = openCalendar();
        // The wait also covers MetricsCache, so the first user's metrics are cached before logout.
        Ui.await(() -> shownDay(first).contains("First user's plan") && MetricsCache.INSTANCE.getMetrics() != null);
        // Opens the template list, where the first user's template has to show.
        first.openListAction(ListAction.EDIT_LIST);
        Ui.await(() -> Ui.findText(first.findViewById(R.id.mainContainer), "First user's template") != null);
        // The second user and that user's template are created while the first user is still
        // signed in.
        int secondUid = TestApp.server().createUser("second@example.com", "Secret12!", UserType.ATHLETE.getType(), "Second User");
        TestApp.server().seed("workout_templates", "{\"owner_id\":" + secondUid + ",\"name\":\"Second user's template\",\"activity_name\":\"Run\",\"description\":\"\",\"duration\":3600,\"distance\":10.0,\"order\":1}");
        first.logout();
        Ui.await(() -> shadowOf(first).peekNextStartedActivity() != null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditTextWithClearButton) login.findViewById(R.id.loginEmail)).setText("second@example.com");
        ((EditTextWithClearButton) login.findViewById(R.id.loginPassword)).setText("Secret12!");
        login.findViewById(R.id.btnLogin).performClick();
        // The second user logs in through the form, and the started activity shows the login has
        // finished.
        Ui.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // offline the second user's metrics can't load: a resting HR below the first user's 44 must not be met with the first user's metrics
        FeatureFlags.ConnectivityChecker.setConnected(false);
        // The health shortcut's ordinal travels as an extra, and the activity is expected to show
        // AddEditHealthFragment in mainContainer.
        MainActivity health = Robolectric.buildActivity(MainActivity.class, new Intent(login, MainActivity.class)
                .putExtra("SHORTCUT_TYPE_ORDINAL", ShortcutHelper.ShortcutType.HEALTH.ordinal())).setup().get();
        Ui.await(() -> health.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof app.cybedex.AddEditHealthFragment
                && health.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView() != null);
        Fragment form = health.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        ((CompletionInputView) form.requireView().findViewById(R.id.restingHrInput)).setText("40");
        // Saving 40, which is below the first user's 44, must bring up a child dialog with
        // no_resting_hr_in_metrics.
        form.requireView().findViewById(R.id.saveButton).performClick();
        Ui.await(() -> form.getChildFragmentManager().getFragments().size() > 0 && form.getChildFragmentManager().getFragments().get(0).getView() != null);
        assertTrue(Ui.visibleTexts(form.getChildFragmentManager().getFragments().get(0).getView()).contains(health.getString(R.string.no_resting_hr_in_metrics)));
        // Back online before the second user's note is added, so the calendar below loads from the
        // server.
        FeatureFlags.ConnectivityChecker.setConnected(true);
        call("add_note", "{\"date\":\"" + today + "\",\"name\":\"Second user's plan\"}");
        MainActivity second = openCalendar();

        // The second user's note shows and the first user's does not, so the cached calendar was
        // not kept across the user change.
        Ui.await(() -> shownDay(second).contains("Second user's plan"));
        assertFalse(shownDay(second).contains("First user's plan"));
        second.openListAction(ListAction.EDIT_LIST);
        Ui.await(() -> Ui.findText(second.findViewById(R.id.mainContainer), "Second user's template") != null);
        // Only the second user's template is listed.
        assertFalse(Ui.visibleTexts(second.findViewById(R.id.mainContainer)).contains("First user's template"));
    }

    @After
    public void backOnline() {
        // Runs after each test, failing ones included, because setConnected is called on the class
        // and not on one test's app.
        FeatureFlags.ConnectivityChecker.setConnected(true);
    }
}
