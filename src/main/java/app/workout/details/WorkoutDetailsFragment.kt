/*
 * Builds its views in code, then, once initViews binds the WorkoutViewModel, fills them from the
 * view model's workoutState and from the calendar entry the local store holds for that date and
 * workout id. Taps open SettingsDialog sheets whose FooterSection callbacks each start one view
 * model call or open one screen. The results come back through event LiveData observed in
 * initViews, which shows a message and may navigate back or redraw. showWorkoutState is the one
 * drawing step; it runs again on refresh, on a moved date and on a new comment push. The lateinit
 * views require onCreateView to have run before initViews, onRefresh or a push.
 */
package app.workout.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.datepicker.DatePickerFragment
import app.datepicker.DateSetListener
import app.notifications.PushNotificationMessage
import app.requests.dialog.SendRequestDateChangeDialog
import app.settings2.SettingsDialog
import app.settings2.SettingsDialog.FragmentType
import app.settings2.SettingsView
import app.ui.ViewModelFragment
import app.util.Event
import app.util.EventObserver
import app.util.formatDistance
import app.util.formatDuration
import app.util.formatTwoDigits
import app.util.getViewModel
import app.listaction.GarmeVanViewModel
import app.valbenia.SettingSelectionCallback
import app.valbenia.ValbeNiaCalculationDialog
import athletes.dialog.AthleteSelectionListener
import athletes.dialog.SelectAthletesDialog
import cookies.CookieListener
import cookies.CookiesCounter
import app.workout3.Refreshable
import app.workout3.WorkoutViewModel
import pl.ixtevel.galretra.models.externalapps.ImportedWorkoutDetailed
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.dialogs.photomanage.PhotoManageBottomDialog
import pl.ixtevel.galretra.models.SettingsItem
import pl.ixtevel.galretra.models.SettingsItemData
import pl.ixtevel.galretra.models.ValbeNiaCalculationSettingsItem
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest
import pl.ixtevel.galretra.models.requests.CopyWorkoutMultipleRequest
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse
import pl.ixtevel.galretra.models.requests.WorkoutRequest
import pl.ixtevel.galretra.models.responses.Workout
import pl.ixtevel.galretra.models.requests.WorkoutIdRequest
import sharephoto.SharePhotoFragment

/**
 * The info tab of the workout screen: the calendar workout's name, the date, athlete and comment
 * count from the view model's WorkoutState, and the summary of an imported training when one is
 * opened.
 * Opening it marks the workout's comments read, as the note screen does for a note's. Its icon
 * opens the workout's action sheet (SettingsDialog) in the variant for the user and the workout.
 * A completed workout shows its likes (a cookie counter) and its training load, whose tap opens
 * the choice of how that load is calculated. The sheet of an unassigned workout also lists the
 * workouts planned on its day, to assign it to one of them (merging the two). An athlete's workout
 * also shows a line that opens the sheet for its result.
 */
class WorkoutDetailsFragment : ViewModelFragment<WorkoutViewModel>(), Refreshable {

    /**
     * These are set only in onCreateView; reading any of them before that, for example from
     * onRefresh or onPushReceived before the view exists, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleTV: TextView
    private lateinit var subtitleTV: TextView
    private lateinit var commentsTV: TextView
    private lateinit var summaryTV: TextView
    private lateinit var cookieIV: ImageView
    private lateinit var likesTV: TextView
    private lateinit var valbeNiaTV: TextView
    private lateinit var completionTV: TextView
    /**
     * There is one counter for the fragment's life: showWorkoutState attaches it again on each
     * redraw, and onDestroyView cancels it.
     */
    private val cookiesCounter = CookiesCounter()

