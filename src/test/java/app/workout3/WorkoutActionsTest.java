/*
 * Covers the actions reachable from a workout's details tab, each run against the stub server:
 * copying, moving, date-change requests and their acceptance, assigning an unassigned completion,
 * likes, training-load type, templates and sharing a photo. Each test signs in a user, seeds
 * workouts through the server and opens the workout the way the calendar does. It picks an action
 * from the sheet and then polls the server's calendar until the change appears, usually also
 * checking the visible UI. Helpers share the activity through the main field, which open sets;
 * helpers that read it must run after open. Dates are day keys in dd-MM-yyyy taken from the device
 * clock when the class loads.
 */
package app.workout3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.datepicker.DatePickerFragment;
import app.di.ResourceIds;
import app.requests.dialog.SendRequestDateChangeDialog;
import app.settings2.SettingsDialog;
import app.settings2.SettingsDialog.SettingsItemType;
import app.valbenia.ValbeNiaCalculationDialog;
import app.workout.details.WorkoutDetailsFragment;
import athletes.dialog.SelectAthletesDialog;
import io.reactivex.disposables.CompositeDisposable;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.VellaLio;
import pl.ixtevel.galretra.models.SettingsItem;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.enums.ValbeNiaCalculationType;
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.views.completioninput.CompletionInputView;

