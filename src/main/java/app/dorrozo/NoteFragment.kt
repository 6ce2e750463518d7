/*
 * Shows one calendar note with its comment thread and keeps it in step with the local store, the
 * network and incoming pushes. onViewCreated attaches the presenter, wires listeners and binds the
 * header from the arguments Bundle and the locally stored note. fetchComments then either asks the
 * presenter for a remote reload or calls onGetCalendarResponseSuccess directly. That callback
 * reloads the note, confirms any pending comment count and rebuilds the discussion views. State is
 * shared through the `note` field and the arguments Bundle, whose COMMENTS_COUNT and PUSH_CATEGORY
 * entries are cleared once used so they act only once.
 */
package app.dorrozo

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.calendar2.CalendarResponseListener
import app.pelrorex.CompletionCallback
import app.pelrorex.DiscussionCommentsView
import app.dialog.DialogCallbackDefaults
import app.dialog.InfoDecisionDialog
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import app.notifications.PushNotificationMessage
import app.settings2.SettingsDialog
import app.settings2.SettingsView
import app.ui.BaseFragment
import app.util.ChangeListener
import app.util.FeatureFlags.ConnectivityChecker
import app.util.KeyboardUtils
import app.util.setVisible
import kotlinx.android.synthetic.main.fragment_note.*
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Note
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.services.pushnotifications.PushNotifications

class NoteFragment : BaseFragment(), CalendarResponseListener, NoteView, ChangeListener {
	
	/// MARK: - Properties
	
	// DI
	
	private val presenter = lazy {
		val databaseRepository = (activity?.application as App).databaseRepository
		val userStore = (activity?.application as App).userStore
		val repository = (activity?.application as App).repository
		CommentsPresenter(repository, userStore, databaseRepository)
	}
	/**
	 * Also lazy; teardown checks isInitialized so that leaving the screen never builds this helper
	 * just to clean it up.
	 */
	private val discussionPresenter = lazy {
		val app = activity?.application as App
		DiscussionCommentsView(requireContext(), this, app.repository, app.userStore, app.databaseRepository)
	}
	
	// Own
	
	var note = Note()
	
