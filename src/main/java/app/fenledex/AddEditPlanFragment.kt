/*
 * Shows a form pre-filled from an imported workout for a given calendar date, and sends the
 * finished request through ImportedWorkoutPresenter. The Factory packs the workout, header texts,
 * avatar URL and date into the arguments bundle. onCreate reads the date into
 * WorkoutInputsViewModel. onViewCreated then attaches this fragment as the presenter's view, reads
 * the other arguments and builds a QuavaBexForm on the plan container. The form calls back through
 * WorkoutInputsView, and those calls are routed to the presenter or the host activity;
 * onDestroyView disposes the presenter and clears the form.
 */
package app.fenledex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import app.calendar2.AppPreferences
import app.ui.BaseFragment
import app.ui.BaseActivity
import app.util.KeyboardUtils
import app.util.loadImage
import app.workout.QuavaBexForm
import app.workout.WorkoutInputsContract
import app.workout.WorkoutInputsViewModel

import de.hdodenhof.circleimageview.CircleImageView

import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.screens.main.MainActivity

class AddEditPlanFragment : BaseFragment(), WorkoutInputsContract.WorkoutInputsView {

    /**
     * Built on first access from the application's repositories and kept for the life of the
     * fragment instance, not of its view; the cast assumes the application class is App.
     */
    private val dependencies: ImportedWorkoutPresenter by lazy {
        val app = (activity?.application as App)
        ImportedWorkoutPresenter(app.repository, app.userStore, app.databaseRepository)
    }

    /**
     * Evaluated on every access, so the fragment must be attached: with no activity the cast of a
     * null application fails.
     */
    private val appRepository: AppPreferences get() = (activity?.application as App).userStore

    /**
     * Null until setupPresenter runs with a context; the safe calls elsewhere let callbacks that
     * run before it do nothing.
     */
    private var presenter: QuavaBexForm? = null

    /**
     * Assigned in onCreate, before any view exists, so setupPresenter can hand it to the form.
     */
    private lateinit var viewModel: WorkoutInputsViewModel

    /**
     * Filled by bindArguments from the parcelable argument; read when the form is filled and on
     * every save request.
     */
    private lateinit var importedWorkoutDetailed: ImportedWorkoutDetailed

    fun getTitle(): String = getString(R.string.add_workout)

    /**
     * Runs before the form is built in onViewCreated, so the presenter already has its view when
     * the form starts calling back.
     */
    private fun attachPresenter() {
        dependencies.setView(this)
    }

    /**
     * Tapping empty space in the container, like the header below, hides the soft keyboard left
     * open by the form's inputs.
     */
    private fun onContainerClick(view: View) {
        KeyboardUtils.hideKeyboard(view)
    }

    private fun onHeaderClick(view: View) {
        KeyboardUtils.hideKeyboard(view)
    }

    private fun bindArguments() {
        requireView().findViewById<RelativeLayout>(R.id.container_view).setOnClickListener(::onContainerClick)
        requireView().findViewById<View>(R.id.header_view).setOnClickListener(::onHeaderClick)

        // If the fragment has no arguments, this block is skipped and `importedWorkoutDetailed`
        // stays uninitialized. `setupPresenter` and `addNonQuavaBex` would then throw.
        arguments?.let {
            // The !! makes a missing or wrongly typed workout argument fail here, not later inside
            // the form.
            importedWorkoutDetailed = it.getParcelable<ImportedWorkoutDetailed>(ARGS_WORKOUT)!!
            // The ?. calls skip views this layout lacks; a text is set to null if its key is
            // absent from the bundle.
            requireView().findViewById<TextView>(R.id.title_bold)?.text = it.getString(ARGS_TITLE_BOLD)
            requireView().findViewById<TextView>(R.id.title_regular)?.text = it.getString(ARGS_TITLE_REGULAR)
            requireView().findViewById<TextView>(R.id.fullname)?.text = it.getString(ARGS_FULLNAME)
            // Null when the Factory was given no avatar URL; it goes to loadImage together with
            // the placeholder drawable.
            val avatarUrl = it.getString(ARGS_AVATAR_URL)
            requireView().findViewById<CircleImageView>(R.id.thumbnailView)?.let { avatarView ->
                avatarView.loadImage(avatarUrl, R.drawable.user_image_placeholder)
            }
        }
    }

