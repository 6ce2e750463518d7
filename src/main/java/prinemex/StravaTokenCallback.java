/*
 * Handles the backend's token-refresh reply for ExternalWorkoutImporter.withStravaToken. On
 * success it passes the Strava session token to the stored function, which starts the real Strava
 * request while progress keeps running. On failure it hides progress and shows the error on the
 * importer's current view, if there is one.
 */
package prinemex;

import api.ApiCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.StravaTokenResponse;

public final class StravaTokenCallback extends ApiCallback<StravaTokenResponse> {
        final ExternalWorkoutImporter importer;

        final Function1<String, Unit> callback;

        StravaTokenCallback(Function1<? super String, Unit> callback, ExternalWorkoutImporter importer) {
            super();
            // The cast only drops the wildcard, and the function is called only with the token
            // String.
            this.callback = (Function1<String, Unit>) callback;
            this.importer = importer;
        }

        @Override
        public void onError(ApiError error) {
            Intrinsics.checkNotNullParameter(error, "error");
            // The view is read through the importer at delivery time, so nothing is shown once
            // detachView has run.
            CydeLiaView view = ExternalWorkoutImporter.getView(importer);
            if (view != null) {
                view.hideProgress();
            }

            view = ExternalWorkoutImporter.getView(importer);
            if (view != null) {
                view.showError(error);
            }
        }

        @Override
        public void onResult(StravaTokenResponse result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // Progress is deliberately left visible here; the follow-up Strava request hides it.
            callback.invoke(result.getStravaSessionToken());
        }
}
