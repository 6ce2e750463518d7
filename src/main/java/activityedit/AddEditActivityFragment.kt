/*
 * Shows a form for adding a new workout activity or editing an existing one, with the mode decided
 * by whether a WorkoutActivity was passed in the fragment arguments. onCreate reads that argument,
 * and onViewCreated then attaches the presenter, fills the form and wires the buttons for the
 * current mode. Button clicks turn the form fields into requests for the presenter. The presenter
 * answers through the view callbacks, which hide loading, show messages or errors, or close the
 * screen. The presenter is attached in onViewCreated and detached in onDestroyView.
 */
package activityedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.dialog.DialogCallbackDefaults
import app.dialog.InfoDecisionDialog
import app.di.ResourceIds
import app.ui.BaseActivity
import app.ui.BaseFragment
import app.util.setVisible
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.requests.ActivityRequest
import pl.ixtevel.galretra.models.requests.RemoveActivityRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.WorkoutActivity
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.views.textinputlayout.MultiLineTextInputLayout
import pl.ixtevel.galretra.views.textinputlayout.SingleLineTextInputLayout

class AddEditActivityFragment : BaseFragment(), AddEditActivityView {
	
	/**
	 * Null means add mode and non-null means edit mode; it is set once in onCreate and decides the
	 * form contents, the button listeners and the request id.
	 */
	private var activity: WorkoutActivity? = null
	
	/**
	 * Built on first access, which happens in attachPresenter, so the host activity and its App
	 * application exist by then.
	 */
	private val presenter by lazy {
		AddEditActivityPresenter(
				repository = (getActivity()?.application as App).repository,
				userStore = (getActivity()?.application as App).userStore,
				repositoryDB = (getActivity()?.application as App).databaseRepository
		)
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Relies on arguments set by newInstance, and the key must match the one written there.
		this.activity = arguments!!.getParcelable("WORKOUT_ACTIVITY")
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val root = inflater.inflate(R.layout.fragment_add_edit_activity, container, false)
		return root
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		refreshMainScreen()
		// The presenter is attached before any listener is bound, so no click can reach it while
		// it has no view.
		attachPresenter()
		fillForm()
		bindClickListeners()
	}
	
	/**
	 * Edit mode copies the stored fields into the inputs, labels the button Save and shows delete,
	 * while add mode labels it Add and hides delete.
	 */
	private fun fillForm() {
		val activity = this.activity
		if (activity != null) {
			view!!.findViewById<SingleLineTextInputLayout>(ResourceIds.nameInput).setText(activity.name)
			view!!.findViewById<MultiLineTextInputLayout>(ResourceIds.descriptionInput).text = activity.description
			view!!.findViewById<CheckBox>(ResourceIds.mainCheckBox).setChecked(activity.isMain)
			view!!.findViewById<Button>(ResourceIds.submitButton).setText(getString(R.string.save))
			setVisible(view!!.findViewById(ResourceIds.deleteBTN), true)
		} else {
			view!!.findViewById<Button>(ResourceIds.submitButton).setText(getString(R.string.add))
			setVisible(view!!.findViewById(ResourceIds.deleteBTN), false)
		}
	}
	
	/**
	 * The delete button only gets a listener in edit mode, the same mode in which fillForm makes
	 * it visible.
	 */
	private fun bindClickListeners() {
		val activity = this.activity
		if (activity == null) {
			view!!.findViewById<Button>(ResourceIds.submitButton).setOnClickListener(this::onAddClick)
		} else {
			view!!.findViewById<Button>(ResourceIds.submitButton).setOnClickListener(this::onSaveClick)
			view!!.findViewById<TextView>(ResourceIds.deleteBTN).setOnClickListener(this::onDeleteClick)
		}
	}
	
	private fun onSaveClick(view: View?) {
		// Passes the result of buildRequest, which is null when validation failed.
		presenter.updateActivity(buildRequest())
	}
	
	private fun onDeleteClick(view: View?) {
		showDeleteConfirmation()
	}
	
	private fun onAddClick(view: View?) {
		presenter.addActivity(buildRequest())
	}
	
	// Returns null and shows the validation error on the name field when the form is invalid.
	private fun buildRequest(): ActivityRequest? {
		// The name is trimmed and its first letter upper-cased, so "  run " becomes "Run", and
		// missing text falls back to an empty string.
		val name = view!!.findViewById<SingleLineTextInputLayout>(ResourceIds.nameInput).getText().trim()?.toString()
				?.capitalize() ?: ""
		val description = view!!.findViewById<MultiLineTextInputLayout>(ResourceIds.descriptionInput).text?.trim()?.toString()
				?: ""
		val isMain = view!!.findViewById<CheckBox>(ResourceIds.mainCheckBox).isChecked
		
		val request = ActivityRequest(
				name,
				description,
				isMain,
				activity?.id
		)
		// takeIf keeps the request only when isValid passes; otherwise run shows the request's own
		// error, or a generic one, and yields null.
		return request.takeIf { it.isValid() } ?: run {
			view!!.findViewById<SingleLineTextInputLayout>(ResourceIds.nameInput)
					.setError(request.error?.getErrorMsg(getContext()) ?: getString(R.string.error_try_late))
			null
		}
	}
	
	private fun attachPresenter() {
		presenter.attachView(this)
	}
	
	override fun onDestroyView() {
		// Detaches before the view is destroyed, pairing with attachView in onViewCreated.
		presenter.detachView()
		super.onDestroyView()
	}
	
	override fun closeScreen() {
		getMainActivity().hideLoading()
		getActivity()?.onBackPressed()
	}
	
	override fun showLoading() {
		(getActivity() as? MainActivity)?.showLoading()
	}
	
	override fun showMessage(message: String) {
		(getActivity() as BaseActivity).messageHelper.showMessage(message)
		(getActivity() as MainActivity).hideLoading()
	}
	
	override fun onError(apiError: ApiError) {
		getMainActivity().hideLoading()
		(getActivity() as BaseActivity).showApiError(apiError)
	}
	
	companion object {
		/**
		 * Passing null creates the fragment in add mode.
		 */
		fun newInstance(activity: WorkoutActivity?): AddEditActivityFragment {
			val fragment = AddEditActivityFragment()
			fragment.arguments = Bundle().apply {
				putParcelable("WORKOUT_ACTIVITY", activity)
			}
			return fragment
		}
	}
	
	private fun showDeleteConfirmation() {
		InfoDecisionDialog.show(
				childFragmentManager,
				DialogStyle.ERROR_OR_WARNING,
				DialogType.DECISION,
				message = getString(R.string.do_you_want_to_remove_this_workout_activity),
				positiveText = getString(R.string.yes),
				negativeText = getString(R.string.cancel),
				listener = object : DialogCallbackDefaults {
					override fun onCancel() = DialogCallbackDefaults.DefaultImpls.onCancel(this)

					override fun onDismiss() = DialogCallbackDefaults.DefaultImpls.onDismiss(this)

					override fun onConfirm() {
						// Here activity is the fragment's property. The dialog opens only from
						// delete, which is wired only in edit mode, so the value is non-null.
						val activity = activity!!
						presenter.removeActivity(RemoveActivityRequest(activity.id))
					}
				}
		)
	}
}
