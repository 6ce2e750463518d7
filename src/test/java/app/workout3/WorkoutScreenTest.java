/*
 * Covers the workout screen that MainActivity opens with details, statistics and laps tabs, using
 * workouts seeded on the stub server. completedWorkout signs in an athlete, seeds today's workout,
 * adds a completion and, when given activity JSON, seeds an activity file and links it to that
 * completion. The tests open the screen, wait until the laps tab has a view and then read tabs
 * through their child fragments. They check the charts and lap lists, the full-screen statistics
 * and laps activities, the publish and remove actions, the marking of comments as read and the
 * statistics tab's text when there is no activity data.
 */
package app.workout3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.settings2.SettingsDialog;
import app.settings2.SettingsDialog.SettingsItemType;
import app.workout.details.WorkoutDetailsFragment;
import app.workout.laps.WorkoutLapsFragment;
import chart.trackpoints.WorkoutStatisticsFragment;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AddCalendarEntryCommentRequest;
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest;
import pl.ixtevel.galretra.models.requests.ConnectGarminFileRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.screens.workout.laps.WorkoutLapsActivity;
import pl.ixtevel.galretra.screens.workout.statistics.WorkoutStatisticsActivity;

/** The workout screen (details, statistics and laps tabs) as MainActivity opens it from the calendar, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutScreenTest {
    /**
     * Today's day key from the device clock, used both to seed and to query.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    /**
     * Format slots are cumulative distance, cumulative duration and average heart rate; altitude
     * and speed are the same for every point.
     */
    private static final String POINT = "{\"distance_cumulative\":%d,\"duration_cumulative\":%d,\"altitude\":100,\"avgHR\":%d,\"speed\":3.2}";
    /**
     * Each lap is the same 300 s, 1000-unit lap, so the laps list's row count equals the number of
     * LAP copies.
     */
    private static final String LAP = "{\"avg_hr\":140,\"max_hr\":160,\"duration\":300,\"distance\":1000,\"pace\":300,\"speed\":3.3}";

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** An athlete's completed workout of today, its completion linked to a recorded activity (none when activityJson is null). */
    private static Workout completedWorkout(String email, String activityJson) {
        int athlete = TestApp.signIn(UserType.ATHLETE, email, "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        // is_unassigned is false, so the workout stays a normal plan entry.
        int workout = TestApp.server().seed("workouts", "{\"_kind\":\"workouts\",\"calendar_date\":\"" + TODAY + "\",\"athlete_id\":" + athlete
                + ",\"added_by_id\":" + athlete + ",\"order\":0,\"type\":0,\"is_published\":true,\"is_unassigned\":false,\"name\":\"Tempo run\"}");
        AddQuavaBexRequest done = new AddQuavaBexRequest();
        done.setWorkoutId(workout);
        done.setDuration(1800);
        done.setDistance(5000);
        // The completion id is kept because the activity file is linked to the completion, not to
        // the workout.
        int completion = app().getRepository().addQuavaBex(new BaseRequest<>("add_workout_completion", done)).blockingGet().getResult().getId();
        if (activityJson != null) {
            // The hash is derived from the workout id so each test's file is distinct;
            // activityJson is spliced in after the fixed fields, so it must be a bare field list
            // without braces.
            TestApp.server().seed("activity_files", "{\"hash\":\"file" + workout + "\",\"type\":\"0\",\"distance\":5000,\"duration\":1800,"
                    + "\"avg_hr\":140,\"max_hr\":170,\"timestamp\":1765600000,\"source\":\"garmin\",\"sport_type\":\"running\"," + activityJson + "}");
            app().getRepository().uploadGarminFile(new BaseRequest<>("connect_temp_activity_file",
                    new ConnectGarminFileRequest(completion, "file" + workout))).blockingGet();
        }
        // Returns the workout as the server now reports it, including the completion and any
        // linked activity.
        return serverWorkout(athlete);
    }

    private static Workout serverWorkout(int athlete) {
        // Assumes the athlete has exactly one workout today; get(0) throws on an empty day.
        return serverWorkouts(athlete).get(0);
    }

    private static java.util.List<Workout> serverWorkouts(int athlete) {
        return app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getWorkouts();
    }

    private static WorkoutFragment open(Workout workout) {
        // Opens in a new MainActivity; callers that need the local calendar filled first use the
        // overload taking an activity.
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), workout);
    }

    private static WorkoutFragment open(MainActivity main, Workout workout) {
        // The screen is opened at index 2, and the laps tab's view is the one waited for before
        // returning.
        main.openWorkoutDetails(workout, 2, "");
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("WorkoutFragment") != null);
        WorkoutFragment screen = (WorkoutFragment) main.getSupportFragmentManager().findFragmentByTag("WorkoutFragment");
        // Waiting for the laps tab's view means the tab fragments exist when the tests read them.
        Ui.await(() -> tab(screen, WorkoutLapsFragment.class) != null && tab(screen, WorkoutLapsFragment.class).getView() != null);
        return screen;
    }

    private static <T extends Fragment> T tab(WorkoutFragment screen, Class<T> type) {
        // Returns the first child fragment of the given class, or null while the tab has not been
        // created.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static String statisticsInfo(WorkoutFragment screen) {
        // The statistics tab's first TextView holds its information text, which is hidden until
        // the tab has a message to show.
        TextView info = Ui.find(tab(screen, WorkoutStatisticsFragment.class).requireView(), TextView.class);
        Ui.await(() -> info.getVisibility() == View.VISIBLE);
        return info.getText().toString();
    }

    /** Opens the workout's action sheet from the details tab and picks the item, as a tap on its row does. */
    private static void chooseAction(WorkoutFragment screen, SettingsItemType item) {
        WorkoutDetailsFragment details = tab(screen, WorkoutDetailsFragment.class);
        // The first ImageView in the details tab opens the action sheet.
        Ui.find(details.requireView(), android.widget.ImageView.class).performClick();
        Ui.await(() -> details.getChildFragmentManager().findFragmentByTag("SettingsDialog") != null);
        ((SettingsDialog) details.getChildFragmentManager().findFragmentByTag("SettingsDialog")).onItemSelected(item, null);
        // Removing a workout can take the details tab away, so the wait also ends when the
        // fragment is no longer added.
        Ui.await(() -> !details.isAdded() || details.getChildFragmentManager().findFragmentByTag("SettingsDialog") == null);
    }

    @Test
    // a tall screen, so the laps tab has room for its rows
    @Config(qualifiers = "w400dp-h3000dp")
    public void workoutScreenShowsDetailsStatisticsAndLaps() {
        // Three points at 0/500/1000 distance and 0/150/300 s, with heart rates 120, 135 and 150,
        // plus two identical laps.
        Workout workout = completedWorkout("view@example.com", "\"trackpoints\":[" + String.format(Locale.US, POINT, 0, 0, 120) + ","
                + String.format(Locale.US, POINT, 500, 150, 135) + "," + String.format(Locale.US, POINT, 1000, 300, 150) + "],"
                + "\"laps\":[" + LAP + "," + LAP + "]");
        // the details tab names the workout as the calendar holds it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fills the local calendar first so the details tab shows the workout as the calendar
        // holds it.
        app().getDatabaseRepository().getAthleteCalendar(true, null, new io.reactivex.disposables.CompositeDisposable(), main, () -> kotlin.Unit.INSTANCE, null);
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, workout.getId()) != null);
        WorkoutFragment screen = open(main, workout);

        assertTrue(Ui.visibleTexts(tab(screen, WorkoutDetailsFragment.class).requireView()).contains("Tempo run"));
        assertTrue(Ui.visibleTexts(tab(screen, WorkoutDetailsFragment.class).requireView()).contains("2"));
        LineChart chart = Ui.find(tab(screen, WorkoutStatisticsFragment.class).requireView(), LineChart.class);
        Ui.await(() -> chart.getData() != null);
        // Three trackpoints give at least three chart entries.
        assertTrue(chart.getData().getEntryCount() >= 3);
        ((TabLayout) screen.requireView().findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView laps = tab(screen, WorkoutLapsFragment.class).requireView().findViewById(R.id.lapsRV);
        // Selecting the laps tab lays out its list, which shows one row per lap: two.
        Ui.await(() -> laps.getChildCount() == 2);
        assertTrue(Ui.visibleTexts(tab(screen, WorkoutLapsFragment.class).requireView().findViewById(R.id.lapsHeaderLL)).containsAll(List.of("Time", "HR")));
    }

    @Test
    public void fullScreenStatisticsAndLapsOpenFromTheirTabsWithTheActivity() {
        Workout workout = completedWorkout("full@example.com", "\"trackpoints\":[" + String.format(Locale.US, POINT, 0, 0, 120) + ","
                + String.format(Locale.US, POINT, 500, 150, 135) + "," + String.format(Locale.US, POINT, 1000, 300, 150) + "],"
                + "\"laps\":[" + LAP + "," + LAP + "]");
        WorkoutFragment screen = open(workout);
        MainActivity main = (MainActivity) screen.requireActivity();
        Ui.await(() -> Ui.find(tab(screen, WorkoutStatisticsFragment.class).requireView(), LineChart.class).getData() != null);

        Ui.find(tab(screen, WorkoutStatisticsFragment.class).requireView(), ImageView.class).performClick();
        // The tap starts the statistics activity; building it from that intent gives it the same
        // extras.
        Activity statistics = Robolectric.buildActivity(WorkoutStatisticsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        LineChart chart = statistics.findViewById(R.id.lineChart);
        Ui.await(() -> chart.getData() != null && chart.getData().getEntryCount() >= 3);
        statistics.findViewById(R.id.distanceTV).performClick();
        // The distance label's click must leave both the Duration and Distance labels visible.
        assertTrue(Ui.visibleTexts(statistics.findViewById(android.R.id.content)).containsAll(List.of("Duration", "Distance")));

        tab(screen, WorkoutLapsFragment.class).requireView().findViewById(R.id.openLapsIV).performClick();
        Activity laps = Robolectric.buildActivity(WorkoutLapsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The full-screen laps list shows the same two laps.
        Ui.await(() -> ((RecyclerView) laps.findViewById(R.id.recyclerView)).getChildCount() == 2);
    }

    @Test
    public void coachPublishesADraftThenRemovesItFromTheWorkoutActions() {
        int athlete = TestApp.server().createUser("athlete.actions@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ann Runner");
        int coach = TestApp.signIn(UserType.TRAINER, "coach.actions@example.com", "Carl Coach");
        int connection = TestApp.server().connect(coach, athlete);
        app().getUserStore().saveCurrentSelection(connection, athlete);
        // The draft is seeded with is_published false and added by the coach.
        int id = TestApp.server().seed("workouts", "{\"_kind\":\"workouts\",\"calendar_date\":\"" + TODAY + "\",\"athlete_id\":" + athlete
                + ",\"added_by_id\":" + coach + ",\"order\":0,\"type\":0,\"is_published\":false,\"is_unassigned\":false,\"name\":\"Hill repeats\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app().getDatabaseRepository().getAthleteCalendar(true, null, new io.reactivex.disposables.CompositeDisposable(), main, () -> kotlin.Unit.INSTANCE, null);
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id) != null);
        WorkoutFragment screen = open(main, serverWorkout(athlete));

        chooseAction(screen, SettingsItemType.PUBLISH_WORKOUT);
        // Publishing is checked on the server, then the same screen removes the workout.
        Ui.await(() -> serverWorkout(athlete).isPublished());
        chooseAction(screen, SettingsItemType.REMOVE_WORKOUT);
        // Removal leaves the athlete's day empty on the server.
        Ui.await(() -> serverWorkouts(athlete).isEmpty());
    }

    @Test
    public void openingTheWorkoutMarksItsCommentsRead() {
        int coach = TestApp.server().createUser("coach.read@example.com", "Secret12!", UserType.TRAINER.getType(), "Carl Coach");
        Workout workout = completedWorkout("read@example.com", null);
        int athlete = workout.getAthleteId();
        TestApp.server().connect(coach, athlete);
        // The comment must come from the coach, so the session is switched to the coach's token
        // only for this call.
        app().getUserStore().setSession(new Session(TestApp.server().token(coach), coach, false, UserType.TRAINER));
        app().getRepository().addCalendarEntryComment(new BaseRequest<>("add_calendar_entry_comment",
                new AddCalendarEntryCommentRequest(workout.getId(), "Well done"))).blockingGet();
        // Back as the athlete, the coach's comment counts as one unread comment.
        app().getUserStore().setSession(new Session(TestApp.server().token(athlete), athlete, false, UserType.ATHLETE));
        assertEquals(1, serverWorkout(athlete).getUnreadCommentsCount());

        open(serverWorkout(athlete));
        // Merely opening the screen must bring the unread count down to 0 on the server.
        Ui.await(() -> serverWorkout(athlete).getUnreadCommentsCount() == 0);
    }

    @Test
    public void workoutWithoutActivityDataShowsTheStatisticsEmptyState() {
        // An activity is linked but has no trackpoints or laps, so the tab shows the no-data
        // resource string.
        WorkoutFragment screen = open(completedWorkout("empty@example.com", "\"trackpoints\":[],\"laps\":[]"));
        assertEquals(screen.getString(R.string.workout_no_activity_data), statisticsInfo(screen));
    }

    @Test
    public void activityErrorCode666IsShownOnTheStatisticsTab() {
        // No activity file is linked at all, and the expected text is a fixed English message
        // rather than the resource checked above.
        WorkoutFragment screen = open(completedWorkout("nofile@example.com", null));
        assertEquals("No activity data for this workout", statisticsInfo(screen));
    }
}
