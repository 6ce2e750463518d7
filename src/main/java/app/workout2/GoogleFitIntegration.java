/*
 * Connects the app to Google Fit to import workout sessions for one calendar day. Access is
 * checked against read options for activity samples and distance deltas. ensureConnected starts
 * the permission flow when access is missing, and onActivityResult completes it and shows a
 * confirmation in the external-app fragment. readWorkouts queries sessions from all apps across
 * the day's millisecond range, turns each session into a GoogleFitWorkout with summed distance and
 * a resolved app label, and reports through a WorkoutImportCallback. disconnect signs out and
 * records the denial in the user session store.
 */
package app.workout2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import app.calendar2.CalendarDataSource;
import app.calendar2.PreferenceKey;
import app.calendar2.UserSessionStore;
import app.config.AppConfig;
import app.externalapps.ExternalAppFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.GoogleFitWorkout;
import pl.ixtevel.galretra.screens.main.MainActivity;

public final class GoogleFitIntegration implements WorkoutSource {
    private final Context appContext;
    private final CalendarDataSource dataHolder;
    private final UserSessionStore sharedPrefs;
    /**
     * Built with default sign-in options; in this class it is used only to sign out.
     */
    private GoogleSignInClient signInClient;

    public GoogleFitIntegration(Context context, UserSessionStore userSessionStore, CalendarDataSource calendarDataSource) {
        this.appContext = context;
        this.sharedPrefs = userSessionStore;
        this.dataHolder = calendarDataSource;
        this.signInClient = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build());
    }

    /**
     * The 0 access argument requests read access; the same options are used both to check and to
     * request permissions, so the two always agree.
     */
    private final FitnessOptions buildFitnessOptions() {
        FitnessOptions.Builder builder = FitnessOptions.builder();
        builder.addDataType(DataType.TYPE_ACTIVITY_SAMPLES, 0);
        builder.addDataType(DataType.TYPE_DISTANCE_DELTA, 0);
        FitnessOptions build = builder.build();
        return build;
    }

    /**
     * Resolves a package name to its installed app label; a null package or any lookup failure,
     * such as an app that is not installed, falls back to "Google Fit".
     */
    private final String getAppLabel(Activity activity, String str) {
        if (str == null) {
            return "Google Fit";
        }
        PackageManager packageManager = activity.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(str, 0)).toString();
        } catch (Exception e) {
            return "Google Fit";
        }
    }

    /**
     * Start of the next day minus one millisecond, which gives an inclusive end bound; on a
     * 24-hour day that is start + 86,400,000 − 1 ms.
     */
    private final long getEndOfDayMillis(CalendarEntryWrapper calendarEntryWrapper) {
        return DateTime.parse(calendarEntryWrapper.getCalendarDateStr(), AppConfig.Companion.getUtcDateFormat()).withTimeAtStartOfDay().plusDays(1).minusMillis(1).getMillis();
    }

    /**
     * Midnight of the entry's date, in the zone the parsed DateTime carries.
     */
    private final long getStartOfDayMillis(CalendarEntryWrapper calendarEntryWrapper) {
        return DateTime.parse(calendarEntryWrapper.getCalendarDateStr(), AppConfig.Companion.getUtcDateFormat()).withTimeAtStartOfDay().getMillis();
    }

    private static final void onReadCanceled(WorkoutImportCallback workoutImportCallback) {
        workoutImportCallback.onWorkoutImportFailed();
    }

    /**
     * The activity must be a MainActivity, since the message goes through its fragment manager.
     */
    private final void onSignInSuccess(MainActivity mainActivity) {
        String string = mainActivity.getString(R.string.your_account_has_been_successfully_connected_with_google_fit);
        showExternalAppMessage(mainActivity, string);
    }

    /**
     * Runs only when sign-out succeeds; a null activity skips the message, but the caller has
     * already stored the denial preference.
     */
    private static final void onSignOutSuccess(Activity activity, GoogleFitIntegration googleFitIntegration, Void result) {
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity;
            String string = activity.getString(R.string.your_account_has_been_disconnected_from_google_fit);
            googleFitIntegration.showExternalAppMessage(mainActivity, string);
        }
    }

    /**
     * Maps every session in the response to one GoogleFitWorkout and hands the whole list to the
     * callback at once; an empty response yields an empty list, not a failure.
     */
    private static final void onSessionsRead(WorkoutImportCallback workoutImportCallback, GoogleFitIntegration googleFitIntegration, Activity activity, SessionReadResponse sessionReadResponse) {
        ArrayList arrayList = new ArrayList();
        for (Session session : sessionReadResponse.getSessions()) {
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            long startTime = session.getStartTime(timeUnit);
            long endTime = session.getEndTime(timeUnit);
            // Active time is converted to whole seconds and narrowed to int; sessions without it
            // carry null.
            Integer activeTime = session.hasActiveTime() ? Integer.valueOf((int) session.getActiveTime(TimeUnit.SECONDS)) : null;
            String appLabel = googleFitIntegration.getAppLabel(activity, session.getAppPackageName());
            // Sum of all distance values of the session; stays null when no distance was recorded
            Float distance = null;
            // Walks every data point of the session and adds each distance field; for example,
            // points of 1.5 and 2.0 give 3.5.
            for (DataSet dataSet : sessionReadResponse.getDataSet(session)) {
                for (DataPoint dataPoint : dataSet.getDataPoints()) {
                    for (Field field : dataPoint.getDataType().getFields()) {
                        if (Objects.equals(field.getName(), Field.FIELD_DISTANCE.getName())) {
                            if (distance == null) {
                                distance = Float.valueOf(0.0f);
                            }
                            distance = Float.valueOf(distance.floatValue() + dataPoint.getValue(field).asFloat());
                        }
                    }
                }
            }
            String identifier = session.getIdentifier();
            String activity2 = session.getActivity();
            GoogleFitWorkout googleFitWorkout = new GoogleFitWorkout(identifier, activity2, appLabel, session.getName(), session.getDescription(), activeTime, distance, startTime, endTime);
            arrayList.add(googleFitWorkout);
        }
        workoutImportCallback.onWorkoutsImported(arrayList);
    }

    private static final void onReadFailed(WorkoutImportCallback workoutImportCallback, Exception exc) {
        workoutImportCallback.onWorkoutImportFailed();
    }

    /**
     * Casts the activity, so the permission flow must have been started from a MainActivity.
     */
    private static final void onAccountSignedIn(GoogleFitIntegration googleFitIntegration, Activity activity, GoogleSignInAccount googleSignInAccount) {
        googleFitIntegration.onSignInSuccess((MainActivity) activity);
    }

    /**
     * Looks the fragment up by tag; if it is not attached, the message is silently dropped.
     */
    private final void showExternalAppMessage(MainActivity mainActivity, String str) {
        Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentByTag("ExternalAppFragment");
        if (fragment != null) {
            ((ExternalAppFragment) fragment).showError(str);
        }
    }

    @Override
    public void disconnect(Activity activity) {
        // Sign-out is asynchronous; the confirmation appears only on success.
        this.signInClient.signOut().addOnSuccessListener(result -> onSignOutSuccess(activity, this, result));
        // Written immediately, without waiting for the sign-out result.
        this.sharedPrefs.put(PreferenceKey.GOOGLE_CONNECTION_DENIED, true);
    }

    @Override
    public boolean ensureConnected(Activity activity) {
        if (hasPermissions()) {
            return true;
        }
        requestFitPermissions(activity);
        return false;
    }

    @Override
    public boolean hasPermissions() {
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this.appContext), buildFitnessOptions());
    }

    @Override
    public boolean isConnected() {
        return hasPermissions();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent, Activity activity) {
        // Acts only on RESULT_OK for the same request code that requestFitPermissions uses;
        // cancelled or unrelated results are ignored.
        if (resultCode == -1 && requestCode == 501) {
            GoogleSignIn.getSignedInAccountFromIntent(intent).addOnSuccessListener(account -> onAccountSignedIn(this, activity, account));
        }
    }

    @Override
    public void readWorkouts(Activity activity, CalendarEntryWrapper calendarEntryWrapper, WorkoutImportCallback workoutImportCallback) {
        if (!hasPermissions()) {
            workoutImportCallback.onWorkoutImportFailed();
            return;
        }
        SessionReadRequest build = new SessionReadRequest.Builder().setTimeInterval(getStartOfDayMillis(calendarEntryWrapper), getEndOfDayMillis(calendarEntryWrapper), TimeUnit.MILLISECONDS).read(DataType.TYPE_DISTANCE_DELTA).readSessionsFromAllApps().build();
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        // Throws NullPointerException if no account is signed in, even though the permission check
        // passed.
        Objects.requireNonNull(lastSignedInAccount);
        Fitness.getSessionsClient(activity, lastSignedInAccount).readSession(build).addOnSuccessListener(response -> onSessionsRead(workoutImportCallback, this, activity, response)).addOnFailureListener(e -> onReadFailed(workoutImportCallback, e)).addOnCanceledListener(() -> onReadCanceled(workoutImportCallback));
    }

    /**
     * Starts the Fit consent flow; the result returns to the activity with request code 501, which
     * onActivityResult checks.
     */
    private final void requestFitPermissions(Activity activity) {
        GoogleSignIn.requestPermissions(activity, 501, GoogleSignIn.getLastSignedInAccount(activity), buildFitnessOptions());
    }
}
