/*
 * Robolectric tests that drive the settings screen of MainActivity and check where each choice
 * lands: the user settings stored on the server, the default night mode, WorkManager's record of a
 * settings save, and the reminder's alarms and notifications. Each test signs in its own user,
 * reaches the screen by tapping the menu tab and then its settings item, and waits with Ui.await
 * for asynchronous work instead of assuming it has finished. The @Before method rebuilds
 * process-wide WorkManager and repository state and marks the network as validated. The @After
 * method undoes the static changes the tests make.
 */
package app.settings5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executors;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.di.RepositoryHolder;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.UserSettingsResponseDeep;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * The application Robolectric created for the running test, cast to App for its repository,
     * user store and WorkManager configuration.
     */
    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** WorkManager (with its constraint trackers), the view model factory and the settings manager are process-wide: give each test its own, bound to this test's app. */
    @Before
    public void freshProcessState() throws Exception {
        // Drops the cached constraint trackers so the ones built next belong to this test's
        // application and see the network set up below.
        androidx.work.impl.constraints.trackers.Trackers.setInstance(null);
        // Installs a new WorkManager as the delegate that WorkManager.getInstance returns, with
        // its tasks run on a single background thread.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), app().getWorkManagerConfiguration(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true));
        // Reports the active network as having internet and being validated, so work that requires
        // a connected network is not held back.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        // The field is private and static, so it is cleared by reflection; the next lookup finds
        // nothing left from an earlier test.
        Field cached = RepositoryHolder.class.getDeclaredField("cachedRepository");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void restore() {
        // Resets the static state the tests change: the WorkManager delegate, the minimum build
        // raised by the refused-save test, and the night mode set by the theme test.
        WorkManagerImpl.setDelegate(null);
        TestApp.server().setMinAppBuild(0);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static UserSettingsResponseDeep serverSettings() {
        // Reads the settings back from the server through the repository, blocking the test
        // thread; the refused-save test expects null when nothing was stored.
        return app().getRepository().getUserSettings(new BaseRequest<>("get_user_settings", new EmptyModel())).blockingGet().getResult().getSettings();
    }

    private static MainActivity openSettings() {
        // setup() takes the activity through create, start and resume so its views exist before
        // the taps.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menuLayout5).performClick();
        // Each wait guards a view that appears only after the previous tap's navigation completes;
        // the distance checkbox marks the settings screen as shown.
        Ui.await(() -> main.findViewById(R.id.settingsMenuItem) != null);
        main.findViewById(R.id.settingsMenuItem).performClick();
        Ui.await(() -> main.findViewById(R.id.distanceCheckBox) != null);
        return main;
    }

    @Test
    public void unitAndThemeChoicesAreApplied() {
        TestApp.signIn(UserType.ATHLETE, "sam@example.com", "Sam Settings");
        MainActivity main = openSettings();
        // Waits until the server holds settings for the new user, so the reads after the tap
        // compare against a stored record.
        Ui.await(() -> serverSettings() != null);

        main.findViewById(R.id.distanceCheckBox).performClick();
        // Waits until the saved settings carry an explicit false for elevation, then checks that
        // only distance became imperial while weight stayed false.
        Ui.await(() -> Boolean.FALSE.equals(serverSettings().getImperialElevationUnits()));
        assertEquals(Boolean.TRUE, serverSettings().getImperialDistanceUnits());
        assertEquals(Boolean.FALSE, serverSettings().getImperialWeightUnits());

        main.findViewById(R.id.darkRadioButton).performClick();
        // The radio button changes the process-wide default night mode at once, so no wait is
        // needed; restore() sets it back.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void refusedSettingsSaveIsDropped() throws Exception {
        TestApp.signIn(UserType.ATHLETE, "ref@example.com", "Ref Refused");
        // A minimum build that no real build reaches, so the server refuses the settings save that
        // the checkbox tap queues.
        TestApp.server().setMinAppBuild(Integer.MAX_VALUE - 1);
        MainActivity main = openSettings();
        main.findViewById(R.id.weightCheckBox).performClick();

        WorkManager work = WorkManager.getInstance(app());
        // Polls the unique work named save_user_settings until its first WorkInfo is FAILED; the
        // checked exception from get() is wrapped in an AssertionError so the lambda can throw it.
        Ui.await(() -> {
            try {
                List<WorkInfo> infos = work.getWorkInfosForUniqueWork("save_user_settings").get();
                return !infos.isEmpty() && infos.get(0).getState() == WorkInfo.State.FAILED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Lowered before the read so that the read below is answered; null then shows that the
        // refused save stored nothing.
        TestApp.server().setMinAppBuild(0);
        assertNull(serverSettings());
    }

    @Test
    public void workoutReminderNotifiesAboutTodaysWorkout() {
        int uid = TestApp.signIn(UserType.ATHLETE, "rem@example.com", "Rem Reminder");
        // Today's date in UTC, in the dd-MM-yyyy form that the seeded workout's calendar_date
        // uses.
        String today = LocalDate.now(org.joda.time.DateTimeZone.UTC).toString("dd-MM-yyyy");
        TestApp.server().seed("workouts", "{\"calendar_date\":\"" + today + "\",\"athlete_id\":" + uid + ",\"added_by_id\":" + uid
                + ",\"name\":\"Tempo run\",\"is_published\":true,\"type\":0,\"order\":0}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping menuLayout2 and then waiting until the user store holds workout reminders makes
        // today's seeded workout known locally before the reminder is switched on.
        main.findViewById(R.id.menuLayout2).performClick();
        Ui.await(() -> !app().getUserStore().loadWorkoutReminders().isEmpty());

        main.findViewById(R.id.menuLayout5).performClick();
        Ui.await(() -> main.findViewById(R.id.settingsMenuItem) != null);
        main.findViewById(R.id.settingsMenuItem).performClick();
        Ui.await(() -> main.findViewById(R.id.reminderCheckBox) != null);
        main.findViewById(R.id.reminderCheckBox).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Switching the reminder on schedules an alarm asynchronously, so the test waits for it
        // before firing.
        Ui.await(() -> alarms.peekNextScheduledAlarm() != null);

        // Firing the next alarm must post a notification titled with the reminder string and
        // carrying the workout name as its text; afterwards at least one alarm is still scheduled.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Ui.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.workout_reminder_notification), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tempo run", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void workoutReminderIsSetForTheChosenLocalTime() {
        // The reminder is checked in Tokyo's zone, UTC+9 with no daylight saving, so a trigger
        // computed in UTC instead of the default zone would read nine hours off; the previous
        // default is restored in finally.
        org.joda.time.DateTimeZone before = org.joda.time.DateTimeZone.getDefault();
        org.joda.time.DateTimeZone tokyo = org.joda.time.DateTimeZone.forID("Asia/Tokyo");
        org.joda.time.DateTimeZone.setDefault(tokyo);
        try {
            TestApp.signIn(UserType.ATHLETE, "tz@example.com", "Tia Zone");
            MainActivity main = openSettings();
            Ui.await(() -> main.findViewById(R.id.reminderCheckBox) != null);
            main.findViewById(R.id.reminderCheckBox).performClick();
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
            Ui.await(() -> alarms.peekNextScheduledAlarm() != null);
            // The trigger instant, shown as HH:mm in Tokyo, must equal the _10_am string resource.
            assertEquals(main.getString(R.string._10_am), new org.joda.time.DateTime(alarms.peekNextScheduledAlarm().getTriggerAtMs(), tokyo).toString("HH:mm"));
        } finally {
            org.joda.time.DateTimeZone.setDefault(before);
        }
    }
}