    /**
     * There is no layout file: every view is created here and stacked in one vertical
     * LinearLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        titleTV = TextView(context)
        subtitleTV = TextView(context)
        commentsTV = TextView(context)
        summaryTV = TextView(context)
        cookieIV = ImageView(context).apply { setImageResource(R.drawable.small_cookie_icon) }
        likesTV = TextView(context)
        // Both click targets look the workout up when tapped, so they act on the calendar entry as
        // it is at that moment, not as it was when the view was built.
        valbeNiaTV = TextView(context).apply { setOnClickListener { showValbeNiaTypes() } }
        completionTV = TextView(context).apply { setOnClickListener { showCompletionActions() } }
        val actionsIV = ImageView(context).apply {
            setImageResource(R.drawable.workout_actions_icon)
            setOnClickListener { showWorkoutActions() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The add order is the on-screen order, with the actions icon at the top.
            listOf(actionsIV, titleTV, subtitleTV, commentsTV, summaryTV, cookieIV, likesTV, valbeNiaTV, completionTV).forEach { addView(it) }
        }
    }

    override fun initViews() {
        // This must come first, because every later step, including showWorkoutState, reads
        // viewModel.
        bindViewModel(getViewModel(requireActivity(), WorkoutViewModel::class.java))
        showWorkoutState()
        val state = viewModel.workoutState
        // Comments are confirmed as read only when there are some; with a count of 0, no request
        // is sent.
        if (state.commentsCount > 0) {
            viewModel.confirmCalendarEntryComments(CalendarEntryRequest(state.workoutId), state.calendarDateStr, state.commentsCount, requireContext())
        }
        // All observers use viewLifecycleOwner, so they are removed with the view, and a
        // re-created view does not add a second set.
        viewModel.publishWorkoutMessage.observe(viewLifecycleOwner, EventObserver<String> { mainActivity.showMessage(it) })
        viewModel.completionReminderResult.observe(viewLifecycleOwner, EventObserver<pl.ixtevel.galretra.models.responses.SimpleMessageResponse> {
            mainActivity.showMessage(it.message)
        })
        viewModel.removeWorkoutMessage.observe(viewLifecycleOwner, EventObserver<String> {
            mainActivity.showMessage(it)
            mainActivity.navigateBack()
        })
        // Only the workout in the pair is used; the date string is dropped, and the details open
        // with 0 and an empty string.
        viewModel.workoutWithDate.observe(viewLifecycleOwner, EventObserver<kotlin.Pair<String, Workout>> {
            mainActivity.openWorkoutDetails(it.second, 0, "")
        })
        viewModel.copyMultipleMessage.observe(viewLifecycleOwner, EventObserver<String> { mainActivity.showMessage(it) })
        viewModel.requestDateChangeResult.observe(viewLifecycleOwner, EventObserver<SimpleMessageResponse> { mainActivity.showMessage(it.message) })
        viewModel.responseDateChangeResult.observe(viewLifecycleOwner, EventObserver<SimpleMessageResponse> { mainActivity.showMessage(it.message) })
        // The new date is the pair's first value; the state is updated and redrawn only when the
        // view model reports the date as changed.
        viewModel.workoutMovedEvent.observe(viewLifecycleOwner, EventObserver<kotlin.Pair<String, String>> {
            if (viewModel.isDateChanged) {
                viewModel.workoutState.updateCalendarDate(it.first, requireContext())
                showWorkoutState()
            }
        })
        // After a merge, as after a removal, the message is shown and the screen is left.
        viewModel.mergeWorkoutsResult.observe(viewLifecycleOwner, EventObserver<SimpleMessageResponse> {
            mainActivity.showMessage(it.message)
            mainActivity.navigateBack()
        })
        viewModel.valbeNiaMessage.observe(viewLifecycleOwner, EventObserver<String> { mainActivity.showMessage(it) })
    }

    /** The workout as the calendar holds it (null while it is not loaded there). */
    private fun calendarWorkout(): Workout? {
        // The entry is looked up afresh on every call, by the state's date string and workout id;
        // the result is null when the day has no such entry or the entry has no workout.
        val state = viewModel.workoutState
        return viewModel.localStore.getCalendarEntryForDate(state.calendarDateStr, state.workoutId)?.workout
    }

