/*
 * Shows a chat screen with a strip of interlocutors above a paged message list, both driven by
 * one-shot LiveData events from two view models shared with the host activity. Each time the
 * interlocutor list arrives, a pending recipient id is applied first, the view model picks and
 * marks the selection, and the first page loads. After that, chatItems either replaces the list or
 * prepends older pages, which are requested whenever the first row is on screen. Push messages
 * either join the open conversation or raise another interlocutor's badge. A "new message" button
 * slides in when a message lands while the user is scrolled up, then hides itself.
 */
package app.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.chat2.Interlocutor
import app.chat2.InterlocutorAdapter
import app.chat2.InterlocutorSelectionListener
import app.ui.ViewModelFragment
import app.util.EventObserver
import app.util.obtainViewModel
import app.util.pxFromDp
import chat.ChatViewModel
import chat.ui.ChatAdapter
import chat.ui.ChatDividerCallback
import prinemex.CalendarViewModel
import kotlinx.android.synthetic.main.fragment_chat.*
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.chat.ChatDividerTitle
import pl.ixtevel.galretra.models.chat.ChatItem
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.services.pushnotifications.PushNotifications
import app.notifications.PushNotificationMessage

class ChatFragment : ViewModelFragment<ChatViewModel>(), ChatDividerCallback, InterlocutorSelectionListener {

    private val chatAdapter by lazy { ChatAdapter(this) }
    private val conversationsAdapter by lazy { InterlocutorAdapter(this) }

    /**
     * Set in initViews before any observer is registered, because observeViewModel reads it
     * straight away.
     */
    private lateinit var mainViewModel: CalendarViewModel

    override fun observeViewModel() {

        // Fires after every loadInterlocutors call, including the one in each onResume, so the
        // first page of the selected conversation is reloaded on every return to the screen.
        mainViewModel.calendarEntriesLiveData.observe(viewLifecycleOwner, EventObserver { interlocutors2 ->

            flushPendingMessageId()

            // The pending id was just written to recipientId, so it is in place before these two
            // calls run.
            viewModel.selectDefaultInterlocutor(interlocutors2)
            viewModel.markSelectedInterlocutor(interlocutors2)

            conversationsAdapter.interlocutors = interlocutors2
            viewModel.loadFirstPage()
        })

        // Clears the unread state of the current recipient in three places: the badge in the
        // strip, the unread store, and a refresh of that store.
        viewModel.calendarEntryId.observe(viewLifecycleOwner, EventObserver {
            conversationsAdapter.setMessagesCountForRecipient(0, viewModel.recipientId)
            viewModel.unreadMessages.markRead(viewModel.recipientId)
            viewModel.unreadMessages.refresh()
        })

        // The pair is (items, scrollToBottom). True replaces the whole list and jumps to its last
        // index. False means an older page, which is put above the rows already shown.
        viewModel.chatItems.observe(viewLifecycleOwner, EventObserver {
            val items = it.first
            val scrollToBottom = it.second
            if (scrollToBottom) {
                chatAdapter.setMessages(items)
                recyclerView.scrollToPosition(chatAdapter.getLastIndex())
            } else {
                prependMessages(items)
            }
        })

        // Clears the draft only once the view model reports the send, so a message that fails
        // before this point keeps its text.
        viewModel.sentMessage.observe(viewLifecycleOwner, EventObserver { sentMessage ->
            editTextMessage.setText("")
            chatAdapter.addMessage(sentMessage)
            chatAdapter.refreshItems()
            recyclerView.scrollToPosition(chatAdapter.getLastIndex())
        })

        viewModel.sendCompleted.observe(viewLifecycleOwner, EventObserver { scrollToBottom ->
            scrollToBottomIfRequested(scrollToBottom)
        })

        // A message the server did not take is taken off the list again.
        viewModel.failedMessage.observe(viewLifecycleOwner, EventObserver { placeholderMessage ->
            chatAdapter.removeLocalMessage(placeholderMessage)
        })

        // A message pushed from the open conversation.
        viewModel.newMessage.observe(viewLifecycleOwner, EventObserver {
            // The pair is (message, scrollToBottom). updateScrollState decides whether to follow
            // the new row or offer the button.
            val pushedMessage = it.first
            val scrollToBottom = it.second
            chatAdapter.addReceivedMessage(pushedMessage)
            updateScrollState()
            scrollToBottomIfRequested(scrollToBottom)
        })
    }