	/// MARK: - Lifecycle
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		(activity as? MainActivity)?.onDetailScreenShown()
		// The presenter must hold this view before any request can call back; bindHeader already
		// runs loadNote, so `note` is filled before fetchComments checks its comments.
		attachPresenter()
		setupListeners()
		bindHeader()
		loadNote()
		fetchComments()
	}
	
	/**
	 * The draft check runs while the discussion helper still holds its state, before refresh() is
	 * called on it, and the presenter is detached last.
	 */
	override fun onDestroyView() {
		KeyboardUtils.hideKeyboard(activity)
		sendDraftOnExit()
		cleanupDiscussion()
		presenter.value.detachView()
		super.onDestroyView()
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_note, container, false)
	}
	
	/// MARK: - Actions
	
	override fun onChanged(value: Boolean) {
		discussionPresenter.value.setSendEnabled(discussionInputRootCL, value)
		// Enabling sending also starts a refresh request (flag true), so the success callback
		// rebinds the header.
		if (value) {
			val arguments = arguments!!
			presenter.value.sendCalendarEntry(this, arguments.getString("CALENDAR_DATE_STRING")!!, arguments.getInt("WORKOUT_NOTE_ID"), context, true)
		}
	}
	
	override fun showError(apiError: ApiError) {
		hideLoading()
		(activity as MainActivity).showApiError(apiError)
	}
	
	override fun onCalendarError(error: ApiError) {
		(activity as? MainActivity)?.showApiError(error)
	}
	
	override fun showLoading() {
		(activity as MainActivity).showLoading()
	}
	
	override fun hideLoading() {
		(activity as MainActivity).hideLoading()
	}
	
	override fun showProgress() = showLoading()
	
	override fun hideProgress() = hideLoading()
	
	/**
	 * Reached after a remote reload or directly from fetchComments with false; the header is
	 * rebound only for refreshes, while note, pending count and discussion are always rebuilt.
	 */
	override fun onGetCalendarResponseSuccess(isRefresh: Boolean) {
		
		loadNote()
		
		if (isRefresh)
			bindHeader()
		
		sendPendingComments()
		setupDiscussion()
	}
	
	override fun showMessage(msg: String) {
		hideLoading()
		(activity as MainActivity).messageHelper.showMessage(msg)
		// Navigating back is skipped once the fragment manager has saved state; the message is
		// still shown.
		if (!requireActivity().supportFragmentManager.isStateSaved) {
			(activity as MainActivity).navigateBack()
		}
	}
	
	// Push notification
	
	fun handlePushNotification(pushNotificationMessage: PushNotificationMessage) {
		
		val arguments = arguments!!
		
		// Only pushes for the note on screen are merged in place; every other push becomes a
		// system notification.
		if (arguments.getInt("WORKOUT_NOTE_ID") == pushNotificationMessage.itemId) {
		
			if ((activity?.application as App).isForeground && (pushNotificationMessage.category == "new_note_comment" || pushNotificationMessage.category == "new_workout_comment")) {
				// Confirms a count of 1 for the single comment this push carries.
				presenter.value.confirmCalendarEntry(CalendarEntryRequest(pushNotificationMessage.itemId), pushNotificationMessage.eventDate, 1, context)
				discussionPresenter.value.addRemoteMessage(pushNotificationMessage)
				// Deferred to a later pass of this thread's message loop, after addRemoteMessage
				// has changed the list.
				Handler().post { discussionPresenter.value.updateButtonVisibility() }
				sendPendingComments()
			} else {
				activity?.applicationContext?.let { PushNotifications.INSTANCE.showNotification(pushNotificationMessage, it) }
			}
		} else {
			activity?.applicationContext?.let { PushNotifications.INSTANCE.showNotification(pushNotificationMessage, it) }
		}
	}
	
	/// MARK: - Helpers
	
	private fun attachPresenter() {
		presenter.value.attachView(this)
	}
	
	/**
	 * Looks the entry up locally by date string and id; on a miss it returns null and leaves the
	 * previous `note` untouched.
	 */
	private fun loadNote(): Note? {
		
		val arguments = arguments!!
		
		val noteData = presenter.value.getCalendarEntry(arguments.getString("CALENDAR_DATE_STRING")!!, arguments.getInt("WORKOUT_NOTE_ID"))
		
		if (noteData != null && noteData.note != null) {
			val note = noteData.note!!
			this.note = note
			return note
		} else {
			return null
		}
	}
	
	private fun fetchComments() {
		
		// The network is used only when no comments are stored, the count says some exist and a
		// connection is up; e.g. commentsCount 3 with an empty list while online triggers a
		// request, while offline proceeds with what is stored.
		if ((note.comments == null || note.comments!!.isEmpty()) && note.commentsCount > 0 && ConnectivityChecker.isConnected()) {
			val arguments = arguments!!
			presenter.value.sendCalendarEntry(this, arguments.getString("CALENDAR_DATE_STRING")!!, arguments.getInt("WORKOUT_NOTE_ID"), context, false)
		} else {
			onGetCalendarResponseSuccess(false)
		}
	}
	
	private fun sendPendingComments() {
		
		val arguments = arguments!!
		
		// The count from newInstance is confirmed once and then zeroed, so later success callbacks
		// from refreshes or pushes skip it; e.g. 2 is sent, then 0 is stored.
		if (arguments.getInt("COMMENTS_COUNT") > 0) {
			val request = CalendarEntryRequest(arguments.getInt("WORKOUT_NOTE_ID"))
			presenter.value.confirmCalendarEntry(request, arguments.getString("CALENDAR_DATE_STRING", ""), arguments.getInt("COMMENTS_COUNT"), context)
			arguments.putInt("COMMENTS_COUNT", 0)
		}
	}
	
	private fun bindHeader() {
		
		val arguments = arguments
		
		if (arguments != null) {
			noteTitleBold?.text = arguments.getString("TITLE_BOLD")
			noteTitleRegular?.text = arguments.getString("TITLE_REGULAR")
		}
		
		val note = loadNote()
		// With no stored note the screen closes; the navigation is posted so it runs after the
		// current setup call finishes.
		if (note != null) {
			// The settings icon appears only for notes the current user added.
			calendarDateItem_settingsIMG.setVisible(note.addedById == presenter.value.getUid())
			noteAuthor.text = note.name
			noteDescription.text = note.description
			noteDescription.movementMethod = BetterLinkMovementMethod.linkify(15, noteDescription)
		} else {
			// Just go back
			Handler().post { (activity as? MainActivity)?.navigateBack() }
		}
	}
	
	private fun setupDiscussion() {
		
		val discussionPresenter = discussionPresenter.value
		
		val commentsList = discussionContainerLL
		val sendCommentButton = sectionCommentView_sendButton
		val scrollView = wrapper
		
		discussionPresenter.attachViews(commentsList, sendCommentButton, scrollView)
		// Uses fields of `note`, so it must follow loadNote in the success callback.
		discussionPresenter.selectDate(note.calendarDateStr, note.id)
		val comments = note.comments
		// Completion triggers the one-time push scroll check after the comments are shown.
		discussionPresenter.showComments(comments, object : CompletionCallback {
			override fun onComplete() {
				checkPushCategory()
			}
		}, discussionInputRootCL)
	}
	
	private fun cleanupDiscussion() {
		
		if (discussionPresenter.isInitialized()) {
			discussionPresenter.value.refresh()
		}
	}
	
	private fun checkPushCategory() {
		
		val arguments = arguments
		
		if (arguments != null) {
			
			val category = arguments.getString("PUSH_CATEGORY", "")
			
			// A comment push category scrolls the thread after a 100 ms delay; removing the key
			// keeps later rebuilds, such as refreshes, from scrolling again.
			if (category != null && (category == "new_workout_comment" || category == "new_note_comment")) {
				
				Handler().postDelayed(
					{ wrapper.fullScroll(130) },
					100)
				
				arguments.remove("PUSH_CATEGORY")
			}
		}
	}
	
	private fun sendDraftOnExit() {
		
		if (discussionPresenter.isInitialized() && discussionPresenter.value.hasMoreComments()) {
			// Passes a null view, so no response callback reaches this fragment while it is being
			// destroyed.
			presenter.value.sendCalendarEntry(null, note.calendarDateStr, note.id, context, false)
		}
	}
	
	private fun setupListeners() {
		
		// Below API 23, lifting a finger on the scroll wrapper hides the keyboard; returning false
		// lets the touch continue to the scroll view.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			wrapper.setOnTouchListener { v, event ->
				if (event.action == MotionEvent.ACTION_UP) {
					KeyboardUtils.hideKeyboardFrom(v)
				}
				false
			}
		}
		
		refreshLayout?.setOnRefreshListener {
			val arguments = arguments!!
			presenter.value.sendCalendarEntry(this, arguments.getString("CALENDAR_DATE_STRING")!!, arguments.getInt("WORKOUT_NOTE_ID"), context, true)
			// The pull-to-refresh spinner is cleared at once rather than when the response
			// arrives.
			refreshLayout?.isRefreshing = false
		}
		
		calendarDateItem_settingsIMG.setOnClickListener {
			// retry opens the entry for editing and enableInput asks to remove it; each closes the
			// settings dialog afterwards.
			val dialog = SettingsDialog.create(SettingsDialog.FragmentType.EDIT_REMOVE_NOTE)
			dialog.setCallback(object : SettingsView.FooterSection {
				override fun retry() {
					// Re-reads the stored entry instead of using `note`; the !! means the entry
					// must still exist locally.
					val noteInternal = presenter.value.getCalendarEntry(arguments!!.getString("CALENDAR_DATE_STRING")!!, arguments!!.getInt("WORKOUT_NOTE_ID"))
					val mainActivity = activity as MainActivity
					mainActivity.openCalendarEntry(noteInternal!!, true)
					dialog.dismiss()
				}
				
				override fun enableInput() {
					showRemoveNoteDialog()
					dialog.dismiss()
				}
			})
			dialog.show(childFragmentManager, "SettingsDialog")
		}
	}
	
	private fun showRemoveNoteDialog() {
		InfoDecisionDialog.factory.show(
			childFragmentManager,
			DialogStyle.ERROR_OR_WARNING,
			DialogType.DECISION,
			message = getString(R.string.do_you_want_to_remove_this_note),
			positiveText = getString(R.string.yes),
			negativeText = getString(R.string.cancel),
			listener = object : DialogCallbackDefaults {
				// Cancel and dismiss keep the interface defaults; only confirmation deletes the
				// note by the id from the arguments.
				override fun onCancel() = DialogCallbackDefaults.DefaultImpls.onCancel(this)
				override fun onDismiss() = DialogCallbackDefaults.DefaultImpls.onDismiss(this)
				override fun onConfirm() {
					val arguments = arguments!!
					val dorroZoId = arguments.getInt("WORKOUT_NOTE_ID")
					val context = requireContext()
					presenter.value.deleteNote(dorroZoId, context)
				}
			}
		)
	}
	
	companion object {
		
		/**
		 * The Bundle is the fragment's only input; the methods above read TITLE_BOLD,
		 * TITLE_REGULAR, CALENDAR_DATE_STRING, WORKOUT_NOTE_ID, PUSH_CATEGORY and COMMENTS_COUNT
		 * from it.
		 */
		fun newInstance(titleBold: String, titleRegular: String, calendarDateStr: String, avatarUrl: String?, fullname: String, dorroZoId: Int, pushCategory: String, commentsCount: Int): NoteFragment {
			val fragment = NoteFragment()
			val args = Bundle()
			args.apply {
				putString("TITLE_BOLD", titleBold)
				putString("TITLE_REGULAR", titleRegular)
				putString("CALENDAR_DATE_STRING", calendarDateStr)
				putString("FULLNAME", fullname)
				putString("AVATAR_URL", avatarUrl)
				putInt("WORKOUT_NOTE_ID", dorroZoId)
				putString("PUSH_CATEGORY", pushCategory)
				putInt("COMMENTS_COUNT", commentsCount)
			}
			fragment.arguments = args
			return fragment
		}
	}
}
