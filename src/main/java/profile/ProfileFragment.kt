/*
 * Runs the profile screen. It shows the current user's details and coach connections, saves edits,
 * deletes the account, disconnects coaches and replaces the profile photo. onViewCreated registers
 * the fragment with a UserRepository, fills the form from its currentUser and then wires the
 * listeners. The repository reports back through the UserView callbacks: loading, errors,
 * messages, removal and disconnection. The fragment is attached in onViewCreated and detached in
 * onDestroyView. A photo goes from the bottom dialog to CropImageActivity under request code 701,
 * and onActivityResult then uploads a file with the fixed name "profile_picture.png" from the
 * cache directory.
 */
package profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.config.AppConfig
import app.dialog.DialogCallbackDefaults
import app.dialog.InfoDecisionDialog
import app.ui.BaseFragment
import app.util.KeyboardUtils
import app.util.setVisible
import java.io.File
import kotlinx.android.synthetic.main.fragment_profile.*
import kotlinx.android.synthetic.main.item_profile_coach.view.*
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.dialogs.photomanage.PhotoManageBottomDialog
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.requests.UpdateUserRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Connection
import pl.ixtevel.galretra.models.responses.UserData
import pl.ixtevel.galretra.screens.cropimage.CropImageActivity
import pl.ixtevel.galretra.screens.main.MainActivity

class ProfileFragment : BaseFragment(), UserView {

    /**
     * Built on first access from the App application object, so it must only be touched while an
     * activity is attached. A null activity makes the non-null cast to App throw.
     */
    private val viewModelLazy = lazy {
        val databaseRepository = (activity?.application as App).databaseRepository
        val userStore = (activity?.application as App).userStore
        val repository = (activity?.application as App).repository
        UserRepository(
            repository,
            userStore,
            databaseRepository
        )
    }
    /**
     * One dialog instance is created and reused on every openPhotoPicker call, and each call
     * replaces its listener.
     */
    private val photoDialogLazy = lazy { PhotoManageBottomDialog() }

    private val viewModel: UserRepository by viewModelLazy
    private val photoDialog: PhotoManageBottomDialog by photoDialogLazy

