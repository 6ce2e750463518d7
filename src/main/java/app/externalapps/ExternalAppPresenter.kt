/*
 * Drives the screen that links and unlinks the user's account with external workout services and
 * toggles their automatic import. Google Fit is handled on the device through WorkoutSource.
 * Strava, Polar and Suunto get an authorization URI built here, while Garmin's comes from the
 * server; the view opens it, and the apiConnectWith* methods send the returned code, or Garmin
 * token and verifier, to the server. Each server call reports into the attached view and is held
 * in one CompositeDisposable until release. After a connect or remote disconnect, the settings and
 * the saved user record are fetched again, so isConnected reads the new status.
 */
package app.externalapps

import android.content.Context
import android.net.Uri
import io.reactivex.disposables.CompositeDisposable
import api.ApiCallback
import api.GalreTraApi
import app.calendar2.AutoImportSettingsRepository
import app.calendar2.CalendarDataSource
import app.calendar2.UserSessionStore
import app.config.AppConfig
import app.util.exhaustive
import app.util.schedulersTransformer
import app.workout2.WorkoutSource
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.BaseRequest
import pl.ixtevel.galretra.models.EmptyModel
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.enums.ExternalApp.*
import pl.ixtevel.galretra.models.enums.GarminConnectionStatus
import pl.ixtevel.galretra.models.enums.PolarConnectionStatus
import pl.ixtevel.galretra.models.enums.StravaConnectionStatus
import pl.ixtevel.galretra.models.enums.SuuntoConnectionStatus
import pl.ixtevel.galretra.models.requests.ConnectGarminRequest
import pl.ixtevel.galretra.models.requests.ConnectPolarRequest
import pl.ixtevel.galretra.models.requests.ConnectStravaRequest
import pl.ixtevel.galretra.models.requests.ConnectSuuntoRequest
import pl.ixtevel.galretra.models.requests.GetUserRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.GarminAuthorizeUrlResponse
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse
import pl.ixtevel.galretra.models.responses.UserData
import pl.ixtevel.galretra.screens.main.MainActivity
import io.reactivex.rxkotlin.addTo

