/*
 * Holds the five references given to its constructor and returns them through getters, with no
 * checks for null. RepositoryProvider builds a new one on each call around the App's shared
 * objects, and view models such as MenuViewModel take it in their constructors.
 */
package app.di;

import android.content.Context;

import api.GalreTraApi;
import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;
import pl.ixtevel.galretra.data.database.AppDatabase;

/**
 * What view models, presenters and repositories work with: the session store, the API, the
 * calendar data source, the local database and the application context.
 */
public final class AppRepository {
    private final UserSessionStore sharedPrefs;
    private final GalreTraApi apiService;
    /**
     * RepositoryProvider fills this from App.databaseRepository, the same object
     * MainCalendarFragment reads as its CalendarRepositoryImpl.
     */
    private final CalendarDataSource localStore;
    private final AppDatabase database;
    /**
     * The App itself when built by RepositoryProvider, so it is not tied to any one activity.
     */
    private final Context context;

    public AppRepository(UserSessionStore sharedPrefs, GalreTraApi apiService, CalendarDataSource localStore,
                         AppDatabase database, Context context) {
        this.sharedPrefs = sharedPrefs;
        this.apiService = apiService;
        this.localStore = localStore;
        this.database = database;
        this.context = context;
    }

    public UserSessionStore getSharedPrefs() {
        return sharedPrefs;
    }

    public GalreTraApi getApiService() {
        return apiService;
    }

    public CalendarDataSource getLocalStore() {
        return localStore;
    }

    public AppDatabase getDatabase() {
        return database;
    }

    public Context getContext() {
        return context;
    }
}
