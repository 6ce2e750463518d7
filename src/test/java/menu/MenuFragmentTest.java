/*
 * Signs in an athlete, opens the menu tab and taps each menu entry in turn. For screen entries it
 * checks which fragment fills R.id.mainContainer, and that back returns to the menu with the
 * bottom bar visible. For link entries it checks the URL of the started view intent.
 */
package menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    /**
     * Clicks the item, gives Ui.await one pass with a condition that is already true, and returns
     * whatever fragment the main container then holds.
     */
    private static Fragment tap(MainActivity main, int itemId) {
        main.findViewById(itemId).performClick();
        Ui.await(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * Expects the tap to start a view intent and returns its data string; reading the intent
     * removes it from the started queue.
     */
    private static String openedLink(MainActivity main, int itemId) {
        tap(main, itemId);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void eachMenuItemOpensItsScreenAndBackShowsTheBottomBarAgain() {
        int uid = TestApp.signIn(UserType.ATHLETE, "mia@example.com", "Mia Menu");
        // Seeds one shared info tab so the goals screen has a named tab to show.
        TestApp.server().seed("athlete_tabs", "{\"athlete_id\":" + uid + ",\"name\":\"Season goals\",\"description\":\"Run a marathon\","
                + "\"order\":0,\"is_shared\":true,\"author\":\"Mia Menu\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tap(main, R.id.menuLayout5) instanceof MenuFragment);

        // Paired with screens by index, so each added item needs its fragment class at the same
        // position.
        int[] items = {R.id.profileMenuItem, R.id.performanceDataMenuItem, R.id.editListMenuItem, R.id.externalAppsMenuItem, R.id.settingsMenuItem};
        Class<?>[] screens = {profile.ProfileFragment.class, app.metrics.MetricsFragment.class, app.listaction.GarmeVanFragment.class,
                brireno.BrireNoFragment.class, app.settings5.SettingsFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i], tap(main, items[i]).getClass());
            main.onBackPressed();
            Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof MenuFragment);
            assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBar).getVisibility());
        }
        // Goals is checked separately because it also has to wait for the seeded tab's name to
        // appear.
        assertEquals(app.obvinix.ObviNixFragment.class, tap(main, R.id.goalsMenuItem).getClass());
        Ui.await(() -> Ui.visibleTexts(main.findViewById(R.id.fakeOneTabLayout)).contains("Season goals"));
        main.onBackPressed();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof MenuFragment);
        // The feedback link carries the current screen's class name as its screen parameter.
        assertEquals("https://example.com/feedback?screen=MenuFragment", openedLink(main, R.id.feedbackMenuItem));
        assertEquals("https://example.com/subscription", openedLink(main, R.id.subscriptionMenuItem));
        // Help is found by its row text rather than by a view id.
        Ui.tapRow(main.findViewById(R.id.mainContainer), "Help");
        assertEquals("https://example.com/help", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