    private fun prependMessages(safeItems: ArrayList<ChatItem>) {
        chatAdapter.prependMessages(safeItems)
    }

    /**
     * canScrollVertically(1) is false when the list sits at its bottom or is too short to scroll.
     * Only then does it jump to the new last row. Otherwise the reading position stays and the
     * button appears.
     */
    private fun updateScrollState() {
        if (!recyclerView.canScrollVertically(1)) {
            chatAdapter.refreshItems()
            recyclerView.scrollToPosition(chatAdapter.getLastIndex())
        } else {
            chatAdapter.refreshItems()
            showNewMessageButton()
        }
    }

    fun onPushNotificationReceived(notificationMessagePushPayload: PushNotificationMessage) {

        // Pushes that are not comment notifications are ignored here.
        if (!notificationMessagePushPayload.isCommentNotification()) return

        // A push from the open conversation goes into the current chat and is confirmed. A push
        // from anyone else only raises that interlocutor's unread badge and shows a system
        // notification.
        // The push's uid (user_id) is its sender.
        if (viewModel.recipientId == notificationMessagePushPayload.uid) {
            viewModel.onPushNotification(notificationMessagePushPayload)
            viewModel.confirmComments()
        } else {
            conversationsAdapter.incrementMessagesCount(notificationMessagePushPayload.uid)
            // activity is null once the fragment is detached, and then no system notification is
            // shown.
            activity?.application?.let {
                PushNotifications.INSTANCE.showNotification(notificationMessagePushPayload, it)
            }
        }
    }

