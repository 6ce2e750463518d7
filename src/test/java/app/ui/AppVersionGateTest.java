/*
 * Checks that when the server's minimum app build is above the running app's build, MainActivity
 * shows an InfoDecisionDialog with the update-required message. Its OK button must start a view
 * intent for the app's store page.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.InfoDecisionDialog;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppVersionGateTest {

    @After
    public void restore() {
        // Lowers the minimum build again so later tests are not blocked by the version check.
        TestApp.server().setMinAppBuild(0);
    }

    /**
     * Returns the first InfoDecisionDialog among the activity's top-level fragments, or null while
     * none is attached.
     */
    private static InfoDecisionDialog shownDialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InfoDecisionDialog) return (InfoDecisionDialog) fragment;
        }
        return null;
    }

    @Test
    public void outdatedAppIsSentToTheStore() {
        TestApp.signIn(UserType.ATHLETE, "old@example.com", "Olga Outdated");
        TestApp.server().setMinAppBuild(278);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The dialog and its view appear only after the version check, so both are awaited before
        // its texts are read.
        Ui.await(() -> shownDialog(main) != null && shownDialog(main).getView() != null);
        assertTrue(Ui.visibleTexts(shownDialog(main).getView()).contains(main.getString(R.string.new_version_update_required)));
        shownDialog(main).getView().findViewById(R.id.dialogInfoDecisionOkButton).performClick();

        // The intent that Robolectric recorded from the OK tap must be ACTION_VIEW on the market
        // URL for this package.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }
}
