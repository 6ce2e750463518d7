/*
 * Drives the app's two home-screen widgets through Robolectric's AppWidgetManager shadow: the
 * coach widget listing a trainer's connected athletes and the athlete widget listing today's
 * workouts. Tests sign in through TestApp where needed, seed the fake server, create a widget with
 * its provider and layout, then read rows from the widget's RemoteViewsFactory the way a launcher
 * would. Other cases cover the configuration activity's result for trainers and athletes, tapping
 * a row through to MainActivity, tapping a widget after logout, and the message shown when nobody
 * is signed in.
 */
package pl.ixtevel.galretra.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.calendar2.PreferenceKey;
import app.widget.WidgetUtils;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.login.LoginActivity;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.widgets.trainer.TrainerWidgetAdapterService;
import pl.ixtevel.galretra.widgets.trainer.TrainerWidgetConfigureActivity;
import pl.ixtevel.galretra.widgets.trainer.TrainerWidgetProvider;
import pl.ixtevel.galretra.widgets.workout.WorkoutWidgetAdapterService;
import pl.ixtevel.galretra.widgets.workout.WorkoutWidgetProvider;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The factory the launcher gets for the widget, after a data refresh. */
    private static RemoteViewsService.RemoteViewsFactory refreshedFactory(Class<? extends RemoteViewsService> service, int widgetId) {
        // The adapter intent comes from the app's own WidgetUtils, so the factory receives the
        // same widget id and extras the widget itself uses.
        Intent adapter = WidgetUtils.buildIntent(context(), widgetId, service);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service, adapter).create().get().onGetViewFactory(adapter);
        // onCreate runs before onDataSetChanged, the order a launcher follows; callers that expect
        // rows still poll getCount instead of reading it once.
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    private static String rowText(RemoteViewsService.RemoteViewsFactory factory, int row, int textId) {
        // Applies the row's RemoteViews into a throwaway FrameLayout parent and reads the text of
        // view textId inside factory position row.
        return ((TextView) factory.getViewAt(row).apply(context(), new FrameLayout(context())).findViewById(textId)).getText().toString();
    }

    @Test
    public void coachWidgetListsAthletesAndOpensTheTappedOne() throws Exception {
        int trainer = TestApp.signIn(UserType.TRAINER, "wt@example.com", "Wes Trainer");
        int athlete = TestApp.server().createUser("wa@example.com", "Secret12!", UserType.ATHLETE.getType(), "Wendy Athlete");
        TestApp.server().connect(trainer, athlete);
        // createWidget binds a new widget id to the provider and inflates the given layout, which
        // getViewFor returns later in the test.
        int widgetId = shadowOf(AppWidgetManager.getInstance(context())).createWidget(TrainerWidgetProvider.class, R.layout.widget_trainer_layout);
        ActivityController<TrainerWidgetConfigureActivity> configure = Robolectric.buildActivity(TrainerWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        // With a trainer session the configuration activity accepts the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(configure.get()).getResultCode());

        RemoteViewsService.RemoteViewsFactory factory = refreshedFactory(TrainerWidgetAdapterService.class, widgetId);
        // One connected athlete gives exactly one row.
        Ui.await(() -> factory.getCount() == 1);
        assertEquals("Wendy Athlete", rowText(factory, 0, R.id.athleteName));

        // The launcher's adapter shows the factory's row in the widget's list, marked as a collection item.
        RemoteViews row = factory.getViewAt(0);
        // getMethod finds only public methods, so this throws NoSuchMethodException if the
        // runtime's RemoteViews has no addFlags(int).
        RemoteViews.class.getMethod("addFlags", int.class).invoke(row, 2);
        ListView list = shadowOf(AppWidgetManager.getInstance(context())).getViewFor(widgetId).findViewById(R.id.list);
        // A one-item adapter is enough: position 0 returns the factory's row applied into the
        // list, so the click handling is the row's own.
        list.setAdapter(new ArrayAdapter<String>(context(), 0, new String[] {""}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row.apply(context(), parent);
            }
        });
        // Without measure and layout the list creates no children, and getChildAt(0) would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Clicking item 0 fires the row's click intent, which is then read back as the
        // application's next started activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getIntExtra returns 0 when the extra is missing, so the check also fails if the tap
        // carries no athlete id.
        assertEquals(athlete, tap.getIntExtra(PreferenceKey.ATHLETE_ID_TO_SELECT.toString(), 0));
        // Opening MainActivity with that intent must land on the athletes list with menuLayout3
        // selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("AthletesFragment") != null);
        assertTrue(main.findViewById(R.id.menuLayout3).isSelected());
    }

    @Test
    public void coachWidgetShowsAnAthleteWhosePhotoIsGone() throws Exception {
        int trainer = TestApp.signIn(UserType.TRAINER, "wg@example.com", "Wes Gone");
        // The athlete is seeded directly with a photo_url, and the row must still show the name
        // when that photo is gone.
        int athlete = TestApp.server().seed("users", "{\"email\":\"wgone@example.com\",\"fullname\":\"Gina Gone\",\"type\":"
                + UserType.ATHLETE.getType() + ",\"is_first_login\":false,\"photo_url\":\"api/photos/gone.jpg\"}");
        TestApp.server().connect(trainer, athlete);
        int widgetId = shadowOf(AppWidgetManager.getInstance(context())).createWidget(TrainerWidgetProvider.class, R.layout.widget_trainer_layout);
        Robolectric.buildActivity(TrainerWidgetConfigureActivity.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();

        RemoteViewsService.RemoteViewsFactory factory = refreshedFactory(TrainerWidgetAdapterService.class, widgetId);
        Ui.await(() -> factory.getCount() == 1);
        // The launcher asks for rows off the main thread, where the photo download may block.
        java.util.concurrent.FutureTask<RemoteViews> row = new java.util.concurrent.FutureTask<>(() -> factory.getViewAt(0));
        // getViewAt runs on its own thread, as rows are requested off the main thread, while
        // Ui.await keeps polling on the test thread.
        new Thread(row).start();
        Ui.await(row::isDone);
        // row.get() rethrows any exception from getViewAt wrapped in ExecutionException, so a
        // failure while building the row fails the test.
        assertEquals("Gina Gone", ((TextView) row.get().apply(context(), new FrameLayout(context())).findViewById(R.id.athleteName)).getText().toString());
    }

    @Test
    public void widgetTappedAfterLogoutOpensTheLoginScreen() {
        TestApp.signIn(UserType.ATHLETE, "wl@example.com", "Wil Loggedout");
        // The workout widget is created while signed in, and the session is ended afterwards.
        int widgetId = shadowOf(AppWidgetManager.getInstance(context())).createWidget(WorkoutWidgetProvider.class, R.layout.widget_workout_layout);
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        signedIn.logout();
        // Logout starts another activity; consuming it here keeps it from being mistaken for the
        // widget tap read below.
        Ui.await(() -> shadowOf(signedIn).peekNextStartedActivity() != null);
        shadowOf(signedIn).getNextStartedActivity();

        // The click on widgetToolbarFL in the widget's inflated view yields the intent the
        // application starts next.
        shadowOf(AppWidgetManager.getInstance(context())).getViewFor(widgetId).findViewById(R.id.widgetToolbarFL).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();

        // MainActivity opened from the widget without a session finishes at once and hands over to
        // LoginActivity.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void athleteCannotAddTheCoachWidget() {
        TestApp.signIn(UserType.ATHLETE, "wn@example.com", "Wyn Notrainer");
        int widgetId = shadowOf(AppWidgetManager.getInstance(context())).createWidget(TrainerWidgetProvider.class, R.layout.widget_trainer_layout);
        ActivityController<TrainerWidgetConfigureActivity> configure = Robolectric.buildActivity(TrainerWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();

        // With an athlete session the coach widget's configuration activity reports
        // RESULT_CANCELED and closes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure.get()).getResultCode());
        assertTrue(configure.get().isFinishing());
    }

    @Test
    public void athleteWidgetListsTodaysWorkouts() {
        int uid = TestApp.signIn(UserType.ATHLETE, "ww@example.com", "Will Workout");
        // The same dd-MM-yyyy form as the seeded calendar_date, so the workout falls on today.
        String today = LocalDate.now().toString("dd-MM-yyyy");
        // The workout is published and seeded for the signed-in athlete both as athlete and as the
        // one who added it.
        TestApp.server().seed("workouts", "{\"calendar_date\":\"" + today + "\",\"athlete_id\":" + uid + ",\"added_by_id\":" + uid
                + ",\"name\":\"Hill repeats\",\"is_published\":true,\"type\":0,\"order\":0}");
        int widgetId = shadowOf(AppWidgetManager.getInstance(context())).createWidget(WorkoutWidgetProvider.class, R.layout.widget_workout_layout);

        RemoteViewsService.RemoteViewsFactory factory = refreshedFactory(WorkoutWidgetAdapterService.class, widgetId);
        Ui.await(() -> factory.getCount() == 1);
        // titleTV in the single row carries the seeded workout name.
        assertEquals("Hill repeats", rowText(factory, 0, R.id.titleTV));
    }

    @Test
    public void widgetWithoutSessionAsksToLogIn() {
        // No signIn call here, so the widget runs with no session at all.
        int widgetId = shadowOf(AppWidgetManager.getInstance(context())).createWidget(TrainerWidgetProvider.class, R.layout.widget_trainer_layout);

        RemoteViewsService.RemoteViewsFactory factory = refreshedFactory(TrainerWidgetAdapterService.class, widgetId);
        // Read without waiting: with no session the factory reports zero rows straight after the
        // refresh.
        assertEquals(0, factory.getCount());
        // Instead of rows, the widget's own view shows the not-logged-in-as-trainer string in
        // infoTV.
        TextView info = shadowOf(AppWidgetManager.getInstance(context())).getViewFor(widgetId).findViewById(R.id.infoTV);
        assertEquals(context().getString(R.string.not_logged_in_as_trainer), info.getText().toString());
    }
}