    //------------------------------------------------------------------------
    //      Lifecycle overrides
    //------------------------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity.popBackStackTo(ProfileFragment.TAG)
        // Attaching first means repository callbacks triggered while the form fills or listeners
        // fire reach this fragment.
        attachViewModel()
        fillForm()
        setupClickListeners()
    }

    override fun onDestroyView() {
        // Detaching before super stops the repository from calling back into views that are being
        // torn down.
        viewModel.detachView()
        super.onDestroyView()
    }

    //------------------------------------------------------------------------
    //      Private methods
    //------------------------------------------------------------------------
    private fun attachViewModel() {
        viewModel.attachView(this)
    }

    private fun fillForm() {
        val user = viewModel.currentUser

        fullNameEditText.setText(user.fullname)
        emailEditText.setText(user.email)
        phoneEditText.setText(user.phone)
        receiveNewsletter.isChecked = user.newsletterAgreement

        showConnections(user)
    }

    private fun showConnections(user: UserData) {
        // Clearing first lets fillForm run again after onDisconnected without duplicating rows.
        // With two connections the container ends with three children: the header plus two coach
        // rows.
        coachesContainer.removeAllViews()
        // The header is still added when there are no connections, but the whole container is
        // hidden then.
        coachesContainer.setVisible(user.connections.isEmpty().not())
        coachesContainer.addView(LayoutInflater.from(requireContext()).inflate(R.layout.item_profile_coaches_container_header, coachesContainer, false))

        user.connections.forEach { connection ->
            val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_profile_coach, coachesContainer, false)
            itemView.trainerName.text = connection.coachName
            // Each row's button captures its own connection, so the dialog acts on that coach
            // only.
            itemView.btnDisconnect.setOnClickListener { showDisconnectDialog(connection) }
            coachesContainer.addView(itemView)
        }
    }

    private fun setupClickListeners() {
        btnLogout.setOnClickListener {
            (activity as? MainActivity)?.logout()
        }

        btnSaveProfile.setOnClickListener {
            saveProfile()
        }

        // Returning false leaves the touch unconsumed, so scrolling still works. The keyboard is
        // hidden only when the finger lifts.
        profileScrollView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                KeyboardUtils.hideKeyboard(v)
            }
            false
        }

        tv_delete_account.setOnClickListener {
            val message = getString(R.string.delete_account_caution)
            InfoDecisionDialog.factory.show(
                childFragmentManager,
                DialogStyle.ERROR_OR_WARNING,
                DialogType.DECISION,
                message = message,
                positiveText = getString(R.string.yes),
                negativeText = getString(R.string.cancel),
                listener = object : DialogCallbackDefaults {
                    override fun onConfirm() {
                        // Removal runs only after the user confirms. On success the repository
                        // calls onUserRemoved, which logs out.
                        viewModel.removeUser()
                    }
                }
            )
        }
    }

    private fun showDisconnectDialog(connection: Connection) {
        val message = getString(R.string.disconnect_trainer_info)
        InfoDecisionDialog.factory.show(
            childFragmentManager,
            DialogStyle.ERROR_OR_WARNING,
            DialogType.DECISION,
            message = message,
            positiveText = getString(R.string.confirm),
            negativeText = getString(R.string.cancel),
            listener = object : DialogCallbackDefaults {
                override fun onConfirm() {
                    // On success the repository calls onDisconnected, which rebuilds the form and
                    // the coach list from currentUser.
                    viewModel.disconnectAthlete(connection.id)
                }
            }
        )
    }

    private fun saveProfile() {
        val request = UpdateUserRequest(
            fullName = fullNameEditText.text.toString(),
            email = emailEditText.text.toString(),
            newsletterAgreement = receiveNewsletter.isChecked,
            phone = phoneEditText.text.toString()
        )

        // A non-null result is a message to show, and the update request is sent only when it is
        // null.
        val validationError = viewModel.validateUpdateUser(request, context)
        if (validationError != null) {
            showMessage(validationError)
        } else {
            viewModel.updateUser(request)
        }
    }

    //------------------------------------------------------------------------
    //      Public methods
    //------------------------------------------------------------------------
    fun openPhotoPicker() {
        // The picked bitmap is ignored. Only the file's URI and name go to the crop screen, along
        // with the request code and the configured maximum dimension.
        photoDialog.setListener { pictureFile: File, bitmap: Bitmap ->
            val uri = Uri.fromFile(pictureFile)
            val filename = pictureFile.name
            CropImageActivity.Launcher.launchFromFragment(this, uri, filename, REQUEST_CROP_IMAGE, AppConfig.getMaxDimension())
        }
        // Uses the same name that onActivityResult looks for in the cache directory.
        photoDialog.setSelectedName("profile_picture.png")
        // The !! throws if the fragment has no activity when this is called.
        photoDialog.show(activity?.supportFragmentManager!!, "PhotoManageBottomDialog")
    }

    //------------------------------------------------------------------------
    //      Overriden methods
    //------------------------------------------------------------------------
    override fun onError(apiError: ApiError) {
        (activity as? MainActivity)?.showApiError(apiError)
    }

    override fun showLoading() {
        (activity as? MainActivity)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? MainActivity)?.hideLoading()
    }

    override fun showMessage(message: String) {
        (activity as? MainActivity)?.messageHelper?.show(message)
        // Every message, including validation errors, also calls popBackStackTo with this
        // fragment's TAG, as onViewCreated does.
        mainActivity.popBackStackTo(ProfileFragment.TAG)
    }

    override fun onUserRemoved() {
        // Logout runs only while a context exists and the application is an App. Otherwise nothing
        // happens.
        context?.let {
            (activity?.application as? App)?.logout(it)
        }
    }

    override fun onDisconnected() {
        fillForm()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the crop request is handled, and other request codes pass through super alone. A
        // cancelled crop uploads nothing.
        when (requestCode) {
            REQUEST_CROP_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val file = File(context?.cacheDir, "profile_picture.png")
                    viewModel.updateUserPhoto(file)
                }
            }
        }
    }

    //------------------------------------------------------------------------
    //      Companion object
    //------------------------------------------------------------------------
    companion object {
        const val TAG = "ProfileFragment"
        /**
         * Must match the code passed to launchFromFragment so the crop result is recognised.
         */
        private const val REQUEST_CROP_IMAGE = 701

    }
}
