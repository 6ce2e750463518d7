package pl.ixtevel.galretra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.ixtevel.galretra.screens.login.LoginActivity;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.utils.EditTextWithClearButton;

/**
 * Starts the app as its host would (README): the stand-in backend on a free loopback port (see
 * TestApp), the launcher activity, a user registered through the app's own form, then the main
 * screen, whose visible texts are printed. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        System.out.println("Backend: " + TestApp.server().baseUrl());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("Login screen: " + Ui.visibleTexts(login.getWindow().getDecorView()));

        // Switches the login screen to its registration form before its fields are filled.
        login.findViewById(R.id.btnShowRegister).performClick();
        ((EditTextWithClearButton) login.findViewById(R.id.registerLogin)).setText("Demo Athlete");
        ((EditTextWithClearButton) login.findViewById(R.id.registerEmail)).setText("demo@example.com");
        ((EditTextWithClearButton) login.findViewById(R.id.registerPassword)).setText("Demo1234!");
        ((EditTextWithClearButton) login.findViewById(R.id.registerRepeatPassword)).setText("Demo1234!");
        login.findViewById(R.id.athleteTV).performClick();
        ((CheckBox) login.findViewById(R.id.register_termsOfUseCB)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.register_privacyPolicyCB)).setChecked(true);
        login.findViewById(R.id.btnRegister).performClick();

        // peek leaves the intent queued, so the wait can poll for it; the next line then takes it.
        Ui.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The main screen is started with the exact intent that registration sent, as the system
        // would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // An always-true condition just runs the main looper once, letting the screen's first
        // posted work finish before its texts are read.
        Ui.await(() -> true);
        System.out.println("Main screen: " + Ui.visibleTexts(main.getWindow().getDecorView()));
    }
}
