/*
 * Builds an entry form for planned workouts and their completions by filling rootLayout with input
 * views made from WorkoutInputFactory definitions, race and personal-best checkboxes, a
 * collapsible section and submit buttons. Each setup method picks a set of inputs and one kind of
 * button. Each button kind runs one submit method, which reads every validated input, stops
 * quietly at the first invalid one and otherwise passes a request to the WorkoutInputsContract
 * listener. viewModel, planType and the listener must be set before the form is built or
 * submitted. Taps on duration, quality, effort and activity inputs open pickers that write back
 * into the tapped field.
 */
package app.workout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.calendar2.UserSessionStore
import app.callbacks2.DurationPickerDialog
import app.callbacks2.StringTripleCallback
import app.scales.ScaleItemListener
import app.scales.ScalePickerDialog
import app.selector.ListItem2
import app.selector.ListItemCallback
import app.ui.BaseActivity
import app.util.KeyboardUtils
import app.util.ValueFormatter
import app.util.runWhenLaidOut
import app.util.setVisible

import galretra.workoutinput.completion.InputCallback
import galretra.workoutinput.completion.ValidatedInput

import kotlin.math.roundToInt

import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.Scale
import pl.ixtevel.galretra.models.WorkoutInput
import pl.ixtevel.galretra.models.VellaLio
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.models.enums.WorkoutPlanType
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest
import pl.ixtevel.galretra.models.requests.AddUpdateWorkout
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Workout
import pl.ixtevel.galretra.models.responses.WorkoutActivity
import pl.ixtevel.galretra.models.responses.QuavaBex
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.CustomWorkoutInput
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.CustomWorkoutInputMultiline
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField

