/*
 * Each call builds a new AppRepository around the App's session store, API, calendar repository
 * and database. forActivity and getRepository both lead to forApp.
 */
package app.di

import android.app.Activity
import pl.ixtevel.galretra.App

/**
 * Hands out the app's AppRepository.
 */
class RepositoryProvider {
    companion object {
        @JvmStatic
        fun forApp(app: App): AppRepository =
            AppRepository(app.userStore, app.repository, app.databaseRepository, app.database, app)

        @JvmStatic
        fun forActivity(activity: Activity): AppRepository = forApp(activity.application as App)

        @JvmStatic
        fun getRepository(app: App): AppRepository = forApp(app)
    }
}
