/*
 * Sends the signed-in user's locally stored settings to the server as a WorkManager background
 * job. doWork reads the user id and that user's settings, buildSettingsRequest folds the settings
 * into one request, and the worker waits for the API reply. On success every setting is marked
 * synced and written back. On an error reply or an exception, the settings still pending sync are
 * deleted.
 */
package pl.ixtevel.galretra.repository.remote

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.di.RepositoryProvider
import app.settings3.SettingRecord
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.models.BaseRequest
import pl.ixtevel.galretra.models.enums.SettingKey
import pl.ixtevel.galretra.models.requests.UserSettings
import pl.ixtevel.galretra.models.requests.UserSettingsRequest
import app.util.exhaustive
import app.util.getCurrentSeconds
class SettingsWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    @SuppressLint("CheckResult")
    override fun doWork(): ListenableWorker.Result {

        val repository = RepositoryProvider.getRepository(applicationContext as App)
        val api = repository.apiService
        val userSessionStore = repository.sharedPrefs
        val settingDao = repository.database.settingDao()

        // Without a stored user id the job fails at once, before any database read or network
        // call.
        val userId = userSessionStore.userId?.toInt() ?: return Result.failure()
        val settings = settingDao.getSettings(userId)

        return try {
            val settingsRequest = buildSettingsRequest(settings)
            // blockingGet waits on this worker's background thread, and any error it raises lands
            // in the catch below.
            val responseSimpleMessageResponseBase = api.updateUserSettings(
                BaseRequest("save_user_settings", settingsRequest)
            ).blockingGet()

            if (responseSimpleMessageResponseBase.hasError() || responseSimpleMessageResponseBase.getResult() == null) {
                // Drop the settings that were still waiting to be synced
                val hasErrorSettings = settings.filter { it.syncPending }
                settingDao.deleteByIds(hasErrorSettings.map { it.id })
                Result.failure()
            } else {
                // Every setting, not only the pending ones, is marked synced and stamped with the
                // current time before being merged back for this user.
                settings.forEach {
                    it.syncPending = false
                    it.timeStamp = getCurrentSeconds()
                }
                settingDao.mergeSettings(userId, settings)
                Result.success()
            }
        } catch (e: Exception) {
            // Same cleanup as an error reply: pending settings are deleted by id, and the job
            // reports a failure, which WorkManager does not retry.
            val hasErrorSettings = settings.filter { it.syncPending }
            settingDao.deleteByIds(hasErrorSettings.map { it.id })
            Result.failure()
        }
    }

    /**
     * Each setting fills one request field chosen by its key; keys missing from the list stay
     * null, and a repeated key keeps its last value. For example DISTANCE=true and WEIGHT=false
     * give distance true, weight false, and null elevation and survey.
     */
    private fun buildSettingsRequest(settings: List<SettingRecord>): UserSettingsRequest {

        var isDistance: Boolean? = null
        var isElevation: Boolean? = null
        var isWeight: Boolean? = null
        var isSurvey: Boolean? = null

        for (setting in settings) {
            // Calling .exhaustive on the result makes this when an expression, so Kotlin requires
            // a branch for every SettingKey.
            when (setting.key) {
                SettingKey.DISTANCE -> { isDistance = setting.value }
                SettingKey.ELEVATION -> { isElevation = setting.value }
                SettingKey.WEIGHT -> { isWeight = setting.value }
                SettingKey.SURVEY_NOVEMBER_2020 -> { isSurvey = setting.value }
            }.exhaustive
        }

        return UserSettingsRequest(
            userSettings = UserSettings(
                imperialDistanceUnits = isDistance,
                imperialElevationUnits = isElevation,
                imperialWeightUnits = isWeight,
                surveyNovember2020 = isSurvey
            )
        )
    }
}