    /**
     * Change animations are turned off so that refreshItems redraws rows without a cross-fade. The
     * casts assume the default item animator.
     */
    private fun setupRecyclerView() {
        recyclerView.adapter = chatAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).changeDuration = 0L
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        setupScrollListener()
    }

    private fun setupConversations() {
        interlocutorRecyclerView.adapter = conversationsAdapter
    }

    private fun setupClickListeners() {
        buttonSend.setOnClickListener {
            // The host context is cast to MainActivity. The last message goes along with the draft
            // text.
            viewModel.sendMessage(requireContext() as MainActivity, getDraftText(), chatAdapter.getLastMessage())
        }

        newMessageButton.setOnClickListener {
            // A delay of 0 hides the button at once instead of after the default 3000 ms.
            hideNewMessageButton(0)
            recyclerView.scrollToPosition(chatAdapter.getLastIndex())
        }
    }

    private fun setupViews() {
        setupRecyclerView()
        setupConversations()
        setupClickListeners()

        layoutContainer.setBackgroundColor(
            ContextCompat.getColor(requireContext(), R.color.viewBackground2)
        )
    }

    /*

    Utils

     */

    private fun setupScrollListener() {
        // Both checks run on every scroll event, including the ones caused by scrollToPosition.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                loadEarlierIfAtTop(recyclerView)
                updateNewMessageButton()
            }
        })
    }

    private fun loadEarlierIfAtTop(recyclerView: RecyclerView) {
        // This holds on every scroll event while row 0 is visible, so loadMorePages can be called
        // many times in a row.
        if ((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0) {
            viewModel.loadMorePages()
        }
    }

    private fun updateNewMessageButton() {
        // Safe call, because the synthetic view is null once the fragment's view is gone.
        recyclerView?.apply {
            if (!canScrollVertically(1)) {
                hideNewMessageButton(0)
            }
        }
    }

    private fun getDraftText(): String {
        return editTextMessage.text.toString()
    }

    private fun showNewMessageButton() {
        // Only starts from GONE, so a burst of arrivals does not restart the slide-in.
        if (newMessageButton.visibility != View.GONE) return
        // Slides over 350 ms to the 60 dp offset and becomes visible when it starts. When it ends,
        // it schedules a hide with the default 3000 ms delay.
        newMessageButton.animate()
            .translationY(getNewMessageButtonHiddenY())
            .setDuration(350)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                newMessageButton.visibility = View.VISIBLE
            }.withEndAction {
                hideNewMessageButton()
            }.setStartDelay(0).start()
    }

    /**
     * Does nothing if the button is already GONE. Otherwise it slides the button to minus 60 dp
     * plus the newMessageButtonTranslationY dimension after the given delay, then sets it to GONE.
     */
    private fun hideNewMessageButton(delay: Long = 3000) {
        newMessageButton?.let {
            if (it.visibility == View.GONE) return
            it.animate()
                .translationY(-getNewMessageButtonHiddenY() + resources.getDimension(R.dimen.newMessageButtonTranslationY))
                .setDuration(350)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    // Safe call, because the view may be gone when a delayed animation ends.
                    newMessageButton?.visibility = View.GONE
                }.setStartDelay(delay).start()
        }
    }

    /**
     * The 60 dp slide distance in pixels, which both the show and hide animations use.
     */
    private fun getNewMessageButtonHiddenY(): Float = pxFromDp(60, requireContext()).toFloat()

    override fun initViews() {

        // Both view models come from the activity, so their state outlives this fragment. They
        // must be assigned before either observer setup runs.
        viewModel = requireActivity().obtainViewModel(ChatViewModel::class.java)
        mainViewModel = requireActivity().obtainViewModel(CalendarViewModel::class.java)

        super.observeViewModel()
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onResume() {
        super.onResume()
        mainViewModel.loadInterlocutors()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity.setCurrentScreen("ChatFragment")
        setupViews()
    }

    /**
     * Changing recipientId before loadFirstPage makes the page load for the tapped interlocutor.
     */
    override fun onInterlocutorSelected(interlocutor: Interlocutor) {
        viewModel.recipientId = interlocutor.recipientId
        viewModel.loadFirstPage()
    }

    private fun scrollToBottomIfRequested(scrollToBottom: Boolean) {
        // Posted, so the loading row is removed on a later pass of the UI thread rather than
        // inside the observer.
        if (scrollToBottom) recyclerView?.post { chatAdapter.removeLoadingItem() }
    }

    /**
     * Stores a PushNotificationMessage built from the divider's date and entry, then opens chat
     * details. The two !! throw if the entry id or the saved user id is null.
     */
    override fun onDividerClicked(serverItem: ChatDividerTitle) {

        val recipientId = viewModel.recipientId
        val connectionId = getAthleteConnectionId()
        val calendarDay = serverItem.calendarDate
        val calendarEntryId = serverItem.calendarEntryId!!

        val userId = viewModel.sharedPrefs.userId!!

        viewModel.sharedPrefs.savePushMessage(PushNotificationMessage(
            "", recipientId, connectionId, calendarDay, calendarEntryId, userId
        ))

        mainActivity.showChatDetails()
    }

    /**
     * Zero means nothing is pending. A non-zero id is applied once and then reset, so later list
     * updates keep the normal selection.
     */
    private fun flushPendingMessageId() {
        if (pendingMessageId == 0) return
        viewModel.recipientId = pendingMessageId
        pendingMessageId = 0
    }

    /**
     * Only trainers get a real id, taken from the Athlete that matches the current recipient. Any
     * other user type, no match, or a non-Athlete interlocutor gives 0.
     */
    fun getAthleteConnectionId(): Int {
        if (viewModel.sharedPrefs.userType == UserType.TRAINER) {
            val athlete = conversationsAdapter.interlocutors
                .find { it.recipientId == viewModel.recipientId } as? Athlete
            return athlete?.connectionId ?: 0
        }
        return 0
    }

    companion object {
        /**
         * Kept in the companion, so the value outlives any single fragment instance and is shared
         * by all of them.
         */
        private var pendingMessageId: Int = 0
    }
}
