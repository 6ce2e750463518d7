/*
 * Checks the dynamic launcher shortcuts the app publishes for a signed-in athlete: a single HEALTH
 * shortcut whose intent opens MainActivity on the health add/edit screen, removed on logout and
 * republished when the device locale changes. The locale test also requires that change to clear
 * the calendar data held by the app's database repository.
 */
package pl.ixtevel.galretra.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {

    /**
     * Reads the dynamic shortcuts from the platform ShortcutManager as Robolectric records them.
     */
    private static List<ShortcutInfo> shortcuts() {
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts();
    }

    @Test
    public void signedInAthleteGetsTheHealthShortcutWhichLogoutTakesAway() {
        TestApp.signIn(UserType.ATHLETE, "hs@example.com", "Hal Shortcut");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Starting MainActivity for a signed-in athlete is enough to publish exactly one shortcut.
        assertEquals(1, shortcuts().size());
        assertEquals("HEALTH", shortcuts().get(0).getId());
        MainActivity fromShortcut = Robolectric.buildActivity(MainActivity.class, shortcuts().get(0).getIntent()).setup().get();
        // Launching with the shortcut's own intent must end with the health add/edit fragment
        // attached under its tag.
        Ui.await(() -> fromShortcut.getSupportFragmentManager().findFragmentByTag("AddEditHealthFragmentTag") != null);

        main.logout();
        // Removal may complete after logout returns, so the test waits for the list to empty.
        Ui.await(() -> shortcuts().isEmpty());
    }

    @Test
    public void localeChangeRebuildsTheShortcutsAndDropsTheLoadedCalendar() {
        TestApp.signIn(UserType.ATHLETE, "ls@example.com", "Lou Locale");
        App app = (App) RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menuLayout2).performClick();
        // Opening the calendar loads its data, so a later null value shows the locale change
        // dropped it.
        Ui.await(() -> app.getDatabaseRepository().getCalendarLiveData().getValue() != null);
        // Clearing shortcuts first means the HEALTH entry checked at the end must have been
        // republished by the locale handling.
        app.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();

        Intent localeChanged = new Intent(Intent.ACTION_LOCALE_CHANGED);
        app.sendBroadcast(localeChanged);
        // A device hands a receiver that an activity registered that activity as its context; Robolectric hands it the sender.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getIntentFilter().hasAction(Intent.ACTION_LOCALE_CHANGED)) {
                // Each receiver registered for the locale action is invoked once more with the
                // activity as its context.
                registered.getBroadcastReceiver().onReceive(main, localeChanged);
            }
        }
        Ui.await(() -> app.getDatabaseRepository().getCalendarLiveData().getValue() == null);
        assertEquals("HEALTH", shortcuts().get(0).getId());
    }
}
