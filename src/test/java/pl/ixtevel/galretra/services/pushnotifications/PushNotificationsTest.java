/*
 * Exercises how incoming Firebase messages and token refreshes reach the app under Robolectric.
 * For a message it checks three outcomes: a posted notification whose tap opens the matching
 * calendar day, an in-place update of an open athlete list with no notification, and no effect
 * when the targeted screen is not open. Each test first signs a user in through TestApp and uses
 * that user's id as the message's recipient_id. The deliver helper builds a message from key/value
 * pairs and hands it straight to a freshly set-up messaging service, and notifications reads back
 * what the shadowed NotificationManager recorded.
 */
package pl.ixtevel.galretra.services.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.notifications.PushNotificationMessage;
import athletes.AthletesFragment;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * Arguments are read in pairs, key then value, so ("title", "New comment") becomes the data
     * entry title=New comment; an odd count throws ArrayIndexOutOfBoundsException on the last key
     * because i + 1 runs past the end.
     */
    private static void deliver(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Calling onMessageReceived directly bypasses Firebase delivery, so the service sees
        // exactly the data map built above.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        // The condition is already true when passed; callers then assert on notifications and
        // adapter state right after deliver returns, with no further wait of their own.
        Ui.await(() -> true);
    }

    /**
     * Returns every notification posted through the shadowed system NotificationManager; the list
     * is empty when the app chose not to notify.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newPushTokenIsSentToTheServer() {
        int uid = TestApp.signIn(UserType.ATHLETE, "tok@example.com", "Tok Token");
        // A token refresh from Firebase must be uploaded for the signed-in user with no other call
        // from the test.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1");

        // The upload is asynchronous, so the test polls the fake server's user record until
        // push_token matches and only then checks token_type.
        Ui.await(() -> "fcm-token-1".equals(TestApp.server().userField(uid, "push_token")));
        assertEquals("1", TestApp.server().userField(uid, "token_type"));
    }

    @Test
    public void pushInTheBackgroundShowsANotificationThatOpensItsDay() {
        int uid = TestApp.signIn(UserType.ATHLETE, "bg@example.com", "Bea Background");
        // No activity is running here, so the app has to post a notification instead of updating a
        // screen.
        deliver("title", "New comment", "body", "Coach commented your run", "category", "new_comment",
                "recipient_id", String.valueOf(uid), "event_date", "03-03-2026 00:00:00");

        Notification shown = notifications().get(0);
        assertEquals("New comment", shown.extras.getString(Notification.EXTRA_TITLE));
        // contentIntent is a PendingIntent; its saved Intent is what a tap on the notification
        // would launch.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The message travels as a parcelable extra, and eventDate must keep the exact received
        // string, time part included.
        PushNotificationMessage message = tap.getParcelableExtra("PUSH_NOTIFICATION_MESSAGE");
        assertEquals("03-03-2026 00:00:00", message.eventDate);

        // Starting MainActivity with the saved intent plays the part of the user tapping the
        // notification.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        App app = (App) RuntimeEnvironment.getApplication();
        // findDatePosition takes only the day part of event_date, and it returns null until the
        // calendar covers that day, so both conditions must hold before the pager position can be
        // compared.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("MainFragment") != null
                && app.getDatabaseRepository().findDatePosition("03-03-2026") != null);
        ViewPager2 days = main.findViewById(R.id.dayPager);
        Ui.await(() -> days.getCurrentItem() == app.getDatabaseRepository().findDatePosition("03-03-2026"));
        // menuLayout2, the menu item the next test clicks to reach the day pager, must be shown as
        // selected.
        assertTrue(main.findViewById(R.id.menuLayout2).isSelected());
    }

    @Test
    public void pushForADayTheOpenCalendarHasNotLoadedShowsThatDay() {
        int uid = TestApp.signIn(UserType.ATHLETE, "later@example.com", "Lea Later");
        // The controller is kept so this same activity instance can be sent to the background and
        // later resumed with a new intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.menuLayout2).performClick();
        App app = (App) RuntimeEnvironment.getApplication();
        // Waits until calendar data exists and the pager has settled on today, so later pager
        // checks start from a known position.
        Ui.await(() -> app.getDatabaseRepository().getCalendarSize() > 0 && main.findViewById(R.id.dayPager) != null
                && ((ViewPager2) main.findViewById(R.id.dayPager)).getCurrentItem() == app.getDatabaseRepository().getTodayPosition());
        // Three weeks ahead in event_date's day format; the assertion below proves this day lies
        // outside the loaded calendar, which is the case under test.
        String day = LocalDate.now().plusWeeks(3).toString("dd-MM-yyyy");
        assertNull(app.getDatabaseRepository().findDatePosition(day));

        // Pausing and stopping moves the activity to the background before delivery.
        controller.pause().stop();
        deliver("title", "New comment", "body", "Coach commented your race", "category", "new_comment",
                "recipient_id", String.valueOf(uid), "event_date", day + " 00:00:00");
        // newIntent hands the notification's tap to the existing activity instance, between
        // restart and resume, instead of creating a new activity.
        controller.restart().newIntent(shadowOf(notifications().get(0).contentIntent).getSavedIntent()).resume();

        // Passing requires the app to extend the loaded calendar until the day gets a position and
        // then move the pager onto it.
        Ui.await(() -> app.getDatabaseRepository().findDatePosition(day) != null && main.findViewById(R.id.dayPager) != null
                && ((ViewPager2) main.findViewById(R.id.dayPager)).getCurrentItem() == app.getDatabaseRepository().findDatePosition(day));
        assertTrue(main.findViewById(R.id.menuLayout2).isSelected());
    }

    @Test
    public void pushInTheForegroundGoesToTheOpenAthleteList() {
        int trainer = TestApp.signIn(UserType.TRAINER, "fg@example.com", "Fay Foreground");
        int athlete = TestApp.server().createUser("al@example.com", "Secret12!", UserType.ATHLETE.getType(), "Al Athlete");
        int connection = TestApp.server().connect(trainer, athlete);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // menuLayout3 leads to the athletes list, as the wait below confirms.
        main.findViewById(R.id.menuLayout3).performClick();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof AthletesFragment);
        AthletesFragment athletes = (AthletesFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The list fills asynchronously from the fake server; the single connected athlete sits at
        // index 0 with no pending actions.
        Ui.await(() -> !athletes.getAdapter().getAthletes().isEmpty());
        assertEquals(Integer.valueOf(0), athletes.getAdapter().getAthletes().get(0).getActionsCount());

        // connection_id is the trainer–athlete link created above, so the push targets the row
        // already on screen.
        deliver("title", "Workout done", "body", "Al finished a workout", "category", "new_workout_completion",
                "recipient_id", String.valueOf(trainer), "connection_id", String.valueOf(connection));

        // No wait here: the count must already have changed when deliver returns, and because the
        // list was open no notification may be posted.
        assertEquals(Integer.valueOf(1), athletes.getAdapter().getAthletes().get(0).getActionsCount());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushForAScreenThatIsNotOpenIsLeftAlone() {
        int uid = TestApp.signIn(UserType.ATHLETE, "no@example.com", "Noa Nothing");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // menuLayout5 leads to the screen holding profileMenuItem, hosted in mainContainer by
        // MenuFragment as the last assertion checks.
        main.findViewById(R.id.menuLayout5).performClick();
        Ui.await(() -> main.findViewById(R.id.profileMenuItem) != null);

        deliver("title", "New post", "body", "A new board post", "category", "new_boardpost", "recipient_id", String.valueOf(uid));

        // Neither a notification nor any navigation may follow the board-post push; the same view
        // and fragment class stay in place.
        assertTrue(notifications().isEmpty());
        assertNotNull(main.findViewById(R.id.profileMenuItem));
        assertEquals(menu.MenuFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getClass());
    }
}
