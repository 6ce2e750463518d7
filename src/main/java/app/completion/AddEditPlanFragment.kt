/*
 * Hosts a form for adding a workout or competition on a calendar date. In onCreate it gets a
 * WorkoutInputsViewModel and seeds it with the date from the arguments. Once the view exists, it
 * attaches itself to a lazily built CompletionPresenter, fills the header from the arguments, and
 * builds a QuavaBexForm in the container that shares that view model. The form and presenter call
 * back through WorkoutInputsView, and most of these calls are forwarded to the hosting
 * MainActivity or BaseActivity. Destroying the view detaches the presenter and clears the form.
 */
package app.completion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.util.KeyboardUtils
import app.util.loadImage
import app.workout.OnCompetitionToggleListener
import app.workout.QuavaBexForm
import app.workout.WorkoutInputsContract.WorkoutInputsView
import app.workout.WorkoutInputsViewModel
import de.hdodenhof.circleimageview.CircleImageView
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest
import pl.ixtevel.galretra.models.responses.ApiError
import app.ui.BaseActivity
import app.ui.BaseFragment
import pl.ixtevel.galretra.screens.main.MainActivity

class AddEditPlanFragment : BaseFragment(), WorkoutInputsView {

    private lateinit var viewModel: WorkoutInputsViewModel

    private var workoutInputsHelper: QuavaBexForm? = null

    /**
     * Built on first access from three App services; the first access is in onViewCreated, when
     * the fragment already has an activity.
     */
    private val lazyViewModel: Lazy<CompletionPresenter> = lazy {
        CompletionPresenter(
            (activity?.application as App).getRepository(),
            (activity?.application as App).getUserStore(),
            (activity?.application as App).getDatabaseRepository()
        )
    }

    private val viewModel2 by lazyViewModel

    private fun getWorkoutService() = (activity?.application as App).getUserStore()

    private fun observeViewModel() {
        viewModel2.attachView(this)
    }

    private fun setupViews() {

        requireView().findViewById<RelativeLayout>(R.id.layoutCancel).let {
            it.setOnClickListener { view -> onCancelClick(view) }
        }
        requireView().findViewById<View>(R.id.ivCancel).setOnClickListener { view -> onCloseClick(view) }

        // The header is filled only when arguments exist; AVATAR_URL may be null because
        // newInstance accepts a nullable URL, and the placeholder drawable is passed alongside it.
        arguments?.let {
            requireView().findViewById<TextView>(R.id.tvTitleBold)?.text = it.getString("TITLE_BOLD")
            requireView().findViewById<TextView>(R.id.tvTitleRegular)?.text = it.getString("TITLE_REGULAR")
            requireView().findViewById<TextView>(R.id.tvFullName)?.text = it.getString("FULLNAME")

            val avatarUrl = it.getString("AVATAR_URL")
            requireView().findViewById<CircleImageView?>(R.id.profileImageView)?.let { imgView ->
                imgView.loadImage(
                    avatarUrl, R.drawable.user_image_placeholder
                )
            }
        }

    }

    private fun onCancelClick(view: View) {
        KeyboardUtils.hideKeyboard(view)
    }

    private fun onCloseClick(view: View) {
        KeyboardUtils.hideKeyboard(view)
    }

    /**
     * The hard cast requires a MainActivity host here, while hideLoading uses a safe cast and does
     * nothing under any other host.
     */
    override fun showLoading() {

        (activity as MainActivity).showLoading()
    }

    override fun hideLoading() {
        (activity as? MainActivity)?.hideLoading()
    }

    private fun setupWorkoutInputs() {
        context?.let { context ->
            val layoutFragment: LinearLayout = requireView().findViewById(R.id.planWorkoutContainerLL)

            // The form receives this fragment as its view, the target container, the user store
            // and the type-toggle listener, so switching type renames the toolbar.
            workoutInputsHelper = QuavaBexForm(
                context,
                this,
                layoutFragment,
                getWorkoutService(),
                null,
                raceListener = planTypeListener
            ).apply {
                // Reads viewModel, which is assigned in onCreate, so this must run after onCreate;
                // form and fragment then share one view model and one calendar date.
                this.workoutId = this@AddEditPlanFragment.viewModel.getWorkoutId()
                setListener(this@AddEditPlanFragment)
                this.viewModel = this@AddEditPlanFragment.viewModel
                addNonWorkoutAddMenu(isRace())
            }
        }
    }

    /**
     * The !! throws if the fragment was created without arguments, so it must be built through
     * newInstance.
     */
    private fun isRace() = arguments!!.getBoolean("IS_RACE")

    // Updates the screen title when the form switches between workout and competition
    private val planTypeListener = object : OnCompetitionToggleListener {
        override fun onCompetitionToggled(isCompetition: Boolean) {
            getMainActivity().setToolbarTitle(getTitleForType(isCompetition))
        }
    }

    /**
     * Uses the IS_RACE argument only; for example, true yields add_competition even after the user
     * toggles the type, unlike getTitleForType.
     */
    fun getDefaultTitle(): String = if (isRace()) {
        getString(R.string.add_competition)
    } else getString(R.string.add_workout)

    fun getTitleForType(isCompetition: Boolean): String =
        if (isCompetition) getString(R.string.add_competition) else getString(R.string.add_workout)

    /**
     * The request reaches the presenter only while the fragment has a context; otherwise it is
     * silently dropped.
     */
    override fun submitNonQuavaBex(addNonQuavaBexRequest: AddNonQuavaBexRequest) {
        context?.let {
            viewModel2.addNonQuavaBex(addNonQuavaBexRequest, it)
        }
    }

    /**
     * The message is shown first, then MainActivity is told the form was submitted.
     */
    override fun showMessage(message: String) {
        (activity as BaseActivity).getMessageHelper().showMessage(message)

        (activity as MainActivity).onFormSubmitted()
    }

    override fun onFinishRequested() {
        (activity as MainActivity).closeForm()
    }

    companion object Factory {
        /**
         * Packs every value under the keys that onCreate, setupViews and isRace read back; isRace
         * defaults to false, which opens the workout variant.
         */
        fun newInstance(
            titleBold: String,
            titleRegular: String,
            calendarDateStr: String,
            avatarUrl: String?,
            fullname: String,
            isRace: Boolean = false
        ): AddEditPlanFragment {
            return AddEditPlanFragment().apply {
                arguments = Bundle().apply {
                    putString("TITLE_BOLD", titleBold)
                    putString("TITLE_REGULAR", titleRegular)
                    putString("CALENDAR_DATE_STRING", calendarDateStr)
                    putString("FULLNAME", fullname)
                    putString("AVATAR_URL", avatarUrl)
                    putBoolean("IS_RACE", isRace)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(WorkoutInputsViewModel::class.java)

        arguments!!.apply {
            // A missing date key falls back to an empty string.
            viewModel.setCalendarDate(getString("CALENDAR_DATE_STRING", ""))
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_add_edit_plan, container, false)


    /**
     * Hides the keyboard and detaches the presenter before clearing the form, so later presenter
     * callbacks do not reach a destroyed view.
     */
    override fun onDestroyView() {
        KeyboardUtils.hideKeyboard(activity)
        viewModel2.detachView()

        workoutInputsHelper?.clear()

        super.onDestroyView()
    }


    override fun onError(error: ApiError) {
        (activity as BaseActivity).showApiError(error)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The form stores its own input values; nothing is written into outState.
        workoutInputsHelper?.saveInputValues()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.onFormOpened()

        // The presenter is attached before the form is built, so a submission always has a
        // presenter to go to.
        observeViewModel()
        setupViews()
        setupWorkoutInputs()
    }
}
