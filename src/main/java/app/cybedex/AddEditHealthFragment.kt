/*
 * Runs the form that creates or edits one health entry for a calendar date. Its mode comes from
 * the arguments bundle: a parcelled Health means edit, no Health means add. onViewCreated sets up
 * the shared ViewModel and its observers, then fills the fields, then saves a snapshot of them.
 * Saving can first ask about resting heart rate, then turns the fields into an
 * AddUpdateHealthRequest, validates it and hands it to the ViewModel. The ViewModel's result
 * events show a message and pop this fragment off the back stack. Leaving compares the fields with
 * the snapshot and offers to save or discard.
 */
package app.cybedex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsTracker
import app.calendar2.MetricsCache
import app.calendar2.PreferenceKey
import app.callback2.StringCallback
import app.callback2.WeightPickerDialog
import app.di.RepositoryProvider
import app.di.ResourceIds
import app.dialog.DialogCallbackDefaults
import app.dialog.InfoDecisionDialog
import app.events.SleepLengthDialog
import app.events.StringPairCallback
import validation.ErrorDisplayable
import app.scales.ScaleItemListener
import app.scales.ScalePickerDialog
import app.ui.BaseFragment
import app.util.EventObserver
import app.util.InfoDialogHelper
import app.util.ValueFormatter
import app.util.formatFloat
import app.util.formatTwoDigits
import prinemex.CalendarListener
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.InputError
import pl.ixtevel.galretra.models.Scale
import pl.ixtevel.galretra.models.enums.DialogStyle
import pl.ixtevel.galretra.models.enums.DialogType
import pl.ixtevel.galretra.models.enums.Emoji
import pl.ixtevel.galretra.models.requests.AddUpdateHealthRequest
import pl.ixtevel.galretra.models.responses.Health
import pl.ixtevel.galretra.views.completioninput.CompletionInputView
import pl.ixtevel.galretra.views.completioninput.MultilineCompletionInputView

/**
 * Form for adding a new health entry or editing an existing one.
 */
class AddEditHealthFragment: BaseFragment(), CalendarListener {

    /**
     * Set only in bindTitles, from whether the "HEALTH" argument is present. It is false until
     * then, so getTitle and fillForm rely on bindTitles having run first.
     */
    private var isEditMode: Boolean = false
    /**
     * Returned by isActive. It becomes true only on onRefresh's path with no changes, just before
     * onBackPressed is called.
     */
    private var allowExit: Boolean = false
    private lateinit var viewModel: HealthViewModel
    /**
     * Snapshot of the form used by hasChanges. It is kept in the arguments bundle under
     * "INITIAL_STATE", so a recreated view compares against the first snapshot rather than a new
     * one.
     */
    private var initialState: HealthState? = null

    /**
     * Reflects isEditMode, so it gives the add title until bindTitles has read the arguments.
     */
    fun getTitle(): String {
        return if (isEditMode) {
            getString(R.string.update_health)
        } else {
            getString(R.string.health_status)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_edit_health, container, false)
    }


    /**
     * The order matters: setupViews runs fillForm before restoreState takes its snapshot, so
     * pre-filled values do not count as changes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        mainActivity.prepareFormScreen()
        setupViews()
        showPrivacyInfo()
        restoreState()
    }

    /**
     * Reports allowExit, which stays false except on onRefresh's path with no changes.
     */
    override fun isActive(): Boolean {
        return allowExit
    }

    /**
     * With unsaved differences from the snapshot, this asks before leaving. Otherwise it sets
     * allowExit and goes back at once.
     */
    override fun onRefresh() {
        if (hasChanges()) {
            showDiscardDialog()
        } else {
            this.allowExit = true
            mainActivity.onBackPressed()
        }
    }

    /**
     * Result of addHealth: records the HealthAdd analytics event, shows the server message,
     * notifies the activity through onCybeDexClosed, then closes the form.
     */
    private fun observeSaved() {
        viewModel.addResult.observe(viewLifecycleOwner, EventObserver { response ->
            (activity?.application as? App)?.analyticsTracker?.trackEvent(AnalyticsTracker.CustomEvent.HealthAdd)
            mainActivity.showMessage(response.message)
            mainActivity.onCybeDexClosed()
            // popBackStack
            mainActivity.supportFragmentManager.popBackStack("AddEditHealthFragmentTag", 1)
        })
    }

