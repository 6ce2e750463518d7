package app.externalapps;

import android.net.Uri;

import pl.ixtevel.galretra.models.responses.ApiError;

/**
 * The screen of one external app, as ExternalAppPresenter drives it: progress, errors, messages,
 * the browser step of each OAuth flow and the connection and auto-import switches.
 */
public interface ExternalAppView {

    void showProgress();

    void hideProgress();

    void onError(ApiError error);

    void showMessage(String message);

    /**
     * Each open*Auth call only opens the browser; the result comes back later as a redirect
     * broadcast to ExternalAppFragment.
     */
    void openStravaAuth(Uri uri);

    void openGarminAuth(Uri uri);

    void openPolarAuth(Uri uri);

    void openSuuntoAuth(Uri uri);

    /**
     * Shows the connection state the presenter knows, after a connect or disconnect failed.
     */
    void resetConnectionState();

    /**
     * Sets the switch from code, which does not trigger its click listener.
     */
    void setAutoImport(boolean autoImport);
}