    /** Asks for a day and hands it on as dd-MM-yyyy. */
    private fun pickDate(onPicked: (String) -> Unit) {
        DatePickerFragment().apply {
            setDate(viewModel.workoutState.calendarDateStr)
            // Day and month go through formatTwoDigits and the year is added as is, joined by
            // dashes; the month is passed on exactly as DateSetListener gives it, with no offset.
            setCallback(DateSetListener { year, month, day -> onPicked(day.formatTwoDigits() + "-" + month.formatTwoDigits() + "-" + year) })
        }.show(childFragmentManager, "DatePickerFragment")
    }

    private fun showValbeNiaTypes() {
        // Without a completion there is no load to recalculate, so the tap does nothing.
        val completion = calendarWorkout()?.completion ?: return
        ValbeNiaCalculationDialog.show(childFragmentManager, completion, SettingSelectionCallback { item: ValbeNiaCalculationSettingsItem ->
            completion.valbeNiaCalculationType = item.valbeNiaCalculationType
            // The new type is set on the completion object the lookup returned, and it is also
            // sent to the server under the completion's id.
            viewModel.updateValbeNiaCalculationType(completion.id, item.valbeNiaCalculationType)
        })
    }

    /** The sheet of the workout as the calendar holds it (nothing while it is not loaded there). */
    private fun showWorkoutActions() {
        val state = viewModel.workoutState
        // Nothing opens while the calendar has no workout for this date and id.
        val workout = calendarWorkout() ?: return
        // The last argument tells the sheet whether a date-change request is pending; it is true
        // only for a non-null, non-empty requestDateChange.
        val dialog = SettingsDialog.create(actionsType(workout), assignments(workout), state.calendarDateStr, !workout.requestDateChange.isNullOrEmpty())
        // Each callback's body below, not its name, gives the action of one sheet item: for
        // example, discardChanges publishes the workout and openDetails removes it.
        dialog.setCallback(object : SettingsView.FooterSection {
            override fun discardChanges() = viewModel.publishWorkout(WorkoutRequest(workout.id, state.calendarDateStr))

            override fun openDetails() = viewModel.removeWorkout(state.calendarDateStr, workout.id)

            // cancel removes the workout's completion for this date.
            override fun cancel() = viewModel.removeQuavaBex(state.calendarDateStr, workout, requireContext())

            // onPause asks the view model to send a completion reminder for this workout.
            override fun onPause() = viewModel.sendCompletionReminder(workout.id)

            // openMenu opens the workout plan form for this date and workout id.
            override fun openMenu() = mainActivity.openWorkoutPlanForm(state.calendarDateStr, workout.id, false)

            // The item's data is cast to Workout, the type that the items built in assignments
            // carry; this workout is then merged with that one by id.
            override fun showSettingsItem(settingsItemData: SettingsItemData) =
                viewModel.mergeWorkouts(workout.id, (settingsItemData.data as Workout).id, requireContext())

            // collapseSection copies the workout to the picked day, keeping this workout's id in
            // the request.
            override fun collapseSection() = pickDate { viewModel.copyWorkout(WorkoutRequest(workout.id, it), requireContext()) }

            // Copies the workout to several athletes on the same date; athletes with no
            // connectionId are dropped by mapNotNull, applyToAll is not used, and the copy keeps
            // the workout's published flag.
            override fun closeMenu() = SelectAthletesDialog.newInstance(getString(R.string.copy_for_many)).apply {
                listener = object : AthleteSelectionListener {
                    override fun onConfirm(athletes: List<Athlete>, applyToAll: Boolean) = viewModel.copyWorkoutToMultiple(
                        CopyWorkoutMultipleRequest(workout.id, state.calendarDateStr, athletes.mapNotNull { it.connectionId }, workout.isPublished), requireContext())
                }
            }.show(childFragmentManager, "SelectAthletesDialog")

            // the template editor, filled from this workout
            override fun showProgress() {
                // The workout is first posted as an Event on GarmeVanViewModel's workoutResult,
                // and then the template editor opens.
                getViewModel(requireActivity(), GarmeVanViewModel::class.java).workoutResult.value = Event(workout)
                mainActivity.openTemplateEditor(true)
            }

            // onStop shares the planned values: the workout's own duration, distance and
            // description, with no quality.
            override fun onStop() = sharePhoto(workout, workout.duration, workout.distance, null, workout.description)

            // the photo is picked first, then shared with the completion's stats
            override fun hideProgress() = PhotoManageBottomDialog().let { dialog ->
                dialog.setSelectedName(sharePhotoName(workout))
                // The picker's two arguments are ignored; with no completion nothing is shared,
                // otherwise the completion's duration, distance, quality and post-workout comment
                // are shared.
                dialog.setListener { _, _ -> workout.completion?.let { sharePhoto(workout, it.duration, it.distance, it.quality, it.postWorkoutComment) } }
                // This dialog is shown on the activity's fragment manager, unlike the other
                // dialogs here, which use childFragmentManager.
                dialog.show(requireActivity().supportFragmentManager, "PhotoManageBottomDialog")
            }

            // onDestroy moves the workout from its current date to the picked one through
            // changeCalendarOrder.
            override fun onDestroy() = pickDate { viewModel.changeCalendarOrder(state.calendarDateStr, it, workout.id, requireContext()) }

            // the athlete asks for another day, giving a reason, then picking the day
            override fun showLoading() = SendRequestDateChangeDialog().let { dialog ->
                dialog.onChangeDate = {
                    val reason = dialog.inputText
                    pickDate { viewModel.requestDateChange(workout.id, it, reason, requireContext(), state.calendarDateStr) }
                }
                // The reason is read when onChangeDate fires, before the date picker opens, so it
                // is the text typed at that moment.
                dialog.show(childFragmentManager, "SendRequestDateChangeDialog")
            }

            // the coach answers the athlete's request: change date accepts it, cancel rejects it
            override fun showEmpty() = SendRequestDateChangeDialog(
                { viewModel.respondDateChange(workout.id, false, workout.requestDateChange!!, requireContext()) },
                { viewModel.respondDateChange(workout.id, true, workout.requestDateChange!!, requireContext()) }
            ).show(childFragmentManager, "SendRequestDateChangeDialog")
        })
        dialog.show(childFragmentManager, "SettingsDialog")
    }

