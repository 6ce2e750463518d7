/*
 * Adapts an RxJava single that carries a BaseResponse wrapper into two callbacks: onResult for a
 * usable payload and onError(ApiError) for every failure. Server-reported errors, empty payloads
 * and transport exceptions all become an ApiError holding a string resource, so subclasses deal
 * with one error type. Some failures are also reported to Bugsnag before the callback runs.
 */
package api;

import com.bugsnag.android.Bugsnag;
import com.fasterxml.jackson.databind.JsonMappingException;

import app.config.AppConfig;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.models.responses.ApiError;

public abstract class ApiCallback<T> extends io.reactivex.observers.DisposableSingleObserver<BaseResponse<T>> {
    /**
     * Called only when the response reports no error and carries a non-null result.
     */
    public abstract void onResult(T result);

    public abstract void onError(ApiError error);

    @Override
    public void onSuccess(BaseResponse<T> baseResponse) {
        Intrinsics.checkNotNullParameter(baseResponse, "baseResponse");
        if (baseResponse.hasError()) {
            ApiError error = baseResponse.getError();
            // An unsupported-language error switches the app language to "pl" before the error is
            // delivered, so later requests use that language.
            boolean noSuchLanguage = error != null && error.code == ApiError.ERROR_CODE_NO_SUCH_LANGUAGE;
            if (noSuchLanguage) {
                Bugsnag.notify(new Throwable("API ERROR_CODE_NO_SUCH_LANGUAGE"));
                AppConfig.Companion.setLanguage("pl");
            }
            ApiError apiError = baseResponse.getError();
            Intrinsics.checkNotNull(apiError);
            onError(apiError);
        } else if (baseResponse.getResult() == null) {
            Bugsnag.notify(new Throwable("API ERROR EMPTY_RESPONSE"));
            onError(new ApiError(ApiError.EMPTY_RESPONSE_CODE, R.string.error_try_late));
        } else {
            onResult(baseResponse.getResult());
        }
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // An unknown host and a refused connection both map to the connectivity message, with no
        // explicit error code.
        if (e instanceof UnknownHostException ? true : e instanceof ConnectException) {
            onError(new ApiError(R.string.check_your_internet_connection));
        } else if (e instanceof SSLHandshakeException) {
            onError(new ApiError(R.string.device_do_not_support_ssl));
        } else if (e instanceof SocketTimeoutException) {
            onError(new ApiError(ApiError.TIMEOUT_CODE, R.string.timeout_please_try_again_later));
        } else if (e instanceof JsonMappingException) {
            onError(new ApiError(ApiError.JSON_MAPPING_EXCEPTION, R.string.error_try_late));
        } else {
            onError(new ApiError(ApiError.UNKNOWN_ERROR_CODE, R.string.error_try_late));
        }
    }
}
