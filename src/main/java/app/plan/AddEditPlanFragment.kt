/*
 * Hosts the form for editing a planned workout or assigning a new workout to it, built from values
 * packed into its arguments by newInstance. onCreate prepares a fragment-scoped
 * WorkoutInputsViewModel with the calendar date. onViewCreated fills the header views, then builds
 * a QuavaBexForm that edits the workout through that view model. The form calls back into
 * submitQuavaBex or submitNonQuavaBex, which forward to the activity-scoped presenter. The
 * presenter reports back through showMessage or onError. Whether newWorkoutId is 0 decides both
 * the form's starting mode and the submit labels.
 */
package app.plan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.ui.BaseActivity
import app.ui.ViewModelFragment
import de.hdodenhof.circleimageview.CircleImageView
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest
import pl.ixtevel.galretra.models.requests.AddUpdateWorkout
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Workout
import pl.ixtevel.galretra.screens.main.MainActivity
import app.util.KeyboardUtils
import app.util.getViewModel
import app.util.loadImage
import app.workout.OnCompetitionToggleListener
import app.workout.QuavaBexForm
import app.workout.WorkoutInputsContract
import app.workout.WorkoutInputsViewModel

class AddEditPlanFragment : ViewModelFragment<QuavaBexPresenter>(), WorkoutInputsContract.View {

