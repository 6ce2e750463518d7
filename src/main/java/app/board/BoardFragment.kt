/*
 * Shows the board's posts in a staggered grid whose column count follows orientation and screen
 * width, and lets users refresh, open posts, add posts and react to them. onViewCreated wires
 * listeners, the recycler and the presenter before requesting the first load, so results from
 * BoardPostsPresenter arrive through the BoardPostsView callbacks into the adapter and the
 * empty-state text. Reloads come from swipe-to-refresh, from onChanged, and from selected push
 * notification categories. Cookie counters handed in by the adapter are collected in a list and
 * cancelled when the view is destroyed.
 */
package app.board

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker
import app.board2.BoardPostAdapter
import app.board2.BoardPostCallback
import app.board2.SpacingItemDecoration
import app.config.AppConfig
import cookies.CookiesCounter
import app.di.RepositoryProvider
import app.di.ResourceIds
import app.dialog.InfoDecisionDialog
import app.notifications.PushNotificationMessage
import app.ui.BaseActivity
import app.ui.BaseFragment
import app.util.ChangeListener
import app.util.KeyboardUtils
import app.util.setVisible
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.BoardPost
import pl.ixtevel.galretra.screens.main.MainActivity

class BoardFragment : BaseFragment(), BoardPostsView, BoardPostCallback, ChangeListener {

    companion object {}

    /**
     * Created on first access from the activity's App, so it must not be touched before the
     * fragment is attached to an activity.
     */
    private val viewModel by lazy {
        BoardPostsPresenter(RepositoryProvider.forApp(requireActivity().application as App))
    }

    /**
     * isTrainer() is read once, when the adapter is first built, so later role changes do not
     * reach an existing adapter.
     */
    private val boardAdapter by lazy { BoardPostAdapter(activity as? BaseActivity, viewModel.isTrainer(), this) }
    /**
     * Filled by onCookieAttached without duplicates, so each counter is cancelled once in
     * onDestroyView.
     */
    private val cookiesCounters = ArrayList<CookiesCounter>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainActivity.setCurrentScreen("BoardFragment")
        setupListeners()
        setupRecycler()
        // The view is attached before loadPosts so the presenter has a target for loading, error
        // and result callbacks.
        attachViewModel()

