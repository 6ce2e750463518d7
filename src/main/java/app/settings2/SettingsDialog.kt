/*
 * Shows a bottom-sheet menu of actions for a calendar, workout, note, health, race or event
 * screen, and passes the user's choice back to a SettingsView. The caller builds it with create(),
 * calls setCallback (and setDateChangeRequested if needed) before showing it. When the view is
 * created, buildSettingsItems reads the arguments bundle, takes any caller-supplied items, and
 * adds built-in items chosen by the FragmentType and by runtime checks: athlete count, date,
 * connected external apps, Google Fit permissions and user type. Tapping an item reaches
 * onItemSelected through the adapter. That method forwards the item to one SettingsView method and
 * then always closes the sheet.
 */
package app.settings2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.calendar2.CalendarDataSource
import app.calendar2.PlayServicesChecker
import app.calendar2.UserSessionStore
import app.workout2.WorkoutSource
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.SettingsItem
import pl.ixtevel.galretra.models.SettingsItemData
import pl.ixtevel.galretra.models.enums.ExternalApp
import pl.ixtevel.galretra.models.enums.GarminConnectionStatus
import pl.ixtevel.galretra.models.enums.PolarConnectionStatus
import pl.ixtevel.galretra.models.enums.StravaConnectionStatus
import pl.ixtevel.galretra.models.enums.SuuntoConnectionStatus
import pl.ixtevel.galretra.models.enums.UserType
import app.util.identity
import app.util.isBeforeToday
import app.util.setDialogWidthWithMargins
/**
 * Acts both as the sheet and as the adapter's item callback, so item taps are handled here.
 */
class SettingsDialog : BottomSheetDialogFragment(), SettingsItemCallback {

    /**
     * Stores every input in the arguments bundle rather than in fields, so the values can still be
     * read from requireArguments() in buildSettingsItems and onItemSelected.
     */
    companion object Factory {
        fun create(
            type: FragmentType,
            additionalSettingsItems: ArrayList<SettingsItem> = arrayListOf(),
            date: String? = null,
            requestDateChange: Boolean = false
        ) = SettingsDialog().apply {
            // These key strings must match the ones read back in buildSettingsItems and
            // onItemSelected exactly. A mismatch shows up only as a missing item, or as a crash
            // where the value is force-unwrapped.
            this.arguments = Bundle().apply {
                putSerializable("dialog_type", type)
                putParcelableArrayList("ADDITIONAL_SETTINGS_ITEMS", additionalSettingsItems)
                putString("date", date)
                putBoolean("REQUEST_DATE_CHANGE", requestDateChange)
            }
        }
    }

    /**
     * Selects which branch of buildSettingsItems supplies the built-in items. Each constant has
     * its own fixed list and order.
     */
    enum class FragmentType {
        ADD_NOTE,
        REMOVE_NOTE,
        EDIT_REMOVE_NOTE,
        WORKOUT_FRAGMENT_TRAINER,
        WORKOUT_FRAGMENT_TRAINER_BY_TRAINER,
        WORKOUT_FRAGMENT_TRAINER_BY_TRAINER_DRAFT,
        COMPLETED_WORKOUT_FRAGMENT_TRAINER_BY_TRAINER,
        COMPLETED_WORKOUT_FRAGMENT_TRAINER,
        WORKOUT_FRAGMENT_ATHLETE,
        WORKOUT_FRAGMENT_ATHLETE_BY_ATHLETE,
        COMPLETED_WORKOUT_FRAGMENT_ATHLETE,
        COMPLETED_WORKOUT_FRAGMENT_ATHLETE_BY_ATHLETE,
        TRAINER_CALENDAR_FRAGMENT_SETTINGS,
        ATHLETE_TODAY_CALENDAR_FRAGMENT_SETTINGS,
        ATHLETE_CALENDAR_FRAGMENT_SETTINGS,
        WORKOUT_FRAGMENT_ADD_WORKOUT,
        WORKOUT_FRAGMENT_EDIT_WORKOUT,
        WORKOUT_FRAGMENT_EDIT_MANUALLY_WORKOUT,
        HEALTH_FRAGMENT,
        RACES_FRAGMENT_ATHLETE,
        RACES_FRAGMENT_COACH,
        EVENT_FRAGMENT,
    }