    private fun observeErrors() {
        viewModel.error.observe(viewLifecycleOwner, EventObserver { apiError ->
            mainActivity.showApiError(apiError)
        })
    }

    /**
     * Emoji changes come only through the ViewModel, whether from setEmote here or from the
     * activity's emoji picker, and this keeps the image in sync.
     */
    private fun observeEmoji() {
        viewModel.emote.observe(viewLifecycleOwner) { emoji ->
            view!!.findViewById<ImageView>(ResourceIds.emojiImage).setImageResource(emoji.drawableRes)
        }
    }

    private fun observeLoading() {
        viewModel.loading.observe(viewLifecycleOwner,
            EventObserver { loading ->
                if (loading) {
                    mainActivity.showLoading()
                } else {
                    mainActivity.hideLoading()
                }
            })
    }

    /**
     * Result of updateHealth: unlike observeSaved, it records no analytics event and does not call
     * onCybeDexClosed before closing.
     */
    private fun observeCompleted() {
        viewModel.updateResult.observe(viewLifecycleOwner, EventObserver { response ->
            mainActivity.showMessage(response.message)
            // popBackStack
            mainActivity.supportFragmentManager.popBackStack("AddEditHealthFragmentTag", 1)
        })
    }

    private fun initViewModel() {
        val repo = RepositoryProvider.forActivity(requireActivity())
        val factory = HealthViewModel.Factory(repo)
        // The ViewModel is scoped to the activity, not the fragment, so the same instance can
        // outlive this form. The date below is therefore set again on every creation.
        viewModel = ViewModelProvider(requireActivity(), factory)[HealthViewModel::class.java]

        // The "CALENDAR_DATE_STRING" argument is required. newInstance always supplies it, and
        // getDate later puts it into the request.
        val restDate = arguments!!.getString("CALENDAR_DATE_STRING")!!
        viewModel.setDate(restDate)

        // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
        // added again when it is recreated.
        observeErrors()
        observeLoading()
        observeEmoji()
        observeSaved()
        observeCompleted()
    }

    /**
     * bindTitles must run before fillForm, because it sets isEditMode, which picks the edit or add
     * branch.
     */
    private fun setupViews() {
        bindTitles()
        setupClickListeners()
        setupUnits()
        setDefaultEmoji()
        fillForm()
    }

    private fun bindTitles() {
        arguments?.let { arguments ->
            view?.findViewById<TextView>(ResourceIds.titleBold)?.text = arguments.getString("TITLE_BOLD")
            view?.findViewById<TextView>(ResourceIds.titleRegular)?.text = arguments.getString("TITLE_REGULAR")
            // Edit mode means a non-null Health argument. newInstance puts null for a new entry.
            isEditMode = arguments.getParcelable<Health>("HEALTH") != null
        }
    }

    /**
     * Weight shows the unit from ValueFormatter and resting heart rate shows bpm, matching the
     * unit that parseWeight converts from.
     */
    private fun setupUnits() {
        view!!.findViewById<CompletionInputView>(ResourceIds.weightInput)
            .setInputUnit(ValueFormatter.weightUnit())
        view!!.findViewById<CompletionInputView>(ResourceIds.restingHrInput)
            .setInputUnit(getString(R.string.bpm))
    }

    private fun setupClickListeners() {
        view!!.findViewById<CompletionInputView>(ResourceIds.fatigueInput).setOnClickListener { showFatiguePicker() }
        view!!.findViewById<CompletionInputView>(ResourceIds.painInput).setOnClickListener { showPainPicker() }
        view!!.findViewById<CompletionInputView>(ResourceIds.illnessInput).setOnClickListener { showIllnessPicker() }
        view!!.findViewById<CompletionInputView>(ResourceIds.sleepInput).setOnClickListener { showTimePicker() }
        view!!.findViewById<CompletionInputView>(ResourceIds.weightInput).setOnClickListener { showWeightPicker() }
        view!!.findViewById<ImageView>(ResourceIds.emojiImage).setOnClickListener { mainActivity.showEmojiPicker() }
        view!!.findViewById<Button>(ResourceIds.saveButton).setOnClickListener { saveHealth() }
    }

