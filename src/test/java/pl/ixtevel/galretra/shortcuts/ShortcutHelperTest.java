package pl.ixtevel.galretra.shortcuts;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {

    @Test
    public void localeChangeGivesAthletesTheHealthShortcut() {
        TestApp.signIn(UserType.ATHLETE, "hs@example.com", "Hal Shortcut");
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        Ui.await(() -> true);

        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals("HEALTH", shortcuts.get(0).getId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shortcuts.get(0).getIntent()).setup().get();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("AddEditHealthFragmentTag") != null);
    }
}