    /**
     * Each menu entry carries one of these. onItemSelected maps each value to exactly one
     * SettingsView method.
     */
    enum class SettingsItemType {
        ADD_NOTE,
        REMOVE_NOTE,
        EDIT_NOTE,
        SHARE_TRAINING_PLAN,
        SHARE_TRAINING_COMPLETION,
        PLAN_WORKOUT,
        REMOVE_WORKOUT,
        REMOVE_WORKOUT_COMPLETION,
        EDIT_WORKOUT_PLAN,
        MOVE_WORKOUT_FOR_ANOTHER_DATE,
        COPY_WORKOUT,
        COPY_WORKOUT_FOR_MANY,
        PUBLISH_WORKOUT,
        ADD_NON_WORKOUT_COMPLETION,
        ADD_EDIT_WORKOUT,
        ADD_EDIT_WORKOUT_FROM_STRAVA,
        ADD_EDIT_WORKOUT_FROM_GARMIN,
        ADD_EDIT_WORKOUT_FROM_POLAR,
        ADD_EDIT_WORKOUT_FROM_SUUNTO,
        ADD_EDIT_WORKOUT_FROM_GOOGLE_FIT,
        ADD_HEALTH,
        UPDATE_HEALTH,
        REMOVE_HEALTH,
        ADD_RACE_COMPLETION,
        ADD_RACE_PLAN,
        ADD_WORKOUT_TEMPLATE,
        INSERT_WORKOUT_TEMPLATE,
        MERGE_WORKOUT,
        MERGE_WORKOUT_COMPLETION,
        ADD_EVENT,
        ADD_EVENT_TO_CALENDAR,
        REMOVE_EVENT,
        GENERIC,
        REQUEST_WORKOUT_COMPLETION,
        SEND_CHANGE_DATE_REQUEST,
        CHANGE_DATE_REQUEST
    }

    enum class UnassignedAssignmentType {
        ASSSIGN_UNASSIGNED_TO_WORKOUT_PLAN
    }

    /**
     * Created once per fragment instance and reused for every view of that instance.
     */
    private val adapter: SettingsItemAdapter by lazy {
        SettingsItemAdapter()
    }

    /**
     * Held only as a plain field, not in the arguments. A fragment the framework recreates on its
     * own therefore starts with null here and dismisses itself in onViewCreated.
     */
    private var callback: SettingsView? = null

    /**
     * Stays null until buildSettingsItems runs, and is set again each time the list is built.
     */
    private var fragmentType: FragmentType? = null

    /**
     * Looked up through the Application on every access. requireContext() throws if this is read
     * while the fragment is not attached, so these getters are only usable from view callbacks and
     * later.
     */
    private val workoutRepository: CalendarDataSource
        get() = (requireContext().applicationContext as App).databaseRepository

    private val googleFitRepository: WorkoutSource
        get() = (requireContext().applicationContext as App).syncStore

