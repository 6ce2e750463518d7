/*
 * Shows a form for adding or editing a workout completion for one calendar date or, in plan mode,
 * for adding or editing a planned workout on that date. The factory methods pack every input into
 * the fragment's argument Bundle. onViewCreated loads the workout id into a WorkoutInputsViewModel
 * and looks up the date's calendar entry in the database repository, then builds a QuavaBexForm
 * inside the addQuavaBexLL container. The form reports user actions through the listener methods
 * here, which pass requests to a lazily built QuavaBexPresenter, and its onSuccess or onError
 * results close the screen or show the error. The presenter is attached in onViewCreated and
 * detached, together with clearing the form, in onDestroyView.
 */
package app.quavabex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import app.calendar2.AppPreferences
import app.calendar2.CalendarResponseListener
import app.di.ResourceIds
import app.dialog.InfoDecisionDialog
import app.util.KeyboardUtils
import app.workout.QuavaBexForm
import app.workout.WorkoutInputsContract
import app.workout.WorkoutInputsViewModel
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.enums.ImportedWorkoutType
import pl.ixtevel.galretra.models.enums.WorkoutPlanType
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest
import pl.ixtevel.galretra.models.requests.AddUpdateWorkout
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Workout
import app.ui.BaseActivity
import app.ui.BaseFragment
import pl.ixtevel.galretra.screens.main.MainActivity

/**
 * The fragment is the listener for both the form and the presenter: it passes itself to each form
 * and as the view argument to every presenter call.
 */
