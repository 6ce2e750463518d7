/*
 * Stores the user-metrics response from loadUserMetrics in MetricsCache.INSTANCE. On error nothing
 * is stored, so the cache keeps its previous value.
 */
package app.calendar2;

import api.ApiCallback;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MetricsResponse;

public final class MetricsCallback extends ApiCallback<MetricsResponse> {

    MetricsCallback() {
        super();
    }

    @Override
    public void onResult(MetricsResponse result) {
        MetricsCache.INSTANCE.setMetrics(result);
    }

    @Override
    public void onError(ApiError error) {
    }
}