class QuavaBexForm(
    val context: Context,
    val fragment: Fragment,
    private val rootLayout: LinearLayout,
    private val sharedPrefs: UserSessionStore,
    private val summaryText: TextView? = null,
    private val raceMode: Boolean = false,
    val raceListener: OnCompetitionToggleListener? = null
)
{
    /**
     * Copied into every AddQuavaBexRequest this form sends; the form itself never assigns it.
     */
    var workoutId = 0
    /**
     * Zero means no new workout: the submit methods send null in that case and any other value as
     * is.
     */
    var newWorkoutId = 0
    private var listener: WorkoutInputsContract? = null
    /**
     * Tag placed on each heart-rate row built by pairInRow.
     */
    private val heartRateContainerTag = "heart_rate_container"
    /**
     * Only RACE makes addPersonalBestIfRace add the checkbox, so with the default WORKOUT the
     * completion forms get no personal-best box unless this is changed before setup.
     */
    var planType = WorkoutPlanType.WORKOUT
    /**
     * Must be assigned before createInput or any submit runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: WorkoutInputsViewModel


    /**
     * Writes template values into inputs already in rootLayout, so a form containing these fields
     * must be built first; fields whose view is absent are skipped by the safe calls.
     */
    fun fillFromTemplate(template: VellaLio) {
        findInput(QuavaBexField.NAME)?.setInputValue(template.name)
        findMultilineInput(QuavaBexField.DESCRIPTION)?.setInputValue(template.description)
        findInput(QuavaBexField.ACTIVITY)?.setInputValue(template.activityName)
        findInput(QuavaBexField.DISTANCE_PLAN)?.setInputValue(
            ValueFormatter.formatDistanceInput(template.distance))
        findInput(QuavaBexField.DURATION_PLAN)?.setInputValue(
            ValueFormatter.formatElapsedTime(template.duration, true))
        findInput(QuavaBexField.ELEVATION_GAIN)?.setInputValue(
            ValueFormatter.toWholeWeight(template.elevationGain)?.toString())
    }

    /**
     * Finds the definition for key, then the view carrying that definition's id; the !! throws if
     * the factory has no definition for key, while a missing view or a view of another type gives
     * null.
     */
    fun findMultilineInput(key: QuavaBexField): CustomWorkoutInputMultiline? =
        WorkoutInputFactory.getWorkoutInputs(context)
            .firstOrNull { it.key == key }!!
            .let { rootLayout.findViewById<View>(it.id) as? CustomWorkoutInputMultiline }

    /**
     * Same lookup as findMultilineInput but for single-line inputs; a multiline view under that id
     * yields null here.
     */
    fun findInput(key: QuavaBexField): CustomWorkoutInput? =
        WorkoutInputFactory.getWorkoutInputs(context)
            .firstOrNull { it.key == key }!!
            .let { rootLayout.findViewById<View>(it.id) as? CustomWorkoutInput }

    /**
     * Returns null for a null definition, which appendView then ignores, so a missing factory
     * entry simply leaves the field out of the form.
     */
    private fun createInput(input: WorkoutInput?, value: String? = null): ConstraintLayout? {
        input ?: return null

        // Multiline inputs get no header, unit or layout type, and unlike single-line ones they
        // are never restored from viewModel.inputValues.
        if (input.inputLayoutType == CustomWorkoutInput.InputLayoutType.MULTILINE) {
            val multi = LayoutInflater.from(context)
                .inflate(R.layout.custom_add_workout_completion_input_multiline, rootLayout, false)
                    as CustomWorkoutInputMultiline

            // The view id is the definition's id, which is how findInput, the submit loops and
            // saveInputValues locate this view later.
            multi.id = input.id
            // Each input gets its own callback object, which acts on whatever view id the input
            // reports.
            multi.setCallback(createInputCallback())
            multi.setKey(input.key)
            multi.setInputHint(input.inputHint)
            multi.setInputMethodType(input.inputType)

            if (value != null) multi.setValue(value)
            return multi
        }

        val inputObj = LayoutInflater.from(context)
            .inflate(R.layout.custom_add_workout_completion_input, rootLayout, false)
                as CustomWorkoutInput

        inputObj.id = input.id
        inputObj.setCallback(createInputCallback())
        inputObj.setKey(input.key)
        inputObj.setInputHeader(input.header)
        inputObj.setInputHint(input.inputHint)
        inputObj.setInputMethodType(input.inputType)
        inputObj.setInputUnit(ValueFormatter.labelForInputKey(input.key, inputObj.context))
        inputObj.setInputLayoutType(input.inputLayoutType)

        // The saved value is applied after the given one, so it wins: an imported duration of
        // 1:00:00 is replaced by a saved 0:45:00 for the same key.
        if (value != null) inputObj.setValue(value)
        restoreSavedValue(inputObj, input.key)
        return inputObj
    }

    /**
     * Keeps a non-blank name as is. Otherwise joins the activity name with either the formatted
     * distance or, only when distance is null or zero, the formatted duration, so distance wins
     * when both are set. With activity Run, distance 0 and duration 3600, the result is Run, a
     * space and the formatted duration. With no activity the text starts with the space, and with
     * nothing usable the result is an empty string rather than null.
     */
    private fun buildWorkoutName(
        currentName: String?,
        activityName: String?,
        distanceInM: Int?,
        durationS: Int?
    ): String? {
        if (!currentName.isNullOrBlank()) {
            return currentName
        }

        val sb = StringBuilder()
        if (activityName != null) {
            sb.append(activityName)
        }

        when {
            distanceInM != null && distanceInM != 0 -> {
                sb.append(" ").append(ValueFormatter.formatDistance(distanceInM.toFloat(), true, false, false))
            }

            durationS != null && durationS != 0 -> {
                sb.append(" ").append(ValueFormatter.formatElapsedTime(durationS, true))
            }
        }
        return sb.toString()
    }

    /**
     * Builds an AddUpdateWorkout for the viewModel's calendar date and the current connection id,
     * with isPublished taken from the pressed button.
     */
    private fun submitWorkout(isPublished: Boolean, isNew: Boolean, view: View) {
        view.clearFocus()

        val request = AddUpdateWorkout(
            viewModel.calendarDate,
            (fragment.activity?.application as App).userStore.currentConnectionId,
            isPublished
        )

        for (input in WorkoutInputFactory.getWorkoutInputs(context)) {
            // Definitions whose view is not in this form, or whose view is not a ValidatedInput,
            // are skipped, so each form submits only the fields it built.
            val valueView = rootLayout.findViewById<View>(input.id) ?: continue
            val inputData = valueView as? ValidatedInput ?: continue
            // One invalid field ends the submit without calling the listener, and the values
            // already copied into the request are dropped with it.
            if (!inputData.isValid()) return

            request.setValue(inputData.key, inputData.getValue(sharedPrefs), context)
        }

        // Only new workouts get a generated name; when editing, the name is sent as typed, even if
        // blank.
        if (isNew) {
            request.name = buildWorkoutName(
                request.name,
                request.activityName,
                request.distance,
                request.duration
            )
        }


        // Reports false when the form has no race checkbox.
        request.setWorkoutPlanType(isRaceChecked())
        if (isNew) {
            listener?.addWorkout(request)
        } else {
            // The update id comes from viewModel.workoutId, not from this form's workoutId field.
            request.id = viewModel.workoutId
            listener?.updateWorkout(request)
        }
    }

    /**
     * Backs the button added by fillFromWorkout: the request carries the personal-best flag, the
     * field values, viewModel.quavaBexId and both workout ids, and goes to saveQuavaBex.
     */
    private fun submitQuavaBex(view: View) {
        view.clearFocus()
        val request = AddQuavaBexRequest().apply {
            isPersonalBest = isPersonalBestChecked()
        }

        for (input in WorkoutInputFactory.getWorkoutInputs(context)) {
            val valueView = rootLayout.findViewById<View>(input.id) ?: continue
            val inputData = valueView as? ValidatedInput ?: continue
            if (!inputData.isValid()) return

            request.setValue(inputData.key, inputData.getValue(sharedPrefs), context)
        }

        request.apply {
            quavaBexId = viewModel.quavaBexId
            workoutId = this@QuavaBexForm.workoutId
            // Example: newWorkoutId 0 is sent as null, and 57 is sent as 57.
            newWorkoutId = if (this@QuavaBexForm.newWorkoutId == 0) null
            else this@QuavaBexForm.newWorkoutId
        }
        listener?.saveQuavaBex(request)
    }

    /**
     * Shared by new and edited completions: isCreate true sends the request through
     * saveEditedCompletion without a quavaBexId, while false adds viewModel.quavaBexId and sends
     * it through saveQuavaBex.
     */
    private fun submitEditedCompletion(isCreate: Boolean, view: View) {
        view.clearFocus()
        val request = AddQuavaBexRequest().apply {
            isPersonalBest = isPersonalBestChecked()
        }

        for (input in WorkoutInputFactory.getWorkoutInputs(context)) {
            val valueView = rootLayout.findViewById<View>(input.id) ?: continue
            val inputData = valueView as? ValidatedInput ?: continue
            if (!inputData.isValid()) return

            request.setValue(inputData.key, inputData.getValue(sharedPrefs), context)
        }

        request.apply {
            workoutId = this@QuavaBexForm.workoutId
            newWorkoutId =
                if (this@QuavaBexForm.newWorkoutId == 0)
                    null
                else
                    this@QuavaBexForm.newWorkoutId
        }

        if (isCreate) {
            listener?.saveEditedCompletion(request)
        } else {
            request.apply {
                quavaBexId = viewModel.quavaBexId
            }
            listener?.saveQuavaBex(request)
        }
    }

    /**
     * Unlike submitWorkout, a blank name is always replaced by a generated one here before race
     * state is added and saveNonWorkoutAdd is called.
     */
    private fun submitNonWorkoutAdd(view: View) {
        view.clearFocus()
        val request = AddNonQuavaBexRequest(
            viewModel.calendarDate,
            isPersonalBestChecked()
        )

        for (input in WorkoutInputFactory.getWorkoutInputs(context)) {
            val valueView = rootLayout.findViewById<View>(input.id) ?: continue
            val inputData = valueView as? ValidatedInput ?: continue
            if (!inputData.isValid()) return

            request.setValue(inputData.key, inputData.getValue(sharedPrefs), context)
        }

        request.name = buildWorkoutName(
            request.name, request.activityName, request.distance, request.duration
        )

        request.setWorkoutPlanType(isRaceChecked())
        listener?.saveNonWorkoutAdd(request)
    }

    /**
     * Updates an existing entry: the id is viewModel.quavaBexId, the name is sent as typed and
     * race state comes from the checkbox; this backs the button from addWorkoutMenu.
     */
    private fun submitNonQuavaBex(view: View) {
        view.clearFocus()
        val request = AddNonQuavaBexRequest(
            viewModel.calendarDate,
            isPersonalBestChecked()
        )

        for (input in WorkoutInputFactory.getWorkoutInputs(context)) {
            val valueView = rootLayout.findViewById<View>(input.id) ?: continue
            val inputData = valueView as? ValidatedInput ?: continue
            if (!inputData.isValid()) return

            request.setValue(inputData.key, inputData.getValue(sharedPrefs), context)
        }

        request.id = viewModel.quavaBexId
        request.setWorkoutPlanType(isRaceChecked())
        listener?.updateNonQuavaBex(request)
    }

    /**
     * Null views, from missing definitions, are skipped.
     */
    private fun appendView(v: View?) {
        v?.let { rootLayout.addView(it) }
    }

    /**
     * Puts two inputs side by side in one tagged row. Both must be non-null or the !! throws, so
     * both definitions must exist. Each keeps its inflated height, gets weight 1 to share the
     * row's spare width and an 8 dp margin on its inner side, which leaves a 16 dp gap between
     * them.
     */
    private fun pairInRow(left: ConstraintLayout?, right: ConstraintLayout?): LinearLayout {
        val container = LinearLayout(context).apply {
            tag = heartRateContainerTag
        }
        // left.layoutParams is present because createInput inflates with rootLayout as the parent.
        val leftParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            left!!.layoutParams.height,
            1f
        ).apply {
            marginEnd = ValueFormatter.dpToPx(8, context)
        }
        left.layoutParams = leftParams

        val rightParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            right!!.layoutParams.height,
            1f
        ).apply {
            marginStart = ValueFormatter.dpToPx(8, context)
        }
        right.layoutParams = rightParams

        container.addView(left)
        container.addView(right)
        return container
    }

    /**
     * Because addDefaultBackground defaults to true, call sites that omit it publish; the draft
     * buttons pass false along with a bordered background and the accent text color.
     */
    private fun addWorkoutSaveButton(
        @StringRes buttonText: Int,
        topMarginDp: Int,
        isNewWorkout: Boolean,
        addDefaultBackground: Boolean = true,
        @DrawableRes background: Int? = null,
        @ColorRes textColor: Int? = null
    ) {
        val button = LayoutInflater
            .from(context)
            .inflate(R.layout.custom_add_workout_completion_done_btn, rootLayout, false)
                as Button
        button.text = context.getString(buttonText)

        // Background and text color override the inflated look only when given.
        if (background != null) {
            button.background = ContextCompat.getDrawable(context, background)
        }

        if (textColor != null) {
            button.setTextColor(ContextCompat.getColor(context, textColor))
        }

        // addDefaultBackground is passed on as the workout's published flag
        button.setOnClickListener { view ->
            submitWorkout(addDefaultBackground, isNewWorkout, view)
        }

        // The cast holds because inflating with rootLayout as the parent gives LinearLayout
        // params; the top margin is converted from dp before the button is appended.
        val params = button.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ValueFormatter.dpToPx(topMarginDp, context)
        button.layoutParams = params
        rootLayout.addView(button)
    }

    /**
     * isNewCompletion becomes isCreate in submitEditedCompletion; the save buttons of the edit
     * setups pass false.
     */
    private fun addCompletionButton(
        @StringRes buttonText: Int,
        topMarginDp: Int,
        isNewCompletion: Boolean = true
    ) {
        val button = LayoutInflater
            .from(context)
            .inflate(R.layout.custom_add_workout_completion_done_btn, rootLayout, false)
                as Button
        button.text = context.getString(buttonText)
        button.setOnClickListener { view ->
            submitEditedCompletion(isNewCompletion, view)
        }
        val params = button.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ValueFormatter.dpToPx(topMarginDp, context)
        button.layoutParams = params
        rootLayout.addView(button)
    }


    /**
     * Used only by fillFromWorkout; its button calls submitQuavaBex.
     */
    private fun addQuavaBexButton(@StringRes buttonText: Int, topMarginDp: Int) {
        val button = LayoutInflater
            .from(context)
            .inflate(R.layout.custom_add_workout_completion_done_btn, rootLayout, false)
                as Button
        button.text = context.getString(buttonText)
        button.setOnClickListener { view -> submitQuavaBex(view) }
        val params = button.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ValueFormatter.dpToPx(topMarginDp, context)
        button.layoutParams = params
        rootLayout.addView(button)
    }

    /**
     * Button that creates an entry through submitNonWorkoutAdd.
     */
    private fun addNonWorkoutAddButton(@StringRes buttonText: Int, topMarginDp: Int) {
        addActionButton(buttonText, topMarginDp) {
            submitNonWorkoutAdd(it)
        }
    }

    /**
     * Button that updates an entry through submitNonQuavaBex.
     */
    private fun addNonWorkoutDoneButton(@StringRes buttonText: Int, topMarginDp: Int) {
        addActionButton(buttonText, topMarginDp) { submitNonQuavaBex(it) }
    }

    /**
     * Same inflation and margin handling as the other button builders, with the click action
     * passed in.
     */
    private fun addActionButton(
        @StringRes buttonText: Int,
        topMarginDp: Int,
        clickListener: (View) -> Unit
    ) {
        val button = LayoutInflater
            .from(context)
            .inflate(R.layout.custom_add_workout_completion_done_btn, rootLayout, false)
                as Button
        button.text = context.getString(buttonText)
        button.setOnClickListener(clickListener)

        val params = button.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ValueFormatter.dpToPx(topMarginDp, context)
        button.layoutParams = params
        rootLayout.addView(button)
    }

    /**
     * Puts the name and activity inputs into or out of race mode, shows the personal-best box only
     * for races and swaps URL, comment and summary texts between race and workout wording. Each !!
     * throws if the factory lacks that definition, but views not yet in rootLayout are skipped. A
     * call made before COMMENT and WORKOUT_URL are added therefore leaves them with their default
     * header and hint.
     */
    private fun updateRaceHints(isRace: Boolean) {
        val activityInput =
            WorkoutInputFactory.getWorkoutInputs(context)
                .firstOrNull { it.key == QuavaBexField.ACTIVITY }!!
                .let { rootLayout.findViewById<View>(it.id) as? CustomWorkoutInput }

        val nameInput =
            WorkoutInputFactory.getWorkoutInputs(context)
                .firstOrNull { it.key == QuavaBexField.NAME }!!
                .let { rootLayout.findViewById<View>(it.id) as? CustomWorkoutInput }

        val personalBest =
            rootLayout.findViewById<AppCompatCheckBox>(R.id.isPersonalBestCB)

        val commentInput =
            WorkoutInputFactory.getWorkoutInputs(context)
                .firstOrNull { it.key == QuavaBexField.COMMENT }!!
                .let { rootLayout.findViewById<View>(it.id) as? CustomWorkoutInput }

        val urlInput =
            WorkoutInputFactory.getWorkoutInputs(context)
                .firstOrNull { it.key == QuavaBexField.WORKOUT_URL }!!
                .let { rootLayout.findViewById<View>(it.id) as? CustomWorkoutInput }

        nameInput?.setRace(isRace)
        activityInput?.setRace(isRace)

        // Hiding the box also makes isPersonalBestChecked report false, even if it was ticked.
        personalBest?.setVisible(isRace)

        if (isRace) {
            urlInput?.setInputHeader(context.getString(R.string.race_url))
            urlInput?.setInputHint(context.getString(R.string.enter_race_url))

            commentInput?.setInputHeader(context.getString(R.string.comment_after_race))
            commentInput?.setInputHint(context.getString(R.string.enter_your_comments_about_race))

            summaryText?.text = context.getString(R.string.race_summary)
        } else {
            urlInput?.setInputHeader(context.getString(R.string.workout_url))
            urlInput?.setInputHint(context.getString(R.string.enter_workout_url))

            commentInput?.setInputHeader(context.getString(R.string.comment_after_workout))
            commentInput?.setInputHint(context.getString(R.string.enter_your_comments_about_workout))

            summaryText?.text = context.getString(R.string.workout_completion_colon)
        }
    }

    /**
     * Builds a fresh callback for each input: value changes are written back into the view with
     * the reported id, and clicks open the picker matching the reported key.
     */
    private fun createInputCallback() = object : InputCallback {
        override fun onValueChanged(
            id: Int,
            key: QuavaBexField,
            value: String,
            isFromUser: Boolean
        ) {
            // key and isFromUser are not used here.
            updateInputValueById(id, key, value)
        }

        override fun onInputClicked(
            workoutInput: ValidatedInput,
            editText: AppCompatEditText,
            key: QuavaBexField
        ) {
            when (key) {
                // The picker starts from the input's raw value and writes hours, minutes and
                // seconds back joined by colons.
                QuavaBexField.DURATION, QuavaBexField.DURATION_PLAN -> {
                    DurationPickerDialog().showDialog(
                        fragment.childFragmentManager,
                        workoutInput.rawValue,
                        TimeTextUpdater(editText)
                    )
                }

                // Quality and effort use the same bottom sheet with different lists; the chosen
                // item's name becomes the input text.
                QuavaBexField.QUALITY -> {
                    ScalePickerDialog().apply {
                        setScales(Scale.getQualityList(this@QuavaBexForm.context))
                        setCallback(ScaleNameSetter(editText))
                        show(
                            fragment.childFragmentManager,
                            "bottom_sheet_dialog_with_scale_list"
                        )
                    }
                }

                QuavaBexField.EFFORT -> {
                    ScalePickerDialog().also {
                        it.setScales(Scale.getEffortList(context))
                        it.setCallback(ScaleLabelSetter(editText))
                        it.show(
                            fragment.childFragmentManager,
                            "bottom_sheet_dialog_with_scale_list"
                        )
                    }
                }

                // The keyboard is hidden before the list is requested; ActivityListCallback opens
                // the picker once the result arrives.
                QuavaBexField.ACTIVITY -> {
                    KeyboardUtils.hideKeyboard(fragment.activity)
                    (fragment.activity?.application as App).databaseRepository.getActivitiesList(
                        ActivityListCallback(this@QuavaBexForm),
                        true
                    )
                }

                else -> {}
            }
        }

        /**
         * A failed check is shown on the input that failed, and also on the screen when the
         * validator asks for it.
         */
        override fun showError(id: Int, key: QuavaBexField, message: String, showSnackbar: Boolean) {
            (rootLayout.findViewById<View>(id) as? ValidatedInput)?.showError(message)
            if (showSnackbar) {
                (fragment.activity as? BaseActivity)?.showErrorMessage(message)
            }
        }
    }

    /**
     * Stores the raw value of each single-line input in viewModel.inputValues under key.key, so
     * rebuilding the form after clear restores it through createInput; multiline inputs are not
     * saved.
     */
    fun saveInputValues() {
        WorkoutInputFactory.getWorkoutInputs(context).forEach { input ->
            (rootLayout.findViewById<View>(input.id) as? CustomWorkoutInput)?.let { view ->
                viewModel.inputValues[view.key.key] = view.rawValue
            }
        }
    }

    /**
     * Runs only for single-line inputs, and only when a value for that key was saved.
     */
    private fun restoreSavedValue(input: CustomWorkoutInput, key: QuavaBexField) {
        if (viewModel.inputValues.isNotEmpty() && viewModel.inputValues.containsKey(key.key)) {
            input.setValue(viewModel.inputValues[key.key])
        }
    }

    /**
     * Does nothing when no view has that id; otherwise the view must be a ValidatedInput or the
     * cast throws.
     */
    private fun updateInputValueById(
        id: Int,
        key: QuavaBexField,
        value: String
    ) {
        val pair = rootLayout.findViewById<View>(id)
        if (pair != null) {
            (pair as ValidatedInput).setValue(value)
        }
    }

    /**
     * isEditing sets the initial tick and isRace the initial visibility; calls with false and
     * false add a hidden box that updateRaceHints shows once race is checked.
     */
    private fun addPersonalBestCheckbox(
        isEditing: Boolean = false,
        isRace: Boolean = true
    ) {
        val layout = LayoutInflater
            .from(context)
            .inflate(R.layout.custom_personal_best_checkbox, rootLayout, false)
                as LinearLayout
        val cb = layout.findViewById<AppCompatCheckBox>(R.id.isPersonalBestCB)
        cb.setVisible(isRace)
        cb.isChecked = isEditing

        rootLayout.addView(layout)
    }

    /**
     * Applies the initial state to raceListener and updateRaceHints before attaching the change
     * listener, so setting isChecked does not fire a second notification. With NAME and ACTIVITY
     * as the only children, childCount - 1 is 1 and the box sits between them.
     */
    private fun addRaceCheckbox(isRace: Boolean = false) {
        val layout = LayoutInflater
            .from(context)
            .inflate(R.layout.custom_race_checkbox, rootLayout, false)
                as LinearLayout
        val cb = layout.findViewById<AppCompatCheckBox>(R.id.isRaceCheckBox)
        cb.isChecked = isRace
        raceListener?.onRaceChecked(isRace)
        updateRaceHints(isRace)

        cb.setOnCheckedChangeListener { _, isChecked ->
            raceListener?.onRaceChecked(isChecked)
            updateRaceHints(isChecked)
        }
        // Placed before the last view already in the root layout
        rootLayout.addView(layout, rootLayout.childCount - 1)
    }

    /**
     * Wraps inputViews in a collapsible container. Tapping the header flips it between gone and
     * visible and turns the arrow to 180 degrees when opening and to 0 when closing, the choice
     * being read from the visibility before it changes.
     */
    private fun addShowMoreSection(inputViews: List<View>) {
        val container = LayoutInflater
            .from(context)
            .inflate(R.layout.workout_plan_show_more, rootLayout, false)
        val toggle = container as LinearLayout
        val showMoreClickable = toggle.findViewById<LinearLayout>(R.id.showMoreLL)
        val inputsContainer = toggle.findViewById<LinearLayout>(R.id.inputsContainerLL)
        val arrowImage = toggle.findViewById<ImageView>(R.id.arrowIMG)

        showMoreClickable.setOnClickListener {
            arrowImage.animate()
                .rotation(if (inputsContainer.visibility == View.GONE) 180f else 0f)
                .setDuration(150)
                .start()
            inputsContainer.setVisible(inputsContainer.visibility == View.GONE)
        }

        for (inputView in inputViews) {
            inputsContainer.addView(inputView)
        }

        // The inputs start collapsed; the hide is handed to runWhenLaidOut instead of being
        // applied at once.
        inputsContainer.runWhenLaidOut { setVisible(false) }
        rootLayout.addView(toggle)
    }


    /**
     * Create form prefilled from an imported workout: title, duration, distance, heart rates,
     * elevation, description and URL come from the import, while effort and quality start empty.
     * Its button creates the entry through submitNonWorkoutAdd.
     */
    fun fillFromImportedWorkout(importedWorkoutDetailed: ImportedWorkoutDetailed) {
        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.NAME },
                importedWorkoutDetailed.getDescriptionTitle(context)
            )
        )

        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.ACTIVITY })
        )

        // With the default false it reports no race, and COMMENT and WORKOUT_URL keep their
        // default wording because they are added later.
        addRaceCheckbox()

        val durationInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DURATION },
            importedWorkoutDetailed.getDuration()?.let { ValueFormatter.formatElapsedTime(it, true) }
        )
        appendView(durationInput)

        val distanceInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DISTANCE },
            ValueFormatter.formatDistanceInput(importedWorkoutDetailed.getDistance()?.toFloat())
        )
        appendView(distanceInput)

        appendView(createInput(inputs.firstOrNull { it.key == QuavaBexField.EFFORT }))
        appendView(createInput(inputs.firstOrNull { it.key == QuavaBexField.QUALITY }))

        val avgHRInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.AVG_HEART_RATE },
            importedWorkoutDetailed.getAvgHeartRate()?.toString()
        )
        val maxHRInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.MAX_HEART_RATE },
            importedWorkoutDetailed.getMaxHeartRate()?.toString()
        )
        appendView(pairInRow(avgHRInput, maxHRInput))

        val elevationGainInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN },
            importedWorkoutDetailed.getElevationGain(sharedPrefs)?.toString()
        )
        appendView(elevationGainInput)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.COMMENT },
                importedWorkoutDetailed.getWorkoutDescription()
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.WORKOUT_URL },
                importedWorkoutDetailed.getWorkoutUrl()
            )
        )

        // Hidden and unticked until race is checked.
        addPersonalBestCheckbox(false, false)

        addNonWorkoutAddButton(R.string.add, 30)
    }

    /**
     * Requires workout.completion, or the !! throws. Shows the completion's values without name or
     * activity, and its button sends an AddQuavaBexRequest through submitQuavaBex.
     */
    fun fillFromWorkout(workout: Workout) {
        val completion = workout.completion!!
        val unassigned = workout.isUnassigned
        // For an unassigned workout the server values are replaced by null and the flag is passed
        // on, so Scale picks the name for that case.
        val effortName = Scale.getEffortNameByServerValue(
            context, if (unassigned) null else completion.effort, unassigned
        )

        val qualityName = Scale.getQualityNameByServerValue(
            context, if (unassigned) null else completion.quality, unassigned
        )

        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        val durationInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DURATION },
            ValueFormatter.formatElapsedTime(completion.duration, true)
        )
        appendView(durationInput)

        val distanceInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DISTANCE },
            ValueFormatter.formatDistanceInput(completion.distance)
        )
        appendView(distanceInput)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.EFFORT }, effortName
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.QUALITY }, qualityName
            )
        )

        // Heart rates are rounded to whole numbers, so 142.6 becomes 143.
        val avgHRInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.AVG_HEART_RATE },
            completion.avgHeartRate?.let { it.roundToInt().toString() }
        )

        val maxHRInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.MAX_HEART_RATE },
            completion.maxHeartRate?.let { it.roundToInt().toString() }
        )

        appendView(pairInRow(avgHRInput, maxHRInput))

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN },
                completion.elevationGain?.toString()
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.COMMENT },
                completion.postWorkoutComment
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.WORKOUT_URL },
                completion.workoutUrl
            )
        )

        addPersonalBestCheckbox(false, false)

        addQuavaBexButton(R.string.add, 30)
    }

    /**
     * Completion form prefilled from an import, with no race checkbox. Personal best appears only
     * when planType is RACE, and race wording follows the constructor's raceMode. Its button
     * creates the completion through saveEditedCompletion.
     */
    fun fillCompletionFromImport(importedWorkoutDetailed: ImportedWorkoutDetailed) {
        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        val durationInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DURATION },
            importedWorkoutDetailed.getDuration()?.let { ValueFormatter.formatElapsedTime(it, true) }
        )
        appendView(durationInput)

        val distanceInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DISTANCE },
            ValueFormatter.formatDistanceInput(importedWorkoutDetailed.getDistance()?.toFloat())
        )
        appendView(distanceInput)

        appendView(createInput(inputs.firstOrNull { it.key == QuavaBexField.EFFORT }))
        appendView(createInput(inputs.firstOrNull { it.key == QuavaBexField.QUALITY }))

        val avgHRInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.AVG_HEART_RATE },
            importedWorkoutDetailed.getAvgHeartRate()?.toString()
        )
        // This value is the row built from both heart-rate inputs, not the max input alone.
        val maxHRInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.MAX_HEART_RATE },
            importedWorkoutDetailed.getMaxHeartRate()?.toString()
        ).let { pairInRow(avgHRInput, it) }

        appendView(maxHRInput)
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN },
                importedWorkoutDetailed.getElevationGain(sharedPrefs)?.toString()
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.COMMENT },
                importedWorkoutDetailed.getWorkoutDescription()
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.WORKOUT_URL },
                importedWorkoutDetailed.getWorkoutUrl()
            )
        )

        addPersonalBestIfRace(false, planType)

        addCompletionButton(R.string.add, 30)

        // Called last, so the comment and URL inputs already exist and receive the race or workout
        // wording.
        updateRaceHints(raceMode)
    }

    /**
     * Edit form for a workout's completion together with its name and activity; requires
     * workout.completion. Its button updates the entry through submitNonQuavaBex.
     */
    fun addWorkoutMenu(workout: Workout) {
        val completion = workout.completion!!
        val unassigned = workout.isUnassigned
        val effortName = Scale.getEffortNameByServerValue(
            context, if (unassigned) null else completion.effort, unassigned
        )

        val qualityName = Scale.getQualityNameByServerValue(
            context, if (unassigned) null else completion.quality, unassigned
        )

        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.NAME },
                workout.name
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ACTIVITY },
                workout.activityName
            )
        )

        addRaceCheckbox()

        val durationInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DURATION },
            ValueFormatter.formatElapsedTime(completion.duration, true)
        )
        appendView(durationInput)

        val distanceInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DISTANCE },
            ValueFormatter.formatDistanceInput(completion.distance)
        )
        appendView(distanceInput)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.EFFORT }, effortName
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.QUALITY }, qualityName
            )
        )

        val avgHRInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.AVG_HEART_RATE },
            completion.avgHeartRate?.let { it.roundToInt().toString() }
        )

        val maxHRInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.MAX_HEART_RATE },
            completion.maxHeartRate?.let { it.roundToInt().toString() }
        )

        appendView(pairInRow(avgHRInput, maxHRInput))

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN },
                completion.elevationGain?.toString()
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.COMMENT },
                completion.postWorkoutComment
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.WORKOUT_URL },
                completion.workoutUrl
            )
        )

        addPersonalBestCheckbox(false, false)
        addNonWorkoutDoneButton(R.string.add, topMarginDp = 30)
    }

    /**
     * Empty create form that uses showMore as the initial race state. updateRaceHints runs again
     * once every input exists, so comment and URL get the matching wording.
     */
    fun addNonWorkoutAddMenu(showMore: Boolean) {
        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.NAME })
        )
        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.ACTIVITY })
        )

        addRaceCheckbox(showMore)

        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.DURATION })
        )
        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.DISTANCE })
        )

        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.EFFORT })
        )
        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.QUALITY })
        )

        val heart = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.AVG_HEART_RATE })
        appendView(
            pairInRow(
                heart,
                createInput(inputs.firstOrNull { it.key == QuavaBexField.MAX_HEART_RATE })
            )
        )

        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN })
        )
        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.COMMENT })
        )
        appendView(
            createInput(inputs.firstOrNull { it.key == QuavaBexField.WORKOUT_URL })
        )

        addPersonalBestCheckbox(false, false)
        updateRaceHints(showMore)

        addNonWorkoutAddButton(R.string.add, topMarginDp = 30)
    }

    /**
     * Empty completion form with the same fields and button as fillCompletionFromImport.
     */
    fun setupForNewCompletion() {
        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DURATION }
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DISTANCE }
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.EFFORT }
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.QUALITY }
            )
        )

        val avgHeart =
            createInput(inputs.firstOrNull { it.key == QuavaBexField.AVG_HEART_RATE })

        appendView(
            pairInRow(
                avgHeart,
                createInput(inputs.firstOrNull { it.key == QuavaBexField.MAX_HEART_RATE })
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN }
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.COMMENT }
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.WORKOUT_URL }
            )
        )

        addPersonalBestIfRace(false, planType)

        addCompletionButton(R.string.add, 30)

        updateRaceHints(raceMode)
    }

    /**
     * isPersonalBest sets the initial tick, and the box starts visible because isRace defaults to
     * true; the updateRaceHints(raceMode) call that the setup methods make afterwards then sets
     * its visibility from raceMode.
     */
    private fun addPersonalBestIfRace(isPersonalBest: Boolean, type: WorkoutPlanType) {
        if (type == WorkoutPlanType.RACE) {
            addPersonalBestCheckbox(isPersonalBest)
        }
    }

    /**
     * Edit form filled from an existing completion. It reads viewModel.workout for the unassigned
     * flag, keeps the saved personal-best tick and saves through saveQuavaBex with
     * viewModel.quavaBexId.
     */
    fun setupForEditingCompletion(completion: QuavaBex) {
        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DURATION },
                ValueFormatter.formatElapsedTime(completion.duration, true)
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DISTANCE },
                ValueFormatter.formatDistanceInput(completion.distance)
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.EFFORT },
                Scale.getEffortNameByServerValue(
                    context, completion.effort, viewModel.workout.isUnassigned
                )
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.QUALITY },
                Scale.getQualityNameByServerValue(
                    context, completion.quality, viewModel.workout.isUnassigned
                )
            )
        )

        val avgHR = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.AVG_HEART_RATE },
            completion.avgHeartRate?.let { it.roundToInt().toString() }
        )

        appendView(
            pairInRow(
                avgHR,
                createInput(
                    inputs.firstOrNull { it.key == QuavaBexField.MAX_HEART_RATE },
                    completion.maxHeartRate?.let { it.roundToInt().toString() }
                )
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN },
                completion.elevationGain?.toString()
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.COMMENT },
                completion.postWorkoutComment
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.WORKOUT_URL },
                completion.workoutUrl
            )
        )

        addPersonalBestIfRace(completion.isPersonalBest, planType)

        addCompletionButton(R.string.save, 30, false)

        updateRaceHints(raceMode)
    }

    /**
     * Merges an existing completion with an import: duration, distance, heart rates and elevation
     * come from the import, and effort and quality from the existing completion. Personal best
     * starts unticked, whatever the existing value.
     */
    fun fillCompletionWithImport(
        existing: QuavaBex,
        importedWorkoutDetailed: ImportedWorkoutDetailed
    ) {
        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        // An existing comment is kept; only a null or blank one is replaced by the imported
        // description.
        val description =
            if (existing.postWorkoutComment.isNullOrBlank()) {
                importedWorkoutDetailed.getWorkoutDescription()
            } else existing.postWorkoutComment

        // A bare scheme counts as no URL, so the imported one is used instead
        val workoutUrl =
            if (existing.workoutUrl.isNullOrBlank() || existing.workoutUrl == "https://") {
                importedWorkoutDetailed.getWorkoutUrl()
            } else existing.workoutUrl

        val durationInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DURATION },
            importedWorkoutDetailed.getDuration()?.let { ValueFormatter.formatElapsedTime(it, true) }
        )
        appendView(durationInput)

        val distanceInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.DISTANCE },
            ValueFormatter.formatDistanceInput(importedWorkoutDetailed.getDistance()?.toFloat())
        )
        appendView(distanceInput)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.EFFORT },
                Scale.getEffortNameByServerValue(
                    context, existing.effort, viewModel.workout.isUnassigned
                )
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.QUALITY },
                Scale.getQualityNameByServerValue(
                    context, existing.quality, viewModel.workout.isUnassigned
                )
            )
        )

        val avgHeartRateInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.AVG_HEART_RATE },
            importedWorkoutDetailed.getAvgHeartRate()?.toString()
        )

        val maxHeartRateInput = createInput(
            inputs.firstOrNull { it.key == QuavaBexField.MAX_HEART_RATE },
            importedWorkoutDetailed.getMaxHeartRate()?.toString()
        )

        appendView(
            pairInRow(
                avgHeartRateInput,
                maxHeartRateInput
            )
        )

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN },
                importedWorkoutDetailed.getElevationGain(sharedPrefs)?.toString()
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.COMMENT },
                description
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.WORKOUT_URL },
                workoutUrl
            )
        )

        addPersonalBestIfRace(false, planType)

        addCompletionButton(R.string.save, 30, false)

        updateRaceHints(raceMode)
    }

    /**
     * Plan form for a new workout, with elevation gain placed in the collapsed section. The save
     * buttons depend on user type: athletes get one Save that publishes, while others get a draft
     * button and a publish button.
     */
    fun setupForNewWorkout(isRace: Boolean) {
        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.NAME }
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ACTIVITY }
            )
        )
        addRaceCheckbox(isRace)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DESCRIPTION }
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DURATION_PLAN }
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DISTANCE_PLAN }
            )
        )

        // The !! throws if the factory has no ELEVATION_GAIN definition, because
        // addShowMoreSection needs a real view.
        val elevationGainInput =
            createInput(inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN })!!

        addShowMoreSection(listOf(elevationGainInput))

        if (sharedPrefs.userData.type == UserType.ATHLETE) {
            addWorkoutSaveButton(
                R.string.save,
                topMarginDp = 30,
                isNewWorkout = true
            )
        } else {
            addWorkoutSaveButton(
                R.string.save_as_draft,
                topMarginDp = 30,
                isNewWorkout = true,
                addDefaultBackground = false, // isPublished
                background = R.drawable.shape_background_button_border,
                textColor = R.color.textColorAccent
            )

            addWorkoutSaveButton(
                R.string.save_and_publish,
                topMarginDp = 10,
                isNewWorkout = true
            )
        }
    }

    /**
     * Must be set before a submit button is pressed; with no listener, the built request is
     * discarded.
     */
    fun setListener(listener: WorkoutInputsContract) {
        this.listener = listener
    }

    /**
     * Edit form for a planned workout whose race checkbox starts from workout.type. A non-athlete
     * editing an unpublished workout gets draft and publish buttons, and anyone else gets a single
     * Save that sends isPublished true.
     */
    fun setupForEditingWorkout(workout: Workout) {
        val isRacePlaceholder = workout.type == WorkoutPlanType.RACE
        val inputs = WorkoutInputFactory.getWorkoutInputs(context)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.NAME },
                workout.name
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ACTIVITY },
                workout.activityName
            )
        )

        addRaceCheckbox(isRacePlaceholder)

        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DESCRIPTION },
                workout.description
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DURATION_PLAN },
                ValueFormatter.formatElapsedTime(workout.duration, true)
            )
        )
        appendView(
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.DISTANCE_PLAN },
                ValueFormatter.formatDistanceInput(workout.distance)
            )
        )

        val elevationGainInput =
            createInput(
                inputs.firstOrNull { it.key == QuavaBexField.ELEVATION_GAIN },
                workout.elevationGain?.toString()
            )!!

        addShowMoreSection(listOf(elevationGainInput))

        if (!workout.isPublished && sharedPrefs.userData.type != UserType.ATHLETE) {
            addWorkoutSaveButton(
                R.string.save_as_draft,
                topMarginDp = 30,
                isNewWorkout = false,
                addDefaultBackground = false, // isPublished
                background = R.drawable.shape_background_button_border,
                textColor = R.color.textColorAccent
            )
            addWorkoutSaveButton(
                R.string.save_and_publish,
                topMarginDp = 10,
                isNewWorkout = false
            )
        } else {
            addWorkoutSaveButton(
                R.string.save,
                topMarginDp = 30,
                isNewWorkout = false
            )
        }

    }

    /**
     * Reports false when no race checkbox is in the form.
     */
    private fun isRaceChecked(): Boolean {
        val raceCb = rootLayout.findViewById<AppCompatCheckBox>(R.id.isRaceCheckBox)
        return raceCb?.isChecked ?: false
    }

    /**
     * A hidden or absent box counts as unticked, so a tick left over from an earlier race toggle
     * is not sent.
     */
    private fun isPersonalBestChecked(): Boolean {
        val raceCb = rootLayout.findViewById<AppCompatCheckBox>(R.id.isPersonalBestCB)

        if (raceCb?.visibility == View.VISIBLE) {
            if (raceCb.isChecked) {
                return true
            }
        }
        return false
    }

    /**
     * Drops the listener and every view but leaves viewModel.inputValues as is, so a rebuild can
     * restore the saved values.
     */
    fun clear() {
        listener = null
        rootLayout.removeAllViews()
    }

    /**
     * Example: picker values 1, 05 and 30 become 1:05:30.
     */
    class TimeTextUpdater(
        private val textView: AppCompatEditText,
    ) : StringTripleCallback {
        override fun onValues(hourOfDay: String, minute: String, seconds: String) = textView.setText("$hourOfDay:$minute:$seconds")
    }

    /**
     * Writes the picked scale item's name into the input.
     */
    class ScaleNameSetter(private val textView: AppCompatEditText) : ScaleItemListener {
        override fun onScaleSelected(item: Scale) = textView.setText(item.name)
    }

    class ScaleLabelSetter(private val textView: AppCompatEditText) : ScaleItemListener {
        override fun onScaleSelected(item: Scale) = textView.setText(item.name)
    }

    /**
     * Receives the activity list requested by a tap on the activity input and shows it in
     * MainActivity's picker.
     */
    class ActivityListCallback(
        private val form: QuavaBexForm,
    ) : WorkoutActivity.GetActivityListCallback {

        class ActivityPickListener(private val form: QuavaBexForm) : ListItemCallback {

            /**
             * Writes the chosen item's text into the activity input, if the form still has one.
             */
            override fun onItemSelected(listItem: ListItem2) {
                val input = form.findInput(QuavaBexField.ACTIVITY)
                input?.setInputValue(listItem.getListItemText())
            }

            /**
             * The text typed into the picker's search field comes here; it is written into the
             * activity input itself, so a name that is not on the list can still be entered.
             */
            override fun onError(text: String) {
                val input = form.findInput(QuavaBexField.ACTIVITY)
                input?.setInputValue(text)
            }
        }

        override fun onActivityListResult(workoutActivityList: ArrayList<WorkoutActivity>) {
            // NOTE: remove unassigned activity
            val list = ArrayList<WorkoutActivity>()
            for (a in workoutActivityList) {
                if(!a.isUnassigned) {
                    list.add(a)
                }
            }

            (form.fragment.activity as? MainActivity)?.run {
                // The picker opens only when the fragment sits in a MainActivity; otherwise the
                // list is dropped.
                val title = form.context.getString(R.string.choose_or_enter_activity_name)
                setResultListener(title, list, ActivityPickListener(form))
            }
        }
        override fun onError(apiError: ApiError) {
        }
    }
}
