/*
 * Lets the user create a new board post, or edit or delete an existing one. Edit mode is chosen
 * wherever the arguments contain a post id, which only newEditInstance puts there. Once the view
 * exists, the screen hides the bottom navigation, wires buttons and inputs from the arguments and
 * then attaches itself to the presenter. The presenter reports back through the BoardPostView
 * methods for loading, messages and errors. Saving is gated by validateInput, and deleting is
 * gated by a confirmation dialog.
 */
package app.boardpost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.AnalyticsTracker
import app.di.ResourceIds
import app.dialog.DialogCallback
import app.dialog.InfoDecisionDialog
import app.ui.BaseActivity
import app.ui.BaseFragment
import app.util.KeyboardUtils
import app.util.SimpleTextWatcher
import app.util.setVisible
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.views.textinputlayout.MultiLineTextInputLayout
import pl.ixtevel.galretra.views.textinputlayout.SingleLineTextInputLayout

class AddEditPostFragment : BaseFragment(), BoardPostView {

    /**
     * Built on first access, which is attachViewModel in onViewCreated. It needs an attached
     * activity whose application is App, or the cast throws.
     */
    private val viewModel by lazy {
        val app = activity?.application as App
        BoardPostPresenter(app.repository, app.userStore, app.databaseRepository)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val editMode = arguments?.containsKey(POST_ID_KEY) ?: false
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_edit_post, container, false)
    }

    /**
     * Detaches this view from the presenter before super tears the layout down.
     */
    override fun onDestroyView() {
        KeyboardUtils.hideKeyboard(activity)
        viewModel.detachView()
        super.onDestroyView()
    }

    /**
     * Views are wired in setupViews before the presenter is attached, so listeners and prefilled
     * text are already in place when it is given this view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivity().hideBottomNavigation()
        setupViews()
        attachViewModel()
    }

    // Looks the view up in the fragment's root view; fails when the view is gone
    private inline fun <reified T : View> findViewById(id: Int): T = view?.findViewById<View>(id) as T

    private fun attachViewModel() {
        viewModel.attachView(this)
    }

    /**
     * With a post id, the delete button is shown and cancel is hidden; without one it is the
     * reverse. In add mode the arguments are null, so both prefill values below are null rather
     * than the "" default.
     */
    private fun setupViews() {
        findViewById<Button>(ResourceIds.postSaveBTN).setOnClickListener { onSaveClick(it) }
        findViewById<View>(ResourceIds.postDeleteBTN)
                .setVisible(arguments?.containsKey(POST_ID_KEY) ?: false)
        findViewById<View>(ResourceIds.cancelBTN)
                .setVisible(!(arguments?.containsKey(POST_ID_KEY) ?: false))
        findViewById<TextView>(ResourceIds.postDeleteBTN).setOnClickListener { onDeleteClick(it) }
        findViewById<Button>(ResourceIds.cancelBTN).setOnClickListener { onCancelClick(it) }
        findViewById<MultiLineTextInputLayout>(ResourceIds.postContentInput)
                .addTextWatcher(object : SimpleTextWatcher() {
                    override fun onTextChanged(text: String) {
                        // Only displays the count, e.g. 120 characters gives "120/5000". The
                        // length limit is enforced in validateInput, not here.
                        findViewById<AppCompatTextView>(ResourceIds.contentLengthTV).text =
                                "${text.length}/$CONTENT_MAX_LENGTH"
                    }
                })
        findViewById<SingleLineTextInputLayout>(ResourceIds.postTitleInput)
                .setText(arguments?.getString(POST_TITLE_KEY, ""))
        findViewById<MultiLineTextInputLayout>(ResourceIds.postContentInput)
                .text = arguments?.getString(POST_CONTENT_KEY, "")
    }

    /**
     * Focus is cleared on both inputs first. Nothing is sent when validation fails. The !! is
     * reached only after containsKey has seen the id.
     */
    private fun onSaveClick(view: View) {
        findViewById<SingleLineTextInputLayout>(ResourceIds.postTitleInput).clearFocus()
        findViewById<MultiLineTextInputLayout>(ResourceIds.postContentInput).clearFocus()
        if (validateInput()) {
            if (arguments?.containsKey(POST_ID_KEY) ?: false) {
                viewModel.updateBoardPost(arguments!!.getInt(POST_ID_KEY), titleText, contentText)
            } else {
                viewModel.addBoardPost(titleText, contentText)
            }
        }
    }

    private fun onDeleteClick(view: View) {
        showDeleteConfirmation()
    }

    private fun onCancelClick(view: View) {
        getMainActivity().onBackPressed()
    }

    /**
     * Checks run in order and stop at the first failure, so only one field gets an error. Bounds
     * are inclusive: a 200-character title passes and 201 fails. Length counts whitespace, so a
     * title "A" fails on length, while " A" passes.
     */
    private fun validateInput(): Boolean = when {
        titleText.isBlank() -> {
            findViewById<SingleLineTextInputLayout>(ResourceIds.postTitleInput)
                    .setError(getString(R.string.enter_name_of_board_post))
            false
        }
        titleText.length !in TITLE_MIN_LENGTH..TITLE_MAX_LENGTH -> {
            findViewById<SingleLineTextInputLayout>(ResourceIds.postTitleInput)
                    .setError(getString(R.string.board_post_name_length_constraint))
            false
        }
        contentText.isBlank() -> {
            findViewById<MultiLineTextInputLayout>(ResourceIds.postContentInput)
                    .setError(getString(R.string.enter_content_of_board_post))
            false
        }
        contentText.length !in CONTENT_MIN_LENGTH..CONTENT_MAX_LENGTH -> {
            findViewById<MultiLineTextInputLayout>(ResourceIds.postContentInput)
                    .setError(getString(R.string.board_post_content_length_constraint))
            false
        }
        else -> true
    }

    /**
     * Read from the widget on every access. validateInput and the save call therefore each read
     * the current text.
     */
    private val contentText: String
        get() = findViewById<MultiLineTextInputLayout>(ResourceIds.postContentInput).text.toString()

    private val titleText: String
        get() = findViewById<SingleLineTextInputLayout>(ResourceIds.postTitleInput).textNullable.toString()

    /**
     * Hosted in the child fragment manager. Only confirming deletes anything; cancel and dismiss
     * do nothing. It is reachable only in edit mode, because the delete button is hidden
     * otherwise.
     */
    private fun showDeleteConfirmation() {
        InfoDecisionDialog.factory.show(
                fragmentManager = childFragmentManager,
                style = DialogStyle.ERROR_OR_WARNING,
                type = DialogType.DECISION,
                message = getString(R.string.are_you_sure_you_want_to_delete_this_post),
                positiveText = getString(R.string.yes),
                negativeText = getString(R.string.cancel),
                listener = object : DialogCallback {
                    override fun onConfirm() {
                        viewModel.removeBoardPost(arguments?.getInt(POST_ID_KEY)!!)
                    }

                    override fun onCancel() {}

                    override fun onDismiss() {}
                }
        )
    }

    /**
     * Every message shown through this view also fires the tracking event and then navigates back,
     * closing this screen.
     */
    override fun showMessage(message: String) {
        (activity?.application as? App)?.syncManager?.trackEvent(AnalyticsTracker.CustomEvent.BoardAdd)
        (activity as MainActivity).messageHelper.showMessage(message)
        (activity as MainActivity).onBackPressed()
    }

    override fun showLoading() {
        (activity as MainActivity).showLoading()
    }

    override fun hideLoading() {
        (activity as MainActivity).hideLoading()
    }

    /**
     * Uses a safe cast, so nothing is shown if the activity is not a BaseActivity. The loading
     * methods above instead cast hard to MainActivity.
     */
    override fun showError(apiError: ApiError) {
        (activity as? BaseActivity)?.showApiError(apiError)
    }

    companion object {

        /**
         * Argument keys. The mere presence of POST_ID_KEY is what selects edit mode everywhere in
         * this class.
         */
        private const val POST_ID_KEY = "post_id"
        private const val POST_TITLE_KEY = "post_title"
        private const val POST_CONTENT_KEY = "post_content"

        /**
         * Both ranges are inclusive, via the in checks in validateInput.
         */
        private const val TITLE_MIN_LENGTH = 2
        private const val TITLE_MAX_LENGTH = 200

        private const val CONTENT_MIN_LENGTH = 2
        private const val CONTENT_MAX_LENGTH = 5000

        /**
         * Sets no arguments, so the fragment opens in add mode.
         */
        fun newInstance() = AddEditPostFragment()
        fun newEditInstance(postId: Int, postTitle: String, postContent: String): AddEditPostFragment {
            val fragment = AddEditPostFragment()
            val bundle = Bundle().apply {
                putInt(POST_ID_KEY, postId)
                putString(POST_TITLE_KEY, postTitle)
                putString(POST_CONTENT_KEY, postContent)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