/** The workout actions offered on the workout screen's details tab, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutActionsTest {
    /**
     * Shared by every test and formatted only while static fields load; the same pattern is used
     * for seeding and for server queries.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private static final String TODAY = DAY.format(new Date());
    /**
     * Starts as the current instant; the static block below moves it forward one day before
     * TOMORROW is computed.
     */
    private static final Calendar NEXT = Calendar.getInstance();
    static {
        // Static initialisers run in textual order, so this block must stay above TOMORROW, or
        // TOMORROW would format today's date.
        NEXT.add(Calendar.DAY_OF_MONTH, 1);
    }
    private static final String TOMORROW = DAY.format(NEXT.getTime());

    /**
     * Set by open and read by shown and by the tests' view-model checks, so those calls are only
     * valid after open.
     */
    private MainActivity main;

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the workout JSON by concatenation; extra is inserted after the name field and before
     * the closing brace, so it must be empty or start with a comma (e.g.
     * ",\"is_unassigned\":true"). The return value of seed is used as the workout id everywhere.
     */
    private static int seedWorkout(int athlete, int addedBy, String extra) {
        return TestApp.server().seed("workouts", "{\"_kind\":\"workouts\",\"calendar_date\":\"" + TODAY + "\",\"athlete_id\":" + athlete
                + ",\"added_by_id\":" + addedBy + ",\"order\":0,\"type\":0,\"is_published\":true,\"name\":\"Tempo run\"" + extra + "}");
    }

    /**
     * Records a completion through the app's repository, not the UI: 1800 s duration, distance
     * 5000 and effort 5, with a comment. blockingGet makes the server change land before the
     * caller continues.
     */
    private static void complete(int workout) {
        AddQuavaBexRequest done = new AddQuavaBexRequest();
        done.setWorkoutId(workout);
        done.setDuration(1800);
        done.setDistance(5000);
        done.setEffort(5);
        done.setPostWorkoutComment("easy run");
        // The tests below depend on these numbers: 30 minutes at effort 5 gives the load of 150
        // checked later, and 1800 s shows as 00:30:00.
        app().getRepository().addQuavaBex(new BaseRequest<>("add_workout_completion", done)).blockingGet();
    }

    /**
     * Queries a one-day range (date to date) for one athlete, so the list size counts that day's
     * workouts; the tests poll this instead of the local database to see what the server holds.
     */
    private static List<Workout> serverWorkouts(int athlete, String date) {
        return app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(date, date, athlete, false)))
                .blockingGet().getResult().getWorkouts();
    }

    /** Loads the calendar as the calendar tab does, then opens today's workout from it; returns its details tab. */
    private WorkoutDetailsFragment open(int athlete, int workoutId) {
        // A fresh activity per test; the local calendar store is filled by getAthleteCalendar
        // below, not by the activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app().getDatabaseRepository().getAthleteCalendar(true, null, new CompositeDisposable(), main, () -> kotlin.Unit.INSTANCE, null);
        // openWorkoutDetails needs the workout object as the local calendar holds it, so the test
        // waits until the entry for today and this id has been stored.
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, workoutId) != null);
        main.openWorkoutDetails(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, workoutId).getWorkout(), 0, "");
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("WorkoutFragment") != null);
        WorkoutFragment screen = (WorkoutFragment) main.getSupportFragmentManager().findFragmentByTag("WorkoutFragment");
        // The details tab is a child of the workout screen and is created later than the screen
        // itself, hence the separate wait for its view.
        Ui.await(() -> screen.getSummaryFragment() != null && screen.getSummaryFragment().getView() != null);
        return screen.getSummaryFragment();
    }

    /** Picks the item on the workout's action sheet, as a tap on its row does. */
    private static void chooseAction(WorkoutDetailsFragment details, SettingsItemType item) {
        ((ViewGroup) details.requireView()).getChildAt(0).performClick();
        ((SettingsDialog) dialog(details, "SettingsDialog")).onItemSelected(item, null);
    }

    /** Taps the row of the workout's action sheet that shows the text. */
    private static void tapAction(WorkoutDetailsFragment details, int text) {
        ((ViewGroup) details.requireView()).getChildAt(0).performClick();
        // tapAction needs the sheet laid out because it finds the row by text, unlike
        // chooseAction, which calls onItemSelected directly with null data.
        Fragment sheet = dialog(details, "SettingsDialog");
        Ui.await(() -> sheet.getView() != null);
        Ui.tapRow(sheet.requireView(), details.getString(text));
    }

    private Fragment shown(String tag) {
        // Both the fragment and its view must exist, since callers call requireView on the result
        // straight away.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Fragment dialog(WorkoutDetailsFragment details, String tag) {
        // The action dialogs are added to the details tab's child fragment manager, not the
        // activity's, so they are looked up there.
        Ui.await(() -> details.getChildFragmentManager().findFragmentByTag(tag) != null);
        return details.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Sets tomorrow on the date picker the action opened. */
    private static void pickTomorrow(WorkoutDetailsFragment details) {
        DatePickerFragment picker = (DatePickerFragment) dialog(details, "DatePickerFragment");
        Ui.await(() -> picker.getDialog() != null);
        // Calendar.MONTH is zero-based, matching what onDateSet receives from a DatePicker, so
        // NEXT's fields can be passed unchanged.
        picker.onDateSet(((DatePickerDialog) picker.getDialog()).getDatePicker(),
                NEXT.get(Calendar.YEAR), NEXT.get(Calendar.MONTH), NEXT.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void athleteCopiesAWorkoutToAnotherDayAndSeesTheCopy() {
        // The athlete acts on their own calendar, so the selection carries no connection id.
        int athlete = TestApp.signIn(UserType.ATHLETE, "copy@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        int id = seedWorkout(athlete, athlete, "");
        WorkoutDetailsFragment details = open(athlete, id);

        chooseAction(details, SettingsItemType.COPY_WORKOUT);
        pickTomorrow(details);

        // The copy is created on the server under tomorrow's date, so the day count there goes
        // from 0 to 1.
        Ui.await(() -> serverWorkouts(athlete, TOMORROW).size() == 1);
        int copy = serverWorkouts(athlete, TOMORROW).get(0).getId();
        // After copying, the screen's view model is expected to switch to the copy, so its workout
        // id must equal the new server id and its date must be tomorrow.
        Ui.await(() -> main.getViewModel(WorkoutViewModel.class).getWorkoutState().getWorkoutId() == copy);
        assertEquals(TOMORROW, main.getViewModel(WorkoutViewModel.class).getWorkoutState().getCalendarDateStr());
    }

    @Test
    // a tall screen, so the sheet lays out all its rows
    @Config(qualifiers = "w400dp-h3000dp")
    public void coachCopiesAWorkoutToTwoAthletesPickedInTheList() {
        // The three athletes are created before the coach signs in, so the coach's session is the
        // active one for the rest of the test.
        int first = TestApp.server().createUser("first.many@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ann Runner");
        int second = TestApp.server().createUser("second.many@example.com", "Secret12!", UserType.ATHLETE.getType(), "Bob Runner");
        int third = TestApp.server().createUser("third.many@example.com", "Secret12!", UserType.ATHLETE.getType(), "Cid Runner");
        int coach = TestApp.signIn(UserType.TRAINER, "coach.many@example.com", "Carl Coach");
        int connection = TestApp.server().connect(coach, first);
        TestApp.server().connect(coach, second);
        TestApp.server().connect(coach, third);
        // The selection pairs the coach–first-athlete connection with that athlete, so the
        // calendar opened below is Ann's.
        app().getUserStore().saveCurrentSelection(connection, first);
        int id = seedWorkout(first, coach, "");
        app().getDatabaseRepository().loadAthletes(new CompositeDisposable(), null, true);
        // The athlete picker is filled from this local list, so the test waits until all three
        // connected athletes are loaded before opening the workout.
        Ui.await(() -> app().getDatabaseRepository().getAthletes() != null && app().getDatabaseRepository().getAthletes().size() == 3);
        WorkoutDetailsFragment details = open(first, id);

        tapAction(details, R.string.copy_for_many);
        SelectAthletesDialog athletes = (SelectAthletesDialog) dialog(details, "SelectAthletesDialog");
        // Waiting for the last name means the list has bound its rows before the two picks below.
        Ui.await(() -> athletes.getView() != null && Ui.findText(athletes.getView(), "Cid Runner") != null);
        Ui.findText(athletes.requireView(), "Bob Runner").performClick();
        Ui.findText(athletes.requireView(), "Cid Runner").performClick();
        Ui.tapRow(athletes.requireView(), "Confirm");

        // Each picked athlete gets exactly one copy for today.
        Ui.await(() -> serverWorkouts(second, TODAY).size() == 1 && serverWorkouts(third, TODAY).size() == 1);
        // Ann keeps only her original; she was not picked, so a count of 2 would mean she received
        // a copy too.
        assertEquals(1, serverWorkouts(first, TODAY).size());
    }

    @Test
    public void coachMovesAWorkoutToAnotherDay() {
        int athlete = TestApp.server().createUser("athlete.move@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ann Runner");
        int coach = TestApp.signIn(UserType.TRAINER, "coach.move@example.com", "Carl Coach");
        // The coach works inside the athlete's calendar through their connection, which the server
        // returns from connect.
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        WorkoutDetailsFragment details = open(athlete, seedWorkout(athlete, coach, ""));

        chooseAction(details, SettingsItemType.MOVE_WORKOUT_FOR_ANOTHER_DATE);
        pickTomorrow(details);

        Ui.await(() -> serverWorkouts(athlete, TOMORROW).size() == 1);
        // Besides the server change, the details tab must redraw with the new date among its
        // texts; toString is used because the date may be part of a longer label.
        Ui.await(() -> Ui.visibleTexts(details.requireView()).toString().contains(TOMORROW));
    }

    @Test
    public void athleteRequestsADateChange() {
        int coach = TestApp.server().createUser("coach.request@example.com", "Secret12!", UserType.TRAINER.getType(), "Carl Coach");
        int athlete = TestApp.signIn(UserType.ATHLETE, "request@example.com", "Ann Runner");
        // The athlete needs a coach connection; a date-change request goes to the coach who added
        // the workout.
        TestApp.server().connect(coach, athlete);
        app().getUserStore().saveCurrentSelection(null, athlete);
        WorkoutDetailsFragment details = open(athlete, seedWorkout(athlete, coach, ""));

        chooseAction(details, SettingsItemType.SEND_CHANGE_DATE_REQUEST);
        SendRequestDateChangeDialog request = (SendRequestDateChangeDialog) dialog(details, "SendRequestDateChangeDialog");
        Ui.await(() -> request.getView() != null);
        // The button opens the date picker that pickTomorrow then answers.
        request.requireView().findViewById(ResourceIds.changeDateButton).performClick();
        pickTomorrow(details);

        // A request does not move the workout: it stays on today and only its request_date_change
        // field holds the asked-for day.
        Ui.await(() -> TOMORROW.equals(serverWorkouts(athlete, TODAY).get(0).getRequestDateChange()));
    }

    @Test
    public void coachAcceptsARequestedDateChangeAndTheWorkoutMoves() {
        int athlete = TestApp.server().createUser("athlete.answer@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ann Runner");
        int coach = TestApp.signIn(UserType.TRAINER, "coach.answer@example.com", "Carl Coach");
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        // The seeded workout already carries a request for tomorrow, so the coach answers it
        // without picking a date.
        WorkoutDetailsFragment details = open(athlete, seedWorkout(athlete, coach, ",\"request_date_change\":\"" + TOMORROW + "\""));

        chooseAction(details, SettingsItemType.CHANGE_DATE_REQUEST);
        SendRequestDateChangeDialog answer = (SendRequestDateChangeDialog) dialog(details, "SendRequestDateChangeDialog");
        Ui.await(() -> answer.getView() != null);
        answer.requireView().findViewById(ResourceIds.changeDateButton).performClick();

        // Accepting moves the workout itself, so tomorrow's server calendar now holds it.
        Ui.await(() -> serverWorkouts(athlete, TOMORROW).size() == 1);
        Ui.await(() -> TOMORROW.equals(main.getViewModel(WorkoutViewModel.class).getWorkoutState().getCalendarDateStr()));
        assertTrue(Ui.visibleTexts(details.requireView()).toString().contains(TOMORROW));
        // The details tab keeps showing the same workout, now with the new date.
        assertTrue(Ui.visibleTexts(details.requireView()).contains("Tempo run"));
    }

    @Test
    public void athleteAssignsAnUnassignedWorkoutToThePlanOfTheDay() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "merge@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        // Two workouts exist today: the plan and an unassigned one that holds the completion.
        int plan = seedWorkout(athlete, athlete, "");
        int unassigned = seedWorkout(athlete, athlete, ",\"is_unassigned\":true");
        complete(unassigned);
        WorkoutDetailsFragment details = open(athlete, unassigned);

        ((ViewGroup) details.requireView()).getChildAt(0).performClick();
        SettingsDialog sheet = (SettingsDialog) dialog(details, "SettingsDialog");
        // The assign action is not passed with the built-in items; it is the first entry of the
        // sheet's ADDITIONAL_SETTINGS_ITEMS argument, and its data must be passed along, unlike
        // the null used elsewhere.
        SettingsItem assign = sheet.requireArguments().<SettingsItem>getParcelableArrayList("ADDITIONAL_SETTINGS_ITEMS").get(0);
        sheet.onItemSelected(assign.getSettingsItemType(), assign.getData());

        // Assigning merges the two: today's count drops from 2 to 1.
        Ui.await(() -> serverWorkouts(athlete, TODAY).size() == 1);
        assertEquals(plan, serverWorkouts(athlete, TODAY).get(0).getId());
        // The surviving workout is the plan, and it now carries the completion that belonged to
        // the unassigned workout.
        assertTrue(serverWorkouts(athlete, TODAY).get(0).getCompletion() != null);
    }

    @Test
    public void coachLikesACompletedWorkout() {
        // The athlete signs in first so the workout and completion are created as the athlete; the
        // coach's sign-in then replaces the session.
        int athlete = TestApp.signIn(UserType.ATHLETE, "athlete.likes@example.com", "Ann Runner");
        int id = seedWorkout(athlete, athlete, "");
        complete(id);
        int coach = TestApp.signIn(UserType.TRAINER, "coach.likes@example.com", "Carl Coach");
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        WorkoutDetailsFragment details = open(athlete, id);

        // the cookie icon and its counter follow the texts on the details tab
        View cookie = ((ViewGroup) details.requireView()).getChildAt(5);
        // Two taps are expected to add up to two likes.
        cookie.performClick();
        cookie.performClick();
        // Advances the main looper's clock by a second so that work the taps posted with a delay
        // runs before the server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Integer.valueOf(2).equals handles a null like count without unboxing it.
        Ui.await(() -> Integer.valueOf(2).equals(serverWorkouts(athlete, TODAY).get(0).getCompletion().getLikes()));
        assertTrue(Ui.visibleTexts(details.requireView()).contains("2"));
    }

    @Test
    public void athleteChoosesHowTheTrainingLoadIsCalculated() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "load@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        int id = seedWorkout(athlete, athlete, "");
        complete(id);
        WorkoutDetailsFragment details = open(athlete, id);

        // 30 minutes at effort 5
        assertTrue(Ui.visibleTexts(details.requireView()).contains("150"));

        ((ViewGroup) details.requireView()).getChildAt(7).performClick();
        // Child 7 of the details tab opens the load-type dialog, which is shown under this tag.
        ValbeNiaCalculationDialog types = (ValbeNiaCalculationDialog) dialog(details, "ValbeNiaCalculationSettingsDialog");
        Ui.await(() -> types.getView() != null && Ui.findText(types.getView(), details.getString(R.string.training_load_typ_desc_3)) != null);
        Ui.tapRow(types.requireView(), details.getString(R.string.training_load_typ_desc_3));

        // Picking the third description stores DURATION_EFFORT on the completion on the server.
        Ui.await(() -> serverWorkouts(athlete, TODAY).get(0).getCompletion().getValbeNiaCalculationType() == ValbeNiaCalculationType.DURATION_EFFORT);
        // opened again, the dialog marks the picked type
        ((ViewGroup) details.requireView()).getChildAt(7).performClick();
        // A new dialog instance, reading the stored type.
        ValbeNiaCalculationDialog again = (ValbeNiaCalculationDialog) dialog(details, "ValbeNiaCalculationSettingsDialog");
        Ui.await(() -> again.getView() != null && Ui.findText(again.getView(), details.getString(R.string.training_load_typ_desc_3)) != null);
        View row = Ui.findText(again.requireView(), details.getString(R.string.training_load_typ_desc_3));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        assertTrue(row.isSelected());
    }

    @Test
    public void athleteCreatesATemplateFromAWorkout() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "template@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        // The extra fields are the values the template must inherit: activity name, distance and a
        // 2400 s duration.
        WorkoutDetailsFragment details = open(athlete, seedWorkout(athlete, athlete, ",\"activity_name\":\"Run\",\"distance\":8000,\"duration\":2400"));

        tapAction(details, R.string.create_workout_template);
        View form = shown("AddEditVellaLioFragment").requireView();
        // The template form opens pre-filled with the workout's name.
        assertEquals("Tempo run", ((CompletionInputView) form.findViewById(R.id.view_ae_name)).getText());
        form.findViewById(R.id.view_ae_save).performClick();

        // The server's template list starts empty in this test, so the first entry is the one just
        // saved.
        Ui.await(() -> !templates().isEmpty());
        VellaLio template = templates().get(0);
        assertEquals("Tempo run", template.getName());
        assertEquals("Run", template.getActivityName());
        assertEquals(Integer.valueOf(2400), template.getDuration());
    }

    private static List<VellaLio> templates() {
        // Lists the signed-in user's templates from the server, using the repository's getGarmeVan
        // call.
        return app().getRepository().getGarmeVan(new BaseRequest<>("workout_templates_list", new EmptyModel())).blockingGet().getResult();
    }

    @Test
    public void athleteSharesAPickedPhotoWithTheCompletionsStats() throws IOException {
        int athlete = TestApp.signIn(UserType.ATHLETE, "share.stats@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        // Granted up front so choosing from the library does not stop at a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int id = seedWorkout(athlete, athlete, "");
        complete(id);
        WorkoutDetailsFragment details = open(athlete, id);
        // A small PNG in the app's cache plays the picked gallery image; the share screen must be
        // able to decode it.
        File picked = new File(main.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tapAction(details, R.string.share_photo_with_stats);
        shown("PhotoManageBottomDialog").requireView().findViewById(R.id.photoManageDialog_addFromLibraryButton).performClick();
        // The library button is expected to start a picker for a result; the test waits for that
        // launch and answers it below with the file's URI.
        Ui.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        View share = shown("SharePhotoFragment").requireView();
        // 00:30:00 is the 1800 s duration from complete; Easy run is the post-workout comment set
        // there.
        assertTrue(Ui.visibleTexts(share).containsAll(List.of("00:30:00", "Easy run")));
        // The cast chain fails the test if the photo view holds no BitmapDrawable, and the bitmap
        // must be decoded.
        assertNotNull(((BitmapDrawable) ((ImageView) share.findViewById(R.id.workoutPhotoIV)).getDrawable()).getBitmap());
    }
}
