package app.workout3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.SettingsItem;
import pl.ixtevel.galretra.models.ValbeNiaCalculationSettingsItem;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.enums.ValbeNiaCalculationType;
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.screens.main.MainActivity;

/** The workout actions offered on the workout screen's details tab, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutActionsTest {
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private static final String TODAY = DAY.format(new Date());
    private static final Calendar NEXT = Calendar.getInstance();
    static {
        NEXT.add(Calendar.DAY_OF_MONTH, 1);
    }
    private static final String TOMORROW = DAY.format(NEXT.getTime());

    private MainActivity main;

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private static int seedWorkout(int athlete, int addedBy, String extra) {
        return TestApp.server().seed("workouts", "{\"_kind\":\"workouts\",\"calendar_date\":\"" + TODAY + "\",\"athlete_id\":" + athlete
                + ",\"added_by_id\":" + addedBy + ",\"order\":0,\"type\":0,\"is_published\":true,\"name\":\"Tempo run\"" + extra + "}");
    }

    private static void complete(int workout) {
        AddQuavaBexRequest done = new AddQuavaBexRequest();
        done.setWorkoutId(workout);
        done.setDuration(1800);
        app().getRepository().addQuavaBex(new BaseRequest<>("add_workout_completion", done)).blockingGet();
    }

    private static List<Workout> serverWorkouts(int athlete, String date) {
        return app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(date, date, athlete, false)))
                .blockingGet().getResult().getWorkouts();
    }

    /** Loads the calendar as the calendar tab does, then opens today's workout from it; returns its details tab. */
    private WorkoutDetailsFragment open(int athlete, int workoutId) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app().getDatabaseRepository().getAthleteCalendar(true, null, new CompositeDisposable(), main, () -> kotlin.Unit.INSTANCE, null);
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, workoutId) != null);
        main.openWorkoutDetails(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, workoutId).getWorkout(), 0, "");
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("WorkoutFragment") != null);
        WorkoutFragment screen = (WorkoutFragment) main.getSupportFragmentManager().findFragmentByTag("WorkoutFragment");
        Ui.await(() -> screen.getSummaryFragment() != null && screen.getSummaryFragment().getView() != null);
        return screen.getSummaryFragment();
    }

    /** Picks the item on the workout's action sheet, as a tap on its row does. */
    private static void chooseAction(WorkoutDetailsFragment details, SettingsItemType item) {
        ((ViewGroup) details.requireView()).getChildAt(0).performClick();
        ((SettingsDialog) dialog(details, "SettingsDialog")).onItemSelected(item, null);
    }

    private static Fragment dialog(WorkoutDetailsFragment details, String tag) {
        Ui.await(() -> details.getChildFragmentManager().findFragmentByTag(tag) != null);
        return details.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Sets tomorrow on the date picker the action opened. */
    private static void pickTomorrow(WorkoutDetailsFragment details) {
        DatePickerFragment picker = (DatePickerFragment) dialog(details, "DatePickerFragment");
        Ui.await(() -> picker.getDialog() != null);
        picker.onDateSet(((DatePickerDialog) picker.getDialog()).getDatePicker(),
                NEXT.get(Calendar.YEAR), NEXT.get(Calendar.MONTH), NEXT.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void athleteCopiesAWorkoutToAnotherDayAndSeesTheCopy() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "copy@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        int id = seedWorkout(athlete, athlete, "");
        WorkoutDetailsFragment details = open(athlete, id);

        chooseAction(details, SettingsItemType.COPY_WORKOUT);
        pickTomorrow(details);

        Ui.await(() -> serverWorkouts(athlete, TOMORROW).size() == 1);
        int copy = serverWorkouts(athlete, TOMORROW).get(0).getId();
        Ui.await(() -> main.getViewModel(WorkoutViewModel.class).getWorkoutState().getWorkoutId() == copy);
        assertEquals(TOMORROW, main.getViewModel(WorkoutViewModel.class).getWorkoutState().getCalendarDateStr());
    }

    @Test
    public void coachCopiesAWorkoutToSeveralAthletes() {
        int first = TestApp.server().createUser("first.many@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ann Runner");
        int second = TestApp.server().createUser("second.many@example.com", "Secret12!", UserType.ATHLETE.getType(), "Bob Runner");
        int coach = TestApp.signIn(UserType.TRAINER, "coach.many@example.com", "Carl Coach");
        int connection = TestApp.server().connect(coach, first);
        TestApp.server().connect(coach, second);
        app().getUserStore().saveCurrentSelection(connection, first);
        int id = seedWorkout(first, coach, "");
        app().getDatabaseRepository().loadAthletes(new CompositeDisposable(), null, true);
        Ui.await(() -> app().getDatabaseRepository().getAthletes() != null && app().getDatabaseRepository().getAthletes().size() == 2);
        WorkoutDetailsFragment details = open(first, id);

        chooseAction(details, SettingsItemType.COPY_WORKOUT_FOR_MANY);
        SelectAthletesDialog athletes = (SelectAthletesDialog) dialog(details, "SelectAthletesDialog");
        Ui.await(() -> athletes.getView() != null);
        athletes.requireView().findViewById(ResourceIds.selectAllButton).performClick();
        athletes.requireView().findViewById(ResourceIds.confirmButton).performClick();

        Ui.await(() -> serverWorkouts(second, TODAY).size() == 1);
        assertEquals(2, serverWorkouts(first, TODAY).size());
    }

    @Test
    public void coachMovesAWorkoutToAnotherDay() {
        int athlete = TestApp.server().createUser("athlete.move@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ann Runner");
        int coach = TestApp.signIn(UserType.TRAINER, "coach.move@example.com", "Carl Coach");
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        WorkoutDetailsFragment details = open(athlete, seedWorkout(athlete, coach, ""));

        chooseAction(details, SettingsItemType.MOVE_WORKOUT_FOR_ANOTHER_DATE);
        pickTomorrow(details);

        Ui.await(() -> serverWorkouts(athlete, TOMORROW).size() == 1);
        Ui.await(() -> Ui.visibleTexts(details.requireView()).toString().contains(TOMORROW));
    }

    @Test
    public void athleteRequestsADateChange() {
        int coach = TestApp.server().createUser("coach.request@example.com", "Secret12!", UserType.TRAINER.getType(), "Carl Coach");
        int athlete = TestApp.signIn(UserType.ATHLETE, "request@example.com", "Ann Runner");
        TestApp.server().connect(coach, athlete);
        app().getUserStore().saveCurrentSelection(null, athlete);
        WorkoutDetailsFragment details = open(athlete, seedWorkout(athlete, coach, ""));

        chooseAction(details, SettingsItemType.SEND_CHANGE_DATE_REQUEST);
        SendRequestDateChangeDialog request = (SendRequestDateChangeDialog) dialog(details, "SendRequestDateChangeDialog");
        Ui.await(() -> request.getView() != null);
        request.requireView().findViewById(ResourceIds.changeDateButton).performClick();
        pickTomorrow(details);

        Ui.await(() -> TOMORROW.equals(serverWorkouts(athlete, TODAY).get(0).getRequestDateChange()));
    }

    @Test
    public void coachAcceptsARequestedDateChangeAndTheWorkoutMoves() {
        int athlete = TestApp.server().createUser("athlete.answer@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ann Runner");
        int coach = TestApp.signIn(UserType.TRAINER, "coach.answer@example.com", "Carl Coach");
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        WorkoutDetailsFragment details = open(athlete, seedWorkout(athlete, coach, ",\"request_date_change\":\"" + TOMORROW + "\""));

        chooseAction(details, SettingsItemType.CHANGE_DATE_REQUEST);
        SendRequestDateChangeDialog answer = (SendRequestDateChangeDialog) dialog(details, "SendRequestDateChangeDialog");
        Ui.await(() -> answer.getView() != null);
        answer.requireView().findViewById(ResourceIds.changeDateButton).performClick();

        Ui.await(() -> serverWorkouts(athlete, TOMORROW).size() == 1);
        Ui.await(() -> TOMORROW.equals(main.getViewModel(WorkoutViewModel.class).getWorkoutState().getCalendarDateStr()));
        assertTrue(Ui.visibleTexts(details.requireView()).toString().contains(TOMORROW));
    }

    @Test
    public void athleteAssignsAnUnassignedWorkoutToThePlanOfTheDay() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "merge@example.com", "Ann Runner");
        app().getUserStore().saveCurrentSelection(null, athlete);
        int plan = seedWorkout(athlete, athlete, "");
        int unassigned = seedWorkout(athlete, athlete, ",\"is_unassigned\":true");
        complete(unassigned);
        WorkoutDetailsFragment details = open(athlete, unassigned);

        ((ViewGroup) details.requireView()).getChildAt(0).performClick();
        SettingsDialog sheet = (SettingsDialog) dialog(details, "SettingsDialog");
        SettingsItem assign = sheet.requireArguments().<SettingsItem>getParcelableArrayList("ADDITIONAL_SETTINGS_ITEMS").get(0);
        sheet.onItemSelected(assign.getSettingsItemType(), assign.getData());

        Ui.await(() -> serverWorkouts(athlete, TODAY).size() == 1);
        assertEquals(plan, serverWorkouts(athlete, TODAY).get(0).getId());
        assertTrue(serverWorkouts(athlete, TODAY).get(0).getCompletion() != null);
    }

    @Test
    public void coachLikesACompletedWorkout() {
        int athlete = TestApp.signIn(UserType.ATHLETE, "athlete.likes@example.com", "Ann Runner");
        int id = seedWorkout(athlete, athlete, "");
        complete(id);
        int coach = TestApp.signIn(UserType.TRAINER, "coach.likes@example.com", "Carl Coach");
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        WorkoutDetailsFragment details = open(athlete, id);

        // the cookie icon and its counter follow the texts on the details tab
        View cookie = ((ViewGroup) details.requireView()).getChildAt(5);
        cookie.performClick();
        cookie.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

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

        ((ViewGroup) details.requireView()).getChildAt(7).performClick();
        ValbeNiaCalculationDialog types = (ValbeNiaCalculationDialog) dialog(details, "ValbeNiaCalculationSettingsDialog");
        types.onItemSelected(new ValbeNiaCalculationSettingsItem(ValbeNiaCalculationType.DURATION_EFFORT, "", "", false, true));

        Ui.await(() -> serverWorkouts(athlete, TODAY).get(0).getCompletion().getValbeNiaCalculationType() == ValbeNiaCalculationType.DURATION_EFFORT);
    }
}
