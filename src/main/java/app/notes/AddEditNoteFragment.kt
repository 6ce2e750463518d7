/*
 * Provides the screen for adding or editing a calendar note. The companion factory packs header
 * titles, a calendar date string and a note id into the arguments, and an id of -1 selects add
 * mode. When the view is created, it sets up the toolbar and header, prefills fields from the
 * presenter's stored entry when editing, attaches to the presenter and wires the click handlers.
 * Saving checks that a title or description and a date exist, then calls editNote or addNote,
 * while the settings icon leads through a confirmation dialog to removeNote. Presenter callbacks
 * hide the loading indicator and show errors.
 */
package app.notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.dialog.DialogCallbackDefaults
import app.dialog.InfoDecisionDialog
import app.settings2.SettingsDialog
import app.settings2.SettingsView
import app.ui.BaseActivity
import app.ui.BaseFragment
import app.util.KeyboardUtils
import app.util.setVisible
import kotlinx.android.synthetic.main.fragment_add_edit_note.*
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.screens.main.MainActivity

class AddEditNoteFragment : BaseFragment(), NotesView {

    /**
     * Built on first access from the App's repositories, so it needs an attached activity: a null
     * application cannot be cast to App.
     */
    private val presenter: NotesPresenter by lazy {
        val calendarRepository = (activity?.application as App).databaseRepository
        val appPreferences = (activity?.application as App).userStore
        val api = (activity?.application as App).repository
        NotesPresenter(api, appPreferences, calendarRepository)
    }

    /**
     * Both text getters trim surrounding whitespace, so a field holding only spaces reads as an
     * empty string.
     */
    private fun getDescriptionText() = mDescriptionText.text?.trim()?.toString()

    private fun getTitleText() = mTitleText.textNullable?.trim()?.toString()

    /**
     * Runs only in edit mode; if the presenter finds no entry for this date and id, or the entry
     * has no note, the fields stay empty and the button keeps its default label.
     */
    private fun fillNoteFields(noteId: Int) {
        if (isEditingNote()) {
            // Edit mode assumes the factory supplied a date string; a missing one throws here.
            val calendarDateStr = arguments?.getString(CALENDAR_DATE_STRING)!!
            val data = presenter.getCalendarEntry(calendarDateStr, noteId)
            val note = data?.note
            note?.let {
                mTitleText.setText(it.name)
                mDescriptionText.text = it.description
                mNotePrivacyCheckbox.isChecked = it.isPrivate
                mSaveEditNote.setText(R.string.save)
            }
        }
    }

    override fun showLoading() {
        (activity as MainActivity).showLoading()
    }

    override fun hideLoading() {
        (activity as MainActivity).hideLoading()
    }

    override fun showMessage(msg: String) {
        // hideLoading is called on a message; the message is followed by leaving
        // the screen. navigateBack is skipped once state is saved, since fragment transactions
        // then are not allowed.
        hideLoading()
        (activity as? BaseActivity)?.showErrorMessage(msg)
        if (!requireActivity().supportFragmentManager.isStateSaved) {
            (activity as MainActivity).navigateBack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_edit_note, container, false)
    }

    /**
     * Detaching after the view is gone stops presenter callbacks from touching destroyed views.
     */
    override fun onDestroyView() {
        KeyboardUtils.hideKeyboard(activity)
        super.onDestroyView()
        presenter.detachView()
    }

    private fun attachView() {
        presenter.attachView(this)
    }

    /**
     * The presenter is attached before the click listeners exist, so a tap can never reach an
     * unattached presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivity().setupToolbar()
        bindHeader()
        attachView()
        bindClickListeners()
    }

    private fun bindHeader() {
        arguments?.let {
            mTitle?.text = it.getString("TITLE_BOLD")
            mTitleRegular?.text = it.getString("TITLE_REGULAR")
            // The default of -1 here means a bundle without an id prefills nothing.
            fillNoteFields(it.getInt("WORKOUT_NOTE_ID", -1))
        }
        // The settings icon, which leads to removal, only makes sense for an existing note, so it
        // is hidden in add mode.
        setVisible(dateLayout.findViewById<ImageView>(R.id.calendarDateItem_settingsIMG), isEditingNote())
    }

    /**
     * Example: a title of "   " with a description of "x" passes, because only both being blank
     * fails.
     */
    private fun canSave(): Boolean {
        if (getTitleText().isNullOrBlank() && getDescriptionText().isNullOrBlank()) return false
        val calendarDateStr = arguments?.getString(CALENDAR_DATE_STRING)
        if (calendarDateStr == null) {
            return false
        }
        return true
    }

