/*
 * Runs Robolectric tests that drive MainActivity's import of a day's workout from Garmin, Strava
 * or Polar against the stub server, then check what the server stored. Each test seeds server rows
 * through TestApp, opens MainActivity and starts the import flow. pickFirst taps the first row of
 * the import sheet. shown waits for the workout form to appear, and type and rateAndAdd fill it in
 * and submit it. serverWorkout then re-reads today's calendar from the server until the saved
 * completion shows up.
 */
package prinemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.workout.WorkoutInputFactory;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.Scale;
import pl.ixtevel.galretra.models.WorkoutInput;
import pl.ixtevel.galretra.models.enums.ExternalApp;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.ConnectStravaRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField;

/** Importing a day's workout from an external app, as MainActivity.syncWithExternalApp starts it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ExternalImportTest {
    /**
     * Computed once per class load from the default clock and time zone, so seeded dates and
     * calendar queries always use the same day string.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    @Before
    public void stravaAtTheStub() {
        // Runs before each test, so the property always holds the stub server's Strava path when a
        // test starts.
        System.setProperty("galretra.strava_url", TestApp.server().baseUrl() + "strava/api/v3/");
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private static Workout serverWorkout(int athlete) {
        // Queries the one-day range TODAY to TODAY and blocks the test thread until the reply
        // arrives; each call inside Ui.await sends a fresh request, and an empty day gives null.
        java.util.List<Workout> all = app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getWorkouts();
        return all.isEmpty() ? null : all.get(0);
    }

    private static Fragment shown(MainActivity main, Class<?> type) {
        // Ui.await only polls a boolean, so the fragment is looked up again once an instance of
        // type is in the container.
        Ui.await(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer)));
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Waits for the import sheet and taps its first workout. */
    private static void pickFirst(MainActivity main) {
        Ui.await(() -> {
            DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ExternalAppWorkoutDialog");
            // While the sheet or its Dialog does not exist yet, the poll yields false and keeps
            // waiting; performClick returns true only when the row has a click listener, so the
            // poll also retries until the tap is handled.
            RecyclerView list = sheet == null || sheet.getDialog() == null ? null : sheet.getDialog().findViewById(R.id.belviNixRecyclerView);
            return list != null && list.getChildCount() > 0 && list.getChildAt(0).performClick();
        });
    }

    private static void type(Fragment form, QuavaBexField key, String text) {
        for (WorkoutInput input : WorkoutInputFactory.getWorkoutInputs(form.requireContext())) {
            // Matches the field by enum identity and writes into the quavaBexInput view inside
            // that input's own view; a key with no input fails the test with an AssertionError.
            if (input.getKey() == key) {
                ((TextView) form.requireView().findViewById(input.getId()).findViewById(R.id.quavaBexInput)).setText(text);
                return;
            }
        }
        throw new AssertionError("no input " + key);
    }

    private static void rateAndAdd(Fragment form) {
        // Picks the fifth effort entry and the third quality entry by name, so the scales need at
        // least five and three entries.
        type(form, QuavaBexField.EFFORT, Scale.Companion.getEffortList(app()).get(4).getName());
        type(form, QuavaBexField.QUALITY, Scale.Companion.getQualityList(app()).get(2).getName());
        // The first touchable Button whose label equals R.string.add is clicked; if none is found
        // the test fails.
        for (View v : form.requireView().getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(form.getString(R.string.add))) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no add button");
    }

    @Test
    public void garminFileCompletesTheDaysPlannedWorkout() {
        int coach = TestApp.server().createUser("coach.gfile@example.com", "Secret12!", UserType.TRAINER.getType(), "Carl Coach");
        int athlete = TestApp.signIn(UserType.ATHLETE, "gfile@example.com", "Ann Runner");
        TestApp.server().connect(coach, athlete);
        // Seeds a published plan for today of 10000 m and 3600 s, and a Garmin file for the same
        // day of 9800 m and 3300 s, so the two durations can be told apart later.
        int workoutId = TestApp.server().seed("workouts", "{\"_kind\":\"workouts\",\"calendar_date\":\"" + TODAY + "\",\"athlete_id\":" + athlete
                + ",\"added_by_id\":" + coach + ",\"order\":0,\"type\":0,\"is_published\":true,\"is_unassigned\":false,\"name\":\"Tempo run\",\"distance\":10000,\"duration\":3600}");
        TestApp.server().seed("activity_files", "{\"athlete_id\":" + athlete + ",\"activity_date\":\"" + TODAY + "\",\"source\":\"garmin\",\"hash\":\"g-77\","
                + "\"type\":\"RUNNING\",\"distance\":9800,\"duration\":3300,\"avg_hr\":151,\"max_hr\":170,\"timestamp\":" + System.currentTimeMillis() / 1000 + "}");
        app().getUserStore().saveCurrentSelection(null, athlete);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loads the athlete's calendar into the local database; syncWithExternalApp needs today's
        // local entry for the seeded workout, hence the wait on the next line.
        app().getDatabaseRepository().getAthleteCalendar(true, null, new CompositeDisposable(), main, () -> Unit.INSTANCE, null);
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, workoutId) != null);

        main.syncWithExternalApp(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, workoutId), ExternalApp.GARMIN);
        pickFirst(main);
        rateAndAdd(shown(main, app.quavabex.AddEditWorkoutFragment.class));

        Ui.await(() -> serverWorkout(athlete).getCompletion() != null && serverWorkout(athlete).getCompletion().getHasWorkoutFile());
        // 3300 is the file's duration, not the plan's 3600, so the completion was filled from the
        // imported file.
        assertEquals(Integer.valueOf(3300), serverWorkout(athlete).getCompletion().getDuration());
    }

    @Test
    // a tall screen, so the sheet lays out all its rows
    @Config(qualifiers = "w400dp-h3000dp")
    public void stravaActivityFromTheDaySheetIsSavedAsAnUnplannedWorkout() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "strava.import@example.com", "Sam Strava");
        app().getRepository().connectStrava(new BaseRequest<>("connect_strava", new ConnectStravaRequest("code-1"))).blockingGet();
        TestApp.signInAs(athlete, UserType.ATHLETE);
        // start_date_local is written as UTC with a literal Z, while start_epoch is the same
        // instant in seconds.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        TestApp.server().seed("strava_activities", "{\"athlete_id\":" + athlete + ",\"name\":\"Morning ride\",\"start_epoch\":" + now / 1000
                + ",\"start_date_local\":\"" + iso.format(new Date(now)) + "\",\"distance\":25000.0,\"moving_time\":4500,\"total_elevation_gain\":120.0}");
        app().getUserStore().saveCurrentSelection(null, athlete);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Ui.tapRow(Ui.openDaySheet(main, TODAY).requireView(), main.getString(R.string.add_workout_from_strava));
        pickFirst(main);
        // This flow opens AddEditPlanFragment, while the Garmin flow, which starts from a planned
        // workout, opens AddEditWorkoutFragment.
        Fragment form = shown(main, app.fenledex.AddEditPlanFragment.class);
        type(form, QuavaBexField.ACTIVITY, "Cycling");
        rateAndAdd(form);

        // The null check comes first because no workout exists on the server until the save lands.
        Ui.await(() -> serverWorkout(athlete) != null && serverWorkout(athlete).getCompletion().getHasWorkoutFile());
        assertEquals("Morning ride", serverWorkout(athlete).getName());
        // 4500 is the seeded moving_time and the name is the activity's own, so both came from the
        // Strava activity.
        assertEquals(Integer.valueOf(4500), serverWorkout(athlete).getCompletion().getDuration());
    }

    @Test
    public void emptyImportListSaysNoWorkoutsWereFound() {
        TestApp.signIn(UserType.ATHLETE, "polar.none@example.com", "Pia Polar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passes only a day header for today, with no workout, and no Polar data is seeded, so the
        // import list comes back empty.
        main.syncWithExternalApp(new CalendarEntryWrapper(new CalendarEntryWrapper.CalendarDayHeader(TODAY, "", "")), ExternalApp.POLAR);
        Ui.await(() -> ShadowToast.getLatestToast() != null);
        // Reads the texts shown in the latest toast's view and expects Polar's workouts-not-found
        // message among them.
        assertTrue(Ui.visibleTexts(ShadowToast.getLatestToast().getView()).contains(main.getString(ExternalApp.POLAR.getWorkoutsNotFound())));
    }
}
