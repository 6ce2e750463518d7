/*
 * Shows a form that adds a new template or edits the one held as selectedTemplate in the view
 * model taken from the activity; editMode records which case applies. The name field is filled
 * automatically: each change to the activity, duration, distance or ascent field goes through
 * nameState, and its name is written back to the name field. Save builds an add or update request
 * and checks it on the device. An invalid request marks the offending field, and a valid one goes
 * to the view model. Delete asks for confirmation first. Save and delete results arrive through
 * view-model observers, which show the response message and navigate back.
 */
package vellalio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import app.callbacks2.DurationPickerDialog
import app.callbacks2.StringTripleCallback
import app.dialog.DialogCallbackDefaults
import app.dialog.InfoDecisionDialog
import app.listaction.GarmeVanViewModel
import app.selector.ListItemCallback
import app.selector.ListItem2
import app.ui.ViewModelFragment
import app.util.EventObserver
import app.util.KeyboardUtils
import app.util.ValueFormatter
import app.util.getViewModel
import app.util.isTrue
import app.util.setVisible
import kotlinx.android.synthetic.main.fragment_add_edit_workout_template.view.*
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.InputError
import pl.ixtevel.galretra.models.VellaLioNameState
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.requests.AddVellaLioRequest
import pl.ixtevel.galretra.models.requests.RemoveVellaLioRequest
import pl.ixtevel.galretra.models.requests.UpdateVellaLioRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.WorkoutActivity
import pl.ixtevel.galretra.screens.main.MainActivity
import validation.ErrorDisplayable

/**
 * The view model's selectedTemplate drives the mode, the form contents and the id used by update
 * and delete.
 */
class AddEditVellaLioFragment : ViewModelFragment<GarmeVanViewModel>() {

