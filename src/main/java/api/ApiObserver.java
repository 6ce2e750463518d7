/*
 * Callback pair for API calls that finish without a result value.
 */
package api;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface ApiObserver {
    void onComplete();

    void onError(ApiError error);
}