        loadPosts()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_board, container, false)
    }

    override fun onDestroyView() {
        KeyboardUtils.hideKeyboard(activity)

        // Detaching first keeps late presenter results from reaching a view that is being torn
        // down.
        viewModel.detachView()
        // Final cleanup for the cookies counters
        cookiesCounters.forEach { it.cancel() }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (activity?.application as? App)?.getSyncManager()?.trackEvent(AnalyticsTracker.CustomEvent.BoardView)
    }

    private fun attachViewModel() {
        viewModel.attachView(this)
    }
    private fun loadPosts() {
        viewModel.loadBoardPosts()
    }

    private fun setupRecycler() {
        // The adapter, layout manager and spacing are set once per view; the column count is fixed
        // at creation, so a width or orientation change only applies when the view is recreated.
        requireView().findViewById<RecyclerView>(ResourceIds.boardRecyclerView).adapter = boardAdapter
        requireView().findViewById<RecyclerView>(ResourceIds.boardRecyclerView).layoutManager = StaggeredGridLayoutManager(
            columnCount(),
            StaggeredGridLayoutManager.VERTICAL
        )
        requireView().findViewById<RecyclerView>(ResourceIds.boardRecyclerView).addItemDecoration(
            SpacingItemDecoration(4)
        )
    }

    /**
     * Converts the width from pixels to dp and picks 1 to 4 columns against AppConfig thresholds.
     * For example, 1080 px at density 2.625 gives about 411 dp; in portrait that yields 2 columns
     * only if it reaches the compact width, and in landscape the largest threshold met wins.
     * Without an activity, or for an undefined orientation, it returns 1.
     */
    private fun columnCount(): Int {
        val act = activity ?: return 1
        val config = act.resources.configuration

        val orientation = config.orientation
        val density = act.resources.displayMetrics.density
        val screenWidthDp = act.resources.displayMetrics.widthPixels / density

        return when {
            // Portrait mode columns based on width
            orientation == Configuration.ORIENTATION_PORTRAIT -> {
                when {
                    screenWidthDp >= AppConfig.getCompactWidth() -> 2 // extended portrait
                    else -> 1 // normal portrait
                }
            }

            // Landscape mode columns based on width
            orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                when {
                    screenWidthDp >= AppConfig.getLargeWidth() -> 4 // large landscape
                    screenWidthDp >= AppConfig.getMediumWidth() -> 3 // regular landscape
                    screenWidthDp >= AppConfig.getCompactWidth() -> 2 // extended landscape
                    else -> 1
                }
            }

            // Default safety fallback
            else -> 1
        }
    }

    private fun setupListeners() {
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.boardSwipeRefreshLayout).setOnRefreshListener { refreshOnSwipe() }
        requireView().findViewById<View>(ResourceIds.boardAddPost).setVisible(viewModel.isTrainer())
        requireView().findViewById<FloatingActionButton>(ResourceIds.boardAddPost).setOnClickListener { onAddPostClick(it) }
    }

    /**
     * The spinner is cleared right after the request, so ongoing progress is shown only through
     * showLoading on the activity.
     */
    private fun refreshOnSwipe() {
        viewModel.loadBoardPosts()
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.boardSwipeRefreshLayout).isRefreshing = false
    }

    private fun onAddPostClick(view: View) {
        (activity as? MainActivity)?.openBoardPostEditor()
    }

    /**
     * Only a true value triggers a reload; false is ignored.
     */
    override fun onChanged(value: Boolean) {
        if (value){
            viewModel.loadBoardPosts()
        }
    }

    override fun onReadCountClicked(boardPost: BoardPost) {
        var s = ""
        boardPost.readByFullNames.forEachIndexed { index, element ->
            s += element.replace(' ', '\u00A0')
            s += if ((boardPost.readByFullNames.size-1) == index) "" else ", "
        }

        activity?.let {
            if (s.isNotBlank())
                InfoDecisionDialog.show(
                    it.supportFragmentManager,
                    DialogStyle.INFO,
                    DialogType.INFO,
                    getString(R.string.this_post_has_been_read_by),
                    s
                )
        }
    }

    override fun onPostClicked(boardPost: BoardPost) {
        (activity as? MainActivity)?.openBoardPost(boardPost)
    }

    /**
     * Only these four categories cause a reload; every other category is ignored.
     */
    fun onPushNotification(pushNotificationMessage: PushNotificationMessage) {
        if (pushNotificationMessage.category == "boardpost_modified" ||
            pushNotificationMessage.category == "boardpost_removed" ||
            pushNotificationMessage.category == "new_boardpost" ||
            pushNotificationMessage.category == "boardpost_liked"
        )
            loadPosts()
    }

    override fun showLoading() {
        (activity as? MainActivity)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? MainActivity)?.hideLoading()
    }

    override fun showError(apiError: ApiError) {
        (activity as? MainActivity)?.showApiError(apiError)
    }

    /**
     * The empty state is updated before the adapter receives the list, and both are driven by the
     * same list.
     */
    override fun showBoardPosts(boardPosts: ArrayList<BoardPost>) {
        updateEmptyState(boardPosts)

        boardAdapter.setPosts(boardPosts)
    }

    /**
     * The message is visible only for an empty list, and its text is picked by role: the athlete
     * text when isAthlete() is true, otherwise the trainer text.
     */
    private fun updateEmptyState(trainingEvents: ArrayList<BoardPost>) {
        requireView().findViewById<View>(ResourceIds.boardNoPostsTV)
            .setVisible(trainingEvents.size == 0)

        if (viewModel.isAthlete()) {
            requireView().findViewById<TextView>(ResourceIds.boardNoPostsTV)
                .text = getString(R.string.no_posts_athlete)
        } else {
            requireView().findViewById<TextView>(ResourceIds.boardNoPostsTV)
                .text = getString(R.string.no_posts_trainer)
        }
    }

    /**
     * Resets the activity's new-post badge to zero once the presenter reports the posts as
     * confirmed.
     */
    override fun onBoardPostsConfirmed() {
        (activity as? MainActivity)?.updateNewPostCount(0)
    }

    override fun onCookieAttached(cookiesCounter: CookiesCounter) {
        if (!cookiesCounters.contains(cookiesCounter)) {
            cookiesCounters.add(cookiesCounter)
        }
    }

    override fun onCookieToggled(
        id: Int,
        key: Int,
        value: Int,
        cookiesCounter: CookiesCounter,
    ) {
        // The counter is passed along with the like so the presenter can update that counter for
        // the post.
        viewModel.addBoardPostLike(id, key, value, cookiesCounter)
    }
}
