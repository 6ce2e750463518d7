/*
 * Robolectric tests that sign in a user on the test server, open a workout form through
 * MainActivity's entry points or through taps, fill its inputs and press its button. They then
 * read the result back from the server and, where needed, from the local calendar. Helpers create
 * an athlete with today's planned workout, load the calendar into the database repository, find an
 * input row by its field key through WorkoutInputFactory, and find buttons by their label. The
 * static workoutId is shared state: athleteWithWorkout sets it, todaysWorkout reads it, and tests
 * reassign it whenever the workout they look up locally changes. serverWorkout takes the first
 * workout in today's list, so that list must hold a workout before it is called.
 */
package app.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.Scale;
import pl.ixtevel.galretra.models.WorkoutInput;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.enums.WorkoutPlanType;
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest;
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField;

/** The workout forms (plan screen, completion, unplanned workout) as MainActivity opens them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutFormsTest {
    /**
     * Computed once when the class loads, from the device clock and zone, in the day-first format
     * used by the seeded JSON and the calendar queries.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Id of the workout that todaysWorkout looks up in the local calendar; it is static so helpers
     * and lambdas share it, and each test sets it before reading it.
     */
    private static int workoutId;

    /** An athlete signed in with today's planned workout (and its completion when given) on the server. */
    private static int athleteWithWorkout(String email, boolean completed) {
        // The coach is created directly on the server, while the athlete is signed in, so the
        // requests below run as the athlete.
        int coach = TestApp.server().createUser("coach." + email, "Secret12!", UserType.TRAINER.getType(), "Carl Coach");
        int athlete = TestApp.signIn(UserType.ATHLETE, email, "Ann Runner");
        TestApp.server().connect(coach, athlete);
        // The chained assignment keeps the id both locally and in workoutId; the plan has 10000 as
        // distance and 3600 as duration, and is published and assigned.
        int workout = workoutId = TestApp.server().seed("workouts", "{\"_kind\":\"workouts\",\"calendar_date\":\"" + TODAY + "\",\"athlete_id\":" + athlete
                + ",\"added_by_id\":" + coach + ",\"order\":0,\"type\":0,\"is_published\":true,\"is_unassigned\":false,"
                + "\"name\":\"Tempo run\",\"distance\":10000,\"duration\":3600}");
        if (completed) {
            // The completion is sent through the repository as the signed-in athlete and waited
            // for, so the form opens on a workout that already has an 1800 second result.
            AddQuavaBexRequest done = new AddQuavaBexRequest();
            done.setWorkoutId(workout);
            done.setDuration(1800);
            done.setEffort(3);
            done.setQuality(3);
            app().getRepository().addQuavaBex(new BaseRequest<>("add_workout_completion", done)).blockingGet();
        }
        // Selects the athlete whose calendar the screens show; null stands where the coach test
        // passes the value that connect returned.
        app().getUserStore().saveCurrentSelection(null, athlete);
        return athlete;
    }

    /** The main screen with the athlete's calendar loaded, as the calendar tab leaves it. */
    private static MainActivity mainWithCalendar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loads the calendar through the database repository directly, as the calendar tab would,
        // instead of tapping to it.
        app().getDatabaseRepository().getAthleteCalendar(true, null, new CompositeDisposable(), main, () -> Unit.INSTANCE, null);
        try {
            Ui.await(() -> todaysWorkout() != null);
        } catch (AssertionError e) {
            throw new AssertionError("calendar: " + app().getDatabaseRepository().getCalendarDay(TODAY) + " size "
                    + app().getDatabaseRepository().getCalendarSize(), e);
        }
        return main;
    }

    private static Workout todaysWorkout() {
        // Null until the local calendar holds an entry for TODAY with the current workoutId; the
        // waits use that as their signal.
        pl.ixtevel.galretra.models.CalendarEntryWrapper entry = app().getDatabaseRepository().getCalendarEntryForDate(TODAY, workoutId);
        return entry == null ? null : entry.getWorkout();
    }

    private static Workout serverWorkout(int athlete) {
        // Throws instead of returning null when today's list is empty, because get(0) has no
        // element; tests that create the workout through a form wait for a non-empty list first.
        return app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getWorkouts().get(0);
    }

    /** The sheet a tap opened under the given screen, once it shows its rows. */
    private static View sheet(Fragment host) {
        // Sheets are child fragments, tagged SettingsDialog, of the screen that opened them; both
        // the fragment and its view are awaited because they are added after the tap returns.
        Ui.await(() -> host.getChildFragmentManager().findFragmentByTag("SettingsDialog") != null
                && host.getChildFragmentManager().findFragmentByTag("SettingsDialog").getView() != null);
        return host.getChildFragmentManager().findFragmentByTag("SettingsDialog").getView();
    }

    /** The details tab of the workout screen, opened on today's workout as a tap in the calendar does. */
    private static app.workout.details.WorkoutDetailsFragment details(MainActivity main) {
        // Waits for the workout screen to take the main container, then for its summary tab to
        // have a view; that tab is the details fragment returned.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof app.workout3.WorkoutFragment);
        app.workout3.WorkoutFragment screen = (app.workout3.WorkoutFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        Ui.await(() -> screen.getSummaryFragment() != null && screen.getSummaryFragment().getView() != null);
        return screen.getSummaryFragment();
    }

    private static Fragment shown(MainActivity main) {
        // Returns whatever fragment the main container holds; tests compare it with the form to
        // see whether the form has closed.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static View input(Fragment form, QuavaBexField key) {
        // Rows come from the same factory the forms use, so a row's view id is found by its field
        // key; an AssertionError names a key the form lacks.
        for (WorkoutInput input : WorkoutInputFactory.getWorkoutInputs(form.requireContext())) {
            if (input.getKey() == key) return form.requireView().findViewById(input.getId());
        }
        throw new AssertionError("no input " + key);
    }

    private static void type(Fragment form, QuavaBexField key, String text) {
        ((TextView) input(form, key).findViewById(R.id.quavaBexInput)).setText(text);
    }

    private static CharSequence error(Fragment form, QuavaBexField key) {
        // The field's validation message, read from the TextInputLayout around the row's input;
        // null when no error is set.
        return ((TextInputLayout) input(form, key).findViewById(R.id.quavaBexInputLayout)).getError();
    }

    private static void press(Fragment form, int label) {
        // Clicks the first touchable Button whose rendered text equals the label string, so when
        // two buttons share a label the first one wins.
        for (View v : form.requireView().getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(form.getString(label))) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + form.getString(label));
    }

    private static String effort(int index) {
        // Display name of the scale entry at the index, typed into the field as a user's choice;
        // effort(4) is the fifth entry.
        return Scale.Companion.getEffortList(app()).get(index).getName();
    }

    private static String quality(int index) {
        return Scale.Companion.getQualityList(app()).get(index).getName();
    }

    private static String toast() {
        // Expects the latest toast's view to be a group whose first child is the TextView holding
        // the message.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void planScreenEditsTheCompletedWorkoutOnItsDate() {
        int athlete = athleteWithWorkout("plan@example.com", true);
        MainActivity main = mainWithCalendar();
        // Opens the plan screen on the completed workout with 0 as the second argument, where the
        // assign test passes a planned workout's id.
        main.openPlanForm(todaysWorkout(), 0);
        Fragment form = shown(main);
        type(form, QuavaBexField.NAME, "Long tempo");
        type(form, QuavaBexField.ACTIVITY, "Running");
        // Duration is read as minutes: 50 becomes 3000 seconds and replaces the earlier 1800.
        type(form, QuavaBexField.DURATION, "50");
        press(form, R.string.add);

        Ui.await(() -> "Long tempo".equals(serverWorkout(athlete).getName()));
        assertEquals(Integer.valueOf(3000), serverWorkout(athlete).getCompletion().getDuration());
        // The form leaving the main container shows that the client also finished the save.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != form);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the loading strip fades out in half a second
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void planScreenAssignsAnUnplannedResultToThePlannedWorkout() {
        int athlete = athleteWithWorkout("assign@example.com", false);
        int planned = workoutId;
        // An unplanned result of 2700 seconds is logged for the same day; the loop then points
        // workoutId at it, as it is the unassigned workout on the server.
        AddNonQuavaBexRequest jog = new AddNonQuavaBexRequest(TODAY, false);
        jog.setName("Morning jog");
        jog.setDuration(2700);
        app().getRepository().addNonQuavaBex(new BaseRequest<>("add_non_workout_completion", jog)).blockingGet();
        for (Workout w : app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getWorkouts()) {
            if (w.isUnassigned()) workoutId = w.getId();
        }
        MainActivity main = mainWithCalendar();
        // Opened on the unplanned entry with the planned workout's id as its target, the form
        // assigns the result to the plan.
        main.openPlanForm(todaysWorkout(), planned);
        Fragment form = shown(main);
        type(form, QuavaBexField.EFFORT, effort(4));
        type(form, QuavaBexField.QUALITY, quality(2));
        press(form, R.string.add);

        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != form);
        // The server's first workout for today is now the planned one, and it carries the 2700
        // second result that belonged to the jog.
        assertEquals(planned, serverWorkout(athlete).getId());
        assertEquals(Integer.valueOf(2700), serverWorkout(athlete).getCompletion().getDuration());
        // Switched back so todaysWorkout reads the planned entry from the local calendar, which
        // must show the same result.
        workoutId = planned;
        assertEquals(Integer.valueOf(2700), todaysWorkout().getCompletion().getDuration());
    }

    @Test
    public void editingAnUnplannedWorkoutKeepsItsActivity() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "keep.activity@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        AddNonQuavaBexRequest ride = new AddNonQuavaBexRequest(TODAY, false);
        ride.setName("Evening ride");
        // The activity is set here but never typed in the form below; saving must leave it as
        // Cycling.
        ride.setActivityName("Cycling");
        ride.setDuration(2700);
        app().getRepository().addNonQuavaBex(new BaseRequest<>("add_non_workout_completion", ride)).blockingGet();
        // The ride is the only workout today, so its id becomes the one looked up locally.
        workoutId = serverWorkout(athlete).getId();
        MainActivity main = mainWithCalendar();
        main.openPlanForm(todaysWorkout(), 0);
        Fragment form = shown(main);
        type(form, QuavaBexField.NAME, "Long ride");
        type(form, QuavaBexField.EFFORT, effort(4));
        type(form, QuavaBexField.QUALITY, quality(2));
        press(form, R.string.add);

        Ui.await(() -> "Long ride".equals(serverWorkout(athlete).getName()));
        assertEquals("Cycling", serverWorkout(athlete).getActivityName());
    }

    @Test
    public void athleteReportsTheResultOfAPlannedWorkout() {
        int athlete = athleteWithWorkout("report@example.com", false);
        MainActivity main = mainWithCalendar();
        main.openQuavaBexForm(todaysWorkout());
        Fragment form = shown(main);
        // Hours, minutes and seconds: 1:02:03 is 3600 + 120 + 3 = 3723 seconds.
        type(form, QuavaBexField.DURATION, "1:02:03");
        type(form, QuavaBexField.DISTANCE, "12.5");
        type(form, QuavaBexField.EFFORT, effort(4));
        type(form, QuavaBexField.QUALITY, quality(2));
        press(form, R.string.add);

        Ui.await(() -> serverWorkout(athlete).getCompletion() != null);
        assertEquals(Integer.valueOf(3723), serverWorkout(athlete).getCompletion().getDuration());
        // Effort is stored as the scale entry's server value, not as its display name or list
        // index.
        assertEquals(Integer.valueOf(Scale.Companion.getEffortList(app()).get(4).getServerValue()), serverWorkout(athlete).getCompletion().getEffort());
    }

    @Test
    public void minutesAndSecondsWithAFractionAreNotReadAsHours() {
        int athlete = athleteWithWorkout("fraction@example.com", false);
        MainActivity main = mainWithCalendar();
        main.openQuavaBexForm(todaysWorkout());
        Fragment form = shown(main);
        // Minutes, seconds and a tenth: 45 * 60 + 30 = 2730 seconds with the fraction dropped,
        // rather than 45 hours and 30 minutes.
        type(form, QuavaBexField.DURATION, "45:30.2");
        type(form, QuavaBexField.EFFORT, effort(4));
        type(form, QuavaBexField.QUALITY, quality(2));
        press(form, R.string.add);

        Ui.await(() -> serverWorkout(athlete).getCompletion() != null);
        assertEquals(Integer.valueOf(2730), serverWorkout(athlete).getCompletion().getDuration());
    }

    @Test
    public void athleteLogsAnUnplannedWorkout() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "unplanned@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openNonQuavaBexForm(TODAY);
        Fragment form = shown(main);
        type(form, QuavaBexField.NAME, "Evening ride");
        type(form, QuavaBexField.ACTIVITY, "Cycling");
        // A plain 45 is minutes, stored as 2700 seconds.
        type(form, QuavaBexField.DURATION, "45");
        type(form, QuavaBexField.EFFORT, effort(4));
        type(form, QuavaBexField.QUALITY, quality(2));
        press(form, R.string.add);

        // Waits for a non-empty list before serverWorkout, whose get(0) would throw on an empty
        // one.
        Ui.await(() -> !app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getWorkouts().isEmpty());
        Workout logged = serverWorkout(athlete);
        assertEquals("Evening ride", logged.getName());
        assertEquals(Integer.valueOf(2700), logged.getCompletion().getDuration());
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != form);
    }

    @Test
    public void validatorRefusesAnEmptyEffortAndAMalformedDuration() {
        int athlete = athleteWithWorkout("invalid@example.com", false);
        MainActivity main = mainWithCalendar();
        main.openQuavaBexForm(todaysWorkout());
        Fragment form = shown(main);
        type(form, QuavaBexField.DURATION, "45");
        type(form, QuavaBexField.QUALITY, quality(2));
        // With effort empty, the validator marks the effort field at once, so no wait is needed
        // before the assertion.
        press(form, R.string.add);
        assertEquals(form.getString(R.string.select_effort), String.valueOf(error(form, QuavaBexField.EFFORT)));

        type(form, QuavaBexField.EFFORT, effort(4));
        // A minute part of ab cannot be parsed; a toast comes with the field error, so the toast
        // is awaited before the error is read.
        type(form, QuavaBexField.DURATION, "1:ab");
        press(form, R.string.add);
        Ui.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(form.getString(R.string.enter_correct_workout_duration), String.valueOf(error(form, QuavaBexField.DURATION)));
        // Neither press reached the server: the workout still has no completion.
        assertNull(serverWorkout(athlete).getCompletion());
    }

    @Test
    public void serverErrorKeepsTheFormOpenWithItsMessage() {
        athleteWithWorkout("gone@example.com", false);
        MainActivity main = mainWithCalendar();
        Workout workout = todaysWorkout();
        main.openQuavaBexForm(workout);
        Fragment form = shown(main);
        // Removes the workout on the server after the form opened, so the later submit is rejected
        // by the server and not by the validator.
        app().getRepository().removeWorkout(new BaseRequest<>("remove_workout",
                new pl.ixtevel.galretra.models.requests.CalendarEntryRequest(workout.getId()))).blockingGet();
        type(form, QuavaBexField.DURATION, "45");
        type(form, QuavaBexField.EFFORT, effort(4));
        type(form, QuavaBexField.QUALITY, quality(2));
        press(form, R.string.add);

        Ui.await(() -> ShadowToast.getLatestToast() != null);
        // The server's message is shown as is in a toast, and the same form stays in the main
        // container with its view.
        assertEquals("No such workout entry: " + workout.getId(), toast());
        assertSame(form, main.getSupportFragmentManager().findFragmentById(R.id.mainContainer));
        assertNotNull(form.getView());
    }

    /**
     * The qualifier runs only this test on a 400 by 3000 dp screen; the coach plans today's
     * workout from the calendar page's sheet and edits it from the details sheet.
     */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void coachPlansAWorkoutFromTheDaySheetAndEditsItFromItsSheet() {
        int athlete = TestApp.server().createUser("athlete.plan@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ann Runner");
        int coach = TestApp.signIn(UserType.TRAINER, "coach.plan@example.com", "Carl Coach");
        // The value that connect returns is stored as the current selection together with the
        // athlete, so the coach's screens show that athlete.
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onCalendarSelected();
        // Waits for the resumed calendar page and its header action button, whose tap opens the
        // day's sheet.
        Ui.await(() -> todaysPage(main) != null && todaysPage(main).findViewById(R.id.dateHeaderActionIV) != null);
        Fragment calendar = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        todaysPage(main).findViewById(R.id.dateHeaderActionIV).performClick();
        Ui.tapRow(sheet(calendar), main.getString(R.string.plan_workout));
        Ui.await(() -> shown(main) instanceof app.quavabex.AddEditWorkoutFragment && shown(main).getView() != null);
        Fragment form = shown(main);
        type(form, QuavaBexField.NAME, "Hill repeats");
        type(form, QuavaBexField.ACTIVITY, "Running");
        press(form, R.string.save_and_publish);

        Ui.await(() -> !app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getWorkouts().isEmpty());
        // The new workout's id is known only from the server, so workoutId is set from it before
        // the local lookup.
        workoutId = serverWorkout(athlete).getId();
        // The local calendar must refresh with the new name on its own before the details screen
        // is opened from it.
        Ui.await(() -> todaysWorkout() != null && "Hill repeats".equals(todaysWorkout().getName()));
        main.openWorkoutDetails(todaysWorkout(), 0, "");
        app.workout.details.WorkoutDetailsFragment details = details(main);
        ((ViewGroup) details.requireView()).getChildAt(0).performClick();
        Ui.tapRow(sheet(details), main.getString(R.string.edit_workout_plan));
        Ui.await(() -> shown(main) instanceof app.quavabex.AddEditWorkoutFragment && shown(main).getView() != null);
        Fragment edit = shown(main);
        type(edit, QuavaBexField.NAME, "Long hills");
        press(edit, R.string.save);

        Ui.await(() -> "Long hills".equals(serverWorkout(athlete).getName()));
        // Both the server and the local calendar must carry the edited name.
        Ui.await(() -> "Long hills".equals(todaysWorkout().getName()));
    }

    /** The shown day's page of the Calendar tab (the calendar opens on today). */
    private static View todaysPage(MainActivity main) {
        // The calendar tab's host fragment; among its child pages the resumed one is taken as the
        // page on screen. A missing host gives an empty list, so the method returns null until the
        // tab exists.
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        for (Fragment page : host == null ? java.util.Collections.<Fragment>emptyList() : host.getChildFragmentManager().getFragments()) {
            if (page instanceof pl.ixtevel.galretra.screens.main.calendarfragment.CalendarFragment && page.isResumed()) return page.getView();
        }
        return null;
    }

    @Test
    public void athletePlansARaceOnAFutureDayFromTheRacesSheet() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "race.plan@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        Calendar day = Calendar.getInstance();
        // Ten days ahead; Calendar.add rolls into the next month or year as needed, and raceDay
        // formats that date for the server query.
        day.add(Calendar.DAY_OF_MONTH, 10);
        String raceDay = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onRacesSelected();
        Ui.await(() -> shown(main) instanceof app.races.RacesFragment && shown(main).getView() != null);
        Fragment races = shown(main);
        races.requireView().findViewById(R.id.fragmentRacesSettings).performClick();
        Ui.tapRow(sheet(races), main.getString(R.string.plan_race));
        Ui.await(() -> pickerOf(races) != null && pickerOf(races).getDialog() != null);
        app.datepicker.DatePickerFragment picker = pickerOf(races);
        // Calls onDateSet directly with the picker's own DatePicker and the chosen date, as a
        // choice in the dialog would; Calendar.MONTH is zero-based, like the month DatePicker
        // passes.
        picker.onDateSet(((android.app.DatePickerDialog) picker.getDialog()).getDatePicker(),
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Ui.await(() -> shown(main) instanceof app.quavabex.AddEditWorkoutFragment && shown(main).getView() != null);
        Fragment form = shown(main);
        type(form, QuavaBexField.NAME, "City marathon");
        press(form, R.string.save);

        // The race is looked up on its own day, not today, and must carry the RACE plan type.
        Ui.await(() -> !app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(raceDay, raceDay, athlete, false)))
                .blockingGet().getResult().getWorkouts().isEmpty());
        Workout race = app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(raceDay, raceDay, athlete, false)))
                .blockingGet().getResult().getWorkouts().get(0);
        assertEquals("City marathon", race.getName());
        assertEquals(WorkoutPlanType.RACE, race.getType());
    }

    private static app.datepicker.DatePickerFragment pickerOf(Fragment host) {
        // First DatePickerFragment among the host's child fragments, or null before the sheet row
        // has opened one.
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            if (child instanceof app.datepicker.DatePickerFragment) return (app.datepicker.DatePickerFragment) child;
        }
        return null;
    }

    @Test
    public void athleteAddsAResultFromTheWorkoutScreenThenUpdatesIt() {
        int athlete = athleteWithWorkout("result.sheet@example.com", false);
        MainActivity main = mainWithCalendar();
        main.openWorkoutDetails(todaysWorkout(), 0, "");
        // Taps the add-result row on the details screen, then the manual option in its sheet,
        // which opens the completion form.
        Ui.tapRow(details(main).requireView(), main.getString(R.string.add_workout_completion));
        Ui.tapRow(sheet(details(main)), main.getString(R.string.add_manually));
        Fragment form = shown(main);
        Ui.await(() -> form.getView() != null);
        type(form, QuavaBexField.DURATION, "45");
        type(form, QuavaBexField.EFFORT, effort(4));
        type(form, QuavaBexField.QUALITY, quality(2));
        press(form, R.string.add);

        Ui.await(() -> serverWorkout(athlete).getCompletion() != null);
        // After the save the details screen must show an update row, which opens the sheet for
        // editing the result.
        Ui.await(() -> Ui.findText(details(main).requireView(), main.getString(R.string.update)) != null);
        Ui.tapRow(details(main).requireView(), main.getString(R.string.update));
        Ui.tapRow(sheet(details(main)), main.getString(R.string.update_manually));
        Fragment edit = shown(main);
        Ui.await(() -> edit.getView() != null);
        type(edit, QuavaBexField.DURATION, "50");
        press(edit, R.string.save);

        // 50 minutes replaces the 45, so the stored duration moves from 2700 to 3000 seconds.
        Ui.await(() -> Integer.valueOf(3000).equals(serverWorkout(athlete).getCompletion().getDuration()));
    }

    @Test
    public void planFormWithoutAnActivitySendsNothing() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "noactivity@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openWorkoutPlanForm(TODAY, 0, false);
        Fragment form = shown(main);
        Ui.await(() -> form.getView() != null);
        // Only a name is typed, so saving must stop at the activity check.
        type(form, QuavaBexField.NAME, "Easy run");
        press(form, R.string.save);

        // The validator marks the activity field, the form stays shown, and no workout exists on
        // the server for today.
        assertEquals(form.getString(R.string.add_activity_error), String.valueOf(error(form, QuavaBexField.ACTIVITY)));
        assertSame(form, main.getSupportFragmentManager().findFragmentById(R.id.mainContainer));
        assertEquals(0, app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getWorkouts().size());
    }
}
