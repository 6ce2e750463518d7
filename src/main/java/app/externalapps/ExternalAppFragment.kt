/*
 * Shows the ExternalApp passed in the arguments, forwards the switch clicks to
 * ExternalAppPresenter and renders the presenter's results through ExternalAppView. Connecting
 * opens the provider's authorisation page in the browser. When the redirect comes back as a
 * broadcast, handleRedirect takes the code or token from it and asks the presenter to finish the
 * connection. Receivers are registered only between onResume and onPause. The connect switch is
 * set back to the presenter's state on each resume and after each message.
 */
package app.externalapps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.external.StravaReceiver
import app.ui.BaseFragment
import app.util.setVisible
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.responses.ApiError

/**
 * One external app: connect or disconnect it and, for the apps with server-side import, switch
 * auto-import. The OAuth redirects come back from the browser as local broadcasts while this
 * screen is resumed.
 */
class ExternalAppFragment : BaseFragment(), ExternalAppView {

    /**
     * Read once, on first use. The fragment must come from newInstance, or requireArguments throws
     * and the !! fails.
     */
    private val externalApp: ExternalApp by lazy { requireArguments().getParcelable<ExternalApp>(ARG_EXTERNAL_APP)!! }

    /**
     * Built lazily from the App's shared objects. It is attached in onViewCreated and released in
     * onDestroyView.
     */
    private val presenter by lazy {
        val app = requireActivity().application as App
        ExternalAppPresenter(app.repository, app.userStore, app.databaseRepository, app.syncStore)
    }

    /**
     * Strava's broadcast action goes to this receiver, built lazily with the main activity, rather
     * than to redirectReceiver.
     */
    private val stravaReceiver by lazy { StravaReceiver(mainActivity) }

