/*
 * Keeps one process-wide copy of the auto-import settings and loads or saves them through the API.
 * fetchSettings answers from the cache unless the cache is empty or a fetch is forced. Otherwise
 * it requests the settings, converts the response to the local model and stores it before calling
 * back. saveSettings sends the local model and, only on success, makes that same object the cache,
 * so a later unforced fetch returns it without a request. The $default helpers fill in the
 * optional error handler and force flag before delegating.
 */
package app.calendar2;

import android.annotation.SuppressLint;

import api.ApiCallback;
import api.GalreTraApi;

import app.util.RxSchedulersKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.AutoImportSettingsLocal;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.AutoImportSettingsResponse;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import kotlin.Unit;

public final class AutoImportSettingsRepository {
    public static final AutoImportSettingsRepository INSTANCE = new AutoImportSettingsRepository();
    /**
     * Shared by every caller; it is null until the first successful fetch or save, and while it is
     * null every fetch goes to the network.
     */
    private static AutoImportSettingsLocal cachedSettings;
    /**
     * Set to the force flag on each fetch call and to false once a fetch request succeeds.
     */
    private static boolean refreshRequired = true;

    private AutoImportSettingsRepository() {}

    @SuppressLint("CheckResult")
    public final void fetchSettings(
            GalreTraApi apiInterface,
            Function1<? super AutoImportSettingsLocal, Unit> onSuccess,
            Function1<? super ApiError, Unit> onError,
            boolean forceFetch
    ) {
        Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onError, "onError");
        // Set before the cache check, so even a cache hit records the caller's force flag.
        refreshRequired = forceFetch;
        // Example: forceFetch false with a cached value calls onSuccess at once on the calling
        // thread; forceFetch true, or no cache yet, always makes a request.
        if (!forceFetch && cachedSettings != null) {
            AutoImportSettingsLocal autoImportSettingsLocal = cachedSettings;
            Intrinsics.checkNotNull(autoImportSettingsLocal);
            onSuccess.invoke(autoImportSettingsLocal);
        } else {
            // The request's result becomes an Observable, goes through the shared schedulers
            // transformer and is taken back as a single value or error; an error reaches onError
            // and leaves the cache as it was.
            apiInterface.getAutoImportSettings(new BaseRequest("get_user_settings", new EmptyModel()))
                    .toObservable().compose(RxSchedulersKt.schedulersTransformer()).singleOrError()
                    .subscribeWith(new ApiCallback<AutoImportSettingsResponse>() {
                        @Override
                        public void onResult(AutoImportSettingsResponse result) {
                            Intrinsics.checkNotNullParameter(result, "result");
                            setRefreshRequired(false);
                            // The cache is replaced before onSuccess runs, so the callback and any
                            // later unforced fetch see the same converted settings.
                            setCachedSettings(result.toAutoImportSettingsLocal());
                            AutoImportSettingsLocal autoImportSettingsLocal = getCachedSettings();
                            Intrinsics.checkNotNull(autoImportSettingsLocal);
                            onSuccess.invoke(autoImportSettingsLocal);
                        }

                        @Override
                        public void onError(ApiError error) {
                            Intrinsics.checkNotNullParameter(error, "error");
                            onError.invoke(error);
                        }
                    });
        }
    }

    // Applies the default arguments selected by the bit mask.
    public static void fetchSettings$default(
            AutoImportSettingsRepository autoImportSettingsRepository,
            GalreTraApi apiInterface,
            Function1 onSuccess,
            Function1 onError,
            boolean forceFetch,
            int mask,
            Object obj
    ) {
        // Bit 4 swaps in a handler that drops errors, and bit 8 forces forceFetch to false.
        // Example: mask 12 sets both, so the call uses the cache when present and ignores
        // failures.
        if ((mask & 4) != 0) {
            onError = IgnoreErrorHandler.INSTANCE;
        }

        forceFetch = (mask & 8) != 0 ? false : forceFetch;
        autoImportSettingsRepository.fetchSettings(apiInterface, onSuccess, onError, forceFetch);
    }

    @SuppressLint("CheckResult")
    public final void saveSettings(
            GalreTraApi apiInterface,
            AutoImportSettingsLocal autoImportSettingsLocal,
            Function1<? super SimpleMessageResponse, Unit> onSuccess,
            Function1<? super ApiError, Unit> onError
    ) {
        Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
        Intrinsics.checkNotNullParameter(autoImportSettingsLocal, "autoImportSettingsLocal");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onError, "onError");
        apiInterface.updateAutoImportSettings(new BaseRequest(
                        "save_user_settings", autoImportSettingsLocal.toAutoImportSettingsRequest()))
                .toObservable().compose(RxSchedulersKt.schedulersTransformer()).singleOrError()
                .subscribeWith(new ApiCallback<SimpleMessageResponse>() {
                    @Override
                    public void onResult(SimpleMessageResponse result) {
                        Intrinsics.checkNotNullParameter(result, "result");
                        // The cache becomes the object that was sent rather than anything read
                        // back from the server, so later edits to that object also show through
                        // getCachedSettings.
                        setCachedSettings(autoImportSettingsLocal);
                        onSuccess.invoke(result);
                    }

                    @Override
                    public void onError(ApiError error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        onError.invoke(error);
                    }
                });
    }

    // Applies the default arguments selected by the bit mask.
    public static void saveSettings$default(
            AutoImportSettingsRepository autoImportSettingsRepository,
            GalreTraApi apiInterface,
            AutoImportSettingsLocal autoImportSettingsLocal,
            Function1 onSuccess,
            Function1 onError,
            int mask,
            Object obj
    ) {
        // Only bit 8 is honoured here: it replaces onError with a handler that discards the error,
        // and other bits leave the arguments as passed.
        if ((mask & 8) != 0) {
            onError = IgnoreSaveErrorHandler.INSTANCE;
        }

        autoImportSettingsRepository.saveSettings(apiInterface, autoImportSettingsLocal, onSuccess, onError);
    }

    /**
     * Returns the shared reference itself; null means nothing has been fetched or saved yet.
     */
    public static final AutoImportSettingsLocal getCachedSettings() {
        return cachedSettings;
    }

    public static final void setCachedSettings(AutoImportSettingsLocal autoImportSettingsLocal) {
        cachedSettings = autoImportSettingsLocal;
    }

    public final void setRefreshRequired(boolean required) {
        refreshRequired = required;
    }
}
