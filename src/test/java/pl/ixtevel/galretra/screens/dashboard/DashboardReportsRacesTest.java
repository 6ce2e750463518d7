/*
 * Robolectric tests of the Home dashboard and its widget editor, the races tab, the reports tab,
 * and how a coach switches between athletes, online and offline. Test data goes straight to the
 * test server through call(), as the user in uid and token, before a MainActivity is built. home()
 * waits until the dashboard list has loaded. The coach test points uid and token at the coach
 * partway through, so later calls act as that user. Screens are checked by laying out their lists
 * and reading visible texts, by adapter view types, or by the bubble views in the reports.
 */
package pl.ixtevel.galretra.screens.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.chart.ReportsFragment;
import app.dashboard.edit.EditDashboardItemsFragment;
import dashboard.edit.DashboardDragCallback;
import dashboard.edit.DashboardItemsAdapter;
import app.races.RacesFragment;
import app.util.FeatureFlags;
import app.workout3.WorkoutFragment;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType;
import pl.ixtevel.galretra.screens.main.MainActivity;

/** The Home dashboard and its editing, the races list, and the reports. */
@RunWith(RobolectricTestRunner.class)
public class DashboardReportsRacesTest {
    private int uid;
    private String token;

    @Before
    public void signIn() {
        // The session token is read after sign-in, and call() sends it with the uid on every
        // request.
        uid = TestApp.signIn(UserType.ATHLETE, "dash" + System.nanoTime() + "@example.com", "Dana Dash");
        token = ((App) RuntimeEnvironment.getApplication()).getUserStore().getSession().getToken();
    }

    /**
     * The offline flag persists across tests, so each test is put back online when it ends.
     */
    @After
    public void online() {
        FeatureFlags.ConnectivityChecker.setConnected(true);
    }

    /** One backend call as the signed-in athlete (data the test sets up before the screen opens). */
    private JsonNode call(String method, String params) {
        // The body is {"method": ..., "params": ...} POSTed to api/calendars, with uid and token
        // as headers. Any reply carrying "error" fails the test with the whole reply as the
        // message. I/O failures are rethrown as AssertionError, so setup problems show up as test
        // failures.
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(TestApp.server().baseUrl() + "api/calendars").openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("uid", String.valueOf(uid));
            con.setRequestProperty("token", token);
            try (OutputStream out = con.getOutputStream()) {
                out.write(("{\"method\":\"" + method + "\",\"params\":" + params + "}").getBytes(StandardCharsets.UTF_8));
            }
            JsonNode reply = new ObjectMapper().readTree(con.getInputStream());
            assertFalse(reply.toString(), reply.has("error"));
            return reply.get("result");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The date is formatted as dd-MM-yyyy, the form the server calls use; for example, day(-1) is
     * yesterday.
     */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString("dd-MM-yyyy");
    }

    /** Adds a workout (type 1: race) on the day; with effort > 0 also its completion. */
    private void workout(String name, int fromToday, int type, int effort) {
        // Each workout is a Run. With effort 0 the workout stays planned only.
        call("add_workout", "{\"date\":\"" + day(fromToday) + "\",\"name\":\"" + name + "\",\"activity_name\":\"Run\",\"type\":" + type + "}");
        if (effort == 0) return;
        // The new workout's id is found by its name on that day. Every workout with that name gets
        // the same completion: 3600 s, distance 12000.0, quality 4 and the given effort. This is
        // why same-day workouts in one test use distinct names.
        for (JsonNode w : call("get_calendar_entries", "{\"date_from\":\"" + day(fromToday) + "\",\"date_to\":\"" + day(fromToday) + "\"}").get("workouts")) {
            if (w.get("name").asText().equals(name)) {
                call("add_workout_completion", "{\"workout_id\":" + w.get("id").asInt() + ",\"duration\":3600,\"distance\":12000.0,\"effort\":" + effort + ",\"quality\":4}");
            }
        }
    }