    companion object {
        /**
         * Packs every input into the arguments so they survive recreation; a null newWorkoutId is
         * stored as 0, which the rest of the fragment reads as update mode.
         */
        fun newInstance(workout: Workout,
                        newWorkoutId: Int?,
                        titleBold: String,
                        titleRegular: String,
                        calendarDateStr: String,
                        avatarUrl: String?,
                        fullname: String): AddEditPlanFragment {
            return AddEditPlanFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("WORKOUT", workout)
                    putInt("NEW_WORKOUT_ID", newWorkoutId ?: 0)
                    putString("TITLE_BOLD", titleBold)
                    putString("TITLE_REGULAR", titleRegular)
                    putString("CALENDAR_DATE_STRING", calendarDateStr)
                    putString("FULLNAME", fullname)
                    putString("AVATAR_URL", avatarUrl)
                }
            }
        }
    }

    private lateinit var workout: Workout
    private lateinit var inputsViewModel: WorkoutInputsViewModel

    /**
     * 0 selects update mode, with addWorkoutMenu and the update labels; any other value selects
     * assign mode, with fillFromWorkout and the assign_workout label.
     */
    private var newWorkoutId: Int = 0
    private var workoutController: QuavaBexForm? = null

    /**
     * Keeps the activity's submit label in step with the form's competition toggle; for example,
     * with newWorkoutId 0 and isCompetition true the label becomes update_competition.
     */
    private val submitLabelListener = object : OnCompetitionToggleListener {
        override fun onToggle(isCompetition: Boolean) {
            mainActivity.setSubmitLabel(getConfirmLabel(isCompetition))
        }
    }

    override fun initViews() {
        // The presenter comes from the activity's scope, so it can outlive this fragment; that is
        // why the message handler set here is cleared again in onDestroyView.
        bindViewModel(getViewModel(requireActivity(), QuavaBexPresenter::class.java))
        observeViewModel()
        viewModel.setMessageHandler(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike the presenter, the inputs view model belongs to this fragment and gets the
        // calendar date before any view exists; a missing date becomes an empty string.
        inputsViewModel = ViewModelProviders.of(this).get(WorkoutInputsViewModel::class.java)
        val calendarDateStr = arguments!!.getString("CALENDAR_DATE_STRING", "")
        inputsViewModel.setCalendarDate(calendarDateStr)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? = inflater.inflate(R.layout.fragment_add_edit_plan, container, false)

    override fun onDestroyView() {
        KeyboardUtils.hideKeyboard(activity)
        // Detaching stops the longer-lived presenter from calling back into a fragment whose view
        // is gone.
        viewModel.setMessageHandler(null)
        workoutController?.clear()
        super.onDestroyView()
    }

    override fun onError(error: ApiError) {
        (activity as BaseActivity).showApiError(error)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Asks the form to keep its current input values; this does nothing when the form was
        // never built.
        workoutController?.saveInputValues()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity.onViewReady()
        // setUpViews must run before initController, because it assigns the lateinit workout that
        // initController reads.
        setUpViews()
        initController()
    }

    override fun onNonQuavaBexAdded(request: AddNonQuavaBexRequest) {
        super.onNonQuavaBexAdded(request)
    }

    override fun onQuavaBexAdded(request: AddQuavaBexRequest) {
        super.onQuavaBexAdded(request)
    }

    private fun setUpViews() {
        requireView().findViewById<RelativeLayout>(R.id.closeButton).setOnClickListener { onCloseClick(it) }
        requireView().findViewById<View>(R.id.cancelButton).setOnClickListener { onCancelClick(it) }

        arguments?.let { b ->
            workout = b.getParcelable("WORKOUT")!!
            newWorkoutId = b.getInt("NEW_WORKOUT_ID")

            // set text views
            requireView().findViewById<TextView>(R.id.titleBold)?.text = b.getString("TITLE_BOLD")
            requireView().findViewById<TextView>(R.id.titleRegular)?.text = b.getString("TITLE_REGULAR")
            requireView().findViewById<TextView>(R.id.fullName)?.text = b.getString("FULLNAME")
            // A null URL is still passed on to loadImage, together with the placeholder drawable.
            b.getString("AVATAR_URL").let {
                val imageView: CircleImageView? = requireView().findViewById(R.id.avatar)
                if (imageView != null)
                    loadImage(imageView, it, R.drawable.user_image_placeholder)
            }
        }
    }

    private fun onCloseClick(view: View) {
        KeyboardUtils.hideKeyboard(view)
    }

    private fun onCancelClick(view: View) {
        KeyboardUtils.hideKeyboard(view)
    }

    override fun navigateToHome() {
        (activity as MainActivity).goHome()
    }

    override fun navigateToPlans() {
        (activity as MainActivity).goToPlans()
    }

    private fun initController() {
        // Throws when the workout has no completion; the completion's id reaches the inputs view
        // model before the form is built.
        val completion = workout.completion!!

        inputsViewModel.setCompletionId(completion.id)
        // The form is built only while a context is available; otherwise workoutController stays
        // null, and the null-safe calls in onSaveInstanceState and onDestroyView skip it.
        context?.let { context ->
            val container = requireView().findViewById<LinearLayout>(R.id.planWorkoutContainerLL)

            workoutController = QuavaBexForm(
                context,
                this,
                container,
                viewModel.sharedPrefs,
                null,
                raceListener = submitLabelListener
            ).apply {
                setListener(this@AddEditPlanFragment)

                this.workoutId = workout.id
                this.newWorkoutId = this@AddEditPlanFragment.newWorkoutId
                this.viewModel = inputsViewModel

                // With 0, the workout menu opens for the existing workout; with a real id, the
                // form is filled from the passed workout instead.
                if (this@AddEditPlanFragment.newWorkoutId == 0)
                    addWorkoutMenu(workout)
                else
                    fillFromWorkout(workout)
            }
        }
    }

    /**
     * The form calls this and submitNonQuavaBex on submit; both hand the request and the context
     * to the shared presenter.
     */
    override fun submitQuavaBex(addQuavaBexRequest: AddQuavaBexRequest) {
        val context = requireContext()
        viewModel.apiUpdateQuavaBex(addQuavaBexRequest, context)
    }

    override fun submitNonQuavaBex(addNonQuavaBexRequest: AddNonQuavaBexRequest) {
        val context = requireContext()
        viewModel.apiUpdateCompletionWithWorkout(addNonQuavaBexRequest, context)
    }

    /**
     * Example: with newWorkoutId 5, the result is assign_workout whatever the toggle says.
     */
    fun getConfirmLabel(isCompetition: Boolean) = when {
        newWorkoutId == 0 && isCompetition -> getString(R.string.update_competition)
        newWorkoutId == 0 -> getString(R.string.update_manually)
        else -> getString(R.string.assign_workout)
    }

    /**
     * Gives the same result as getConfirmLabel(false).
     */
    fun getActionLabel(): String =
        if (newWorkoutId == 0) getString(R.string.update_manually) else getString(R.string.assign_workout)

    /**
     * Every message from the presenter also pops the back stack, so a reported result closes this
     * screen.
     */
    override fun showMessage(message: String) {
        mainActivity.messageHelper.show(message)
        mainActivity.supportFragmentManager.popBackStack()
    }

    override fun onWorkoutSaved(workout: AddUpdateWorkout) {
        super.onWorkoutSaved(workout)
    }

    override fun onWorkoutUpdated(workout: AddUpdateWorkout) {
        super.onWorkoutUpdated(workout)
    }
}