    /**
     * Gives a new entry EMOJI_4 as its starting emoji. In edit mode, fillForm later sets the
     * stored emoji through the same whenInitialized wrapper.
     */
    private fun setDefaultEmoji() {
        this.whenInitialized { viewModel.setEmote(Emoji.EMOJI_4) }
    }

    /**
     * Puts the chosen Scale's display name in the field. buildRequest later maps that name back to
     * a server value, so the field always holds a name from the same list.
     */
    private fun showFatiguePicker() {
        val dialog = ScalePickerDialog()
        dialog.setScales(Scale.getMuscleFatigueList(requireContext()))
        dialog.setCallback(object : ScaleItemListener {
            override fun onScaleSelected(item: Scale) {
                view!!.findViewById<CompletionInputView>(ResourceIds.fatigueInput).text = item.name
            }
        })
        dialog.show(childFragmentManager, "bottom_sheet_dialog_with_scale_list")
    }

    private fun showPainPicker() {
        val dialog = ScalePickerDialog()
        dialog.setScales(Scale.getPainList(requireContext()))
        dialog.setCallback(object : ScaleItemListener {
            override fun onScaleSelected(item: Scale) {
                view!!.findViewById<CompletionInputView>(ResourceIds.painInput).text = item.name
            }
        })
        dialog.show(childFragmentManager, "bottom_sheet_dialog_with_scale_list")
    }

    private fun showIllnessPicker() {
        val dialog = ScalePickerDialog()
        dialog.setScales(Scale.getIllnessList(requireContext()))
        dialog.setCallback(object : ScaleItemListener {
            override fun onScaleSelected(item: Scale) {
                view!!.findViewById<CompletionInputView>(ResourceIds.illnessInput).text = item.name
            }
        })
        dialog.show(childFragmentManager, "bottom_sheet_dialog_with_scale_list")
    }

    /**
     * Opens with the current sleep text, and the callback writes "hour:minute" back.
     * parseSleepMinutes splits on that colon.
     */
    private fun showTimePicker() {
        val dialog =
            SleepLengthDialog()
        dialog.showDialog(
            childFragmentManager,
            view!!.findViewById<CompletionInputView>(ResourceIds.sleepInput).text,
            object : StringPairCallback {
                override fun onStringPair(hourOfDay: String, minute: String) {
                    view!!.findViewById<CompletionInputView>(ResourceIds.sleepInput).text = "$hourOfDay:$minute"
                }
            })
    }

    /**
     * The picker starts from weightText: the current field value, or else the last stored weight.
     */
    private fun showWeightPicker() {
        val dialog =
            WeightPickerDialog()
        dialog.showDialog(
            childFragmentManager,

            weightText(),

            ValueFormatter.weightUnit(),

            object : StringCallback {
                override fun onSelected(weight: String) {
                    view!!.findViewById<CompletionInputView>(ResourceIds.weightInput)
                        .text = weight
                }
            })
    }

    /**
     * Does nothing for a null error. Otherwise it looks up the view whose id the error carries and
     * shows the message there, so that view must implement ErrorDisplayable.
     */
    private fun showInputError(e: InputError?) {
        e?.let { error->
            val inputId = error.inputId
            val message = error.getErrorMessage(requireContext())
            val target = requireView().findViewById<View>(inputId)
            (target as ErrorDisplayable).showError(message)
        }
    }