    private val userRepository: UserSessionStore get() = (requireContext().applicationContext as App).userStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which builds the dialog with this theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // The bottom-sheet container only exists once the dialog is shown, so expanding is
            // deferred to the show listener.
            setOnShowListener {
                expandBottomSheet(it)
            }
        }
    }

    private fun expandBottomSheet(di: DialogInterface) {
        val d = di as BottomSheetDialog
        // design_bottom_sheet is the Material library's id for the sheet's container. The !!
        // throws if the theme's layout lacks it.
        val bottomSheet = d.findViewById<FrameLayout>(
            R.id.design_bottom_sheet
        )!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Opening fully expanded and skipping the collapsed state means a downward drag hides the
        // sheet instead of stopping at the peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the dialog itself attaches the returned view.
        return inflater.inflate(R.layout.dialog_bottom_sheet_settings, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the width set by the helper is applied again after the sheet
        // comes back to the foreground.
        expandOnResume()
    }

    private fun expandOnResume() = setDialogWidthWithMargins(0, 400)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismiss() does not return from this method, so setupViews still runs once on a sheet
        // that is already closing.
        dismissIfNoCallback()
        setupViews()
    }

    // Adds the dialog through its own transaction instead of the default show
    override fun show(manager: FragmentManager, tag: String?) {
        // commit() throws IllegalStateException once the host has saved its state, so call show
        // only while the host is active.
        manager.beginTransaction().add(this, tag).commit()
    }

    private fun dismissIfNoCallback() {
        // With no receiver for item taps, the sheet is closed rather than shown as a menu that
        // does nothing.
        if (callback == null) {
            dismiss()
        }
    }

    /**
     * Items passed in through create() come first, so caller-supplied entries always sit above the
     * built-in ones for the type. The list is built once per view creation, so conditions such as
     * the athlete count are read only when the sheet opens.
     */
    private fun setupViews() {
        // The adapter is attached before items and callback are handed to it. Every later call
        // then goes to the adapter already bound to the list.
        requireView().findViewById<RecyclerView>(R.id.SettingsRecyclerView).adapter = adapter
        adapter.setSettingsItems(buildSettingsItems())
        adapter.setCallback(this)
        // Closing through this button only dismisses. No callback method is called.
        requireView().findViewById<TextView>(R.id.SettingsCloseTextView).setOnClickListener(::onCloseClicked)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Read during list building for the today-calendar type, where true hides the health entry.
     */
    fun isDateChangeRequested() = dateChangeRequested

    /**
     * Set through setDateChangeRequested and not saved in the arguments, so a recreated fragment
     * falls back to false.
     */
    private var dateChangeRequested: Boolean = false

    /**
     * Builds a fresh list on each call. Caller items are added first, then the built-in items for
     * the FragmentType in a fixed order. Conditional entries are checked immediately and either
     * added or skipped.
     */
    private fun buildSettingsItems(): List<SettingsItem> {
        val settingsItems = arrayListOf<SettingsItem>().apply {
            // A missing or null list under this key adds nothing, so the built-in items still
            // appear.
            addAll(requireArguments().getParcelableArrayList<SettingsItem>("ADDITIONAL_SETTINGS_ITEMS") ?: emptyList())
            // requireArguments() throws if create() was bypassed, and the cast throws if
            // "dialog_type" is absent.
            fragmentType = requireArguments().getSerializable("dialog_type") as FragmentType
            // Because the when is used as an expression (the receiver of identity()), it must
            // cover every FragmentType. A new constant without a branch does not compile.
            when (fragmentType!!) {
                FragmentType.ADD_NOTE -> {
                    add(SettingsItem(SettingsItemType.ADD_NOTE, getString(R.string.add_note)))
                }
                FragmentType.REMOVE_NOTE -> {
                    add(SettingsItem(SettingsItemType.REMOVE_NOTE, getString(R.string.remove_note)))
                }
                FragmentType.EDIT_REMOVE_NOTE -> {
                    add(SettingsItem(SettingsItemType.EDIT_NOTE, getString(R.string.edit_note)))
                    add(SettingsItem(SettingsItemType.REMOVE_NOTE, getString(R.string.remove_note)))
                }
                FragmentType.WORKOUT_FRAGMENT_TRAINER_BY_TRAINER -> {
                    // The flag comes from create()'s requestDateChange and defaults to false. When
                    // true, this entry sits first among the built-in items for this type.
                    addItemIfEnabled(this, { arguments?.getBoolean("REQUEST_DATE_CHANGE") ?: false }, SettingsItem(
                        SettingsItemType.CHANGE_DATE_REQUEST,
                        getString(R.string.send_change_date_request_menu)
                    ))
                    add(SettingsItem(SettingsItemType.MOVE_WORKOUT_FOR_ANOTHER_DATE, getString(R.string.move_workout_for_another_day)))
                    add(SettingsItem(SettingsItemType.EDIT_WORKOUT_PLAN, getString(R.string.edit_workout_plan)))
                    add(SettingsItem(SettingsItemType.COPY_WORKOUT, getString(R.string.copy_workout)))
                    add(SettingsItem(SettingsItemType.ADD_WORKOUT_TEMPLATE, getString(R.string.create_workout_template)))
                    // Copy-for-many (to several athletes) is offered only when the coach has more
                    // than one athlete. Otherwise plain COPY_WORKOUT is the only copy option.
                    addItemIfEnabled(this, { workoutRepository.athletes.size > 1 }, SettingsItem(SettingsItemType.COPY_WORKOUT_FOR_MANY, getString(R.string.copy_for_many)))
                    // Shown only when isBeforeToday holds for the date argument. A missing date is
                    // passed through orEmpty() before the check.
                    addItemIfEnabled(this, { arguments?.getString("date").orEmpty().isBeforeToday() }, SettingsItem(SettingsItemType.REQUEST_WORKOUT_COMPLETION, getString(R.string.request_workout_completion)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_PLAN, getString(R.string.share)))
                    add(SettingsItem(SettingsItemType.REMOVE_WORKOUT, getString(R.string.remove_workout_plan)))
                }
                // Builds the same five-or-four-item list as
                // COMPLETED_WORKOUT_FRAGMENT_TRAINER_BY_TRAINER. A change meant for both must be
                // made in both branches.
                FragmentType.COMPLETED_WORKOUT_FRAGMENT_TRAINER -> {
                    add(SettingsItem(SettingsItemType.EDIT_WORKOUT_PLAN, getString(R.string.edit_workout_plan)))
                    add(SettingsItem(SettingsItemType.COPY_WORKOUT, getString(R.string.copy_workout)))
                    add(SettingsItem(SettingsItemType.ADD_WORKOUT_TEMPLATE, getString(R.string.create_workout_template)))
                    addItemIfEnabled(this, { workoutRepository.athletes.size > 1 }, SettingsItem(SettingsItemType.COPY_WORKOUT_FOR_MANY, getString(R.string.copy_for_many)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_PLAN, getString(R.string.share)))
                }
                FragmentType.COMPLETED_WORKOUT_FRAGMENT_TRAINER_BY_TRAINER -> {
                    add(SettingsItem(SettingsItemType.EDIT_WORKOUT_PLAN, getString(R.string.edit_workout_plan)))
                    add(SettingsItem(SettingsItemType.COPY_WORKOUT, getString(R.string.copy_workout)))
                    add(SettingsItem(SettingsItemType.ADD_WORKOUT_TEMPLATE, getString(R.string.create_workout_template)))
                    addItemIfEnabled(this, { workoutRepository.athletes.size > 1 }, SettingsItem(SettingsItemType.COPY_WORKOUT_FOR_MANY, getString(R.string.copy_for_many)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_PLAN, getString(R.string.share)))
                }
                // Has the same entries as WORKOUT_FRAGMENT_TRAINER_BY_TRAINER minus the
                // change-date request and the move-date entry.
                FragmentType.WORKOUT_FRAGMENT_TRAINER -> {
                    add(SettingsItem(SettingsItemType.EDIT_WORKOUT_PLAN, getString(R.string.edit_workout_plan)))
                    add(SettingsItem(SettingsItemType.COPY_WORKOUT, getString(R.string.copy_workout)))
                    add(SettingsItem(SettingsItemType.ADD_WORKOUT_TEMPLATE, getString(R.string.create_workout_template)))
                    addItemIfEnabled(this, { workoutRepository.athletes.size > 1 }, SettingsItem(SettingsItemType.COPY_WORKOUT_FOR_MANY, getString(R.string.copy_for_many)))
                    addItemIfEnabled(this, { arguments?.getString("date").orEmpty().isBeforeToday() }, SettingsItem(SettingsItemType.REQUEST_WORKOUT_COMPLETION, getString(R.string.request_workout_completion)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_PLAN, getString(R.string.share)))
                    add(SettingsItem(SettingsItemType.REMOVE_WORKOUT, getString(R.string.remove_workout_plan)))
                }
                // Only drafts get PUBLISH_WORKOUT, placed first. The rest matches the by-trainer
                // list except that there is no completion request or change-date entry.
                FragmentType.WORKOUT_FRAGMENT_TRAINER_BY_TRAINER_DRAFT -> {
                    add(SettingsItem(SettingsItemType.PUBLISH_WORKOUT, getString(R.string.publish_workout)))
                    add(SettingsItem(SettingsItemType.MOVE_WORKOUT_FOR_ANOTHER_DATE, getString(R.string.move_workout_for_another_day)))
                    add(SettingsItem(SettingsItemType.EDIT_WORKOUT_PLAN, getString(R.string.edit_workout_plan)))
                    add(SettingsItem(SettingsItemType.COPY_WORKOUT, getString(R.string.copy_workout)))
                    add(SettingsItem(SettingsItemType.ADD_WORKOUT_TEMPLATE, getString(R.string.create_workout_template)))
                    addItemIfEnabled(this, { workoutRepository.athletes.size > 1 }, SettingsItem(SettingsItemType.COPY_WORKOUT_FOR_MANY, getString(R.string.copy_for_many)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_PLAN, getString(R.string.share)))
                    add(SettingsItem(SettingsItemType.REMOVE_WORKOUT, getString(R.string.remove_workout_plan)))
                }
                // On this type the athlete always gets the change-date request. There is no move
                // or edit entry, unlike WORKOUT_FRAGMENT_ATHLETE_BY_ATHLETE.
                FragmentType.WORKOUT_FRAGMENT_ATHLETE -> {
                    add(SettingsItem(SettingsItemType.SEND_CHANGE_DATE_REQUEST, getString(R.string.send_change_date_request)))
                    add(SettingsItem(SettingsItemType.COPY_WORKOUT, getString(R.string.copy_workout)))
                    add(SettingsItem(SettingsItemType.ADD_WORKOUT_TEMPLATE, getString(R.string.create_workout_template)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_PLAN, getString(R.string.share)))
                }
                FragmentType.WORKOUT_FRAGMENT_ATHLETE_BY_ATHLETE -> {
                    add(SettingsItem(SettingsItemType.MOVE_WORKOUT_FOR_ANOTHER_DATE, getString(R.string.move_workout_for_another_day)))
                    add(SettingsItem(SettingsItemType.EDIT_WORKOUT_PLAN, getString(R.string.edit_workout_plan)))
                    add(SettingsItem(SettingsItemType.COPY_WORKOUT, getString(R.string.copy_workout)))
                    add(SettingsItem(SettingsItemType.ADD_WORKOUT_TEMPLATE, getString(R.string.create_workout_template)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_PLAN, getString(R.string.share)))
                    add(SettingsItem(SettingsItemType.REMOVE_WORKOUT, getString(R.string.remove_workout_plan)))
                }
                // Both completed-athlete branches build the identical five-item list, ending with
                // removal of the completion.
                FragmentType.COMPLETED_WORKOUT_FRAGMENT_ATHLETE -> {
                    add(SettingsItem(SettingsItemType.COPY_WORKOUT, getString(R.string.copy_workout)))
                    add(SettingsItem(SettingsItemType.ADD_WORKOUT_TEMPLATE, getString(R.string.create_workout_template)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_PLAN, getString(R.string.share)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_COMPLETION, getString(R.string.share_photo_with_stats)))
                    add(SettingsItem(SettingsItemType.REMOVE_WORKOUT_COMPLETION, getString(R.string.remove_workout_completion)))
                }
                FragmentType.COMPLETED_WORKOUT_FRAGMENT_ATHLETE_BY_ATHLETE -> {
                    add(SettingsItem(SettingsItemType.COPY_WORKOUT, getString(R.string.copy_workout)))
                    add(SettingsItem(SettingsItemType.ADD_WORKOUT_TEMPLATE, getString(R.string.create_workout_template)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_PLAN, getString(R.string.share)))
                    add(SettingsItem(SettingsItemType.SHARE_TRAINING_COMPLETION, getString(R.string.share_photo_with_stats)))
                    add(SettingsItem(SettingsItemType.REMOVE_WORKOUT_COMPLETION, getString(R.string.remove_workout_completion)))
                }
                // Gives the coach the only calendar menu with ADD_EVENT. That entry later
                // force-unwraps the date argument, so callers must pass a date with this type.
                FragmentType.TRAINER_CALENDAR_FRAGMENT_SETTINGS -> {
                    add(SettingsItem(SettingsItemType.PLAN_WORKOUT, getString(R.string.plan_workout)))
                    add(SettingsItem(SettingsItemType.INSERT_WORKOUT_TEMPLATE, getString(R.string.insert_workout_template)))
                    add(SettingsItem(SettingsItemType.ADD_EVENT, getString(R.string.add_event)))
                    add(SettingsItem(SettingsItemType.ADD_NOTE, getString(R.string.add_note)))
                }
                FragmentType.ATHLETE_TODAY_CALENDAR_FRAGMENT_SETTINGS -> {
                    // With setDateChangeRequested(true), the list starts at PLAN_WORKOUT. With
                    // false, the health entry comes first.
                    addItemIfEnabled(this, { !isDateChangeRequested() }, SettingsItem(SettingsItemType.ADD_HEALTH, getString(R.string.health_status)))
                    add(SettingsItem(SettingsItemType.PLAN_WORKOUT, getString(R.string.plan_workout)))
                    add(SettingsItem(SettingsItemType.INSERT_WORKOUT_TEMPLATE, getString(R.string.insert_workout_template)))
                    add(SettingsItem(SettingsItemType.ADD_NON_WORKOUT_COMPLETION, getString(R.string.add_workout_manually)))
                    // Each import entry is checked separately, in the order Garmin, Polar, Suunto,
                    // Strava, Google Fit. Every check reads the user data again.
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.GARMIN) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_GARMIN, getString(R.string.add_workout_from_garmin)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.POLAR) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_POLAR, getString(R.string.add_workout_from_polar)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.SUUNTO) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_SUUNTO, getString(R.string.add_workout_from_suunto)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.STRAVA) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_STRAVA, getString(R.string.add_workout_from_strava)))
                    // Needs both Play services and Google Fit permissions. Either one missing
                    // drops the entry.
                    addGoogleFitItem(this, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_GOOGLE_FIT, getString(R.string.add_workout_from_google_fit)))
                    add(SettingsItem(SettingsItemType.ADD_NOTE, getString(R.string.add_note)))
                }
                // Unlike the today variant, this calendar type offers no health, manual-completion
                // or import entries.
                FragmentType.ATHLETE_CALENDAR_FRAGMENT_SETTINGS -> {
                    add(SettingsItem(SettingsItemType.PLAN_WORKOUT, getString(R.string.plan_workout)))
                    add(SettingsItem(SettingsItemType.INSERT_WORKOUT_TEMPLATE, getString(R.string.insert_workout_template)))
                    add(SettingsItem(SettingsItemType.ADD_NOTE, getString(R.string.add_note)))
                }
                FragmentType.WORKOUT_FRAGMENT_ADD_WORKOUT -> {
                    add(SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT, getString(R.string.add_manually)))
                    // getCompletedWorkouts receives the raw "date" argument, which may be null when
                    // create() was called without a date (it then returns an empty list). The merge
                    // option appears only when at least one completed workout exists on that day.
                    addItemIfEnabled(this, { workoutRepository.getCompletedWorkouts(arguments?.getString("date")).size > 0 }, SettingsItem(SettingsItemType.MERGE_WORKOUT_COMPLETION, getString(R.string.assign_other_completion)))
                    // Same checks as on the today calendar, but with the shorter "add from"
                    // labels.
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.GARMIN) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_GARMIN, getString(R.string.add_from_garmin)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.POLAR) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_POLAR, getString(R.string.add_from_polar)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.SUUNTO) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_SUUNTO, getString(R.string.add_from_suunto)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.STRAVA) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_STRAVA, getString(R.string.add_from_strava)))
                    addGoogleFitItem(this, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_GOOGLE_FIT, getString(R.string.add_from_google_fit)))
                }
                FragmentType.WORKOUT_FRAGMENT_EDIT_WORKOUT -> {
                    add(SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT, getString(R.string.update_manually)))
                    // Offered only when the day has at least one pending workout plan to assign
                    // this completion to.
                    addItemIfEnabled(this, { workoutRepository.getPendingWorkouts(arguments?.getString("date")).size > 0 }, SettingsItem(SettingsItemType.MERGE_WORKOUT, getString(R.string.assign_to_other_plan)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.GARMIN) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_GARMIN, getString(R.string.update_from_garmin)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.POLAR) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_POLAR, getString(R.string.update_from_polar)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.SUUNTO) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_SUUNTO, getString(R.string.update_from_suunto)))
                    addItemIfEnabled(this, { isAppConnected(ExternalApp.STRAVA) }, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_STRAVA, getString(R.string.update_from_strava)))
                    addGoogleFitItem(this, SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT_FROM_GOOGLE_FIT, getString(R.string.update_from_google_fit)))
                }
                // The manually-entered edit gets the same first two entries as
                // WORKOUT_FRAGMENT_EDIT_WORKOUT but no import entries.
                FragmentType.WORKOUT_FRAGMENT_EDIT_MANUALLY_WORKOUT -> {
                    add(SettingsItem(SettingsItemType.ADD_EDIT_WORKOUT, getString(R.string.update_manually)))
                    addItemIfEnabled(this, { workoutRepository.getPendingWorkouts(arguments?.getString("date")).size > 0 }, SettingsItem(SettingsItemType.MERGE_WORKOUT, getString(R.string.assign_to_other_plan)))
                }
                FragmentType.HEALTH_FRAGMENT -> {
                    add(SettingsItem(SettingsItemType.UPDATE_HEALTH, getString(R.string.update_health)))
                    add(SettingsItem(SettingsItemType.REMOVE_HEALTH, getString(R.string.revmove_health)))
                }
                FragmentType.RACES_FRAGMENT_ATHLETE -> {
                    add(SettingsItem(SettingsItemType.ADD_RACE_PLAN, getString(R.string.plan_race)))
                    add(SettingsItem(SettingsItemType.ADD_RACE_COMPLETION, getString(R.string.add_finished_race)))
                }
                FragmentType.RACES_FRAGMENT_COACH -> {
                    add(SettingsItem(SettingsItemType.ADD_RACE_PLAN, getString(R.string.plan_race)))
                }
                FragmentType.EVENT_FRAGMENT -> {
                    add(SettingsItem(SettingsItemType.ADD_EVENT_TO_CALENDAR, getString(R.string.add_event_to_calendar)))
                    // Only a user whose type is TRAINER can remove an event. Any other type sees
                    // just the calendar export entry.
                    addItemIfEnabled(this, { userRepository.getUserType() == UserType.TRAINER }, SettingsItem(SettingsItemType.REMOVE_EVENT, getString(R.string.remove_event)))
                }
            }.identity()
        }
        return settingsItems
    }

    /**
     * Each item type calls exactly one SettingsView method and passes nothing else. If callback is
     * null, the call is skipped, but the sheet is still dismissed.
     */
    override fun onItemSelected(settingsItemType: SettingsItemType, data: SettingsItemData?) {
        when (settingsItemType) {
            SettingsItemType.ADD_NOTE -> {
                callback?.clearSelection()
            }
            SettingsItemType.REMOVE_NOTE -> {
                callback?.enableInput()
            }
            SettingsItemType.EDIT_NOTE -> {
                callback?.retry()
            }
            SettingsItemType.SHARE_TRAINING_PLAN -> {
                callback?.onStop()
            }
            SettingsItemType.SHARE_TRAINING_COMPLETION -> {
                callback?.hideProgress()
            }
            SettingsItemType.PLAN_WORKOUT -> {
                callback?.refresh()
            }
            SettingsItemType.REMOVE_WORKOUT -> {
                callback?.openDetails()
            }
            SettingsItemType.REMOVE_WORKOUT_COMPLETION -> {
                callback?.cancel()
            }
            SettingsItemType.EDIT_WORKOUT_PLAN -> {
                callback?.openMenu()
            }
            SettingsItemType.MOVE_WORKOUT_FOR_ANOTHER_DATE -> {
                callback?.onDestroy()
            }
            SettingsItemType.COPY_WORKOUT -> {
                callback?.collapseSection()
            }
            SettingsItemType.COPY_WORKOUT_FOR_MANY -> {
                callback?.closeMenu()
            }
            SettingsItemType.PUBLISH_WORKOUT -> {
                callback?.discardChanges()
            }
            SettingsItemType.ADD_NON_WORKOUT_COMPLETION -> {
                callback?.closeDetails()
            }
            SettingsItemType.ADD_EDIT_WORKOUT_FROM_STRAVA -> {
                callback?.onBackPressed()
            }
            SettingsItemType.ADD_EDIT_WORKOUT_FROM_GARMIN -> {
                callback?.confirm()
            }
            SettingsItemType.ADD_EDIT_WORKOUT_FROM_POLAR -> {
                callback?.selectTab()
            }
            SettingsItemType.ADD_EDIT_WORKOUT_FROM_SUUNTO -> {
                callback?.saveChanges()
            }
            SettingsItemType.ADD_EDIT_WORKOUT_FROM_GOOGLE_FIT -> {
                callback?.onResume()
            }
            SettingsItemType.ADD_EDIT_WORKOUT -> {
                callback?.scrollToBottom()
            }
            SettingsItemType.ADD_HEALTH -> {
                callback?.expandSection()
            }
            SettingsItemType.UPDATE_HEALTH -> {
                callback?.scrollToTop()
            }
            SettingsItemType.REMOVE_HEALTH -> {
                callback?.showError()
            }
            SettingsItemType.ADD_RACE_COMPLETION -> {
                callback?.hideLoading()
            }
            SettingsItemType.ADD_RACE_PLAN -> {
                callback?.hideEmpty()
            }
            SettingsItemType.ADD_WORKOUT_TEMPLATE -> {
                callback?.showProgress()
            }
            SettingsItemType.INSERT_WORKOUT_TEMPLATE -> {
                callback?.disableInput()
            }
            SettingsItemType.GENERIC -> {
                // The adapter must pass non-null data for GENERIC items. Otherwise the !! throws
                // before dismiss is reached.
                callback?.showSettingsItem(data!!)
            }
            SettingsItemType.MERGE_WORKOUT -> {
                // The date argument must be non-null whenever these entries can be shown, or the
                // !! throws when the item is tapped.
                callback?.showSubtitle(requireArguments().getString("date")!!)
            }
            SettingsItemType.MERGE_WORKOUT_COMPLETION -> {
                callback?.showTitle(requireArguments().getString("date")!!)
            }
            SettingsItemType.ADD_EVENT -> {
                callback?.showMessage(requireArguments().getString("date")!!)
            }
            SettingsItemType.ADD_EVENT_TO_CALENDAR -> {
                callback?.clearError()
            }
            SettingsItemType.REMOVE_EVENT -> {
                callback?.resetTab()
            }
            SettingsItemType.REQUEST_WORKOUT_COMPLETION -> {
                callback?.onPause()
            }
            SettingsItemType.SEND_CHANGE_DATE_REQUEST -> {
                callback?.showLoading()
            }
            SettingsItemType.CHANGE_DATE_REQUEST -> {
                callback?.showEmpty()
            }
        }.identity()
        // Closing after every choice means each sheet handles one selection. Any further action
        // belongs to the callback.
        dismiss()
    }

    /**
     * Call this before show. onViewCreated dismisses the sheet if the field is still null.
     */
    fun setCallback(callback: SettingsView) {
        this.callback = callback
    }

    /**
     * Any status other than NOT_CONNECTED counts as connected for the four services. Google Fit
     * instead depends on the sync store's permission check.
     */
    private fun isAppConnected(app: ExternalApp): Boolean {
        return when (app) {
            ExternalApp.STRAVA -> !(userRepository.getUserData().stravaConnectionStatus == StravaConnectionStatus.NOT_CONNECTED)
            ExternalApp.GARMIN -> !(userRepository.getUserData().garminConnectionStatus == GarminConnectionStatus.NOT_CONNECTED)
            ExternalApp.POLAR -> !(userRepository.getUserData().polarConnectionStatus == PolarConnectionStatus.NOT_CONNECTED)
            ExternalApp.SUUNTO -> !(userRepository.getUserData().suuntoConnectionStatus == SuuntoConnectionStatus.NOT_CONNECTED)
            ExternalApp.GOOGLE_FIT -> googleFitRepository.hasPermissions()
        }
    }

    /**
     * The condition runs once, right here, so each item reflects state at build time. Returns the
     * list's add result, or false when skipped. Callers ignore it.
     */
    private fun addItemIfEnabled(list: ArrayList<SettingsItem>, isEnabled: () -> Boolean, item: SettingsItem) = if (isEnabled()) list.add(item) else false

    /**
     * Because of the &&, the Google Fit permission check is not made at all when Play services are
     * unavailable.
     */
    private fun addGoogleFitItem(list: ArrayList<SettingsItem>, item: SettingsItem) = if (PlayServicesChecker.INSTANCE.isPlayServicesAvailable() && isAppConnected(ExternalApp.GOOGLE_FIT)) list.add(item) else false

    /**
     * Takes effect only if called before the view is created, because the item list is built once
     * in setupViews.
     */
    fun setDateChangeRequested(value: Boolean) {
        this.dateChangeRequested = value
    }
}
