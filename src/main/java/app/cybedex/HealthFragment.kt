/*
 * Shows one health entry (sleep, resting heart rate, weight, emoji, fatigue, pains, illness and
 * description) together with a comment thread, and lets non-trainers edit or delete it. onCreate
 * reads the Health parcel from the arguments. onViewCreated then wires an activity-scoped
 * HealthViewModel, binds the views and asks for a fresh calendar entry with this fragment as the
 * listener. Each successful response refreshes `health` from the view model's data holder,
 * confirms any pending comment count and rebinds the discussion presenter. Edit and delete
 * requests from the settings dialog come back through SettingsListener into the companion's
 * private helpers.
 */
package app.cybedex

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar2.CalendarResponseListener
import app.pelrorex.CompletionCallback
import app.pelrorex.DiscussionCommentsView
import app.di.RepositoryProvider
import app.dialog.DialogCallbackDefaults
import app.dialog.InfoDecisionDialog
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import app.notifications.PushNotificationMessage
import app.settings2.SettingsDialog
import app.settings2.SettingsView
import app.ui.BaseFragment
import app.util.ChangeListener
import app.util.EventObserver
import app.util.ValueFormatter
import app.util.formatFloat
import app.util.setVisible
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.CalendarEntryWrapper
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Health
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.services.pushnotifications.PushNotifications
import pl.ixtevel.galretra.utils.HideKeyboardScrollView
import pl.ixtevel.galretra.views.healthstatus.HealthStatusView

class HealthFragment : BaseFragment(), CalendarResponseListener, ChangeListener {

    /**
     * Scoped to the activity in initViewModel, so its date and data holder are shared with other
     * fragments of the same activity.
     */
    private lateinit var viewModel: HealthViewModel

    /**
     * Set only in readArguments and replaced by reloadHealth. Without arguments it stays
     * uninitialized, and every later read throws.
     */
    private lateinit var health: Health

    /**
     * Built on first access, which needs an attached activity whose application is App. The
     * fragment itself is passed in as the presenter's listener.
     */
    private val presenter by lazy {
        val app = activity?.application as App
        DiscussionCommentsView(requireContext(), this, app.repository, app.userStore, app.databaseRepository)
    }

    companion object Factory {

        /**
         * Bundles every value under a string key that the rest of the fragment reads back. HEALTH
         * is nullable here, but readArguments requires it to be present.
         */
        fun newInstance(
            titleBold: String,
            titleRegular: String,
            calendarDateStr: String,
            avatarUrl: String?,
            fullname: String,
            health: Health?,
            commentsCount: Int,
            pushCategory: String
        ): HealthFragment {
            val fragment = HealthFragment()
            val args = Bundle()
            args.putString("TITLE_BOLD", titleBold)
            args.putString("TITLE_REGULAR", titleRegular)
            args.putString("CALENDAR_DATE_STRING", calendarDateStr)
            args.putString("FULLNAME", fullname)
            args.putString("AVATAR_URL", avatarUrl)
            args.putParcelable("HEALTH", health)
            args.putInt("COMMENTS_COUNT", commentsCount)
            args.putString("PUSH_CATEGORY", pushCategory)
            fragment.arguments = args
            return fragment
        }

        private fun onHealthEdited(fragment: HealthFragment) {
            fragment.openCalendarEntry()
        }

        private fun onHealthDeleted(fragment: HealthFragment) {
            fragment.showDeleteDialog()
        }
    }

    /**
     * Bridges the settings dialog's two callbacks to this fragment: each one dismisses the dialog
     * first, then starts either the delete or the edit flow.
     */
    class SettingsListener(private val dialog: SettingsDialog, private val fragment: HealthFragment) : SettingsView.PanelSection {

        /**
         * Leads to the delete confirmation dialog, not to an error display.
         */
        override fun showError() {
            dialog.dismiss()
            onHealthDeleted(fragment)
        }

        /**
         * Leads to opening the entry for editing.
         */
        override fun scrollToTop() {
            dialog.dismiss()
            onHealthEdited(fragment)
        }
    }