    /**
     * The athlete's sheet for the workout's result: add one, or edit the one imported from a file
     * or entered by hand. The assign items take the first other workout of the day.
     */
    private fun showCompletionActions() {
        val state = viewModel.workoutState
        // Both the entry and its workout are needed: the entry for the external-app syncs and the
        // workout for the forms; without either, the tap does nothing.
        val entry = viewModel.localStore.getCalendarEntryForDate(state.calendarDateStr, state.workoutId) ?: return
        val workout = entry.workout ?: return
        // No completion gives the add sheet; a completion with a workout file gives the edit
        // sheet, and any other completion gives the manual-edit sheet.
        val type = when {
            workout.completion == null -> FragmentType.WORKOUT_FRAGMENT_ADD_WORKOUT
            workout.completion!!.hasWorkoutFile -> FragmentType.WORKOUT_FRAGMENT_EDIT_WORKOUT
            else -> FragmentType.WORKOUT_FRAGMENT_EDIT_MANUALLY_WORKOUT
        }
        // This sheet has no assignment items, only the type and the date.
        val dialog = SettingsDialog.create(type, date = state.calendarDateStr)
        dialog.setCallback(object : SettingsView.FooterSection {
            override fun scrollToBottom() = mainActivity.openQuavaBexForm(workout)

            override fun showTitle(date: String) {
                // Takes the first completed workout of the given date other than this one and
                // opens the plan form with that workout first and this workout's id second;
                // nothing happens if there is none.
                viewModel.localStore.getCompletedWorkouts(date).mapNotNull { it.workout }.firstOrNull { it.id != workout.id }?.let { mainActivity.openPlanForm(it, workout.id) }
            }

            override fun showSubtitle(date: String) {
                // The pending case swaps the roles: this workout goes first and the other
                // workout's id second.
                viewModel.localStore.getPendingWorkouts(date).mapNotNull { it.workout }.firstOrNull { it.id != workout.id }?.let { mainActivity.openPlanForm(workout, it.id) }
            }

            // Each sync item hands the whole calendar entry to the activity, each item with a
            // different ExternalApp value.
            override fun confirm() = mainActivity.syncWithExternalApp(entry, ExternalApp.GARMIN)

            override fun selectTab() = mainActivity.syncWithExternalApp(entry, ExternalApp.POLAR)

            override fun saveChanges() = mainActivity.syncWithExternalApp(entry, ExternalApp.SUUNTO)

            override fun onBackPressed() = mainActivity.syncWithExternalApp(entry, ExternalApp.STRAVA)

            override fun onResume() = mainActivity.syncWithExternalApp(entry, ExternalApp.GOOGLE_FIT)
        })
        dialog.show(childFragmentManager, "SettingsDialog")
    }

