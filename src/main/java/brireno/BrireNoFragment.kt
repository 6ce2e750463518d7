/*
 * Lists the external fitness services the user can connect, marks the ones already connected, and
 * passes a tap on any entry to MainActivity to start that connection. The presenter is built from
 * four App-held stores the first time it is accessed, and it is released in onDestroyView.
 * onViewCreated records the screen for tracking and then runs setupViews. setupViews decides
 * whether the Google Fit entry is visible, sets each status badge from the presenter and attaches
 * the click listeners. Every view lookup goes through a private helper that casts the found view
 * to the type the caller asks for.
 */
package brireno

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.calendar2.PlayServicesChecker
import app.di.ResourceIds
import app.externalapps.ExternalAppPresenter
import app.ui.BaseFragment
import app.util.setVisible
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.enums.GarminConnectionStatus
import pl.ixtevel.galretra.models.enums.PolarConnectionStatus
import pl.ixtevel.galretra.models.enums.StravaConnectionStatus
import pl.ixtevel.galretra.models.enums.SuuntoConnectionStatus
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.views.itemwitharrow.ItemExternalApp

class BrireNoFragment : BaseFragment() {
    /**
     * Built lazily, so the fragment must be attached when it is first read. If activity is null,
     * the cast of null to App throws, and it also throws if the application class is not App.
     */
    private val viewModel by lazy {
        val databaseRepository = (activity?.application as App).databaseRepository
        val userStore = (activity?.application as App).userStore
        val repository = (activity?.application as App).repository
        val syncStore = (activity?.application as App).syncStore
        ExternalAppPresenter(repository, userStore, databaseRepository, syncStore)
    }

    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_connected_apps, container, false)

    override fun onDestroyView() {
        // Releases the presenter with the view, so its pending requests end with this fragment's
        // view lifetime.
        viewModel.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This name is what screen tracking records for the screen.
        mainActivity.trackScreen("BrireNoFragment")
        setupViews()
    }

    // Looks up a view of the fragment's layout; fails when the layout is not created
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T = view?.findViewById<View>(id) as T

    private fun setupViews() {
        navigateBackOrRefresh()
        // The Google Fit entry is shown only when Play Services are available. Even when it is
        // hidden, it still gets a status badge and a listener below.
        findViewById<View>(ResourceIds.googleFit).setVisible(PlayServicesChecker.INSTANCE.isPlayServicesAvailable())
        // The badges are set here from the presenter's data at the moment the view is created.
        updateConnectionStates()
        // Each listener passes the tapped view to its handler, and every handler ignores it.
        findViewById<ItemExternalApp>(ResourceIds.strava).setOnClickListener { onStravaClicked(it) }
        findViewById<ItemExternalApp>(ResourceIds.garmin).setOnClickListener { onGarminClicked(it) }
        findViewById<ItemExternalApp>(ResourceIds.polar).setOnClickListener { onPolarClicked(it) }
        findViewById<ItemExternalApp>(ResourceIds.googleFit).setOnClickListener { onGoogleFitClicked(it) }
        findViewById<ItemExternalApp>(ResourceIds.suunto).setOnClickListener { onSuuntoClicked(it) }
    }

    /**
     * Each handler casts the host to MainActivity, so this fragment must live in that activity or
     * the cast throws ClassCastException. The five handlers differ only in the ExternalApp value
     * they pass.
     */
    private fun onStravaClicked(view: View) {
        (activity as MainActivity).connectExternalApp(ExternalApp.STRAVA)
    }

    private fun onGarminClicked(view: View) {
        (activity as MainActivity).connectExternalApp(ExternalApp.GARMIN)
    }

    private fun onPolarClicked(view: View) {
        (activity as MainActivity).connectExternalApp(ExternalApp.POLAR)
    }

    private fun onGoogleFitClicked(view: View) {
        (activity as MainActivity).connectExternalApp(ExternalApp.GOOGLE_FIT)
    }

    private fun onSuuntoClicked(view: View) {
        (activity as MainActivity).connectExternalApp(ExternalApp.SUUNTO)
    }

    /**
     * For Garmin, Polar, Suunto and Strava, the badge is visible for any stored status other than
     * NOT_CONNECTED. For example, a Garmin status of NOT_CONNECTED hides the Garmin badge.
     */
    private fun updateConnectionStates() {
        // userData is read once, so all four checks use the same object.
        val userData = viewModel.userData
        findViewById<ItemExternalApp>(ResourceIds.garmin).setConnectionStatusVisible(userData.garminConnectionStatus != GarminConnectionStatus.NOT_CONNECTED)
        findViewById<ItemExternalApp>(ResourceIds.polar).setConnectionStatusVisible(userData.polarConnectionStatus != PolarConnectionStatus.NOT_CONNECTED)
        findViewById<ItemExternalApp>(ResourceIds.suunto).setConnectionStatusVisible(userData.suuntoConnectionStatus != SuuntoConnectionStatus.NOT_CONNECTED)
        findViewById<ItemExternalApp>(ResourceIds.strava).setConnectionStatusVisible(userData.stravaConnectionStatus != StravaConnectionStatus.NOT_CONNECTED)
        // Google Fit status comes from the Google Fit permissions and not from userData.
        findViewById<ItemExternalApp>(ResourceIds.googleFit).setConnectionStatusVisible(viewModel.isConnected(ExternalApp.GOOGLE_FIT))
    }
}
