/*
 * Builds and runs a chat-style comment list inside a vertical LinearLayout: a header, then one
 * inflated bubble per comment, right-aligned for the current user and left-aligned for others.
 * attachViews must run first, because it sets the lateinit container that every other method
 * reads. showComments then rebuilds the whole list and wires up the input row. Sending adds a
 * local bubble before the view model's request finishes, and its generated view id lets the error
 * callback remove that bubble. A floating send button slides in and out using the scroll view's
 * position.
 */
package app.pelrorex

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.emoji.widget.EmojiEditText
import androidx.emoji.widget.EmojiTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import app.analytics.AnalyticsTracker
import api.GalreTraApi
import app.calendar2.CalendarDataSource
import app.calendar2.UserSessionStore
import app.config.AppConfig
import app.di.ResourceIds
import app.notifications.PushNotificationMessage
import app.util.AnimatorEndListener
import app.util.FeatureFlags.ConnectivityChecker
import app.util.ValueFormatter
import app.util.enlargeText
import app.util.isEmojiOnlyMessage
import app.util.timeAgo

import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Comment
import pl.ixtevel.galretra.screens.main.MainActivity

class DiscussionCommentsView(
    private val context: Context,
    private val fragment: Fragment,
    apiInterface: GalreTraApi,
    private val sharedPrefs: UserSessionStore,
    dataHolder: CalendarDataSource
) {
    private lateinit var rootContainer: LinearLayout
    private var sendButton: Button? = null
    private var scrollView: NestedScrollView? = null

    /**
     * Scoped to the fragment, so an existing view model for that fragment is reused and the
     * factory only runs when none exists yet.
     */
    private val viewModel: CalendarCommentViewModel = ViewModelProviders.of(
        fragment,
        CalendarCommentViewModel.DiscussionViewModelFactory(apiInterface, sharedPrefs, dataHolder)
    ).get(CalendarCommentViewModel::class.java)

    fun hasMoreComments(): Boolean = viewModel.isSubmitting

    /**
     * Ids come from addViewToRoot; when no child has the id, nothing is removed.
     */
    private fun removeViewById(id: Int) {
        rootContainer.findViewById<ConstraintLayout>(id)?.let(rootContainer::removeView)
    }

    /**
     * Clears and rebuilds everything, header first, on each call. The input row is set up before
     * the empty check, so it shows even with no comments, but the callback only runs when at least
     * one comment was added.
     */
    fun showComments(comments: List<Comment>?, callback: CompletionCallback?, discussionInputRootCL: ConstraintLayout) {
        rootContainer.removeAllViews()
        addHeaderView()
        setupInput(discussionInputRootCL)
        if (comments.isNullOrEmpty()) return

        comments.forEach { comment ->
            val layout = inflateCommentLayout(viewModel.isCurrentUser(comment.senderId))
            limitBubbleWidth(layout)
            bindComment(layout, comment)
            addViewToRoot(layout)
        }
        callback?.onComplete()
    }

    fun selectDate(date: String, position: Int) {
        viewModel.setDate(date, position)
    }

    /**
     * Must run before any method that touches rootContainer, since reading an unset lateinit
     * property throws.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun attachViews(rootContainer: LinearLayout, button: Button?, scroll: NestedScrollView?) {
        this.rootContainer = rootContainer
        sendButton = button
        scrollView = scroll

        button?.setOnClickListener { onSendButtonClick(scroll, it) }
    }

    fun updateButtonVisibility() {
        val r = Rect()
        scrollView?.getHitRect(r)
        // True when any part of the last child, the newest bubble or the header, is inside the
        // visible area of the scroll view.
        val lastChildVisible = getLastChildView().getLocalVisibleRect(r)

        // The button slides in only when it is hidden and the newest entry is off screen;
        // otherwise the list just scrolls to the bottom.
        if (sendButton?.visibility == View.GONE && !lastChildVisible) {
            sendButton!!.animate()
                .y(getSlideDistance())
                .setDuration(350)
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : AnimatorEndListener() {
                    override fun onAnimationStart(animation: Animator) {
                        sendButton!!.visibility = View.VISIBLE
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        // Once the slide-in ends, hideSendButton slides it back out with its
                        // default 3000 ms delay.
                        hideSendButton()
                    }
                })
                .setStartDelay(0)
                .start()
        } else {
            scrollView?.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * A null message or null text gives an empty left-hand bubble dated with the "now" string.
     */
    fun addRemoteMessage(message: PushNotificationMessage?) {
        val messageText = message?.text.orEmpty()
        addCommentView(messageText, isRight = false)
    }

    /**
     * Needs at least one child, which showComments guarantees by always adding the header.
     */
    fun getLastChildView(): View {
        val lastChildIndex = rootContainer.childCount - 1
        return rootContainer.getChildAt(lastChildIndex)
    }

    fun refresh() {
        viewModel.disposeSubscriptions()
    }

    fun setSendEnabled(discussionInputRootCL: ConstraintLayout, enabled: Boolean) {
        discussionInputRootCL.findViewById<ImageView>(ResourceIds.sendCommentIV).isEnabled = enabled
    }

    // --- PRIVATE HELPERS ---

    private fun setupInput(discussionInputRootCL: ConstraintLayout) {
        discussionInputRootCL.visibility = View.VISIBLE
        // Enabled state reflects connectivity only at setup time; setSendEnabled can change it
        // later.
        discussionInputRootCL.findViewById<ImageView>(ResourceIds.sendCommentIV).isEnabled = ConnectivityChecker.isConnected()

        discussionInputRootCL.findViewById<ImageView>(ResourceIds.sendCommentIV).setOnClickListener { onInputSendClicked(discussionInputRootCL, it) }

        discussionInputRootCL.findViewById<EmojiEditText>(ResourceIds.commentET).setOnClickListener { onInputClicked(it) }
        discussionInputRootCL.findViewById<EmojiEditText>(ResourceIds.commentET).setOnFocusChangeListener { view, hasFocus ->
            onInputFocusChanged(view, hasFocus)
        }
    }

    private fun inflateCommentLayout(isFromCurrentUser: Boolean): ConstraintLayout {
        return if (isFromCurrentUser) {
            // attachToRoot is false, so the bubble takes layout params from rootContainer but is
            // not added until addViewToRoot.
            LayoutInflater.from(context).inflate(R.layout.item_comment_right, rootContainer, false) as ConstraintLayout
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_comment_left, rootContainer, false) as ConstraintLayout
        }
    }

    private fun addHeaderView() {
        val inflater = LayoutInflater.from(context)
        val headerView: View = inflater.inflate(
            R.layout.discussion_header_textview,
            rootContainer,
            false
        )
        rootContainer.addView(headerView)
    }

    private fun addViewToRoot(layout: ConstraintLayout): Int {
        // A fresh generated id makes each bubble findable later by removeViewById, even though all
        // bubbles share one layout.
        layout.setId(View.generateViewId())
        // Using childCount as the index appends after the header and all earlier bubbles.
        val index = rootContainer.childCount
        rootContainer.addView(layout, index)
        return layout.id
    }

    private fun bindComment(layout: ConstraintLayout, comment: Comment) {
        layout.findViewById<EmojiTextView>(ResourceIds.commentTV).text = comment.message
        // A null dateCreated leaves the date text empty instead of showing a relative time.
        layout.findViewById<TextView>(ResourceIds.commentDateTV).text = comment.dateCreated?.let { it.timeAgo(context) }

        val isEmojiOnly = isEmojiOnlyMessage(comment.message)
        enlargeText(isEmojiOnly, layout.findViewById<EmojiTextView>(ResourceIds.commentTV))
    }

    private fun bindMessageViews(layout: ConstraintLayout, messageContent: String, messageDate: String) {
        layout.findViewById<EmojiTextView>(ResourceIds.commentTV).text = messageContent
        layout.findViewById<TextView>(ResourceIds.commentDateTV).text = messageDate

        val isEmojiOnly = isEmojiOnlyMessage(messageContent)
        enlargeText(isEmojiOnly, layout.findViewById<EmojiTextView>(ResourceIds.commentTV))
    }


    /**
     * Width cap for a bubble. Example: 1080 px at density 2.625 is about 411 dp. If that is at
     * least the compact width, the cap is 2*1080/6 = 360 px, otherwise 2*1080/3 = 720 px. The text
     * view gets the cap minus the bubble's horizontal padding.
     */
    private fun limitBubbleWidth(layout: ConstraintLayout) {
        val screenWidth = context.resources.displayMetrics.widthPixels
        // Compares the screen width in dp, not pixels, with the configured compact width.
        if (screenWidth / context.resources.displayMetrics.density >= AppConfig.getCompactWidth()) {
            layout.maxWidth = 2 * screenWidth / 6
            layout.findViewById<EmojiTextView>(ResourceIds.commentTV)
            .setMaxWidth(2 * screenWidth / 6 - layout.paddingEnd - layout.paddingStart)
        }
        else
        {
            layout.maxWidth = 2 * screenWidth / 3
            layout.findViewById<EmojiTextView>(ResourceIds.commentTV)
                .setMaxWidth(2 * screenWidth / 3 - layout.paddingEnd - layout.paddingStart)
        }
    }

    /**
     * The default isRight = true inflates the current-user layout. addRemoteMessage passes false.
     */
    private fun addCommentView(messageText: String, isRight: Boolean = true): Int {
        val layout = inflateCommentLayout(isRight)
        limitBubbleWidth(layout)
        bindMessageViews(layout, messageText, context.getString(R.string.now))
        return addViewToRoot(layout)
    }

    private fun sendComment(discussionInputRootCL: ConstraintLayout) {
        val inputText = discussionInputRootCL.findViewById<EmojiEditText>(ResourceIds.commentET)
            .text.toString().trim()
        // The text is trimmed first, so input made only of whitespace is dropped without any
        // message.
        if (inputText.isBlank()) return
        if (ConnectivityChecker.isConnected()) {
            // The bubble appears right away. Its id goes to the view model so a failed request can
            // remove exactly this bubble.
            val viewId = addCommentView(inputText)
            // Posted so the scroll runs after the new bubble has been laid out and counts in the
            // scroll height.
            scrollView?.post { scrollToBottom() }
            viewModel.addComment(viewModel.position, inputText, viewId, object : CommentErrorCallback {
                override fun onError(apiError: ApiError, viewId: Int) {
                    (fragment.activity as MainActivity).handleApiError(apiError)
                    removeViewById(viewId)
                }
            })
            
            // The input is cleared only on the online path; when offline the typed text stays so
            // it can be sent again.
            discussionInputRootCL.findViewById<EmojiEditText>(ResourceIds.commentET).setText("")
        } 
        else
        {
            (fragment.activity as MainActivity).showApiError(ApiError(R.string.check_your_internet_connection))
        }
    }

    private fun scrollToBottom() {
        scrollView?.fullScroll(View.FOCUS_DOWN)
    }

    private fun onSendButtonClick(scroll: NestedScrollView?, v: View) {
        // Scrolls after the current layout pass, then starts the slide-out with no delay.
        scroll?.post { scroll.fullScroll(View.FOCUS_DOWN) }
        hideSendButton(0)
    }

    private fun hideSendButton(delay: Long = 3000) {
        // Slides the button to the negative slide distance, then sets it to GONE on end, so
        // updateButtonVisibility can slide it in again.
        sendButton!!.animate()
            .y(-getSlideDistance())
            .setDuration(350)
            .setInterpolator(AccelerateInterpolator())
            .setListener(object : AnimatorEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    sendButton!!.visibility = View.GONE
                }
            })
            .setStartDelay(delay)
            .start()
    }

    private fun onInputSendClicked(discussionInputRootCL: ConstraintLayout, v: View) {
        (context.applicationContext as App).getSyncManager().trackEvent(AnalyticsTracker.CustomEvent.MessageSend)
        sendComment(discussionInputRootCL)
    }

    private fun onInputClicked(v: View) {
        // The scroll runs 200 ms after the tap rather than at once.
        Handler().postDelayed({ scrollToBottomAfterClick() }, 200)
    }

    private fun scrollToBottomAfterClick() {
        // Smooth scrolling is turned off so fullScroll jumps straight to the bottom, then turned
        // back on for user scrolling.
        scrollView?.setSmoothScrollingEnabled(false)
        scrollView?.fullScroll(View.FOCUS_DOWN)
        scrollView?.setSmoothScrollingEnabled(true)
    }

    private fun onInputFocusChanged(view: View, hasFocus: Boolean) {
        // Runs on both gaining and losing focus, since hasFocus is not checked.
        Handler().postDelayed({ scrollToBottomAfterFocus() }, 200)
    }

    private fun scrollToBottomAfterFocus() {
        scrollView?.setSmoothScrollingEnabled(false)
        scrollView?.fullScroll(View.FOCUS_DOWN)
        scrollView?.setSmoothScrollingEnabled(true)
    }

    /**
     * Both slide directions use this value: positive when showing the button, negative when hiding
     * it.
     */
    private fun getSlideDistance(): Float = ValueFormatter.dpToPxFloat(65, context)
}