    /**
     * Rebuilds the request from what the form shows right now. The id comes from the edited
     * Health, or is null for a new entry.
     */
    private fun buildRequest(): AddUpdateHealthRequest {
        val health: Health? = arguments!!.getParcelable("HEALTH")
        val id:Int? = health?.id

        // Each scale field holds a localized name, and these lookups turn it back into the value
        // sent to the server.
        val fatigue = Scale.getMuscleFatigueServerValueByName(
            requireContext(),
            view!!.findViewById<CompletionInputView>(ResourceIds.fatigueInput).text
        )
        val illness = Scale.getIllnessServerValueByName(
            requireContext(),
            view!!.findViewById<CompletionInputView>(ResourceIds.illnessInput).text
        )
        val pains = Scale.getPainServerValueByName(
            requireContext(),
            view!!.findViewById<CompletionInputView>(ResourceIds.painInput).text
        )

        val restingBpm = parseRestingHr()
        // The cached metrics resting heart rate goes along with the value the user typed, and may
        // be null if no metrics are cached.
        val metricsCache = MetricsCache.INSTANCE.getMetrics()
        val metricsBpm = metricsCache?.restingHR

        // Always lists the view ids of the same four inputs, whether or not the user touched them.
        val editedHealthFields: List<Int> = listOf(
            view!!.findViewById<CompletionInputView>(ResourceIds.fatigueInput).id,
            view!!.findViewById<CompletionInputView>(ResourceIds.painInput).id,
            view!!.findViewById<CompletionInputView>(ResourceIds.illnessInput).id,
            view!!.findViewById<CompletionInputView>(ResourceIds.restingHrInput).id
        )

        return AddUpdateHealthRequest(
            id,
            viewModel.getDate(),
            fatigue,
            illness,
            pains,
            view!!.findViewById<MultilineCompletionInputView>(ResourceIds.descriptionInput).text,
            viewModel.emote.value!!,
            parseSleepMinutes(),
            parseWeight(),
            restingBpm,
            metricsBpm,
            editedHealthFields
        )
    }

    /**
     * Asks before submitting only when a resting heart rate was entered and either metrics have
     * none or metrics hold a higher one. For example, typing 55 with 60 in metrics asks; typing 65
     * with 60 submits at once.
     */
    private fun saveHealth() {
        val restingBpm = parseRestingHr()
        val metricsBpm = MetricsCache.INSTANCE.getMetrics()?.restingHR
        // Ask about the resting HR stored in metrics before sending the entry
        if (restingBpm != null && (metricsBpm == null || metricsBpm > restingBpm)) {
            confirmRestingHr(restingBpm)
            return
        }
        submit()
    }

    /**
     * Reads minutes from "h:m" text. For example, "7:30" gives 7 * 60 + 30 = 450. An empty field
     * gives null.
     */
    private fun parseSleepMinutes(): Int? {
        val raw = view!!.findViewById<CompletionInputView>(ResourceIds.sleepInput).text ?: return null
        val hms = raw.split(":")

        return hms[0].toInt() * 60 + hms[1].toInt() * 1
    }

    private fun parseRestingHr():Int? {
        // An empty field (null text) gives null, which lets saveHealth skip the resting heart rate
        // check.
        return view!!.findViewById<CompletionInputView>(ResourceIds.restingHrInput).text?.toInt()
    }

    /**
     * Accepts a comma as the decimal separator: "72,5" becomes 72.5f, which
     * ValueFormatter.toRawWeight converts. Text that does not parse as a float gives null.
     */
    private fun parseWeight(): Int? {
        return view!!.findViewById<CompletionInputView>(ResourceIds.weightInput).text?.
            replace(",", ".")?.
            toFloatOrNull()?.let{ weight ->
                ValueFormatter.toRawWeight(weight)
            }
    }

    /**
     * Falls back to HEALTH_RECENT_WEIGHT from shared preferences, converted to display units and
     * formatted. It gives null when neither source has a value.
     */
    private fun weightText(): String? {
        return view!!.findViewById<CompletionInputView>(ResourceIds.weightInput).text
            ?: ValueFormatter.toDisplayWeight(
                viewModel.sharedPrefs.getValue<Int>(PreferenceKey.HEALTH_RECENT_WEIGHT)
            )?.let { recentWeight ->
                recentWeight.formatFloat()
            }
    }

    /**
     * The reverse of parseSleepMinutes: 450 splits into hour 7 and remainder 30, and the remainder
     * goes through formatTwoDigits.
     */
    private fun formatMinutes(minutes: Int?): String? {
        return minutes?.let { min ->
            "${min / 60}:${(min % 60).formatTwoDigits()}"
        }
    }