    override fun addNonQuavaBex(addNonQuavaBexRequest: AddNonQuavaBexRequest) {
        // The presenter receives the form's request together with the original imported workout
        // and a context.
        dependencies.apiAddImportedWorkout(addNonQuavaBexRequest, importedWorkoutDetailed, requireContext())
    }

    /**
     * Requires the host to be MainActivity, as closeScreen, showMessage and onError's BaseActivity
     * cast do; the cast throws otherwise.
     */
    override fun navigateBack() {
        (activity as MainActivity).navigateBack()
    }

    override fun closeScreen() {
        (activity as MainActivity).closeScreen()
    }

    private fun setupPresenter() {
        context?.let {
            // Needs the inflated view, so it runs from onViewCreated; this fragment is passed both
            // to the constructor and as listener.
            presenter = QuavaBexForm(it, this, requireView().findViewById<LinearLayout>(R.id.planWorkoutContainerLL), appRepository, null)
            presenter?.setListener(this)
            // Set before fillFromImportedWorkout so the form already holds the view model while it
            // fills its inputs.
            presenter?.viewModel = viewModel

            presenter?.fillFromImportedWorkout(importedWorkoutDetailed)
        }
    }

    override fun showMessage(message: String) {
        (activity as BaseActivity).messageHelper.showMessage(message)
        (activity as MainActivity).onMessageShown()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(WorkoutInputsViewModel::class.java)
        // arguments!! throws for a fragment not built through the Factory; the default is used
        // only when the date key is missing.
        viewModel.setCalendarDate(arguments!!.getString(ARGS_CALENDAR_DATE_STRING, ""))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_add_edit_plan, container, false)

    override fun onDestroyView() {
        // Hides the keyboard while the activity is still reachable, then disposes the presenter's
        // work and clears the form before the view goes away.
        KeyboardUtils.hideKeyboard(activity)
        dependencies.dispose()
        presenter?.clear()
        super.onDestroyView()
    }

    override fun onError(error: ApiError) {
        (activity as BaseActivity).showApiError(error)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Asks the form to save its current input values, only if it was built.
        presenter?.saveInputValues()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.onFragmentViewCreated()

        attachPresenter()
        // Order matters: bindArguments must set importedWorkoutDetailed before setupPresenter
        // fills the form from it.
        bindArguments()
        setupPresenter()
    }

    companion object Factory {

        private const val ARGS_WORKOUT = "IMPORTED_WORKOUT_DETAILED"

        private const val ARGS_CALENDAR_DATE_STRING = "CALENDAR_DATE_STRING"

        private const val ARGS_TITLE_BOLD = "TITLE_BOLD"

        private const val ARGS_TITLE_REGULAR = "TITLE_REGULAR"

        private const val ARGS_FULLNAME = "FULLNAME"

        private const val ARGS_AVATAR_URL = "AVATAR_URL"

        /**
         * The companion invoke lets callers write AddEditPlanFragment(workout, bold, regular,
         * date, null, name) like a constructor; that call yields a bundle with all six keys and a
         * null avatar URL.
         */
        operator fun invoke(importedWorkoutDetailed: ImportedWorkoutDetailed, titleBold: String, titleRegular: String, calendarDateStr: String, avatarUrl: String?, fullname: String) = AddEditPlanFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARGS_WORKOUT, importedWorkoutDetailed)
                putString(ARGS_TITLE_BOLD, titleBold)
                putString(ARGS_TITLE_REGULAR, titleRegular)
                putString(ARGS_CALENDAR_DATE_STRING, calendarDateStr)
                putString(ARGS_FULLNAME, fullname)
                putString(ARGS_AVATAR_URL, avatarUrl)
            }
        }
    }
}