    /**
     * The photo picker and the share screen get the same name; for example, workout id 42 gives
     * share_workout_42.png.
     */
    private fun sharePhotoName(workout: Workout) = "share_workout_${workout.id}.png"

    /** The share screen: the workout's photo (none yet for a plan) with the given stats. */
    private fun sharePhoto(workout: Workout, duration: Int?, distance: Float?, quality: Int?, description: String?) =
        mainActivity.showFragment(SharePhotoFragment.newInstance(sharePhotoName(workout), duration?.formatDuration(),
            distance.formatDistance(nullIfEmpty = true), quality, description, viewModel.workoutState.calendarDateStr), "SharePhotoFragment", true)

    /** An unassigned workout can be assigned to (merged into) each workout still planned on its day. */
    private fun assignments(workout: Workout): ArrayList<SettingsItem> = ArrayList(
        if (!workout.isUnassigned) emptyList() else viewModel.localStore.getPendingWorkouts(viewModel.workoutState.calendarDateStr).mapNotNull { it.workout }.map {
            // The label is the assign text, a colon and the workout's name, which is empty when
            // the name is null; the workout itself travels as the item data that showSettingsItem
            // reads.
            SettingsItem(SettingsDialog.SettingsItemType.GENERIC, "${getString(R.string.assign_to_other_plan)}: ${it.name.orEmpty()}",
                SettingsItemData(SettingsDialog.UnassignedAssignmentType.ASSSIGN_UNASSIGNED_TO_WORKOUT_PLAN, it))
        })

    private fun actionsType(workout: Workout): FragmentType {
        // own is true when the workout's addedById equals the user id that sharedPrefs holds.
        val own = workout.addedById == viewModel.sharedPrefs.userId
        // The cases are checked in order, trainer cases first: a completed workout wins over a
        // draft, and a trainer gets the draft sheet for any unpublished workout, whoever added it;
        // athlete cases split only on completion and own.
        return when {
            viewModel.isTrainer() && workout.completion != null ->
                if (own) FragmentType.COMPLETED_WORKOUT_FRAGMENT_TRAINER_BY_TRAINER else FragmentType.COMPLETED_WORKOUT_FRAGMENT_TRAINER
            viewModel.isTrainer() && !workout.isPublished -> FragmentType.WORKOUT_FRAGMENT_TRAINER_BY_TRAINER_DRAFT
            viewModel.isTrainer() -> if (own) FragmentType.WORKOUT_FRAGMENT_TRAINER_BY_TRAINER else FragmentType.WORKOUT_FRAGMENT_TRAINER
            workout.completion != null ->
                if (own) FragmentType.COMPLETED_WORKOUT_FRAGMENT_ATHLETE_BY_ATHLETE else FragmentType.COMPLETED_WORKOUT_FRAGMENT_ATHLETE
            else -> if (own) FragmentType.WORKOUT_FRAGMENT_ATHLETE_BY_ATHLETE else FragmentType.WORKOUT_FRAGMENT_ATHLETE
        }
    }

