/*
 * Runs a workout import for one calendar entry on behalf of MainActivity, acting both as the
 * importer's view and as the pick dialog's listener. sync attaches this host and starts a fetch
 * per source. The importer then calls back with progress, errors and the list. The user's pick in
 * ExternalAppWorkoutDialog returns through onWorkoutImported, and the detailed workout ends in
 * showImportedWorkout, which detaches the view and opens an edit or plan fragment.
 */
package prinemex

import api.ApiConfig
import app.fenledex.AddEditPlanFragment
import app.quavabex.AddEditWorkoutFragment
import cydelia.ExternalAppWorkoutDialog
import cydelia.WorkoutImportListener
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.models.CalendarEntryWrapper
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.externalapps.ImportedWorkout
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.screens.main.MainActivity

/**
 * Hosts an import from an external app inside MainActivity: loads the app's workouts of the
 * entry's day, lets the user pick one, loads its details and opens the form filled from it (the
 * completion of the day's planned workout, or a new unplanned workout).
 */
class CydeLiaViewHost(private val activity: MainActivity) : CydeLiaView, WorkoutImportListener {

    private val app = activity.application as App

    /**
     * The importer is built on the first sync, from the App's repository, user store and sync
     * store plus a Strava API built from the same user store.
     */
    private val importer by lazy {
        ExternalWorkoutImporter(app.repository, ApiConfig(app, app.userStore).stravaApi, app.userStore, app.syncStore)
    }

    fun sync(calendarEntryWrapper: CalendarEntryWrapper, externalApp: ExternalApp) {
        // Attaching must come before the import starts, because the importer's callbacks go to
        // this host.
        importer.attachView(this)
        // Only Google Fit, which needs the activity, and Strava have their own paths. Every other
        // ExternalApp is looked up through temporary activity files.
        when (externalApp) {
            ExternalApp.GOOGLE_FIT -> importer.importFromGoogleFit(activity, calendarEntryWrapper)
            ExternalApp.STRAVA -> importer.importStravaActivities(calendarEntryWrapper)
            else -> importer.findTempActivityFiles(calendarEntryWrapper, externalApp)
        }
    }

    override fun showProgress() = activity.showLoading()

    override fun hideProgress() = activity.hideLoading()

    override fun showError(error: ApiError) = activity.showApiError(error)

    override fun showBelviNix(activities: List<ImportedWorkout>, type: ExternalApp, calendarEntry: CalendarEntryWrapper) {
        if (activities.isEmpty()) {
            // The empty-list message comes from the chosen ExternalApp's own workoutsNotFound
            // string.
            activity.messageHelper.show(activity.getString(type.workoutsNotFound))
        } else {
            ExternalAppWorkoutDialog.newInstance(activities, this, calendarEntry).show(activity.supportFragmentManager, "ExternalAppWorkoutDialog")
        }
    }

    /** Google Fit workouts come complete; the others are loaded by hash (files) or by id (Strava). */
    override fun onWorkoutImported(importedWorkout: ImportedWorkout, calendarEntryWrapper: CalendarEntryWrapper) {
        val hash = importedWorkout.getHash()
        // The order matters: an already-detailed workout opens at once, and only otherwise does a
        // non-null hash pick the file fetch over the Strava fetch by id.
        when {
            importedWorkout is ImportedWorkoutDetailed -> showImportedWorkout(importedWorkout, calendarEntryWrapper)
            hash != null -> importer.fetchActivityByHash(hash, importedWorkout.getId().toString(), calendarEntryWrapper)
            else -> importer.importStravaActivity(importedWorkout.getId(), calendarEntryWrapper)
        }
    }

    override fun showImportedWorkout(workout: ImportedWorkoutDetailed, calendarEntry: CalendarEntryWrapper) {
        // The importer is detached here, which ends this import. The next sync attaches it again.
        importer.detachView()
        val user = app.userStore.userData
        val date = calendarEntry.calendarDateStr
        val planned = calendarEntry.workout
        // A day with a planned workout opens the workout form for it. The flag is true while that
        // plan has no completion, and a missing user id becomes 0. A day without a plan opens the
        // plan form for an unplanned workout.
        val fragment = if (planned != null) {
            AddEditWorkoutFragment.newInstance(date, "", planned.id, date, user.photoUrl, user.fullname,
                    app.userStore.userId ?: 0, planned.completion == null, workout, 0)
        } else {
            AddEditPlanFragment(workout, date, "", date, user.photoUrl, user.fullname)
        }
        activity.showFragment(fragment, fragment.javaClass.simpleName, true)
    }
}