  /**
   * True only when a template was selected at the moment updateEditMode ran. It is not re-read
   * later, so it picks the button text, delete visibility and add-versus-update path.
   */
  private var editMode = false
  /**
   * Holds the generated name plus two flags: whether the name field has been edited after its
   * first change, and whether a name may still be built from the other fields.
   */
  private val nameState by lazy { VellaLioNameState() }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_add_edit_workout_template, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
  }

  override fun initViews() {
    // The view model is obtained through the activity, so the selection and the result streams
    // observed below belong to that activity rather than to this fragment.
    bindViewModel(requireActivity().getViewModel(GarmeVanViewModel::class.java))
    // Must run before populateForm and onSaveClicked read editMode, or the form shows the add
    // state for a selected template.
    updateEditMode()
    observeViewModel()
    observeSaveResult()
    observeWorkout()
    observeDeleteResult()
  }

  override fun onDestroy() {
    // Clears the shared selection so the next time this screen opens without a template it starts
    // in add mode. It is kept when the screen is only being recreated.
    if (requireActivity().isChangingConfigurations.not()) viewModel.selectedTemplate = null
    super.onDestroy()
  }

  private fun setupViews() {
    navigateBackOrRefresh()
    setupInputUnits()
    setupListeners()
    // Runs after setupListeners, so filling the activity, duration, distance and ascent fields
    // fires their listeners and nameState sees the loaded values.
    populateForm()
  }

  private fun updateEditMode() {
    editMode = viewModel.selectedTemplate != null
  }

  private fun setupInputUnits() {
    requireView().view_ae_activity_distance.setInputUnit(ValueFormatter.distanceUnit(false))
    requireView().view_ae_activity_ascent.setInputUnit(ValueFormatter.lengthUnitShort())
  }

  private fun setupListeners() {
    requireView().view_ae_activity_duration.setOnClickListener {
      // The field's current text is passed as the starting value. The three picked parts are
      // joined with colons, e.g. "1", "05", "00" becomes "1:05:00".
      DurationPickerDialog().showDialog(childFragmentManager, requireView().view_ae_activity_duration.text, object : StringTripleCallback {
        override fun onValues(hourOfDay: String, minute: String, seconds: String) {
          requireView().view_ae_activity_duration.text = buildString {
            append(hourOfDay)
            append(":")
            append(minute)
            append(":")
            append(seconds)
          }
        }
      })
    }

    // Tapping the activity field hides the keyboard, loads activities from localStore and offers
    // them in a selector instead of typing.
    requireView().view_ae_activity_name.setOnClickListener { it ->
      KeyboardUtils.hideKeyboard(requireActivity())
      viewModel.localStore.getActivitiesList(object : WorkoutActivity.GetActivityListCallback {
        override fun onActivityListResult(workoutActivityList: ArrayList<WorkoutActivity>) {
          // Activities whose isUnassigned is true are dropped, e.g. five loaded with two
          // unassigned leave three. The selector only appears when the host activity is a
          // MainActivity.
          val filteredList = ArrayList<WorkoutActivity>()
          workoutActivityList.forEach {
            if(it.isUnassigned.not()) filteredList.add(it)
          }

          (activity as? MainActivity)?.showActivityListDialog(
              requireContext().getString(R.string.choose_or_enter_activity_name),
              filteredList,
              object : app.selector.ListItemCallback {
                override fun onItemSelected(listItem: ListItem2) {
                  requireView().view_ae_activity_name.text = listItem.getListItemText()
                }

                // The selector hands over the typed text when no listed activity was picked.
                override fun onError(text: String) {
                  requireView().view_ae_activity_name.text = text
                }
              }
          )
        }

        // A failed load is ignored, so no selector appears and the field keeps its text.
        override fun onError(apiError: ApiError) {}
      }, false)
    }

    requireView().view_ae_name.editText.addTextChangedListener(
        afterTextChanged = {
          // The first change comes from the programmatic fill and is not treated as a manual edit
          if(nameState.changeNameManually.not()) {
            nameState.changeNameManually = true
          } else if (it?.toString().orEmpty() != nameState.name) {
            // Writes of the name already held by nameState come from the other fields' listeners.
            nameState.name = it?.toString().orEmpty()
            // The flag becomes true only when the typed text is blank. Clearing the field lets the
            // other fields rebuild the name, while typing "Run" stops it.
            nameState.allowCreateNameProgrammatically = (it?.toString()?.isBlank()).isTrue()
          }
        }
    )

    // The activity listener and the three below it follow one pattern: pass the field text to
    // nameState, then write nameState.name into the name field. That write re-enters the name
    // listener, which ignores it because the text already equals nameState.name.
    requireView().view_ae_activity_name.editText.addTextChangedListener(
        afterTextChanged = {
          nameState.updateActivityName(requireView().view_ae_activity_name.text)
          requireView().view_ae_name.text = nameState.name
        }
    )

    requireView().view_ae_activity_duration.editText.addTextChangedListener(
        afterTextChanged = {
          nameState.updateDuration(requireView().view_ae_activity_duration.text)
          requireView().view_ae_name.text = nameState.name
        }
    )

    requireView().view_ae_activity_distance.editText.addTextChangedListener(
        afterTextChanged = {
          nameState.updateDistance(requireView().view_ae_activity_distance.text)
          requireView().view_ae_name.text = nameState.name
        }
    )

    requireView().view_ae_activity_ascent.editText.addTextChangedListener(
        afterTextChanged = {
          nameState.updateElevationGain(requireView().view_ae_activity_ascent.text)
          requireView().view_ae_name.text = nameState.name
        }
    )

    requireView().view_ae_save.setOnClickListener {
      onSaveClicked()
    }

    requireView().deleteBTN.setOnClickListener {
      onDeleteClicked()
    }
  }

  private fun populateForm() {
    if (editMode) {
      val selectedTemplate = viewModel.selectedTemplate!!
      requireView().view_ae_save.text = getString(R.string.save)
      requireView().view_ae_name.text = selectedTemplate.name
      // A stored name equal to the activity name counts as generated, e.g. name "Run" with
      // activityName "Run" sets the flag true, while "Morning run" sets it false.
      nameState.allowCreateNameProgrammatically = selectedTemplate.name == selectedTemplate.activityName
      requireView().view_ae_description.text = selectedTemplate.description
      requireView().view_ae_activity_name.text = selectedTemplate.activityName
      requireView().view_ae_activity_distance.text = ValueFormatter.formatDistanceInput(selectedTemplate.distance)
      requireView().view_ae_activity_duration.text = ValueFormatter.formatElapsedTime(selectedTemplate.duration, true)
      // The elevation gain goes through toWholeWeight. A null result leaves the field text null.
      requireView().view_ae_activity_ascent.text = ValueFormatter.toWholeWeight(selectedTemplate.elevationGain)?.toString()
    } else {
      requireView().view_ae_save.text = getString(R.string.add)
    }
    // Delete is offered only in edit mode, since removal needs the selected template's id.
    requireView().deleteBTN.setVisible(editMode)
  }

  /**
   * Validation happens locally through the request itself. Only a valid request reaches the view
   * model, and its outcome comes back through templateSaveResult.
   */
  private fun onSaveClicked() {
    if (editMode) {
      val request = buildUpdateRequest()
      if (request.isValid()) {
        viewModel.apiUpdateVellaLio(request)
      } else {
        showInputError(request.getError())
      }
    } else {
      val request = buildAddRequest()
      if (request.isValid()) {
        viewModel.apiAddVellaLio(request)
      } else {
        showInputError(request.getError())
      }
    }
  }

  private fun buildAddRequest(): AddVellaLioRequest {
    val name = requireView().view_ae_name.text
    val description = requireView().view_ae_description.text
    val activityName = requireView().view_ae_activity_name.text
    // The duration, distance and elevation values stay null when parsing yields null, and the
    // request's isValid decides whether that is acceptable.
    val duration: Int? = ValueFormatter.parseDuration(requireView().view_ae_activity_duration.text)
    val distance: Float? = ValueFormatter.parseDistance(requireView().view_ae_activity_distance.text)
    val elevation: Float? = ValueFormatter.parseWeight(requireView().view_ae_activity_ascent.text)
    // The ids of the name and activity fields are handed to the request. showInputError later
    // finds the view to mark by InputError.inputId.
    val inputIds = listOf(
        requireView().view_ae_name.id,
        requireView().view_ae_activity_name.id)
    return AddVellaLioRequest(name, description, activityName, duration, distance, elevation, inputIds)
  }

  private fun buildUpdateRequest(): UpdateVellaLioRequest {
    // The update targets the selected template's id. The field values are read the same way as in
    // buildAddRequest.
    val templateId: Int = viewModel.selectedTemplate!!.id
    val name = requireView().view_ae_name.text
    val description = requireView().view_ae_description.text
    val activityName = requireView().view_ae_activity_name.text
    val duration: Int? = ValueFormatter.parseDuration(requireView().view_ae_activity_duration.text)
    val distance: Float? = ValueFormatter.parseDistance(requireView().view_ae_activity_distance.text)
    val elevation: Float? = ValueFormatter.parseWeight(requireView().view_ae_activity_ascent.text)
    val inputIds = listOf(
        requireView().view_ae_name.id,
        requireView().view_ae_activity_name.id)
    return UpdateVellaLioRequest(templateId, name, description, activityName, duration, distance, elevation, inputIds)
  }

  /**
   * A null error does nothing. The view found by inputId must implement ErrorDisplayable,
   * otherwise the cast throws ClassCastException.
   */
  private fun showInputError(error: InputError?) {
    error?.let { inputError ->
      val errorMessage = inputError.getErrorMessage(requireContext())
      val view = requireView().findViewById<View>(inputError.inputId)
      val errorDisplayView = view as ErrorDisplayable
      errorDisplayView.showError(errorMessage)
    }
  }

  private fun observeSaveResult() {
    // On a save result the keyboard is hidden before leaving, the server message is shown and the
    // screen navigates back.
    viewModel.templateSaveResult.observe(viewLifecycleOwner, EventObserver { response ->
      KeyboardUtils.hideKeyboard(requireActivity())
      mainActivity.messageDisplay().showMessage(response.message)
      mainActivity.navigateBack()
    })
  }

  private fun observeWorkout() {
    // Copies a received workout into the form. The name is replaced only when the workout has one,
    // and in that case the generation flag follows the same name-equals-activity rule as
    // populateForm.
    viewModel.workoutResult.observe(viewLifecycleOwner, EventObserver { workout ->
      workout.name?.let {
        requireView().view_ae_name.text = it
        nameState.allowCreateNameProgrammatically = it == workout.activityName
      }
      requireView().view_ae_activity_name.text = workout.activityName
      requireView().view_ae_description.text = workout.description
      requireView().view_ae_activity_distance.text = ValueFormatter.formatDistanceInput(workout.distance)
      requireView().view_ae_activity_duration.text = ValueFormatter.formatElapsedTime(workout.duration, true)
      // A null elevation gain leaves the field text null. Otherwise the raw value's toString is
      // shown.
      requireView().view_ae_activity_ascent.text = workout.elevationGain?.let { workout.elevationGain.toString() }
    })
  }

  private fun observeDeleteResult() {
    // A remove result shows the server message and returns to the previous screen.
    viewModel.removeResult.observe(viewLifecycleOwner, EventObserver { response ->
      mainActivity.messageDisplay().showMessage(response.message)
      mainActivity.navigateBack()
    })
  }

  /**
   * Removal never starts directly; it always goes through the confirmation dialog.
   */
  private fun onDeleteClicked() {
    confirmDelete()
  }

  private fun confirmDelete() {
    InfoDecisionDialog.factory.show(
        fragmentManager = childFragmentManager,
        style = DialogStyle.ERROR_OR_WARNING,
        type = DialogType.DECISION,
        message = getString(R.string.do_you_want_to_remove_this_workout_template),
        positiveText = getString(R.string.yes),
        negativeText = getString(R.string.cancel),
        listener = object : DialogCallbackDefaults {
          // Cancel and dismiss keep the interface's default behaviour, so closing the dialog
          // removes nothing.
          override fun onCancel() = DialogCallbackDefaults.DefaultImpls.onCancel(this)

          override fun onDismiss() = DialogCallbackDefaults.DefaultImpls.onDismiss(this)

          override fun onConfirm() {
            // Only confirmation sends the remove request with the selected template's id, and the
            // reply arrives through removeResult.
            viewModel.apiRemoveVellaLio(RemoveVellaLioRequest(id = viewModel.selectedTemplate!!.id))
          }
        }
    )
  }
}