    // Only an explicit note id of -1 means a new note; missing arguments count as editing.
    private fun isEditingNote(): Boolean {
        var isEdit = true
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so a bundle lacking the id still counts
            // as editing.
            if (it.getInt("WORKOUT_NOTE_ID") == -1) {
                isEdit = false
            }
        }
        return isEdit
    }

    private fun isPrivateChecked(): Boolean {
        return mNotePrivacyCheckbox.isChecked
    }

    /**
     * Repeats canSave's checks in the same order, so each failed check gets its matching feedback:
     * field errors for empty text, a general message for a missing date.
     */
    private fun showValidationErrors() {
        if (getTitleText().isNullOrBlank() && getDescriptionText().isNullOrBlank()) {
            mTitleText.setError(getString(R.string.enter_title_or_description_of_note))
            mDescriptionText.setError(getString(R.string.enter_title_or_description_of_note))
            return
        }
        val calendarDateStr = arguments?.getString(CALENDAR_DATE_STRING)
        if (calendarDateStr == null) {
            (activity as? BaseActivity)?.let { it.showErrorMessage(getString(R.string.error_try_late)) }
            return
        }
    }

    private fun bindClickListeners() {
        mSaveEditNote.setOnClickListener(::onSaveClicked)
        mCalendarLocationContainer.setOnClickListener(::onCalendarClicked)
        dateLayout.findViewById<ImageView>(R.id.calendarDateItem_settingsIMG).setOnClickListener(::onMoreClicked)
    }

    private fun onSaveClicked(view: View) {
        if (canSave()) {
            context?.let {
                // Read in both branches; in add mode it is -1 and goes unused.
                val noteId = arguments?.getInt("WORKOUT_NOTE_ID")!!
                // Editing needs only the note id, but adding needs the calendar date to place the
                // new note.
                if (isEditingNote()) {
                    presenter.editNote(noteId, isPrivateChecked(), getTitleText(), getDescriptionText(), it)
                } else {
                    val calendarDateStr = arguments?.getString(CALENDAR_DATE_STRING)!!
                    presenter.addNote(calendarDateStr, isPrivateChecked(), getTitleText(), getDescriptionText(), it)
                }
            }
        } else {
            showValidationErrors()
        }
    }

    private fun onCalendarClicked(view: View) {
        KeyboardUtils.hideKeyboard(activity)
    }

    private fun onMoreClicked(view: View) {
        // The dialog's enableInput callback is used as the trigger to dismiss it and ask for
        // removal confirmation.
        val settingsDialog = SettingsDialog.create(SettingsDialog.FragmentType.REMOVE_NOTE).also { dialog ->
            dialog.setCallback(object : SettingsView.FooterSection {
                override fun enableInput() {
                    dialog.dismiss()
                    showRemoveConfirmation()
                }
            })
        }
        settingsDialog.show(childFragmentManager, "SettingsDialog")
    }

    private fun showRemoveConfirmation() {
        InfoDecisionDialog.factory.show(
            fragmentManager = childFragmentManager,
            style = DialogStyle.ERROR_OR_WARNING,
            type = DialogType.DECISION,
            message = getString(R.string.do_you_want_to_remove_this_note),
            positiveText = getString(R.string.yes),
            negativeText = getString(R.string.cancel),
            listener = object : DialogCallbackDefaults {
                // Cancel and dismiss keep the interface's default behavior, and only confirmation
                // acts.
                override fun onCancel() = DialogCallbackDefaults.DefaultImpls.onCancel(this)
                override fun onDismiss() = DialogCallbackDefaults.DefaultImpls.onDismiss(this)
                override fun onConfirm() {
                    // Confirmation passes the stored note id; the presenter's later callback
                    // decides whether the screen closes.
                    presenter.removeNote(arguments?.getInt("WORKOUT_NOTE_ID")!!, requireContext())
                }
            })
    }

    override fun showRetrofitError(apiError: ApiError) {
        // The loading indicator is hidden here as in showMessage; unlike that path, the screen
        // stays open after an API error.
        hideLoading()
        (activity as? BaseActivity)?.showApiError(apiError)
    }

    companion object Factory {
        private const val CALENDAR_DATE_STRING = "CALENDAR_DATE_STRING"

        /**
         * With the default dorroZoId of -1, the fragment opens in add mode; pass an existing id to
         * edit that note.
         */
        fun create(
            titleBold: String,
            titleRegular: String,
            calendarDateStr: String,
            avatarUrl: String?,
            fullname: String,
            dorroZoId: Int = -1
        ): AddEditNoteFragment {
            val fragment = AddEditNoteFragment()
            val arguments = Bundle()
            arguments.putString("TITLE_BOLD", titleBold)
            arguments.putString("TITLE_REGULAR", titleRegular)
            arguments.putString(CALENDAR_DATE_STRING, calendarDateStr)
            arguments.putString("FULLNAME", fullname)
            arguments.putString("AVATAR_URL", avatarUrl)
            arguments.putInt("WORKOUT_NOTE_ID", dorroZoId)
            fragment.arguments = arguments
            return fragment
        }
    }
}