    private fun bindHealthData() {
        val descriptionTV = requireView().findViewById<TextView>(R.id.descriptionTV)
        descriptionTV.setVisible(health.description != null)
        descriptionTV.text = health.description
        descriptionTV.movementMethod = BetterLinkMovementMethod.linkify(15, descriptionTV)
        // formatMinutesAsHours may return null, which is shown as "-". The same dash fallback is
        // used for resting HR and weight.
        requireView().findViewById<TextView>(R.id.sleepTV).text = ValueFormatter.formatMinutesAsHours(health.sleep)
            ?: "-"
        requireView().findViewById<TextView>(R.id.restingHRTV)
            .text = health.restingHR?.let { "$it ${getString(R.string.bpm)}" }
            ?: "-"

        // For example, a display weight formatted as "72.5" and a unit of "kg" are joined by one
        // space into "72.5 kg".
        val weight = StringBuilder()
        requireView().findViewById<TextView>(R.id.weightTV).text = if (health.weight != null) {
            weight.append(ValueFormatter.toDisplayWeight(health.weight)?.formatFloat()).append(' ').append(ValueFormatter.weightUnit()).toString()
        } else {
            "-"
        }

        requireView().findViewById<ImageView>(R.id.toggleEmotionIV).setImageResource(health.emoji.drawableRes)
        requireView().findViewById<HealthStatusView>(R.id.fatigueHealthWidget).setHealthStatus(health.fatigue)
        requireView().findViewById<HealthStatusView>(R.id.painsHealthWidget).setHealthStatus(health.pains)
        requireView().findViewById<HealthStatusView>(R.id.illnessHealthWidget).setHealthStatus(health.illness)
    }

    /**
     * Trainers get no edit screen. If the data holder has no entry for the health's own date and
     * id, nothing happens.
     */
    private fun openCalendarEntry() {
        if (viewModel.isTrainer()) return
        val wrapper: CalendarEntryWrapper? = viewModel.dataHolder.getCalendarEntryForDate(health.calendarDateStr, health.id)
        wrapper?.let { mainActivity.openCalendarEntry(it, health) }
    }

    private fun showDeleteDialog() {
        InfoDecisionDialog.factory.show(childFragmentManager, DialogStyle.ERROR_OR_WARNING, DialogType.DECISION, null,
            getString(R.string.are_you_sure_you_want_to_remove_health_info), getString(R.string.yes), getString(R.string.no), object : DialogCallbackDefaults {
                override fun onConfirm() {
                    // A successful removal arrives through removeResult, which observeMessages
                    // handles by closing this screen.
                    viewModel.removeHealth(health.id, requireContext())
                }
                override fun onCancel() = DialogCallbackDefaults.DefaultImpls.onCancel(this)
                override fun onDismiss() = DialogCallbackDefaults.DefaultImpls.onDismiss(this)
            })
    }

    private fun showSettingsDialog() {
        val dialog = SettingsDialog.Factory.create(SettingsDialog.FragmentType.HEALTH_FRAGMENT)
        dialog.setCallback(SettingsListener(dialog, this))
        dialog.show(childFragmentManager, "SettingsDialog")
    }

    /**
     * Sends the comment count once. Resetting it to 0 in the arguments stops later success
     * callbacks from confirming the same comments again; for example, a count of 3 is confirmed
     * once and then becomes 0.
     */
    private fun sendPendingComments() {
        val args = arguments!!
        if (args.getInt("COMMENTS_COUNT") > 0) {
            val calendarEntryRequest = CalendarEntryRequest(health.id)
            viewModel.confirmCalendarEntry(calendarEntryRequest, viewModel.date, args.getInt("COMMENTS_COUNT"), context)
            args.putInt("COMMENTS_COUNT", 0)
        }
    }

    private fun refreshHealthEntry() {
        // Passes this fragment as the listener, so the result arrives in
        // onGetCalendarResponseSuccess or onCalendarError.
        viewModel.loadCalendarEntry(this, viewModel.date, health.id, requireContext(), true)
    }

    private fun readArguments() {
        // A null HEALTH value throws here.
        arguments?.let { health = it.getParcelable("HEALTH")!! }
    }