class AddEditWorkoutFragment : BaseFragment(),
                                                    WorkoutInputsContract.WorkoutInputsListener,
                                                    CalendarResponseListener {

    companion object Factory {
        /**
         * Every value is stored under a string key. WORKOUT_ID is read in onViewCreated, and
         * NEW_WORKOUT_ID is read in getActionLabel, in onSuccess and in the edit-completion branch
         * of initViews, with a default of 0 when it is missing.
         */
        fun newInstance(titleBold: String,
                        titleRegular: String,
                        workoutId: Int,
                        calendarDateStr: String,
                        avatarUrl: String?,
                        fullname: String,
                        athleteId: Int,
                        addWorkoutMode: Boolean,
                        importedWorkout: ImportedWorkoutDetailed?,
                        newWorkoutId: Int)
                : AddEditWorkoutFragment {
            val fragment = AddEditWorkoutFragment()
            val bundle = Bundle()
            bundle.putString("TITLE_BOLD", titleBold)
            bundle.putString("TITLE_REGULAR", titleRegular)
            bundle.putInt("WORKOUT_ID", workoutId)
            bundle.putString("CALENDAR_DATE_STRING", calendarDateStr)
            bundle.putString("FULLNAME", fullname)
            bundle.putString("AVATAR_URL", avatarUrl)
            bundle.putInt("ATHLETE_ID", athleteId)
            bundle.putBoolean("ADD_WORKOUT_MODE", addWorkoutMode)
            // A null importedWorkout is stored as null, and initViews then takes one of the two
            // branches that do not import.
            bundle.putParcelable("IMPORTED_WORKOUT", importedWorkout)
            bundle.putInt("NEW_WORKOUT_ID", newWorkoutId)
            fragment.arguments = bundle
            return fragment
        }

        /** The plan form: a new workout (workoutId 0; a race when isRace) on the day, or the planned workout workoutId. */
        fun newPlanInstance(calendarDateStr: String, workoutId: Int, isRace: Boolean) =
            newInstance(calendarDateStr, "", workoutId, calendarDateStr, null, "", 0, workoutId == 0, null, 0).apply {
                // apply runs after newInstance has set the arguments, so requireArguments returns
                // that same bundle. PLAN_MODE sends onViewCreated to initPlanForm instead of
                // initViews.
                requireArguments().putBoolean("PLAN_MODE", true)
                requireArguments().putBoolean("IS_RACE", isRace)
            }
    }

    /**
     * The presenter is built on first use, which is attachView in onViewCreated. The fragment must
     * be attached by then, because a null activity makes the cast to App throw.
     */
    private val presenter: QuavaBexPresenter by lazy {
         QuavaBexPresenter((activity?.application as App).repository,
                                                                (activity?.application as App).userStore,
                                                                (activity?.application as App).databaseRepository)
    }
    /**
     * This is assigned in onCreate, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: WorkoutInputsViewModel
    /**
     * This holds the form currently shown. It stays null when no branch builds one, for example in
     * non-plan mode when the date has no calendar entry with a workout.
     */
    private var completionPresenter: QuavaBexForm? = null
    /**
     * This is read from the arguments only in initViews, so it stays null in plan mode. It is then
     * forwarded to the presenter's add and update completion calls.
     */
    private var importedWorkout: ImportedWorkoutDetailed? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so its state, including the completion and
        // the plan type, survives a configuration change.
        viewModel = ViewModelProviders.of(this)[WorkoutInputsViewModel::class.java]

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_edit_workout, container, false)
    }

    override fun onDestroyView() {
        // The keyboard is hidden while the activity is still reachable, and the presenter is
        // detached so it no longer calls back into a view that is going away.
        KeyboardUtils.hideKeyboardFor(activity)
        presenter.detachView()
        completionPresenter?.clear()
        super.onDestroyView()
    }

    private fun initViews() {
        // The !! throws if the button is missing. initViews is called only from onViewCreated, so
        // the view itself already exists.
        view?.findViewById<View>(ResourceIds.negativeButton)!!.setOnClickListener({ onNegativeClick(it) })
        view?.findViewById<View>(ResourceIds.positiveButton)!!.setOnClickListener({ onPositiveClick(it) })

        arguments?.let {
            view?.findViewById<TextView>(ResourceIds.titleBoldText)?.text = it.getString("TITLE_BOLD")
            view?.findViewById<TextView>(ResourceIds.titleRegularText)?.text = it.getString("TITLE_REGULAR")
        }

        importedWorkout = arguments!!.getParcelable("IMPORTED_WORKOUT")
        context?.let {
            // Four branches are tried in order: an import over an existing completion, an import
            // alone, an existing completion alone, or neither. Only the first one also shows the
            // overwrite warning.
            if (importedWorkout != null && viewModel.state().completion !=null) {
                viewModel.state().completion!!.let { completion ->
                    viewModel.setCompletionId(completion.id)
                    // The fifth argument is null, and isRaceWorkout is read from the view model's
                    // type at this moment, so setWorkout has to run before initViews.
                    val formView = QuavaBexForm(it,
                            this,
                            requireView().findViewById(ResourceIds.addQuavaBexLL),
                            repository,
                            null, isRaceWorkout)
                    formView.workoutId = viewModel.workoutId
                    formView.setListener(this)
                    formView.viewModel = viewModel
                    formView.planType = viewModel.state().type
                    formView.fillCompletionWithImport(viewModel.state().completion!!, importedWorkout!!)

                    completionPresenter = formView
                    // The warning appears only here, because this form already holds a saved
                    // completion that the imported values replace.
                    showOverwriteWarning(importedWorkout!!)
                    // Because let is inline, this return leaves initViews entirely, so the
                    // branches below do not run.
                    return
                }
            }

            if (importedWorkout != null) {
                val formView = QuavaBexForm(it,
                        this,
                        requireView().findViewById(ResourceIds.addQuavaBexLL),
                        repository,
                        null, isRaceWorkout)
                formView.workoutId = viewModel.workoutId
                formView.setListener(this)
                formView.viewModel = viewModel
                formView.planType = viewModel.state().type
                formView.fillCompletionFromImport(importedWorkout!!)
                completionPresenter = formView
                return
            }

            if (viewModel.state().completion !=null) {
                viewModel.state().completion!!.let { completion ->
                    viewModel.setCompletionId(completion.id)
                    val formView = QuavaBexForm(it,
                            this,
                            requireView().findViewById(ResourceIds.addQuavaBexLL),
                            repository,
                            null, isRaceWorkout)
                    formView.workoutId = viewModel.workoutId
                    // Only the edit-completion branch gives the form NEW_WORKOUT_ID, which getInt
                    // returns as 0 when the key is absent.
                    formView.newWorkoutId = requireArguments().getInt("NEW_WORKOUT_ID")
                    formView.setListener(this)
                    formView.viewModel = viewModel
                    formView.planType = viewModel.state().type
                    formView.setupForEditingCompletion(viewModel.state().completion!!)
                    completionPresenter = formView
                }
            } else {
                val formView = QuavaBexForm(it,
                        this,
                        requireView().findViewById(ResourceIds.addQuavaBexLL), repository,
                        null, isRaceWorkout)
                formView.workoutId = viewModel.workoutId
                formView.setListener(this)
                formView.viewModel = viewModel
                formView.planType = viewModel.state().type
                formView.setupForNewCompletion()
                completionPresenter = formView
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // No input values are saved when no form was built for the date.
        if (completionPresenter != null)
            completionPresenter!!.saveInputValues()
    }

    /**
     * This is re-read on every access and returns the App's userStore, not its databaseRepository.
     */
    private val repository: AppPreferences
        get() = (activity?.application as App).userStore

    /**
     * Both buttons only hide the keyboard. Saving goes through the form's listener callbacks
     * below.
     */
    private fun onNegativeClick(view: View) {
        KeyboardUtils.hideKeyboard(view)
    }

    private fun onPositiveClick(view: View) {
        KeyboardUtils.hideKeyboard(view)
    }

    /**
     * The label comes from the first rule that matches. For example, NEW_WORKOUT_ID 7 gives
     * assign_completion whatever the state. With 0 and no completion, a RACE type gives
     * add_competition and any other type gives add_workout_completion. With a completion, a RACE
     * type gives update_competition and any other type gives update_manually.
     */
    fun getActionLabel(): String {
        if (requireArguments().getInt("NEW_WORKOUT_ID", 0) != 0) {
            return getString(R.string.assign_completion)
        }

        if (viewModel.state().completion == null &&
                (viewModel.state().type == WorkoutPlanType.RACE)) {
            return getString(R.string.add_competition)
        }

        return if (viewModel.state().completion == null) {
            getString(R.string.add_workout_completion)
        } else {
            if (viewModel.state().type == WorkoutPlanType.RACE) {
                getString(R.string.update_competition)
            } else {
                getString(R.string.update_manually)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.hideBottomNavigation()
        // This is the first use of presenter, so the presenter is constructed here.
        presenter.attachView(this)

        val args = arguments
        if (args != null) {
            // A missing WORKOUT_ID loads 0, which is the id newPlanInstance passes for a new
            // workout.
            viewModel.loadWorkout(args.getInt("WORKOUT_ID", 0))
            // This local val shadows the repository property, so inside this method it means
            // databaseRepository. initPlanForm still sees the property, which is userStore.
            val repository = (activity?.application as App).databaseRepository
            if (args.getBoolean("PLAN_MODE")) {
                // Both factories set CALENDAR_DATE_STRING, so the !! holds. A date with no entry
                // passes null, and the plan form then starts a new workout.
                initPlanForm(args, repository.getCalendarEntryForDate(args.getString("CALENDAR_DATE_STRING")!!, viewModel.workoutId)?.workout)
                return
            }
            // Outside plan mode, the form and the button listeners are set up only when the date
            // has an entry that holds a workout. Otherwise the screen keeps only its inflated
            // layout.
            repository.getCalendarEntryForDate(args.getString("CALENDAR_DATE_STRING")!!, viewModel.workoutId)?.let { wrapper ->
                wrapper.workout?.let {
                    // setWorkout runs before initViews so that state().type and
                    // state().completion, which decide the branch and the race flag, reflect this
                    // workout.
                    viewModel.setWorkout(it)
                    initViews()
                }
            }
        }
    }

    /** The plan form on the day: the planned workout when the calendar holds it, else a new one. */
    private fun initPlanForm(args: Bundle, workout: Workout?) {
        // Only the bold title is set here, and newPlanInstance put the date string in it.
        view?.findViewById<TextView>(ResourceIds.titleBoldText)?.text = args.getString("TITLE_BOLD")
        viewModel.calendarDate = args.getString("CALENDAR_DATE_STRING")!!
        viewModel.setWorkout(workout)
        // This form uses the four-argument constructor, and the race choice reaches it through
        // setupForNewWorkout instead.
        val formView = QuavaBexForm(requireContext(), this, requireView().findViewById(ResourceIds.addQuavaBexLL), repository)
        formView.setListener(this)
        formView.viewModel = viewModel
        // IS_RACE matters only for a new workout, because an existing workout is edited as it is.
        if (workout == null) formView.setupForNewWorkout(args.getBoolean("IS_RACE")) else formView.setupForEditingWorkout(workout)
        completionPresenter = formView
    }

    /**
     * The cast is not checked, so a host other than MainActivity throws ClassCastException here.
     */
    override fun onBack() {
        (activity as MainActivity).onBackPressed()
    }

    /**
     * as? lets a host other than MainActivity skip the call.
     */
    override fun showLoading() {
        (activity as? MainActivity)?.showLoading()


    }

    override fun hideLoading() {
    }

    override fun onGetCalendarResponseSuccess(calendarDataLoaded: Boolean) {
    }

    override fun onSuccess(message: String) {
        (activity as BaseActivity).messageHelper.showMessage(message)
        // A non-zero NEW_WORKOUT_ID pops every back-stack entry, because a null name with
        // POP_BACK_STACK_INCLUSIVE clears the whole stack. Any other value goes back one step.
        if (requireArguments().getInt("NEW_WORKOUT_ID") != 0) {
            requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            (activity as MainActivity).onBackPressed()
        }
    }

    override fun onError(error: ApiError) {
        (activity as BaseActivity).showApiError(error)
    }

    override fun onCalendarError(error: ApiError) {
        (activity as? BaseActivity)?.showApiError(error)
    }

    /**
     * This and the next override forward to the inherited implementation and add nothing here.
     */
    override fun onNonWorkoutAdd(nonWorkoutReq: AddNonQuavaBexRequest) {
        super.onNonWorkoutAdd(nonWorkoutReq)
    }

    override fun onNonWorkoutUpdate(nonWorkoutReq: AddNonQuavaBexRequest) {
        super.onNonWorkoutUpdate(nonWorkoutReq)
    }

    /**
     * Add and update go to the same presenter call and are told apart only by the tag string.
     * Nothing is sent when the fragment has no context.
     */
    override fun onAddWorkout(addWorkoutRequest: AddUpdateWorkout) {
        context?.let { presenter.saveWorkout("add_workout", addWorkoutRequest, this, it) }
    }

    override fun onUpdateWorkout(addWorkoutRequest: AddUpdateWorkout) {
        context?.let { presenter.saveWorkout("update_workout", addWorkoutRequest, this, it) }
    }

    override fun onClose() {
        (activity as MainActivity).showMainScreen()
    }

    /**
     * importedWorkout goes along so the presenter receives the import source, or null when the
     * values were typed by hand.
     */
    override fun onUpdateCompletion(addQuavaBexRequest: AddQuavaBexRequest) {
        context?.let { presenter.updateQuavaBex(addQuavaBexRequest,
                                         this, it, importedWorkout) }
    }

    override fun onAddCompletion(addQuavaBexRequest: AddQuavaBexRequest) {
        context?.let {  presenter.addQuavaBex(
                        addQuavaBexRequest,
                        this,
                        it, importedWorkout) }

    }


    /**
     * This is recomputed from the view model on each read, so it follows the latest setWorkout.
     */
    private val isRaceWorkout: Boolean
        get() = viewModel.state().type == WorkoutPlanType.RACE

    // Warns that the imported data overwrites the existing completion
    private fun showOverwriteWarning(importedWorkoutDetailed: ImportedWorkoutDetailed) {
            // A when over an enum must cover every value, so a new ImportedWorkoutType fails to
            // compile until it is handled; Strava and TempFitFile share one message.
            when (importedWorkoutDetailed.getImportedWorkoutType()) {
                // Google Fit imports get their own message text, while the other types use the
                // generic data_overwritten text.
                ImportedWorkoutType.GoogleFit -> {
                    // Each branch opens an info dialog with the warning title. Nothing here waits
                    // for the user's answer, and the form already holds the imported values when
                    // it appears.
                    InfoDecisionDialog.factory.show(activity!!.supportFragmentManager,
                            DialogStyle.INFO,
                            DialogType.INFO,
                            getString(R.string.warning),
                            getString(R.string.data_overwritten_by_google_fit)
                            )
                }

                ImportedWorkoutType.Strava -> {
                    InfoDecisionDialog.factory.show(activity!!.supportFragmentManager,
                            DialogStyle.INFO,
                            DialogType.INFO,
                            getString(R.string.warning),
                            getString(R.string.data_overwritten)
                    )
                }

                ImportedWorkoutType.TempFitFile -> {
                    InfoDecisionDialog.factory.show(activity!!.supportFragmentManager,
                            DialogStyle.INFO,
                            DialogType.INFO,
                            getString(R.string.warning),
                            getString(R.string.data_overwritten)
                    )
                }
            }
    }
}