class ExternalAppPresenter(val apiInterface: GalreTraApi,
                           val sharedPrefs: UserSessionStore,
                           private val dataHolder: CalendarDataSource,
                           private val googleFitProvider: WorkoutSource) {

    /**
     * Nullable because release drops it; every call goes through ?. so a result that arrives with
     * no view attached does nothing.
     */
    var view: ExternalAppView? = null
        private set

    // Guards against starting a second connect request while one is running
    private var connecting: Boolean = false
    /**
     * Holds every Rx subscription started here; the subscribing methods name their local result
     * disposable too, so they add to this one through this.disposable.
     */
    private val disposable = CompositeDisposable()

    /**
     * Read from the store on each access rather than kept, so once apiGetUserData saves a fresh
     * record the next read sees it.
     */
    val userData: UserData
        get() = sharedPrefs.userData

    fun attachView(view: ExternalAppView) {
        this.view = view
    }

    /**
     * Only Garmin, Polar and Suunto have an auto-sync flag to show; Strava and Google Fit hit the
     * empty else and leave the view as it is. force goes to the repository unchanged; the connect
     * and disconnect paths pass true.
     */
    fun loadAutoImportSettings(externalApp: ExternalApp, force: Boolean = false) {
        AutoImportSettingsRepository.INSTANCE.fetchSettings(apiInterface, { settings ->
            when (externalApp) {
                GARMIN -> view?.setAutoImport(settings.garminAutoSync)
                POLAR -> view?.setAutoImport(settings.polarAutoSync)
                SUUNTO -> view?.setAutoImport(settings.suuntoAutoSync)
                else -> {
                }
            }
        }, {
            view?.onError(it)
        }, force)
    }

    /**
     * Using the when as the receiver of exhaustive makes it an expression, so the compiler demands
     * a branch for each ExternalApp. Garmin is the only one that needs a server round trip before
     * anything opens.
     */
    fun connect(mainActivity: MainActivity, externalApp: ExternalApp) {
        when (externalApp) {
            GOOGLE_FIT -> connectGoogleFit(mainActivity)
            STRAVA -> openStravaAuth(mainActivity)
            GARMIN -> requestGarminAuthorizeUrl()
            POLAR -> openPolarAuth(mainActivity)
            SUUNTO -> openSuuntoAuth(mainActivity)
        }.exhaustive
    }

    /**
     * clear, unlike dispose, leaves the container usable, so the presenter can be attached and
     * used again. It also stops in-flight connect callbacks, the only other place connecting is
     * reset, so it is reset here or later connect calls would return at once. Repository callbacks
     * are not in the container and may still arrive, but with view null they do nothing.
     */
    fun release() {
        disposable.clear()
        connecting = false
        view?.hideProgress()
        view = null
    }

    private fun openPolarAuth(context: Context) {
        val uri = Uri.parse("https://flow.polar.com/oauth2/authorization")
                .buildUpon()
                .appendQueryParameter("client_id", AppConfig.getClientId())
                .appendQueryParameter("redirect_uri", "sportapp://${context.getString(R.string.polar_redirect_host)}")
                .appendQueryParameter("response_type", "code")
                .build()

        this.view?.openPolarAuth(uri)
    }

    private fun openStravaAuth(context: Context) {
        // Unlike Polar and Suunto, this adds approval_prompt=auto and asks for the
        // activity:read_all scope.
        val uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize")
                .buildUpon()
                .appendQueryParameter("client_id", "YOUR_STRAVA_CLIENT_ID")
                .appendQueryParameter("redirect_uri", "sportapp://${context.getString(R.string.strava_redirect_host)}")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:read_all")
                .build()

        this.view?.openStravaAuth(uri)
    }

    private fun openSuuntoAuth(context: Context) {
        // Same query shape as the Polar URI, differing only in the base address and the redirect
        // host resource.
        val uri = Uri.parse("https://cloudapi-oauth.suunto.com/oauth/authorize")
                .buildUpon()
                .appendQueryParameter("client_id", AppConfig.getClientId())
                .appendQueryParameter("redirect_uri", "sportapp://${context.getString(R.string.suunto_redirect_host)}")
                .appendQueryParameter("response_type", "code")
                .build()

        this.view?.openSuuntoAuth(uri)
    }

    /**
     * Google Fit is unlinked on the device; each other service needs one server request named per
     * service. The connecting flag is not checked or set here.
     */
    fun disconnect(mainActivity: MainActivity, externalApp: ExternalApp) {
        when (externalApp) {
            GOOGLE_FIT -> disconnectGoogleFit(mainActivity)
            STRAVA -> disconnectRemote("disconnect_strava", externalApp)
            GARMIN -> disconnectRemote("disconnect_garmin", externalApp)
            POLAR -> disconnectRemote("disconnect_polar", externalApp)
            SUUNTO -> disconnectRemote("disconnect_suunto", externalApp)
        }.exhaustive
    }

    private fun requestGarminAuthorizeUrl() {
        view?.showProgress()

        // toObservable followed by singleOrError turns the result into a Single that fails if the
        // stream ends with no item or emits more than one.
        val disposable = apiInterface.getGarminAuthorizeUrl(BaseRequest("get_garmin_authorize_url", EmptyModel()))
                .toObservable().compose(schedulersTransformer()).singleOrError()
                .subscribeWith(object : ApiCallback<GarminAuthorizeUrlResponse>() {
                    override fun onResult(result: GarminAuthorizeUrlResponse) {
                        view?.hideProgress()
                        // The server supplies the complete authorization address, so it is parsed
                        // as is rather than built with query parameters like the other services.
                        view?.openGarminAuth(Uri.parse(result.authorizeUrl))
                    }

                    override fun onError(error: ApiError) {
                        view?.onError(error)
                        view?.hideProgress()
                    }
                })
        disposable.addTo(this.disposable)
    }

    private fun connectGoogleFit(view: MainActivity) {
        googleFitProvider.ensureConnected(view)
    }

    private fun disconnectGoogleFit(view: MainActivity) {
        googleFitProvider.disconnect(view)
    }

    /**
     * On success, the settings for that service are refetched and the user record reloaded; on
     * failure the user record is still reloaded before the view is told to reset its connection
     * state.
     */
    private fun disconnectRemote(requestName: String, externalApp: ExternalApp) {
        view?.showProgress()
        val disposable = apiInterface.touchUserAccount(BaseRequest(requestName, EmptyModel()))
                .toObservable().compose(schedulersTransformer()).singleOrError()
                .subscribeWith(object : ApiCallback<SimpleMessageResponse>() {
                    override fun onResult(result: SimpleMessageResponse) {
                        // Runs independently of the user fetch below; neither waits for the other.
                        loadAutoImportSettings(externalApp, true)
                        // The message and hideProgress wait until the fresh user record is saved,
                        // so anything the view reads through isConnected already sees the change.
                        apiGetUserData {
                            view?.showMessage(result.message)
                            view?.hideProgress()
                        }
                    }

                    override fun onError(error: ApiError) {
                        // Reloading even after a failure lets the view reset against the server's
                        // current record rather than a guess.
                        apiGetUserData {
                            view?.onError(error)
                            view?.hideProgress()
                            view?.resetConnectionState()
                        }
                    }
                })

        disposable.addTo(this.disposable)
    }

    fun apiConnectWithGarmin(token: String, verifier: String) {
        // A second call while a connect request is running returns without showing progress or
        // sending anything.
        if (connecting) return
        connecting = true
        view?.showProgress()
        val disposable = apiInterface.connectGarmin(BaseRequest("connect_garmin", ConnectGarminRequest(token, verifier)))
                .toObservable().compose(schedulersTransformer()).singleOrError()
                .subscribeWith(object : ApiCallback<SimpleMessageResponse>() {
                    override fun onResult(result: SimpleMessageResponse) {
                        // Cleared before the follow-up calls, so a failing user fetch cannot leave
                        // later connect attempts blocked.
                        connecting = false
                        loadAutoImportSettings(GARMIN, true)
                        apiGetUserData {
                            view?.showMessage(result.message)
                            view?.hideProgress()
                        }
                    }

                    override fun onError(error: ApiError) {
                        connecting = false
                        apiGetUserData {
                            view?.onError(error)
                            view?.hideProgress()
                            view?.resetConnectionState()
                        }
                    }
                })

        disposable.addTo(this.disposable)
    }

    /**
     * Same flow as the Garmin connect, sending the single authorization code instead of a token
     * and verifier.
     */
    fun apiConnectWithPolar(code: String) {
        if (connecting) return
        connecting = true
        view?.showProgress()
        val disposable = apiInterface.connectPolar(BaseRequest("connect_polar", ConnectPolarRequest(code)))
                .toObservable().compose(schedulersTransformer()).singleOrError()
                .subscribeWith(object : ApiCallback<SimpleMessageResponse>() {
                    override fun onResult(result: SimpleMessageResponse) {
                        connecting = false
                        loadAutoImportSettings(POLAR, true)
                        apiGetUserData {
                            view?.showMessage(result.message)
                            view?.hideProgress()
                        }
                    }

                    override fun onError(error: ApiError) {
                        connecting = false
                        apiGetUserData {
                            view?.onError(error)
                            view?.hideProgress()
                            view?.resetConnectionState()
                        }
                    }
                })

        disposable.addTo(this.disposable)
    }

    /**
     * Same flow as the Polar connect, with Strava's request name and model.
     */
    fun apiConnectWithStrava(code: String) {
        if (connecting) return
        connecting = true
        view?.showProgress()
        val disposable = apiInterface.connectStrava(BaseRequest("connect_strava", ConnectStravaRequest(code)))
                .toObservable().compose(schedulersTransformer()).singleOrError()
                .subscribeWith(object : ApiCallback<SimpleMessageResponse>() {
                    override fun onResult(result: SimpleMessageResponse) {
                        connecting = false
                        loadAutoImportSettings(STRAVA, true)
                        apiGetUserData {
                            view?.showMessage(result.message)
                            view?.hideProgress()
                        }
                    }

                    override fun onError(error: ApiError) {
                        connecting = false
                        apiGetUserData {
                            view?.onError(error)
                            view?.hideProgress()
                            view?.resetConnectionState()
                        }
                    }
                })

        disposable.addTo(this.disposable)
    }

    /**
     * Same flow as the Polar connect, with Suunto's request name and model.
     */
    fun apiConnectWithSuunto(code: String) {
        if (connecting) return
        connecting = true
        view?.showProgress()
        val disposable = apiInterface.connectSuunto(BaseRequest("connect_suunto", ConnectSuuntoRequest(code)))
                .toObservable().compose(schedulersTransformer()).singleOrError()
                .subscribeWith(object : ApiCallback<SimpleMessageResponse>() {
                    override fun onResult(result: SimpleMessageResponse) {
                        connecting = false
                        loadAutoImportSettings(SUUNTO, true)
                        apiGetUserData {
                            view?.showMessage(result.message)
                            view?.hideProgress()
                        }
                    }

                    override fun onError(error: ApiError) {
                        connecting = false
                        apiGetUserData {
                            view?.onError(error)
                            view?.hideProgress()
                            view?.resetConnectionState()
                        }
                    }

                })

        disposable.addTo(this.disposable)
    }

    /**
     * The block runs only after the record is fetched and saved. If the fetch fails, this method
     * shows its own error and hides progress, and the block never runs; a caller's earlier error,
     * such as a failed connect, is then not shown.
     */
    fun apiGetUserData(doOnSuccess: () -> Unit) {
        // The request is keyed by the session read from the store at the time of the call.
        val disposable = apiInterface.getUser(BaseRequest("get_user", GetUserRequest(sharedPrefs.session)))
                .toObservable().compose(schedulersTransformer()).singleOrError()
                .subscribeWith(object : ApiCallback<UserData>() {
                    override fun onResult(result: UserData) {
                        sharedPrefs.save(result)
                        doOnSuccess()
                    }

                    override fun onError(error: ApiError) {
                        view?.onError(error)
                        view?.hideProgress()
                    }
                })

        disposable.addTo(this.disposable)
    }

    /**
     * Google Fit counts as connected when the device has granted permissions; for the others any
     * cached status except NOT_CONNECTED counts, so a status other than NOT_CONNECTED yields true.
     * The answer is only as fresh as the last saved user record.
     */
    fun isConnected(externalApp: ExternalApp): Boolean {
        return when (externalApp) {
            GOOGLE_FIT -> googleFitProvider.hasPermissions()
            STRAVA -> userData.stravaConnectionStatus != StravaConnectionStatus.NOT_CONNECTED
            GARMIN -> userData.garminConnectionStatus != GarminConnectionStatus.NOT_CONNECTED
            POLAR -> userData.polarConnectionStatus != PolarConnectionStatus.NOT_CONNECTED
            SUUNTO -> userData.suuntoConnectionStatus != SuuntoConnectionStatus.NOT_CONNECTED
        }
    }

    /**
     * Reads the current settings, changes one flag and saves the whole object back. Any failure,
     * in the read or the save, sets the switch back to !autoSync.
     */
    fun updateAutoImport(externalApp: ExternalApp, autoSync: Boolean) {
        view?.showProgress()
        // force is false here, so the repository decides whether to fetch again or reuse what it
        // already holds.
        AutoImportSettingsRepository.INSTANCE.fetchSettings(apiInterface, { settings ->
            when (externalApp) {
                // copy changes only the Garmin flag; the Polar and Suunto flags are saved back
                // with the values just fetched.
                GARMIN -> AutoImportSettingsRepository.INSTANCE.saveSettings(apiInterface, settings.copy(garminAutoSync = autoSync), {
                    view?.hideProgress()
                }, {
                    // Revert the switch when saving fails
                    view?.hideProgress()
                    view?.setAutoImport(!autoSync)
                    view?.onError(it)
                })
                POLAR -> AutoImportSettingsRepository.INSTANCE.saveSettings(apiInterface, settings.copy(polarAutoSync = autoSync), {
                    view?.hideProgress()
                }, {
                    view?.hideProgress()
                    view?.setAutoImport(!autoSync)
                    view?.onError(it)
                })
                SUUNTO -> AutoImportSettingsRepository.INSTANCE.saveSettings(apiInterface, settings.copy(suuntoAutoSync = autoSync), {
                    view?.hideProgress()
                }, {
                    view?.hideProgress()
                    view?.setAutoImport(!autoSync)
                    view?.onError(it)
                })
                else -> {
                }
            }
        }, {
            // The fetch failed, so nothing was saved and the switch goes back to its previous
            // value.
            view?.hideProgress()
            view?.setAutoImport(!autoSync)
            view?.onError(it)
        }, false)
    }
}
