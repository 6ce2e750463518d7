/*
 * Drives LoginActivity through registration, login, link taps and logout against the test server.
 * Each test checks which activity starts next, which dialog shows and what the user store holds.
 * Helpers type into the custom fields, wait for and consume the next started activity, and find a
 * shown InfoDecisionDialog. One test replaces the activity's presenter, through reflection, with
 * an AuthPresenter over a proxy API that counts its calls; another calls the link movement
 * method's private click dispatch the same way. The store is read through the running App, so a
 * later step in a test sees what an earlier step saved.
 */
package pl.ixtevel.galretra.screens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.reactivex.Single;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.GalreTraApi;
import app.auth.AuthPresenter;
import app.calendar2.AppPreferences;
import app.dialog.InfoDecisionDialog;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.utils.EditTextWithClearButton;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * This is the App's AppPreferences user store; the tests read the session, user type and user
     * data from it after the UI has acted.
     */
    private static AppPreferences store() {
        return ((App) RuntimeEnvironment.getApplication()).getUserStore();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditTextWithClearButton) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits until the activity has started something, then consumes that intent, so a later call
     * sees only the activities started after it.
     */
    private static String nextActivity(LoginActivity activity) {
        Ui.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /**
     * Returns the first InfoDecisionDialog among the activity's top-level fragments, or null; a
     * dialog added to a child fragment manager would not be seen here.
     */
    private static InfoDecisionDialog shownDialog(LoginActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InfoDecisionDialog) {
                return (InfoDecisionDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void registeringAnAthleteOpensTheMainScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btnShowRegister).performClick();
        type(activity, R.id.registerLogin, "Ann Runner");
        type(activity, R.id.registerEmail, "ann@example.com");
        type(activity, R.id.registerPassword, "Secret12!");
        type(activity, R.id.registerRepeatPassword, "Secret12!");
        // Picks the athlete account type, which the store is then expected to report as ATHLETE.
        activity.findViewById(R.id.athleteTV).performClick();
        ((CheckBox) activity.findViewById(R.id.register_termsOfUseCB)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.register_privacyPolicyCB)).setChecked(true);
        activity.findViewById(R.id.btnRegister).performClick();

        // nextActivity waits for the start, so the store checks below run only after the
        // registration result has been handled.
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
        assertTrue(store().hasSessionToken());
        assertEquals(UserType.ATHLETE, store().getUserType());
        assertEquals("ann@example.com", store().getUserData().getEmail());
    }

    @Test
    public void loginFieldsShowTheirHintsAndMaskThePassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.loginPassword, "Secret12!");
        EditText email = activity.findViewById(R.id.loginEmail).findViewById(R.id.editText);
        EditText password = activity.findViewById(R.id.loginPassword).findViewById(R.id.editText);

        assertEquals("Email", email.getHint().toString());
        assertEquals("Password", password.getHint().toString());
        // Nine characters were typed, so the masked form is nine bullet characters (U+2022).
        assertEquals("\u2022".repeat(9), password.getTransformationMethod().getTransformation(password.getText(), password).toString());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        // The user exists with another password, so the failure must come from the server's answer
        // rather than from a local check.
        TestApp.server().createUser("bob@example.com", "Right123!", UserType.ATHLETE.getType(), "Bob Rider");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.loginEmail, "bob@example.com");
        type(activity, R.id.loginPassword, "Wrong123!");
        activity.findViewById(R.id.btnLogin).performClick();

        Ui.await(() -> shownDialog(activity) != null && shownDialog(activity).getView() != null);
        // The dialog carries the server's message text, no session is saved and no activity is
        // started.
        assertTrue(Ui.visibleTexts(shownDialog(activity).getView()).contains("Invalid e-mail or password"));
        assertFalse(store().hasSessionToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A finger tap on the view, sent through the activity's window as a touch screen would. */
    private static void tap(LoginActivity activity, View view) {
        // Takes the centre of the view in window coordinates, so the touch lands on the view
        // wherever the layout placed it.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms later at the same point make a tap that goes through the
        // activity's touch dispatch, unlike performClick, which skips hit testing.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapOnTheFreshLoginScreenReachesTheLoginButton() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.loginPassword, "Secret12!");
        // The email field is left empty, so a shown dialog with no session shows that the tap
        // reached the login button.
        tap(activity, activity.findViewById(R.id.btnLogin));

        Ui.await(() -> shownDialog(activity) != null);
        assertFalse(store().hasSessionToken());
    }

    @Test
    public void loginAnsweredWithUnknownLanguageIsRetriedOnceThenShowsTheError() throws Exception {
        // The body parses into a BaseResponse whose error has code 5 and the message No such
        // language.
        BaseResponse<Session> noLanguage = new ObjectMapper().readValue(
                "{\"error\":{\"code\":5,\"message\":\"No such language\"}}", new TypeReference<BaseResponse<Session>>() {});
        AtomicInteger logins = new AtomicInteger();
        // Every method called on the proxy counts one call and answers with that same error, so
        // the counter tells how many requests the presenter sent.
        GalreTraApi api = (GalreTraApi) Proxy.newProxyInstance(GalreTraApi.class.getClassLoader(), new Class<?>[] {GalreTraApi.class},
                (proxy, method, args) -> {
                    logins.incrementAndGet();
                    return Single.just(noLanguage);
                });
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AuthPresenter presenter = new AuthPresenter((App) RuntimeEnvironment.getApplication(), api, store());
        presenter.setView(activity);
        // The activity's private presenter field is replaced with the presenter over the proxy, so
        // the login click goes to the counting API.
        Field field = LoginActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        field.set(activity, presenter);
        type(activity, R.id.loginEmail, "dan@example.com");
        type(activity, R.id.loginPassword, "Secret12!");
        try {
            activity.findViewById(R.id.btnLogin).performClick();

            Ui.await(() -> shownDialog(activity) != null);
            // Two calls are the first request plus exactly one retry, after which the error dialog
            // shows and no session is saved.
            assertEquals(2, logins.get());
            assertFalse(store().hasSessionToken());
        } finally {
            // Detached in finally so the presenter is released even when an assertion fails.
            presenter.detach();
        }
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnyRequest() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.loginPassword, "Secret12!");
        activity.findViewById(R.id.btnLogin).performClick();

        Ui.await(() -> shownDialog(activity) != null);
        assertFalse(store().hasSessionToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Clicks the link that carries the URL the way the link movement method does for a tap on it
     * (finding the tapped link needs glyph widths, which Robolectric's text layout does not give).
     */
    private static void clickLink(TextView view, String url) throws Exception {
        // Goes through every URLSpan of the text and dispatches the first one whose URL matches;
        // if none does, the test fails and prints the whole text.
        Spanned text = (Spanned) view.getText();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            if (span.getURL().equals(url)) {
                // dispatchUrlClick is private in BetterLinkMovementMethod, so reflection reaches
                // it and it is invoked on the view's own movement method.
                Method dispatch = BetterLinkMovementMethod.class.getDeclaredMethod("dispatchUrlClick", TextView.class, ClickableSpan.class);
                dispatch.setAccessible(true);
                dispatch.invoke(view.getMovementMethod(), view, span);
                return;
            }
        }
        throw new AssertionError("no link to " + url + " in " + text);
    }

    @Test
    public void statementLinkOpensThePersonalDataDialog() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link to click is the one whose URL is the string resource statement_key.
        clickLink(activity.findViewById(R.id.login_links), activity.getString(R.string.statement_key));

        Ui.await(() -> activity.getSupportFragmentManager().findFragmentByTag("PersonalDataProcessingDialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("PersonalDataProcessingDialog").getView() != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PersonalDataProcessingDialog");
        // Tapping Close has to remove the dialog from the fragment manager without starting any
        // activity.
        Ui.tapRow(dialog.requireView(), "Close");
        Ui.await(() -> activity.getSupportFragmentManager().findFragmentByTag("PersonalDataProcessingDialog") == null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensTheMainScreenStraightAway() {
        // Only a session is stored, with no login step, and the launcher is expected to go
        // straight to MainActivity.
        store().setSession(new Session("token-1", 7, false, UserType.ATHLETE));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void logoutReturnsToLoginWithTheSessionCleared() {
        int uid = TestApp.server().createUser("cara@example.com", "Secret12!", UserType.ATHLETE.getType(), "Cara");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginEmail, "cara@example.com");
        type(login, R.id.loginPassword, "Secret12!");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(login));
        // The stored user id must be the id the server handed out in createUser.
        assertEquals(Integer.valueOf(uid), store().getUserId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.logout();

        Ui.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(store().hasSessionToken());
        // Logout clears the session token, but the last email used stays saved under LAST_EMAIL.
        assertNotNull(store().getOrDefault(app.calendar2.PreferenceKey.LAST_EMAIL, null));
    }
}
