/*
 * Receives either a parsed API error object or a bare numeric error code.
 */
package app.network;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface ApiErrorListener {
    void onApiError(ApiError apiError);

    void onErrorCode(int code);
}
