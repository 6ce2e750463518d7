/*
 * Caches the list of VellaLio templates for the whole process and loads it through getGarmeVan
 * when needed. fetchTemplates answers from the cache when it holds items and no fetch is forced.
 * Otherwise it subscribes on the IO scheduler, observes on the main thread, replaces the cache and
 * calls back. doFinally runs once after onSuccess or onError on each path, so callers can end
 * loading state there. The $default helper supplies the force flag and the three callbacks when
 * their mask bits are set.
 */
package app.calendar2;

import android.annotation.SuppressLint;

import api.ApiCallback;
import api.GalreTraApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.VellaLio;
import pl.ixtevel.galretra.models.responses.ApiError;

import kotlin.Unit;

public final class VellaLioCache {
    public static final VellaLioCache INSTANCE = new VellaLioCache();
    /**
     * Final and shared; getCachedTemplates returns this same list, so changes a caller makes to it
     * change the cache.
     */
    private static final ArrayList<VellaLio> cachedTemplates = new ArrayList();

    private VellaLioCache() {}

    @SuppressLint("CheckResult")
    public final void fetchTemplates(
            GalreTraApi apiInterface,
            boolean forceFetch,
            Function1<? super ArrayList<VellaLio>, Unit> onSuccess,
            Function1<? super ApiError, Unit> onError,
            Function0<Unit> doFinally
    ) {
        Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onError, "onError");
        Intrinsics.checkNotNullParameter(doFinally, "doFinally");
        // An empty cache counts as not loaded, so a server reply with no templates leads to a new
        // request on every call.
        if (!cachedTemplates.isEmpty() && !forceFetch) {
            onSuccess.invoke(cachedTemplates);
            doFinally.invoke();
        } else {
            apiInterface
                    .getGarmeVan(new BaseRequest<>("workout_templates_list", new EmptyModel()))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new ApiCallback<ArrayList<VellaLio>>() {
                        @Override
                        public void onResult(ArrayList<VellaLio> result) {
                            Intrinsics.checkNotNullParameter(result, "result");
                            // Clearing before adding keeps only the latest reply; onSuccess gets
                            // the reply list itself, while a cache hit passes the cached list.
                            getCachedTemplates().clear();
                            getCachedTemplates().addAll(result);
                            onSuccess.invoke(result);
                            doFinally.invoke();
                        }

                        @Override
                        public void onError(ApiError error) {
                            Intrinsics.checkNotNullParameter(error, "error");
                            onError.invoke(error);
                            doFinally.invoke();
                        }
                    });
        }
    }

    // Applies the default arguments selected by the bit mask.
    public static void fetchTemplates$default(
            VellaLioCache vellaLioCache,
            GalreTraApi apiInterface,
            boolean forceFetch,
            Function1 onSuccess,
            Function1 onError,
            Function0 doFinally,
            int mask,
            Object obj
    ) {
        // Example: mask 30 sets bits 2, 4, 8 and 16, giving an unforced fetch whose success, error
        // and finish callbacks all do nothing.
        forceFetch = (mask & 2) != 0 ? false : forceFetch;
        if ((mask & 4) != 0) {
            onSuccess = IgnoreTemplatesHandler.INSTANCE;
        }

        if ((mask & 8) != 0) {
            onError = IgnoreTemplateErrorHandler.INSTANCE;
        }

        if ((mask & 16) != 0) {
            doFinally = NoOpTemplateAction.INSTANCE;
        }

        vellaLioCache.fetchTemplates(apiInterface, forceFetch, onSuccess, onError, doFinally);
    }

    public final void clearCache() {
        cachedTemplates.clear();
    }

    public static final ArrayList<VellaLio> getCachedTemplates() {
        return cachedTemplates;
    }
}
