/*
 * Builds the main menu screen: it binds MenuViewModel, links each menu row to a MainActivity
 * navigation call, hides two rows for trainers and fills in the version label. The view model is
 * requested with the activity as its owner, so fragments of the same activity that ask for it the
 * same way get the same instance. onViewCreated runs setupMenu. setupMenu records the screen,
 * attaches every listener, hides the trainer-only rows and then sets the version text. The
 * handlers read the current user and user type from the view model at setup or click time.
 */
package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.listaction.ListAction
import app.menu.MenuViewModel
import app.ui.ViewModelFragment
import app.util.UrlOpener
import app.util.getViewModel
import app.util.setVisible
import app.di.ResourceIds
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.views.menuitem.MenuItemView

class MenuFragment : ViewModelFragment<MenuViewModel>() {
    companion object {
    }

    override fun initViews() {
        // requireActivity throws if the fragment is not attached when initViews runs.
        bindViewModel(getViewModel(requireActivity(), MenuViewModel::class.java))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()
    }

    // Looks up a view of the fragment's layout; fails when the layout is not created
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T = view?.findViewById<View>(id) as T

    private fun setupMenu() {
        // This name is what screen tracking records for the menu.
        mainActivity.trackScreen("MenuFragment")
        setupClickListeners()
        hideTrainerItems()
        // The version shown is this literal passed into the version2 format string. It is not read
        // from the installed package, so it changes only when this argument changes.
        findViewById<AppCompatTextView>(ResourceIds.versionTextView).text = getString(R.string.version2, "2.8.1")
    }

    private fun setupClickListeners() {
        // Nine rows are MenuItemView. The help link is an AppCompatTextView, so the type argument
        // of each lookup has to match the view in fragment_menu.
        findViewById<MenuItemView>(ResourceIds.profileMenuItem).setOnClickListener { onProfileClicked(it) }
        findViewById<MenuItemView>(ResourceIds.performanceDataMenuItem).setOnClickListener { onMyDataClicked(it) }
        findViewById<MenuItemView>(ResourceIds.goalsMenuItem).setOnClickListener { onGoalsClicked(it) }
        findViewById<MenuItemView>(ResourceIds.feedbackMenuItem).setOnClickListener { onFeedbackClicked(it) }
        findViewById<MenuItemView>(ResourceIds.subscriptionMenuItem).setOnClickListener { onSubscriptionClicked(it) }
        findViewById<MenuItemView>(ResourceIds.logoutMenuItem).setOnClickListener { onLogoutClicked(it) }
        findViewById<MenuItemView>(ResourceIds.editListMenuItem).setOnClickListener { onEditListClicked(it) }
        findViewById<MenuItemView>(ResourceIds.externalAppsMenuItem).setOnClickListener { onExternalAppsClicked(it) }
        findViewById<MenuItemView>(ResourceIds.settingsMenuItem).setOnClickListener { onSettingsClicked(it) }
        findViewById<AppCompatTextView>(ResourceIds.helpTextView).setOnClickListener { onHelpClicked(it) }
    }

    private fun hideTrainerItems() {
        // Only the TRAINER user type loses the performance data and external apps rows. Their
        // listeners are still attached; the rows are only made invisible.
        if (viewModel.userStore().userType == UserType.TRAINER) {
            findViewById<MenuItemView>(ResourceIds.performanceDataMenuItem).setVisible(false)
            findViewById<MenuItemView>(ResourceIds.externalAppsMenuItem).setVisible(false)
        }
    }

    private fun onProfileClicked(view: View) {
        mainActivity.openProfile()
    }

    private fun onMyDataClicked(view: View) {
        // The "my data" row opens the athlete screen for the current user's uid.
        mainActivity.openAthlete(viewModel.currentUser().uid)
    }

    private fun onGoalsClicked(view: View) {
        mainActivity.openGoals()
    }

    private fun onFeedbackClicked(view: View) {
        // The screen name is passed along as the place the feedback was started from.
        mainActivity.openFeedback("MenuFragment")
    }

    private fun onSubscriptionClicked(view: View) {
        mainActivity.openSubscription()
    }

    private fun onLogoutClicked(view: View) {
        mainActivity.logout()
    }

    private fun onEditListClicked(view: View) {
        mainActivity.openListAction(ListAction.EDIT_LIST)
    }

    private fun onExternalAppsClicked(view: View) {
        mainActivity.openExternalApps()
    }

    private fun onSettingsClicked(view: View) {
        mainActivity.openSettings()
    }

    private fun onHelpClicked(view: View) {
        // The help address comes from a string resource and is opened through UrlOpener with the
        // activity as context.
        UrlOpener.openUrl(mainActivity, getString(R.string.help_url))
    }
}
