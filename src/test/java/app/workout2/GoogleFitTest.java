/*
 * Drives Google Fit from a signed-in athlete's point of view, first connecting the account and
 * then reading the day's sessions. The connect switch on the external-app screen starts the
 * sign-in flow. The test plays the sign-in screen's part: it stores an account carrying the Fit
 * scopes and returns it as the activity result, then waits for the success toast. It then queues
 * two sessions on SessionsClient, one today and one yesterday, and opens the Google Fit workout
 * picker from today's day sheet. Only today's session is expected in the picker's list.
 */
package app.workout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.SessionsClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.externalapps.ExternalAppFragment;
import app.settings2.SettingsDialog;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.ExternalApp;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.main.MainActivity;

/** Google Fit: connecting through Google sign-in on its external-app screen, then reading the day's sessions from the day sheet. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {

    @Test
    public void googleFitConnectsThroughSignInAndTheDaySheetListsTheDaysSessions() throws Exception {
        // The athlete's session must exist before MainActivity is built, since setup() runs the
        // activity's startup with whoever is signed in.
        TestApp.signIn(UserType.ATHLETE, "fay.fit@example.com", "Fay Fit");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.connectExternalApp(ExternalApp.GOOGLE_FIT);
        // Navigation runs through fragment transactions, so the test polls until the main
        // container holds the external-app screen before it reads the switch.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ExternalAppFragment);
        SwitchCompat connect = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).requireView().findViewById(R.id.externalAppConnectSwitch);
        // Before sign-in the account is not linked, so the switch starts off; a checked switch
        // here would mean the connection state leaked in from elsewhere.
        assertFalse(connect.isChecked());
        connect.performClick();
        // The click is expected to launch sign-in for a result; getNextStartedActivityForResult
        // takes that launch off Robolectric's queue so it can be answered below.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        // Pins the request code the app sent, so receiveResult below is routed to the same handler
        // the app registered.
        assertEquals(501, signIn.requestCode);

        // What the Google sign-in screen does when the user grants the Fit scopes (it stores the account in
        // play-services-auth's sign-in store, internal.zzp, which getLastSignedInAccount reads).
        FitnessOptions fit = FitnessOptions.builder().addDataType(DataType.TYPE_ACTIVITY_SAMPLES, 0).addDataType(DataType.TYPE_DISTANCE_DELTA, 0).build();
        // The account's scopes are exactly the scopes implied by the two Fit data types above, so
        // a scope check for those types succeeds; the numeric argument is the current time in
        // seconds plus 3600, one hour ahead.
        GoogleSignInAccount account = GoogleSignInAccount.zab(null, null, "fay.fit@example.com", "Fay Fit", null, null, null,
                System.currentTimeMillis() / 1000 + 3600, "fay-fit", new java.util.HashSet<>(fit.getImpliedScopes()));
        com.google.android.gms.auth.api.signin.internal.zzp.zzd(main).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        // The store must be filled before the result is delivered, because the app's result
        // handling may read the last signed-in account rather than the extra.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // Waits on the toast text instead of a fixed delay; it compares against the string
        // resource so the check follows the resource, not a hard-coded wording.
        Ui.await(() -> ShadowToast.getLatestToast() != null && Ui.visibleTexts(ShadowToast.getLatestToast().getView())
                .contains(main.getString(R.string.your_account_has_been_successfully_connected_with_google_fit)));
        assertTrue(connect.isChecked());

        // Day keys use the app's dd-MM-yyyy form; with UTC fixed, parsing today's key gives
        // midnight UTC, and adding 12 × 3,600,000 ms = 43,200,000 ms gives noon UTC.
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = day.format(new Date());
        long noon = day.parse(today).getTime() + 12 * 3600_000L;
        // The lunch swim runs from noon to noon plus 1,800,000 ms, i.e. 12:00–12:30 UTC today,
        // with an active time of 30 minutes.
        SessionsClient.supply(new Session("s-1", "Lunch swim", null, "swimming", null, noon, noon + 1800_000L, 1800_000L), Collections.emptyList());
        // The ride sits exactly one day earlier (noon − 86,400,000 to noon − 84,600,000, so
        // 12:00–12:30 yesterday); it must be filtered out by the day's range.
        SessionsClient.supply(new Session("s-0", "Yesterday's ride", null, "biking", null, noon - 86400_000L, noon - 84600_000L, 1800_000L), Collections.emptyList());
        // The sheet lists its Google Fit row only where Play Services are installed (not on the test device): pick the item as the row does.
        Ui.openDaySheet(main, today).onItemSelected(SettingsDialog.SettingsItemType.ADD_EDIT_WORKOUT_FROM_GOOGLE_FIT, null);
        // The picker is looked up by its tag, and both the fragment and its dialog can be null
        // while the transaction is pending, hence the null guards.
        Ui.await(() -> {
            DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ExternalAppWorkoutDialog");
            RecyclerView list = sheet == null || sheet.getDialog() == null ? null : sheet.getDialog().findViewById(R.id.belviNixRecyclerView);
            // Exactly one row proves yesterday's ride was excluded; its text proves that row is
            // today's swim.
            return list != null && list.getChildCount() == 1 && Ui.visibleTexts(list.getChildAt(0)).contains("Lunch swim");
        });
    }
}