    /**
     * Looks the entry up by the view model's shared date rather than the parcel's date, and keeps
     * the old `health` when nothing is found.
     */
    private fun reloadHealth() {
        val wrapper: CalendarEntryWrapper? = viewModel.dataHolder.getCalendarEntryForDate(viewModel.date, health.id)
        wrapper?.health?.let { health = it }
    }

    /**
     * Runs after every successful load, reattaching the views and reloading the comments each
     * time.
     */
    private fun bindComments() {
        presenter.attachViews(requireView().findViewById<LinearLayout>(R.id.discussionContainerLL)!!, requireView().findViewById<Button>(R.id.sendAllBtn), requireView().findViewById<NestedScrollView>(R.id.healtNestedSV))
        presenter.selectDate(health.calendarDateStr, health.id)
        // The completion callback is where a pending push category gets handled, so any scroll
        // happens only after the comments are laid out.
        presenter.showComments(health.comments, CompletionCallback {
            handlePushCategory()
        }, requireView().findViewById<ConstraintLayout>(R.id.discussionInputRootCL)!!)
    }

    private fun bindTitles() {
        val args = arguments ?: return
        view?.findViewById<TextView>(R.id.switchDateTV)?.text = args.getString("TITLE_BOLD")
        view?.findViewById<TextView>(R.id.calendarDateTV)?.text = args.getString("TITLE_REGULAR")
    }

    /**
     * Order matters only for listeners: setupListeners reads viewModel, so initViewModel must
     * already have run.
     */
    private fun refreshUi() {
        bindTitles()
        setupListeners()
        bindHealthData()
    }

    /**
     * The observers use viewLifecycleOwner, so they must be registered after the view exists, and
     * they stop when the view is destroyed.
     */
    private fun observeErrors() {
        viewModel.error.observe(viewLifecycleOwner, EventObserver { error ->
            mainActivity.handleApiError(error)
        })
    }

    private fun observeLoading() {
        viewModel.loading.observe(viewLifecycleOwner, EventObserver { showLoading ->
            if (showLoading) {
                mainActivity.showProgress()
            } else {
                mainActivity.hideProgress()
            }
        })
    }

