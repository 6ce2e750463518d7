/*
 * Robolectric tests of the workout template list, the template editor, planning a workout from a
 * template, and the screen that manages activity types. Each test signs in a fresh athlete who has
 * three seeded activities, then drives a live MainActivity through its fragments. Every check is
 * made against the test server through the app's repository or database, not just against the
 * screen. The helpers lay out a RecyclerView and find a row by its visible text. Drags and swipes
 * go through the app's own touch callbacks, called in the same order ItemTouchHelper uses.
 */
package app.listaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import activities.ActivitiesFragment;
import app.calendar2.VellaLioCache;
import app.cymezo.SwipeToDeleteCallback;
import app.cymezo.WorkoutActivityAdapter;
import garmevan.SwipeDragCallback;
import garmevan.VellaLioAdapter;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.VellaLio;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.requests.GetActivityList;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.models.responses.WorkoutActivity;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.views.completioninput.CompletionInputView;
import pl.ixtevel.galretra.views.textinputlayout.SingleLineTextInputLayout;

/** Workout templates (list, editor, plan from a template) and workout activity types. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesAndActivitiesTest {
    private int uid;
    private MainActivity main;

    @Before
    public void signIn() {
        // The template cache is a process-wide singleton, so it is emptied before each test.
        // Otherwise a test's later read of its first entry could find a template left by an
        // earlier test.
        VellaLioCache.INSTANCE.getCachedTemplates().clear();
        // The nanoTime suffix makes each email unique, so every test gets a new account with no
        // templates or workouts from other runs.
        uid = TestApp.signIn(UserType.ATHLETE, "tpl" + System.nanoTime() + "@example.com", "Tia Templates");
        // Run, Bike and Swim get orders 1 to 3 and only Run is main, so serverActivities starts as
        // [Run*, Bike, Swim]. activityWithoutNameIsNotSent relies on this count of three.
        seed("activities", "{\"owner_id\":" + uid + ",\"name\":\"Run\",\"order\":1,\"is_main\":true,\"description\":\"\",\"is_competition\":false,\"is_unassigned\":false}");
        seed("activities", "{\"owner_id\":" + uid + ",\"name\":\"Bike\",\"order\":2,\"is_main\":false,\"description\":\"\",\"is_competition\":false,\"is_unassigned\":false}");
        seed("activities", "{\"owner_id\":" + uid + ",\"name\":\"Swim\",\"order\":3,\"is_main\":false,\"description\":\"\",\"is_competition\":false,\"is_unassigned\":false}");
        // The activity is built only after seeding, so its first loads already see the three
        // activities.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void seed(String table, String json) {
        TestApp.server().seed(table, json);
    }

    /**
     * Every template gets duration 3600 and distance 10.0; order gives its position among the
     * templates of the same activity.
     */
    private void seedTemplate(String name, String activity, int order) {
        seed("workout_templates", "{\"owner_id\":" + uid + ",\"name\":\"" + name + "\",\"activity_name\":\"" + activity
                + "\",\"description\":\"\",\"duration\":3600,\"distance\":10.0,\"order\":" + order + "}");
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Names come back in the order the server lists them, which is what the reorder check compares
     * against.
     */
    private static List<String> serverTemplates() {
        List<String> names = new ArrayList<>();
        for (VellaLio t : app().getRepository().getGarmeVan(new BaseRequest<>("workout_templates_list", new EmptyModel())).blockingGet().getResult()) {
            names.add(t.getName());
        }
        return names;
    }

    /**
     * Rows are sorted by their order field and main activities get a trailing asterisk, so making
     * Swim main turns its entry into "Swim*".
     */
    private static List<String> serverActivities() {
        List<WorkoutActivity> list = new ArrayList<>(app().getRepository().getActivityList(new BaseRequest<>("activities_list", new GetActivityList())).blockingGet().getResult());
        list.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        List<String> names = new ArrayList<>();
        for (WorkoutActivity a : list) names.add(a.getName() + (a.isMain() ? "*" : ""));
        return names;
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * The exact 1080x4000 measure and layout make the RecyclerView bind its rows, since only
     * laid-out children are searched. Returns null when no child shows the text, so callers can
     * wait either for a row to appear or for it to disappear.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (Ui.visibleTexts(child).contains(text)) return list.getChildViewHolder(child);
        }
        return null;
    }

    private static void awaitRow(RecyclerView list, String text) {
        Ui.await(() -> row(list, text) != null);
    }

    /**
     * Choosing Bike in the activity filter must hide the Run templates. The drag must persist the
     * new order on the server, and a swipe must delete the template there and from the list.
     */
    @Test
    public void templateListFiltersByActivityReordersAndRemovesBySwipe() {
        seedTemplate("Easy run", "Run", 1);
        seedTemplate("Long run", "Run", 2);
        seedTemplate("Hill ride", "Bike", 1);
        main.openListAction(ListAction.EDIT_LIST);
        Ui.await(() -> shown() instanceof GarmeVanFragment && shown().getView() != null);
        View view = shown().getView();
        RecyclerView templates = view.findViewById(R.id.recycler_view);
        awaitRow(templates, "Hill ride");

        view.findViewById(R.id.clSearchLayout).performClick();
        RecyclerView activities = view.findViewById(R.id.activitiesRV);
        awaitRow(activities, "Bike");
        row(activities, "Bike").itemView.performClick();
        // Waiting for Easy run to vanish, rather than asserting at once, gives the filtered reload
        // time to land before Hill ride is checked.
        Ui.await(() -> row(templates, "Easy run") == null);
        assertNotNull(row(templates, "Hill ride"));

        view.findViewById(R.id.clSearchLayout).performClick();
        awaitRow(activities, "Run");
        row(activities, "Run").itemView.performClick();
        awaitRow(templates, "Long run");
        // In the callback calls, 2 is ItemTouchHelper's drag action state and 4 its LEFT swipe
        // direction. The calls go select, move, then clear, as a real drag would.
        SwipeDragCallback touch = new SwipeDragCallback(main, (VellaLioAdapter) templates.getAdapter());
        RecyclerView.ViewHolder longRun = row(templates, "Long run");
        touch.onSelectedChanged(longRun, 2);
        touch.onMove(templates, longRun, row(templates, "Easy run"));
        touch.clearView(templates, longRun);
        // serverTemplates is read twice in the condition; the wait passes once Long run is listed
        // ahead of Easy run.
        Ui.await(() -> serverTemplates().indexOf("Long run") < serverTemplates().indexOf("Easy run"));

        touch.onSwiped(row(templates, "Easy run"), 4);
        Ui.await(() -> !serverTemplates().contains("Easy run"));
        assertNull(row(templates, "Easy run"));
        // Of the three seeded templates, only Long run and Hill ride should remain.
        assertEquals(2, serverTemplates().size());
    }

    private static void assertNull(Object o) {
        assertTrue(o == null);
    }

    /**
     * Opens the template editor, either empty or for the template selected in GarmeVanViewModel,
     * and returns its root view once the fragment has one.
     */
    private View editorWith(boolean newTemplate) {
        main.openTemplateEditor(newTemplate);
        Ui.await(() -> shown() instanceof vellalio.ui.AddEditVellaLioFragment && shown().getView() != null);
        return shown().getView();
    }

    /**
     * The activity picker is looked up by tag, not in mainContainer, so it can be found while the
     * editor stays the shown fragment.
     */
    private Fragment selector() {
        return main.getSupportFragmentManager().findFragmentByTag("ListSelectorFragment");
    }

    @Test
    public void newTemplateTakesThePickedActivityAndIsSavedThenEdited() {
        View form = editorWith(true);
        ((CompletionInputView) form.findViewById(R.id.view_ae_activity_name)).getEditText().performClick();
        // Tapping the activity field's edit text is what opens the picker.
        Ui.await(() -> selector() != null && selector().getView() != null);
        RecyclerView picks = selector().getView().findViewById(R.id.recyclerView);
        awaitRow(picks, "Bike");
        row(picks, "Bike").itemView.findViewById(R.id.textViewId).performClick();
        assertEquals("Bike", ((CompletionInputView) form.findViewById(R.id.view_ae_activity_name)).getText());
        ((CompletionInputView) form.findViewById(R.id.view_ae_name)).setText("Tempo ride");
        form.findViewById(R.id.view_ae_save).performClick();
        Ui.await(() -> serverTemplates().contains("Tempo ride"));

        // Either outcome counts as the editor having closed after the save.
        Ui.await(() -> shown() instanceof GarmeVanFragment || main.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // Edit mode reads the selected template from the shared view model, so it must be set
        // before editorWith(false). Index 0 is this test's template because signIn emptied the
        // cache.
        main.getViewModel(GarmeVanViewModel.class).setSelectedTemplate(VellaLioCache.INSTANCE.getCachedTemplates().get(0));
        View edit = editorWith(false);
        ((CompletionInputView) edit.findViewById(R.id.view_ae_name)).setText("Tempo ride 2");
        edit.findViewById(R.id.view_ae_save).performClick();
        Ui.await(() -> serverTemplates().contains("Tempo ride 2"));
    }

    /**
     * A name typed into the picker's search box and confirmed is kept, even though no such
     * activity exists. Saving with a blank name must show an error and send nothing.
     */
    @Test
    public void templateWithoutNameIsRefusedAndATypedActivityIsKept() {
        View form = editorWith(true);
        ((CompletionInputView) form.findViewById(R.id.view_ae_activity_name)).getEditText().performClick();
        Ui.await(() -> selector() != null && selector().getView() != null);
        ((EditText) selector().getView().findViewById(R.id.searchEditText)).setText("Rowing");
        selector().getView().findViewById(R.id.confirmButton).performClick();
        assertEquals("Rowing", ((CompletionInputView) form.findViewById(R.id.view_ae_activity_name)).getText());
        ((CompletionInputView) form.findViewById(R.id.view_ae_name)).setText("");
        form.findViewById(R.id.view_ae_save).performClick();

        // The error is looked up on the inner inputLayout of the name view; an empty server list
        // proves no request got through.
        assertNotNull(((TextInputLayout) form.findViewById(R.id.view_ae_name).findViewById(R.id.inputLayout)).getError());
        assertTrue(serverTemplates().isEmpty());
    }

    @Test
    public void pickingATemplatePlansItsWorkoutOnTheDay() {
        seedTemplate("Easy run", "Run", 1);
        // The date string uses the dd-MM-yyyy form that the later calendar query also uses.
        main.openListAction(ListAction.ADD_WORKOUT_PLAN, "20-05-2030");
        Ui.await(() -> shown() instanceof GarmeVanFragment && shown().getView() != null);
        RecyclerView templates = shown().getView().findViewById(R.id.recycler_view);
        awaitRow(templates, "Easy run");
        row(templates, "Easy run").itemView.performClick();

        // Tapping a template leaves the list, and the workout on that single day must carry the
        // template's name and activity.
        Ui.await(() -> !(shown() instanceof GarmeVanFragment));
        List<Workout> day = app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries",
                new GetCalendarRequest("20-05-2030", "20-05-2030", null, false))).blockingGet().getResult().getWorkouts();
        assertEquals(1, day.size());
        assertEquals("Easy run", day.get(0).getName());
        assertEquals("Run", day.get(0).getActivityName());
    }

    /**
     * Dragging Swim onto Run must put Swim first, and swiping Bike must delete it on the server. A
     * new activity must be created, and an edit must set Swim as main.
     */
    @Test
    public void activityTypesAreReorderedDeletedAddedAndEdited() {
        main.showFragment(new ActivitiesFragment(), "ActivitiesFragment", true);
        Ui.await(() -> shown() instanceof ActivitiesFragment && shown().getView() != null);
        RecyclerView list = shown().getView().findViewById(R.id.activitiesRecyclerView);
        awaitRow(list, "Swim");
        SwipeToDeleteCallback touch = new SwipeToDeleteCallback(main, (WorkoutActivityAdapter) list.getAdapter());
        RecyclerView.ViewHolder swim = row(list, "Swim");
        touch.onSelectedChanged(swim, 2);
        touch.onMove(list, swim, row(list, "Run"));
        touch.clearView(list, swim);
        // The order the server returns, sorted in serverActivities, is what proves the drag was
        // saved.
        Ui.await(() -> serverActivities().get(0).equals("Swim"));
        touch.onSwiped(row(list, "Bike"), 4);
        Ui.await(() -> serverActivities().size() == 2);

        main.showActivityEditor(null);
        Ui.await(() -> shown() instanceof activityedit.AddEditActivityFragment && shown().getView() != null);
        // Idling the main looper for a second lets delayed work run, so the loading overlay should
        // be hidden by the assert.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());
        ((SingleLineTextInputLayout) shown().getView().findViewById(R.id.nameInput)).setText("yoga");
        shown().getView().findViewById(R.id.submitButton).performClick();
        // The name is typed in lower case, yet the server list must hold "Yoga", capitalized.
        Ui.await(() -> serverActivities().contains("Yoga"));
        Ui.await(() -> shown() instanceof ActivitiesFragment); // the editor closes itself once the save is answered

        // The stored Swim activity is fetched so the editor opens in edit mode with its real data.
        WorkoutActivity swimActivity = null;
        for (WorkoutActivity a : app().getRepository().getActivityList(new BaseRequest<>("activities_list", new GetActivityList())).blockingGet().getResult())
            if (a.getName().equals("Swim")) swimActivity = a;
        main.showActivityEditor(swimActivity);
        Ui.await(() -> shown() instanceof activityedit.AddEditActivityFragment && shown().getView() != null);
        ((android.widget.CheckBox) shown().getView().findViewById(R.id.mainCheckBox)).setChecked(true);
        shown().getView().findViewById(R.id.submitButton).performClick();
        Ui.await(() -> serverActivities().contains("Swim*"));
    }

    @Test
    public void deletingARowBelowAnUnassignedActivityDropsThatRowFromTheCachedList() {
        // An unassigned activity with order 0 sits above all the seeded ones.
        seed("activities", "{\"owner_id\":" + uid + ",\"name\":\"Unassigned\",\"order\":0,\"is_main\":false,\"description\":\"\",\"is_competition\":false,\"is_unassigned\":true}");
        main.showFragment(new ActivitiesFragment(), "ActivitiesFragment", true);
        Ui.await(() -> shown() instanceof ActivitiesFragment && shown().getView() != null);
        RecyclerView list = shown().getView().findViewById(R.id.activitiesRecyclerView);
        awaitRow(list, "Bike");
        new SwipeToDeleteCallback(main, (WorkoutActivityAdapter) list.getAdapter()).onSwiped(row(list, "Bike"), 4);
        // The server drops from four activities to three.
        Ui.await(() -> serverActivities().size() == 3);

        // The local database copy is filled asynchronously, so the test waits for it. It must then
        // hold the remaining rows in order: the unassigned one first, then Run and Swim.
        Ui.await(() -> app().getDatabaseRepository().getActivities().size() == 3);
        List<String> cached = new ArrayList<>();
        for (WorkoutActivity a : app().getDatabaseRepository().getActivities()) cached.add(a.getName());
        assertEquals(List.of("Unassigned", "Run", "Swim"), cached);
    }

    @Test
    public void activityWithoutNameIsNotSent() {
        main.showActivityEditor(null);
        Ui.await(() -> shown() instanceof activityedit.AddEditActivityFragment && shown().getView() != null);
        shown().getView().findViewById(R.id.submitButton).performClick();

        // The error sits on the textInputLayout inside the name field, and the server still holds
        // only the three seeded activities.
        assertFalse(((TextInputLayout) shown().getView().findViewById(R.id.nameInput).findViewById(R.id.textInputLayout)).getError() == null);
        assertEquals(3, serverActivities().size());
    }
}
