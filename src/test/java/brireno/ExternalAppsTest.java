/*
 * Drives the connected-apps screens of MainActivity under Robolectric: the app list, the Garmin
 * screen, and its connect flow through a browser intent and a redirect into GarminActivity. Each
 * result is checked in the local user store and, through serverUser, on the server, so the two
 * must agree. A test signs in its own athlete, builds MainActivity, calls startGarminConnect and
 * then garminRedirect. That order is required because the redirect's token is taken from the page
 * the browser was sent to.
 */
package brireno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.externalapps.ExternalAppFragment;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.enums.GarminConnectionStatus;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.GetUserRequest;
import pl.ixtevel.galretra.models.responses.AutoImportSettingsWithPropertiesResponse;
import pl.ixtevel.galretra.models.responses.UserData;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.services.garmin.GarminActivity;

/** The connected-apps list and the per-app screen, as the menu opens them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ExternalAppsTest {

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Fetches the current user with the session held in the user store and blocks until the answer
     * arrives, so it shows server state rather than cached user data.
     */
    private static UserData serverUser() {
        return app().getRepository().getUser(new BaseRequest<>("get_user", new GetUserRequest(app().getUserStore().getSession())))
                .blockingGet().getResult();
    }

    /**
     * Waits until the main container holds the given type, then returns that fragment.
     */
    private static Fragment shown(MainActivity main, Class<?> type) {
        Ui.await(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer)));
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * row is a list entry's view id. The result is true when that entry's connection status label
     * is visible.
     */
    private static boolean statusShown(MainActivity main, int row) {
        return shown(main, BrireNoFragment.class).requireView().findViewById(row).findViewById(R.id.connectionStatusTV).getVisibility() == View.VISIBLE;
    }

    /** Opens Garmin's screen from the list and turns its connect switch on; returns the page the browser was sent to. */
    private static Uri startGarminConnect(MainActivity main) {
        main.openExternalApps();
        shown(main, BrireNoFragment.class).requireView().findViewById(R.id.garmin).performClick();
        shown(main, ExternalAppFragment.class).requireView().findViewById(R.id.externalAppConnectSwitch).performClick();
        // A one-element array lets the lambda keep the intent it polls for. Polling also removes
        // each intent from the shadow's started queue.
        Intent[] browser = new Intent[1];
        Ui.await(() -> (browser[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The caller reads oauth_token from this URI and feeds it back as the redirect's token.
        return browser[0].getData();
    }

    private static void garminRedirect(String token) {
        Robolectric.buildActivity(GarminActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sportapp://garmin?oauth_token=" + token + "&oauth_verifier=v1"))).setup();
    }

    @Test
    public void garminConnectsThroughItsRedirectSwitchesAutoImportAndDisconnects() {
        TestApp.signIn(UserType.ATHLETE, "gina.garmin@example.com", "Gina Garmin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri page = startGarminConnect(main);
        garminRedirect(page.getQueryParameter("oauth_token"));
        View screen = shown(main, ExternalAppFragment.class).requireView();
        SwitchCompat connect = screen.findViewById(R.id.externalAppConnectSwitch);
        // The local status is awaited first; the server is then asked directly, so a local-only
        // change would fail here.
        Ui.await(() -> app().getUserStore().getUserData().getGarminConnectionStatus() == GarminConnectionStatus.CONNECTED);
        assertEquals(GarminConnectionStatus.CONNECTED, serverUser().getGarminConnectionStatus());
        assertTrue(connect.isChecked());

        SwitchCompat autoImport = screen.findViewById(R.id.externalAppAutoImportSwitch);
        // The auto-import switch is visible once Garmin is connected.
        assertEquals(View.VISIBLE, autoImport.getVisibility());
        // Turning auto-import on is confirmed by polling the settings from the server until
        // garminAutoSync is true.
        autoImport.performClick();
        Ui.await(() -> {
            AutoImportSettingsWithPropertiesResponse saved = app().getRepository().getAutoImportSettings(new BaseRequest<>("get_user_settings", new EmptyModel()))
                    .blockingGet().getResult().getAutoImportSettingsWithPropertiesResponse();
            return saved != null && Boolean.TRUE.equals(saved.getGarminAutoSync());
        });

        // Back returns to the list, where only the connected app shows a status label.
        main.onBackPressed();
        assertTrue(statusShown(main, R.id.garmin));
        assertFalse(statusShown(main, R.id.strava));

        shown(main, BrireNoFragment.class).requireView().findViewById(R.id.garmin).performClick();
        SwitchCompat again = shown(main, ExternalAppFragment.class).requireView().findViewById(R.id.externalAppConnectSwitch);
        Ui.await(again::isChecked);
        // Turning the switch off disconnects Garmin both locally and on the server, and leaves the
        // switch unchecked.
        again.performClick();
        Ui.await(() -> app().getUserStore().getUserData().getGarminConnectionStatus() == GarminConnectionStatus.NOT_CONNECTED);
        assertEquals(GarminConnectionStatus.NOT_CONNECTED, serverUser().getGarminConnectionStatus());
        assertFalse(again.isChecked());
    }

    /** A redirect whose token the server did not issue: connect_garmin fails, the error shows and the switch goes back off. */
    @Test
    public void failedGarminConnectShowsTheErrorAndResetsTheSwitch() {
        TestApp.signIn(UserType.ATHLETE, "gary.garmin@example.com", "Gary Garmin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        startGarminConnect(main);
        garminRedirect("forged");
        SwitchCompat connect = shown(main, ExternalAppFragment.class).requireView().findViewById(R.id.externalAppConnectSwitch);
        Ui.await(() -> ShadowToast.getLatestToast() != null
                && Ui.visibleTexts(ShadowToast.getLatestToast().getView()).contains("Garmin authorization failed") && !connect.isChecked());
        // The failed connect leaves the server status unchanged at NOT_CONNECTED.
        assertEquals(GarminConnectionStatus.NOT_CONNECTED, serverUser().getGarminConnectionStatus());
    }
}