    private static RecyclerView list(Fragment fragment) {
        return Ui.find(fragment.getView(), RecyclerView.class);
    }

    /**
     * The exact 1080x6000 measure and layout make lists bind their rows before the visible texts
     * are read.
     */
    private static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return Ui.visibleTexts(view);
    }

    /**
     * Scans the adapter rather than the laid-out children, so widgets scrolled out of view still
     * count. A match depends on the adapter using the widget type's ordinal as its view type.
     */
    private static boolean shows(RecyclerView list, DashboardWidgetType type) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type.ordinal()) return true;
        }
        return false;
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only when the adapter holds more than one item, so callers receive a
        // loaded dashboard.
        Ui.await(() -> shown(main) instanceof DashboardFragment && list(shown(main)) != null && list(shown(main)).getAdapter().getItemCount() > 1);
        return main;
    }

    @Test
    public void homeTabShowsTheChosenWidgetsWithTheAthletesFigures() {
        // The widget set is saved before the app starts, so the dashboard loads it. The "8"
        // checked below is the effort given to Easy jog.
        call("save_user_settings", "{\"dashboard_settings\":{\"widgets\":[2,3,0]}}");
        workout("Tempo run", 2, 0, 0);
        workout("Easy jog", -1, 0, 8);
        MainActivity main = home();
        RecyclerView list = list(shown(main));
        Ui.await(() -> texts(list).contains("Tempo run"));

        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("Easy jog"));
        assertTrue(texts.toString(), texts.contains("8"));
        assertTrue(shows(list, DashboardWidgetType.TRAINING_FATIGUE));
        assertFalse(shows(list, DashboardWidgetType.COACH_BOARD));
    }

    /**
     * Lays the list out first. Unlike a null result, a missing row fails at once, listing what was
     * visible.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, String text) {
        texts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildViewHolder(list.getChildAt(i));
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * path() stops missing settings from throwing, so a wait on this value simply keeps polling.
     */
    private String savedWidgets() {
        return call("get_user_settings", "{}").path("dashboard_settings").path("widgets").toString();
    }

    @Test
    public void editingTheWidgetsSavesTheNewSetAndOrderOnTheServer() {
        call("save_user_settings", "{\"dashboard_settings\":{\"widgets\":[2,3]}}");
        MainActivity main = home();
        RecyclerView list = list(shown(main));
        Ui.await(() -> shows(list, DashboardWidgetType.UPCOMING_WORKOUT));
        texts(list);
        Ui.tapRow(list, "Edit widgets");
        Ui.await(() -> shown(main) instanceof EditDashboardItemsFragment && shown(main).getView() != null);
        RecyclerView items = shown(main).getView().findViewById(R.id.fragmentEditDashboardRecyclerView);
        // Toggling the fatigue widget on must save [0,2,3] in place of [2,3].
        row(items, main.getString(R.string.training_fatigue2)).itemView.findViewById(R.id.toggleIMG).performClick();
        Ui.await(() -> savedWidgets().equals("[0,2,3]"));

        // 2 is ItemTouchHelper's drag action state. Dragging the last-completed widget onto the
        // upcoming one must swap the last two saved entries, giving [0,3,2].
        DashboardDragCallback drag = new DashboardDragCallback(main, (DashboardItemsAdapter) items.getAdapter());
        RecyclerView.ViewHolder last = row(items, main.getString(R.string.last_completed_workout));
        drag.onSelectedChanged(last, 2);
        drag.onMove(items, last, row(items, main.getString(R.string.upcoming_workout)));
        drag.clearView(items, last);
        Ui.await(() -> savedWidgets().equals("[0,3,2]"));
    }

    @Test
    public void aFailedSaveOfTheWidgetsShowsTheServersError() {
        MainActivity main = home();
        RecyclerView list = list(shown(main));
        texts(list);
        list.findViewById(R.id.editBTN).performClick();
        Ui.await(() -> shown(main) instanceof EditDashboardItemsFragment && shown(main).getView() != null);
        RecyclerView items = shown(main).getView().findViewById(R.id.fragmentEditDashboardRecyclerView);
        // Logging out on the server after the editor opens makes the toggle's save fail for lack
        // of a session.
        call("logout", "{}");
        row(items, main.getString(R.string.coach_board)).itemView.findViewById(R.id.toggleIMG).performClick();

        // The toast must carry the server's own error message, and the editor must stay open.
        Ui.await(() -> ShadowToast.getLatestToast() != null
                && Ui.visibleTexts(ShadowToast.getLatestToast().getView()).contains("Unauthorized: missing or unknown session token"));
        assertTrue(shown(main) instanceof EditDashboardItemsFragment);
    }

    @Test
    public void offlineHomeShowsTheCachedDashboardWithTheOfflineCard() {
        call("save_user_settings", "{\"dashboard_settings\":{\"widgets\":[2]}}");
        workout("Hill repeats", 3, 0, 0);
        MainActivity main = home();
        Ui.await(() -> texts(list(shown(main))).contains("Hill repeats"));

        // Going offline and showing a new DashboardFragment must add the offline card, while the
        // workout cached from the online load is still shown.
        FeatureFlags.ConnectivityChecker.setConnected(false);
        main.showFragment(new DashboardFragment(), DashboardFragment.TAG, false);
        Ui.await(() -> shown(main) instanceof DashboardFragment && shown(main).getView() != null && shows(list(shown(main)), DashboardWidgetType.OFFLINE));
        Ui.await(() -> texts(list(shown(main))).contains("Hill repeats"));
    }

    @Test
    public void athleteWithoutWorkoutsSeesEmptyWorkoutWidgetsAndNoFatigue() {
        call("save_user_settings", "{\"dashboard_settings\":{\"widgets\":[2,3,0]}}");
        MainActivity main = home();
        RecyclerView list = list(shown(main));
        Ui.await(() -> shows(list, DashboardWidgetType.TRAINING_FATIGUE));
        List<String> texts = texts(list);
        // With no workouts, both workout widgets still show their titles, and the fatigue widget
        // shows 0.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.upcoming_workout)));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.last_completed_workout)));
        assertTrue(texts.toString(), texts.contains("0"));
    }

    @Test
    public void racesTabListsUpcomingAndPastRacesAndOpensOne() {
        // Type 1 makes a workout a race. City 10k is due sooner than Lake marathon, so it must be
        // the first row. Spring half is past and Recovery jog is not a race, so neither may appear
        // in the upcoming list.
        workout("Lake marathon", 20, 1, 0);
        workout("City 10k", 5, 1, 0);
        workout("Spring half", -5, 1, 7);
        workout("Recovery jog", 5, 0, 0);
        MainActivity main = home();
        main.onRacesSelected();
        Ui.await(() -> shown(main) instanceof RacesFragment && shown(main).getView() != null);
        View view = shown(main).getView();
        RecyclerView races = view.findViewById(R.id.fragmentRacesRecyclerView);
        Ui.await(() -> texts(races).contains("Lake marathon"));
        assertTrue(texts(races).toString(), Ui.visibleTexts(races.getChildAt(0)).contains("City 10k"));
        assertFalse(texts(races).contains("Spring half"));
        assertFalse(texts(races).contains("Recovery jog"));
        // The looper is idled so delayed work runs before the loading overlay must be hidden.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());

        Ui.tapRow(view, "History");
        // The History tab swaps in past races only, and tapping one opens its workout screen.
        Ui.await(() -> texts(races).contains("Spring half") && !texts(races).contains("City 10k"));
        for (int i = 0; i < races.getChildCount(); i++) {
            if (Ui.visibleTexts(races.getChildAt(i)).contains("Spring half")) races.getChildAt(i).performClick();
        }
        Ui.await(() -> shown(main) instanceof WorkoutFragment);
    }

    /**
     * Collects the texts of the group's direct BubbleView children, in layout order.
     */
    private static List<String> bubbles(View group) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            if (((ViewGroup) group).getChildAt(i) instanceof bubbles.BubbleView) texts.add(((bubbles.BubbleView) ((ViewGroup) group).getChildAt(i)).getText());
        }
        return texts;
    }

    @Test
    public void reportsShowTheWeeklyDistanceAndTheFatigueGauge() {
        // A single completion today with distance 12000.0 must show as 12.0 in the last of the
        // five weekly bubbles, with 0.0 in the others. The gauge must read 6, the same value as
        // the completion's effort.
        workout("Long run", 0, 0, 6);
        MainActivity main = home();
        main.onReportsSelected();
        Ui.await(() -> shown(main) instanceof ReportsFragment && shown(main).getView() != null);
        View view = shown(main).getView();
        Ui.await(() -> bubbles(view.findViewById(R.id.statsBubbles)).size() == 5);
        assertEquals("[0.0, 0.0, 0.0, 0.0, 12.0]", bubbles(view.findViewById(R.id.statsBubbles)).toString());
        Ui.await(() -> "6".equals(((android.widget.TextView) view.findViewById(R.id.gaugeValueText)).getText().toString()));
    }

    @Test
    public void reportsShowTheMonthsCycleStatsWhenAnotherCycleHasNone() {
        // Both cycles span from 40 days before today to 40 days after. Only the type 3 cycle
        // carries stats, with training load 120, which the month board must show as "120 AU".
        String span = "\"date_from\":\"" + day(-40) + "\",\"date_to\":\"" + day(40) + "\"";
        TestApp.server().seed("training_cycles", "{\"athlete_id\":" + uid + ",\"added_by_id\":" + uid + ",\"type\":2,\"name\":\"Base\"," + span + "}");
        TestApp.server().seed("training_cycles", "{\"athlete_id\":" + uid + ",\"added_by_id\":" + uid + ",\"type\":3,\"name\":\"Month\"," + span
                + ",\"stats\":[{" + span + ",\"training_load\":120,\"period_type\":0,\"elevation_gain\":0,\"stats\":[{\"planned_distance\":0,\"done_distance\":12000,"
                + "\"done_duration\":3600,\"name\":\"All\",\"planned_duration\":0,\"order\":0,\"type\":0}]}]}");
        MainActivity main = home();
        main.onReportsSelected();
        Ui.await(() -> shown(main) instanceof ReportsFragment && shown(main).getView() != null);
        View board = shown(main).getView().findViewById(R.id.monthStatsBoard);

        Ui.await(() -> "120 AU".equals(((android.widget.TextView) board.findViewById(R.id.valbeNiaValue)).getText().toString()));
    }

    @Test
    public void reportsBubbleOfTheBiggestWeekStaysWithinTheBubbleSizeWhenItIsNotTheLastWeek() {
        // Three completions 14 days ago make a 36.0 week, and two today make 24.0. The biggest
        // bubble is therefore not in the last week.
        for (int i = 0; i < 3; i++) workout("Hill run " + i, -14, 0, 6);
        workout("Easy run", -7, 0, 6);
        for (int i = 0; i < 2; i++) workout("Long run " + i, 0, 0, 6);
        MainActivity main = home();
        main.onReportsSelected();
        Ui.await(() -> shown(main) instanceof ReportsFragment && shown(main).getView() != null);
        ViewGroup group = shown(main).getView().findViewById(R.id.statsBubbles);
        Ui.await(() -> bubbles(group).contains("36.0") && bubbles(group).contains("24.0"));
        android.content.res.Resources res = group.getResources();
        // The size limit is the screen width minus both side margins, divided among five bubbles,
        // and capped at the maximum bubble dimension. Every bubble may exceed it by at most half a
        // pixel of rounding.
        float maxSize = Math.min((res.getDisplayMetrics().widthPixels - 2 * res.getDimension(R.dimen.sideMargin)) / 5,
                res.getDimension(R.dimen.reportsStatsBubbleMaxDimension));
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof bubbles.BubbleView) {
                bubbles.BubbleView bubble = (bubbles.BubbleView) group.getChildAt(i);
                assertTrue(bubble.getText() + ": " + bubble.getSize() + " > " + maxSize, bubble.getSize() <= maxSize + 0.5f);
            }
        }
    }

    /** Opens the reports tab and waits for the five weekly distance bubbles to read as given. */
    private static void awaitReports(MainActivity main, String bubbles) {
        // Reopening the tab on each call makes the reports load again for the current selection.
        main.onReportsSelected();
        Ui.await(() -> shown(main) instanceof ReportsFragment && shown(main).getView() != null
                && bubbles.equals(bubbles(shown(main).getView().findViewById(R.id.statsBubbles)).toString()));
    }

    @Test
    public void coachOfflineSeesTheCachedReportsAndHomeOfTheAthleteSelectedAgain() {
        // The athlete's workouts are created while the athlete is signed in. Then uid and token
        // switch to the coach, so the widget save below lands in the coach's settings.
        int athlete = uid;
        workout("Long run", 0, 0, 6);
        workout("Hill repeats", 3, 0, 0);
        int coach = TestApp.signIn(UserType.TRAINER, "coach" + System.nanoTime() + "@example.com", "Carl Coach");
        int other = TestApp.server().createUser("other" + System.nanoTime() + "@example.com", "Secret12!", UserType.ATHLETE.getType(), "Olga Other");
        int connection = TestApp.server().connect(coach, athlete), otherConnection = TestApp.server().connect(coach, other);
        app.calendar2.AppPreferences store = ((App) RuntimeEnvironment.getApplication()).getUserStore();
        uid = coach;
        token = store.getSession().getToken();
        call("save_user_settings", "{\"dashboard_settings\":{\"widgets\":[2]}}");
        // The stored selection decides whose data Home and the reports load. Switching to the
        // other athlete must clear the bubbles and hide Hill repeats.
        store.saveCurrentSelection(connection, athlete);
        MainActivity main = home();
        Ui.await(() -> texts(list(shown(main))).contains("Hill repeats"));
        awaitReports(main, "[0.0, 0.0, 0.0, 0.0, 12.0]");

        store.saveCurrentSelection(otherConnection, other);
        awaitReports(main, "[0.0, 0.0, 0.0, 0.0, 0.0]");
        main.showFragment(new DashboardFragment(), DashboardFragment.TAG, false);
        Ui.await(() -> shown(main) instanceof DashboardFragment && shown(main).getView() != null && shows(list(shown(main)), DashboardWidgetType.UPCOMING_WORKOUT)
                && !texts(list(shown(main))).contains("Hill repeats"));

        // Once offline, reselecting the first athlete must serve the earlier reports from cache. A
        // freshly built MainActivity must also show that athlete's cached Home.
        FeatureFlags.ConnectivityChecker.setConnected(false);
        store.saveCurrentSelection(connection, athlete);
        awaitReports(main, "[0.0, 0.0, 0.0, 0.0, 12.0]");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.await(() -> shown(again) instanceof DashboardFragment && list(shown(again)) != null && texts(list(shown(again))).contains("Hill repeats"));
    }

    @Test
    public void coachWithoutAthletesSeesTheNoAthletesRowAndOpensReports() {
        TestApp.signIn(UserType.TRAINER, "solo" + System.nanoTime() + "@example.com", "Sol Coach");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A coach with no connected athletes gets the no-athletes row. The reports tab, opened
        // from menuLayout4, then has no bubbles.
        Ui.await(() -> shown(main) instanceof DashboardFragment && list(shown(main)) != null
                && texts(list(shown(main))).contains(main.getString(R.string.no_athletes_connected)));

        main.findViewById(R.id.menuLayout4).performClick();
        Ui.await(() -> shown(main) instanceof ReportsFragment && shown(main).getView() != null);
        assertTrue(bubbles(shown(main).getView().findViewById(R.id.statsBubbles)).isEmpty());
    }
}
