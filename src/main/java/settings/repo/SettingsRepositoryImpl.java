/*
 * Serves user settings through the AppRepository's API service for reads and WorkManager for
 * writes. getUserSettings builds a BaseRequest from an operation name and an empty body and
 * returns the service's Single unchanged. saveUserSettings passes no settings data itself. It
 * enqueues a SettingsWorker one-time job, tagged and uniquely named "save_user_settings", which
 * WorkManager runs only when a network connection is available. Because the unique work uses
 * REPLACE, calling save again before the job runs swaps the pending job for a new one instead of
 * queueing a second.
 */
package settings.repo;

import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

import androidx.work.Constraints;
import androidx.work.WorkManager;

import kotlin.jvm.internal.Intrinsics;

import app.common.BoardPostCompanionHolder;

import api.GalreTraApi;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.responses.UserSettingsResponse;
import pl.ixtevel.galretra.repository.remote.SettingsWorker;

import io.reactivex.Single;

import app.di.AppRepository;

public final class SettingsRepositoryImpl implements SettingsRepository {
    private final AppRepository appRepository;
    /**
     * Holds the API service from the AppRepository, taken once in the constructor and used for
     * every settings request.
     */
    private final GalreTraApi settingsCache;

    public SettingsRepositoryImpl(AppRepository appRepository) {
        Intrinsics.checkNotNullParameter(appRepository, "appRepository");
        this.appRepository = appRepository;
        this.settingsCache = appRepository.getApiService();
    }

    @Override
    public void saveUserSettings() {
        BoardPostCompanionHolder.Companion companion = BoardPostCompanionHolder.Companion;
        WorkManager workManager = WorkManager.getInstance(this.appRepository.getContext());
        Intrinsics.checkNotNullExpressionValue(workManager, "getInstance(context)");
        // The job stays pending until a connected network is available.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Intrinsics.checkNotNullExpressionValue(constraints, "Builder()\n              …                 .build()");
        // The tag lets this work be found or cancelled by tag as well as by its unique name.
        WorkRequest workRequest = ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(SettingsWorker.class).addTag("save_user_settings").setConstraints(constraints)).build();
        Intrinsics.checkNotNullExpressionValue(workRequest, "OneTimeWorkRequestBuilde…                 .build()");
        // Replaces any pending save so only the latest settings are sent once online
        workManager.enqueueUniqueWork("save_user_settings", ExistingWorkPolicy.REPLACE, (OneTimeWorkRequest) workRequest);
    }

    @Override
    public Single<BaseResponse<UserSettingsResponse>> getUserSettings() {
        // The request carries the operation name and an EmptyModel as its body, so no parameters
        // are sent.
        return this.settingsCache.getUserSettings(new BaseRequest<>("get_user_settings", new EmptyModel()));
    }
}