    override fun onDestroyView() {
        // The counter is cancelled before the superclass tears the view down.
        cookiesCounter.cancel()
        super.onDestroyView()
    }

    /**
     * This redraws from the current state and the local store only; no data is fetched.
     */
    override fun onRefresh() {
        showWorkoutState()
    }

    private fun showWorkoutState() {
        val state = viewModel.workoutState
        // The title falls back to the state's bold and regular parts, joined and trimmed; for
        // example, an empty regular part leaves just the bold text.
        titleTV.text = calendarWorkout()?.name ?: "${state.titleBold} ${state.titleRegular}".trim()
        subtitleTV.text = "${state.calendarDateStr}, ${state.fullname}"
        commentsTV.text = state.commentsCount.toString()
        val completion = calendarWorkout()?.completion
        // The completion line shows only for an athlete, and only while the calendar holds the
        // workout.
        completionTV.visibility = if (viewModel.isAthlete() && calendarWorkout() != null) View.VISIBLE else View.GONE
        completionTV.text = getString(if (completion == null) R.string.add_workout_completion else R.string.update)
        listOf(cookieIV, likesTV, valbeNiaTV).forEach { it.visibility = if (completion == null) View.GONE else View.VISIBLE }
        // Without a completion, the like and load views stay hidden and the counter is not
        // attached.
        if (completion == null) return
        // A missing load is shown as 0.
        valbeNiaTV.text = (completion.valbeNia ?: 0).toString()
        // The counter is attached anew on each redraw with the completion's likes, or 0 when these
        // are null; a cookie toggle sends likesAmount for the completion id along with the
        // counter, while the likes-changed callback does nothing.
        cookiesCounter.attach(mainActivity, cookieIV, likesTV, completion.likes ?: 0, object : CookieListener {
            override fun onLikesChanged(likesCount: Int) {}

            override fun onCookieToggled(requestKey: Int, likesAmount: Int) = viewModel.addWorkoutLikes(completion.id, likesAmount, cookiesCounter)
        })
    }

    /**
     * A new comment on this workout raises the shown comment count; a date-change request or a
     * completion reminder reloads the workout's activity.
     */
    fun onPushReceived(message: PushNotificationMessage) {
        val state = viewModel.workoutState
        when (message.category) {
            "new_note_comment", "new_workout_comment" -> {
                // Comment pushes only raise the local count by one and redraw, with no server
                // call; any other category fetches the workout's activity again.
                state.setCommentsCount(state.commentsCount + 1)
                showWorkoutState()
            }
            else -> viewModel.fetchWorkoutActivity(WorkoutIdRequest(state.workoutId), true)
        }
    }

    /**
     * Shows the imported training's distance, duration, heart rate and description.
     */
    fun openTrainingSummary(details: ImportedWorkoutDetailed?) {
        // A null summary clears the text.
        if (details == null) {
            summaryTV.text = ""
            return
        }
        // listOfNotNull drops each missing part, so with only a duration and a heart rate of 150
        // the text is two lines: the duration, then 150 bpm.
        summaryTV.text = listOfNotNull(
            details.getDistance()?.toFloat().formatDistance(nullIfEmpty = true),
            details.getDuration()?.formatDuration(),
            details.getAvgHeartRate()?.let { "$it bpm" },
            details.getWorkoutDescription(),
        ).joinToString("\n")
    }

    companion object {
        /**
         * This takes no arguments; the page reaches its workout through the view model.
         */
        fun newInstance() = WorkoutDetailsFragment()
    }
}