    /**
     * After a removal, the calendar is refreshed and the back stack is popped up to and including
     * the "HealthFragmentTag" entry, which closes this screen.
     */
    private fun observeMessages() {
        viewModel.removeResult.observe(viewLifecycleOwner, EventObserver {
            mainActivity.refreshCalendar()
            mainActivity.supportFragmentManager.popBackStack("HealthFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        })
    }

    private fun initViewModel() {
        val activity = requireActivity()
        val repository = RepositoryProvider.forActivity(requireActivity())
        val factory = HealthViewModel.Factory(repository)
        viewModel = ViewModelProvider(activity, factory).get(HealthViewModel::class.java)
        // Throws if the arguments or the calendar date string are missing. Because the view model
        // is shared, this overwrites the date for every user of it.
        viewModel.setDate(arguments!!.getString("CALENDAR_DATE_STRING")!!)
        observeErrors()
        observeLoading()
        observeMessages()
    }

    /**
     * Acts only on the "new_health_comment" category. The key is then removed, so the scroll
     * happens once, not on every reload.
     */
    private fun handlePushCategory() {
        val args = arguments ?: return
        val pushCategory = args.getString("PUSH_CATEGORY", "")
        if (pushCategory != null && pushCategory == "new_health_comment") {
            // The 100 ms delay lets the discussion layout settle before scrolling to the bottom.
            Handler().postDelayed({ scrollDiscussionIntoView() }, 100)
            arguments!!.remove("PUSH_CATEGORY")
        }
    }

    private fun scrollDiscussionIntoView() {
        // 130 = View.FOCUS_DOWN
        requireView().findViewById<HideKeyboardScrollView>(R.id.healtNestedSV).fullScroll(130)
    }

    private fun notifyCommentsRefreshed() {
        presenter.updateButtonVisibility()
    }

    /**
     * Runs again on each refreshUi call. Every field tap leads to the same edit path, and the
     * settings icon is hidden from trainers.
     */
    private fun setupListeners() {
        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.setOnRefreshListener {
            onRefresh()
        }

        val calendarDateItem = requireView().findViewById<ImageView>(R.id.calendarDateItem_settingsIMG)
        calendarDateItem.setVisible(!viewModel.isTrainer())
        calendarDateItem.setOnClickListener { showSettingsDialog() }

        requireView().findViewById<TextView>(R.id.sleepTV).setOnClickListener { openCalendarEntry() }
        requireView().findViewById<TextView>(R.id.weightTV).setOnClickListener { openCalendarEntry() }
        requireView().findViewById<ImageView>(R.id.toggleEmotionIV).setOnClickListener { openCalendarEntry() }
        requireView().findViewById<HealthStatusView>(R.id.illnessHealthWidget).setOnClickListener { openCalendarEntry() }
        requireView().findViewById<HealthStatusView>(R.id.painsHealthWidget).setOnClickListener { openCalendarEntry() }
        requireView().findViewById<HealthStatusView>(R.id.fatigueHealthWidget).setOnClickListener { openCalendarEntry() }
        requireView().findViewById<RelativeLayout>(R.id.restingHRRL).setOnClickListener { openCalendarEntry() }
        requireView().findViewById<TextView>(R.id.descriptionTV).setOnClickListener { openCalendarEntry() }
        requireView().findViewById<TextView>(R.id.measurementsTV).setOnClickListener { openCalendarEntry() }
    }

    /**
     * The swipe spinner is cleared at once rather than on completion; progress is instead shown
     * through showLoading and hideLoading.
     */
    private fun onRefresh() {
        viewModel.loadCalendarEntry(this, viewModel.date, health.id, requireContext(), true)
        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_health, container, false)
    }

    /**
     * mainActivity is notified before the view model exists. The fresh load is started last, after
     * the views have their argument-based data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity.onDetailsScreenShown()
        initViewModel()
        refreshUi()
        refreshHealthEntry()
    }

    /**
     * The flag enables or disables sending in the discussion input, and a true value also triggers
     * a reload of the entry.
     */
    override fun onChanged(b: Boolean) {
        val view = requireView().findViewById<ConstraintLayout>(R.id.discussionInputRootCL)
        presenter.setSendEnabled(view, b)
        if (b) refreshHealthEntry()
    }

    /**
     * Returns quietly when detached, because the loading callbacks can arrive after the fragment
     * has left its activity.
     */
    override fun showLoading() {
        if (activity == null) return
        mainActivity.showProgress()
    }

    override fun hideLoading() {
        if (activity == null) return
        mainActivity.hideProgress()
    }

    /**
     * Skipped once the view is gone. The UI is rebound only when setCheckbox is true, but comments
     * are confirmed and rebound on every success.
     */
    override fun onGetCalendarResponseSuccess(setCheckbox: Boolean) {
        if (activity == null || view == null) return
        reloadHealth()
        if (setCheckbox) refreshUi()
        sendPendingComments()
        bindComments()
    }

    /**
     * Errors are shown only when the host is a MainActivity; otherwise they are dropped.
     */
    override fun onCalendarError(apiError: ApiError) {
        val activity = activity
        if(activity is MainActivity)
            activity.showApiError(apiError)
    }

    /**
     * A new comment on this very entry, while the app is in the foreground, is merged into the
     * open discussion. Every other message falls back to a system notification.
     */
    fun onPushNotificationReceived(pushNotificationMessage: PushNotificationMessage) {
        if (health.id == pushNotificationMessage.itemId) {
            val app = activity?.application as App
            if (app.isForeground() && pushNotificationMessage.category == "new_health_comment") {
                val calendarEntryRequest = CalendarEntryRequest(pushNotificationMessage.itemId)
                // Confirms a count of 1 against the notification's own event date, not against the
                // fragment's date.
                viewModel.confirmCalendarEntry(calendarEntryRequest, pushNotificationMessage.eventDate, 1, context)
                presenter.addRemoteMessage(pushNotificationMessage)
                // The button-visibility update is posted to run after the presenter has processed
                // the added message.
                Handler().post {
                    notifyCommentsRefreshed()
                }
                sendPendingComments()
                return
            }
        }
        activity?.applicationContext?.let {
            PushNotifications.INSTANCE.showNotification(pushNotificationMessage, it)
        }
    }
}
