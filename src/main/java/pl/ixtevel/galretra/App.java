/*
 * onCreate builds the shared objects in dependency order: preferences, then the API client and
 * Room database, then the calendar repository from all three, then the Google Fit integration over
 * preferences and repository. The getters return these instances. A lifecycle callback counts
 * started activities so that isForeground can report whether any is visible. onSessionMissing and
 * restartOnMainThread both end in logout, which clears in-memory and stored data before the login
 * screen opens.
 */
package pl.ixtevel.galretra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;

import api.ApiConfig;
import api.GalreTraApi;
import app.analytics.AnalyticsTracker;
import app.util.BackgroundRunner;
import app.workout2.GoogleFitIntegration;
import app.workout2.WorkoutSource;
import kotlin.Unit;
import app.calendar2.AppPreferences;
import androidx.room.Room;

import app.calendar2.CalendarRepositoryImpl;
import app.calendar2.MetricsCache;
import app.calendar2.VellaLioCache;
import pl.ixtevel.galretra.data.database.AppDatabase;
import app.config.AppConfig;
import pl.ixtevel.galretra.screens.login.LoginActivity;
import pl.ixtevel.galretra.shortcuts.ShortcutHelper;

/**
 * The application: creates the session store, the API client and the analytics tracker once, and
 * hands them out to the screens.
 */
public class App extends Application implements androidx.work.Configuration.Provider {
    private AppPreferences userStore;
    private GalreTraApi repository;
    private AnalyticsTracker analyticsTracker;
    private AppDatabase database;
    private CalendarRepositoryImpl databaseRepository;
    private WorkoutSource syncStore;
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Started before the other objects are built, so a crash during their setup is already
        // reported.
        Bugsnag.start(this, new Configuration(AppConfig.Companion.getApiKey()));
        userStore = new AppPreferences(this);
        // Needs userStore, so the preferences line must stay above it.
        repository = new ApiConfig(this, userStore).getApi();
        // Room builds the handle here but opens the file only on first access.
        database = Room.databaseBuilder(this, AppDatabase.class, "galretra.db").build();
        databaseRepository = new CalendarRepositoryImpl(repository, userStore, database);
        // Takes databaseRepository, so it is built after it.
        syncStore = new GoogleFitIntegration(this, userStore, databaseRepository);
        analyticsTracker = new AnalyticsTracker(this);
        analyticsTracker.init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Start and stop calls pair up for each activity. Going from screen A to screen B,
                // B starts before A stops, so the count runs 1, 2, 1 and never falls to 0 in
                // between.
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** WorkManager (the settings upload) starts on first use; its work runs in the app's own process. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Names the app's package as WorkManager's default process.
        return new androidx.work.Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    public AppPreferences getUserStore() {
        return userStore;
    }

    public GalreTraApi getRepository() {
        return repository;
    }

    public AppDatabase getDatabase() {
        return database;
    }

    public WorkoutSource getSyncStore() {
        return syncStore;
    }

    public CalendarRepositoryImpl getDatabaseRepository() {
        return databaseRepository;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public AnalyticsTracker getSyncManager() {
        return analyticsTracker;
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    /**
     * Forgets the signed-in user: the session, the user's cached preferences and the calendar,
     * athletes, workout templates and metrics held in memory.
     */
    public void clearLocalData() {
        userStore.clearSelection();
        userStore.clearPushMessage();
        databaseRepository.clearCalendar();
        databaseRepository.clearAthletes();
        VellaLioCache.INSTANCE.clearCache();
        MetricsCache.INSTANCE.setMetrics(null);
        // Room rejects clearAllTables on the main thread, so the call goes to the background
        // runner; the in-memory clears above take effect at once, and the table wipe happens
        // later.
        BackgroundRunner.INSTANCE.runInBackground(() -> {
            database.clearAllTables();
            // Returns Unit because the runner takes a Kotlin function.
            return Unit.INSTANCE;
        });
    }

    /**
     * Clears the user's data and shortcuts and shows the login screen in a fresh task.
     */
    public void logout(Context context) {
        clearLocalData();
        ShortcutHelper.INSTANCE.clearShortcuts(this);
        LoginActivity.Companion.start(context, null);
    }

    public void onSessionMissing(Context context) {
        // A null context falls back to the application itself.
        logout(context != null ? context : this);
    }

    public void restartOnMainThread(Context context) {
        // Posting to the main looper runs logout on the main thread, after the current message,
        // whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> logout(context));
    }
}