    private fun fillForm() {
        // Edit mode copies every stored field into the form and labels the button "save". A new
        // entry gets only the default scale choices: no fatigue, no pain, great health.
        if (isEditMode) {
            val health = arguments!!.getParcelable<Health>("HEALTH")!!
            view!!.findViewById<MultilineCompletionInputView>(ResourceIds.descriptionInput)
                .text = health.description
            view!!.findViewById<CompletionInputView>(ResourceIds.sleepInput)
                .text = formatMinutes(health.sleep)
            view!!.findViewById<CompletionInputView>(ResourceIds.weightInput)
                .text = ValueFormatter.toDisplayWeight(health.weight)?.formatFloat()
            view!!.findViewById<CompletionInputView>(ResourceIds.restingHrInput)
                .text = health.restingHR?.toString()
            view!!.findViewById<CompletionInputView>(ResourceIds.fatigueInput).text =
                Scale.getMuscleFatigueName(health.fatigue, requireContext())
            view!!.findViewById<CompletionInputView>(ResourceIds.painInput)
                .text = Scale.getPainName(health.pains, requireContext())
            view!!.findViewById<CompletionInputView>(ResourceIds.illnessInput)
                .text = Scale.getIllnessName(health.illness, requireContext())
            this.whenInitialized {
                viewModel.setEmote(health.emoji)
            }
            view!!.findViewById<Button>(ResourceIds.saveButton)
                .setText(R.string.save)
        } else {
            view!!.findViewById<CompletionInputView>(ResourceIds.fatigueInput).text =
                Scale.getMuscleFatigueName(Scale.MuscleFatigue.NONE, requireContext())
            view!!.findViewById<CompletionInputView>(ResourceIds.painInput)
                .text = Scale.getPainName(Scale.Pain.NONE, requireContext())
            view!!.findViewById<CompletionInputView>(ResourceIds.illnessInput)
                .text = Scale.getIllnessName(Scale.Illness.GREAT_HEALTH, requireContext())
        }
    }

    /**
     * Reads the cached metrics again to pick the dialog. "Not now" submits the entry as typed in
     * both cases.
     */
    private fun confirmRestingHr(value: Int) {
        val metricsCache = MetricsCache.INSTANCE.getMetrics()
        val metricsBpm = metricsCache?.restingHR
        if (metricsBpm == null) {
            InfoDecisionDialog.factory.show(
                childFragmentManager,
                DialogStyle.INFO,
                DialogType.DECISION,
                message = getString(R.string.no_resting_hr_in_metrics),
                positiveText = getString(R.string.yes),
                negativeText = getString(R.string.not_now),
                listener = object : DialogCallbackDefaults {
                    override fun onCancel() {
                        submit()
                    }
                    override fun onDismiss() = DialogCallbackDefaults.DefaultImpls.onDismiss(this)
                    override fun onConfirm() {
                        // Opens the metrics update with the user id and the typed value, and does
                        // not submit the entry. getUserId must not be null here.
                        mainActivity.openMetricsUpdate(viewModel.sharedPrefs.getUserId()!!, value, false)
                    }
                }
            )
        } else {
            InfoDecisionDialog.factory.show(
                childFragmentManager,
                DialogStyle.INFO,
                DialogType.DECISION,
                message = getString(R.string.resting_hr_in_metrics),
                positiveText = getString(R.string.yes),
                negativeText = getString(R.string.not_now),
                listener = object : DialogCallbackDefaults {
                    override fun onCancel() {
                        submit()
                    }
                    override fun onDismiss() = DialogCallbackDefaults.DefaultImpls.onDismiss(this)
                    // Copies the metrics value into the resting heart rate field before
                    // submitting, so the request carries the metrics number instead of the typed
                    // one.
                    override fun onConfirm() {
                        view!!.findViewById<CompletionInputView>(ResourceIds.restingHrInput)
                            .text = metricsBpm.toString()
                        submit()
                    }
                }
            )
        }
    }

    /**
     * Invalid requests stop here with an inline field error. Valid ones go to update or add
     * depending on isEditMode, and the matching observer then closes the form.
     */
    private fun submit() {
        val request = buildRequest()
        if (request.isValid()) {
            if (isEditMode) {
                viewModel.updateHealth(request, requireContext())
            } else {
                viewModel.addHealth(request, requireContext())
            }
        } else {
            showInputError(request.inputError)
        }
    }

    /**
     * The helper receives a preference key, DIALOG_ONCE_HEALTH_PRIVACY_INFO, alongside the title
     * and message.
     */
    private fun showPrivacyInfo() {
        InfoDialogHelper.showInfoOnce(
            requireActivity(),
            getString(R.string.important),
            getString(R.string.this_is_your_first_health_state_entry),
            PreferenceKey.DIALOG_ONCE_HEALTH_PRIVACY_INFO
        )
    }