    // Garmin, Polar and Suunto send "<APP>_INTENT_ACTION" with the redirect in "<APP>_DATA".
    private val redirectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra key is derived from the action: "POLAR_INTENT_ACTION" reads "POLAR_DATA".
            // The filter below only matches intents carrying one of its actions, so the action is
            // present.
            handleRedirect(intent.getParcelableExtra(intent.action!!.replace("INTENT_ACTION", "DATA")))
        }
    }

    /**
     * Looked up on every access, and requireView throws once the view is gone.
     */
    private val connectSwitch get() = requireView().findViewById<SwitchCompat>(R.id.externalAppConnectSwitch)

    private val autoImportSwitch get() = requireView().findViewById<SwitchCompat>(R.id.externalAppAutoImportSwitch)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_external_app, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigateBackOrRefresh()
        presenter.attachView(this)
        view.findViewById<ImageView>(R.id.externalAppIconIV).setImageResource(externalApp.iconRes)
        view.findViewById<TextView>(R.id.externalAppInfoTV).setText(externalApp.infoText)
        connectSwitch.setText(externalApp.appName2)
        // Click listeners, so that setting the switches from code does not send anything.
        connectSwitch.setOnClickListener {
            // isChecked already holds the toggled state when the click listener runs, so checked
            // means the user asked to connect.
            if (connectSwitch.isChecked) presenter.connect(mainActivity, externalApp)
            else presenter.disconnect(mainActivity, externalApp)
        }
        // Only these three get the auto-import switch and the settings load. The switch stays
        // hidden for the other apps.
        val hasAutoImport = externalApp == ExternalApp.GARMIN || externalApp == ExternalApp.POLAR || externalApp == ExternalApp.SUUNTO
        autoImportSwitch.setVisible(hasAutoImport)
        autoImportSwitch.setOnClickListener { presenter.updateAutoImport(externalApp, autoImportSwitch.isChecked) }
        if (hasAutoImport) presenter.loadAutoImportSettings(externalApp)
    }

    override fun onResume() {
        super.onResume()
        // The state may have changed while the browser or the Google sign-in screen was shown.
        resetConnectionState()
        // Registered here and unregistered in onPause, so a redirect broadcast while another
        // screen is in front is not received here.
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastManager.registerReceiver(stravaReceiver, IntentFilter("STRAVA_INTENT_ACTION"))
        broadcastManager.registerReceiver(redirectReceiver, IntentFilter().apply {
            addAction("GARMIN_INTENT_ACTION")
            addAction("POLAR_INTENT_ACTION")
            addAction("SUUNTO_INTENT_ACTION")
        })
    }

    override fun onPause() {
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastManager.unregisterReceiver(stravaReceiver)
        broadcastManager.unregisterReceiver(redirectReceiver)
        super.onPause()
    }

    override fun onDestroyView() {
        // The lazy presenter belongs to the fragment, so a view recreated from the back stack
        // attaches the same instance again.
        presenter.release()
        super.onDestroyView()
    }

    /**
     * The redirect of an OAuth flow: Strava, Polar and Suunto return a code, Garmin (OAuth 1.0a)
     * a token and its verifier. A redirect without them (the user refused) resets the switch.
     */
    fun handleRedirect(data: Uri?) {
        // All three are read whatever the host. A null data makes them and the host null, which
        // falls to the else branch.
        val code = data?.getQueryParameter("code")
        val token = data?.getQueryParameter("oauth_token")
        val verifier = data?.getQueryParameter("oauth_verifier")
        // The hosts come from string resources. When the parameters a host needs are missing, or
        // the host matches none, the branch yields null and the switch is reset, e.g. a Polar
        // redirect carrying no code.
        when (data?.host) {
            getString(R.string.strava_redirect_host) -> code?.let { presenter.apiConnectWithStrava(it) }
            getString(R.string.polar_redirect_host) -> code?.let { presenter.apiConnectWithPolar(it) }
            getString(R.string.suunto_redirect_host) -> code?.let { presenter.apiConnectWithSuunto(it) }
            // Garmin needs both the token and the verifier, and either one missing counts as a
            // refusal.
            getString(R.string.garmin_redirect_host) -> if (token != null && verifier != null) presenter.apiConnectWithGarmin(token, verifier) else null
            else -> null
        } ?: resetConnectionState()
    }

    /**
     * A message about the connection from outside the presenter (Google Fit sign-in and sign-out).
     */
    fun showError(message: String) {
        mainActivity.messageHelper.show(message)
        resetConnectionState()
    }

    override fun showProgress() = mainActivity.showLoading()

    override fun hideProgress() = mainActivity.hideLoading()

    override fun onError(error: ApiError) = mainActivity.showApiError(error)

    override fun showMessage(message: String) {
        mainActivity.messageHelper.show(message)
        resetConnectionState()
    }

    override fun openStravaAuth(uri: Uri) = openBrowser(uri)

    override fun openGarminAuth(uri: Uri) = openBrowser(uri)

    override fun openPolarAuth(uri: Uri) = openBrowser(uri)

    override fun openSuuntoAuth(uri: Uri) = openBrowser(uri)

    /**
     * Hands the page to whichever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if none does.
     */
    private fun openBrowser(uri: Uri) = startActivity(Intent(Intent.ACTION_VIEW, uri))

    override fun resetConnectionState() {
        // Skipped without a view, since the switch getter calls requireView. The state comes from
        // the presenter, so a tap whose connection did not complete is undone.
        view?.let { connectSwitch.isChecked = presenter.isConnected(externalApp) }
    }

    override fun setAutoImport(autoImport: Boolean) {
        // Same guard, for a result that arrives after the view is destroyed.
        view?.let { autoImportSwitch.isChecked = autoImport }
    }

    companion object {
        const val TAG = "ExternalAppFragment"
        private const val ARG_EXTERNAL_APP = "EXTERNAL_APP"

        /**
         * The app travels as a Parcelable argument, so it survives the fragment being recreated.
         */
        fun newInstance(externalApp: ExternalApp) = ExternalAppFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_EXTERNAL_APP, externalApp) }
        }
    }
}