    /**
     * The snapshot reuses a stored "INITIAL_STATE" argument if there is one. Otherwise it captures
     * the fields as fillForm left them, including the current emoji, which must already be set.
     */
    private fun restoreState() {
        this.initialState = arguments?.getParcelable("INITIAL_STATE")
        if (initialState == null) {
            this.initialState =
                HealthState(
                    view!!.findViewById<MultilineCompletionInputView>(ResourceIds.descriptionInput).text,
                    view!!.findViewById<CompletionInputView>(ResourceIds.sleepInput).text,
                    view!!.findViewById<CompletionInputView>(ResourceIds.weightInput).text,
                    view!!.findViewById<CompletionInputView>(ResourceIds.fatigueInput).text,
                    view!!.findViewById<CompletionInputView>(ResourceIds.painInput).text,
                    view!!.findViewById<CompletionInputView>(ResourceIds.illnessInput).text,
                    viewModel.emote.value!!,
                    view!!.findViewById<CompletionInputView>(ResourceIds.restingHrInput).text
                )
        }
        arguments!!.putParcelable("INITIAL_STATE", initialState)
    }

    /**
     * Builds the same HealthState from the current fields and compares it with the snapshot using
     * HealthState's equality. The field order must match restoreState.
     */
    private fun hasChanges(): Boolean {
        val changed = HealthState(
            view!!.findViewById<MultilineCompletionInputView>(ResourceIds.descriptionInput).text,
            view!!.findViewById<CompletionInputView>(ResourceIds.sleepInput).text,
            view!!.findViewById<CompletionInputView>(ResourceIds.weightInput).text,
            view!!.findViewById<CompletionInputView>(ResourceIds.fatigueInput).text,
            view!!.findViewById<CompletionInputView>(ResourceIds.painInput).text,
            view!!.findViewById<CompletionInputView>(ResourceIds.illnessInput).text,
            viewModel.emote.value!!,
            view!!.findViewById<CompletionInputView>(ResourceIds.restingHrInput).text
        )
        return changed != initialState
    }

    /**
     * The positive button goes through saveHealth, so it can still show the resting heart rate
     * question before submitting.
     */
    private fun showDiscardDialog() {
        InfoDecisionDialog.factory.show(
            childFragmentManager,
            DialogStyle.INFO,
            DialogType.DECISION,
            message = getString(R.string.you_have_made_changes_to_the_form),
            positiveText = getString(R.string.save),
            negativeText = getString(R.string.exit),
            listener = object : DialogCallbackDefaults {
                override fun onCancel() {
                    // "Exit" discards the changes; only a new entry also notifies the activity via
                    // onCybeDexClosed(), the same as after a successful add.
                    if (isEditMode) {
                        mainActivity.supportFragmentManager
                            .popBackStack("AddEditHealthFragmentTag", 1)
                    } else {
                        mainActivity.onCybeDexClosed()
                        mainActivity.supportFragmentManager
                            .popBackStack("AddEditHealthFragmentTag", 1)
                    }
                }

                // A failed validation leaves the form open with the field error showing.
                override fun onConfirm() = saveHealth()

                override fun onDismiss() = DialogCallbackDefaults.DefaultImpls.onDismiss(this)
            }
        )


    }

    companion object {
        /**
         * Gives a null health to open in add mode. Titles and date are stored as strings and read
         * back in bindTitles and initViewModel.
         */
        fun newInstance(
            titleBold: String,
            titleRegular: String,
            calendarDateStr: String,
            avatarUrl: String?,
            fullname: String,
            health: Health?
        ): AddEditHealthFragment {
            val fragment =
                AddEditHealthFragment()
            val args = Bundle()
            args.putString("TITLE_BOLD", titleBold)
            args.putString("TITLE_REGULAR", titleRegular)
            args.putString("CALENDAR_DATE_STRING", calendarDateStr)
            args.putString("FULLNAME", fullname)
            args.putString("AVATAR_URL", avatarUrl)
            args.putBoolean("INIT", true)
            args.putParcelable("HEALTH", health)
            fragment.arguments = args
            return fragment
        }
    }
}
