/*
 * A form screen that creates or edits one calendar event for a given date, optionally linked to an
 * athlete. The companion's newInstance packs titles, the date string and an optional CalendarEvent
 * into arguments. onViewCreated then runs setupContent, which reads those arguments, wires the
 * click handlers and pre-fills the inputs in edit mode. Time pickers and the athlete search dialog
 * write their results back into the input views and into athleteConnectionId. Saving builds an
 * AddEditCalendarEventRequest from the current view state and validates it; a valid request goes
 * to the CalendarViewModel's add or update call, and an invalid one shows its error on the
 * matching input. initViews observes the add and update results, which show a message and leave
 * the screen.
 */
package app.calendar4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import validation.ErrorDisplayable
import app.selector.ListItem2
import app.selector.ListItemCallback
import navigation.SettingsNavigator
import app.ui.ViewModelFragment
import app.util.EventObserver
import app.util.getViewModel
import app.util.setVisible
import kotlin.math.min
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.InputError
import pl.ixtevel.galretra.models.requests.AddEditCalendarEventRequest
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.models.responses.CalendarEvent
import pl.ixtevel.galretra.views.completioninput.CompletionInputView
import pl.ixtevel.galretra.views.completioninput.MultilineCompletionInputView
import ui.timepicker.TimePickerCallback
import ui.timepicker.TimePickerDialog

class AddEditEventFragment : ViewModelFragment<CalendarViewModel>() {

    /**
     * Set only inside readArguments when arguments exist; buildRequest reads it, so saving without
     * arguments would throw UninitializedPropertyAccessException.
     */
    private lateinit var calendarDateStr: String
    /**
     * Null means add mode and non-null means edit mode; onSaveClick and populateFields branch on
     * this, and its id goes into the request.
     */
    private var calendarEvent: CalendarEvent? = null
    /**
     * Connection id of the chosen athlete: set by a search selection or by pre-fill, and reset to
     * null by the clear button. It decides whether the visibility checkbox is shown and whether
     * the event can be private.
     */
    private var athleteConnectionId: Int? = null

    companion object {
        /**
         * The bundle keys here must match the ones readArguments reads back; a null calendarEvent
         * opens the form in add mode.
         */
        fun newInstance(
            titleBold: String,
            titleRegular: String,
            calendarDateStr: String,
            titleImageUrl: String?,
            fullname: String,
            calendarEvent: CalendarEvent?
        ): AddEditEventFragment {
            val fragment = AddEditEventFragment()
            val args = Bundle()
            args.putString("TITLE_BOLD", titleBold)
            args.putString("TITLE_REGULAR", titleRegular)
            args.putString("CALENDAR_DATE_STRING", calendarDateStr)
            args.putString("FULLNAME", fullname)
            args.putString("AVATAR_URL", titleImageUrl)
            args.putParcelable("EVENT", calendarEvent)
            fragment.arguments = args
            return fragment
        }

        /**
         * Opens the event's details screen through the navigator, tagged with EventFragment as the
         * source.
         */
        private fun openEventDetails(calendarEvent: CalendarEvent, view: View) {
            SettingsNavigator.openCalendarEvent(
                calendarEvent,
                SettingsNavigator.Source.EventFragment
            )
        }

        /**
         * The picker opens at the current start text, or at "12:00" when the field is empty; the
         * chosen value is written back as "hour:minute" from the strings the callback supplies.
         */
        private fun onStartTimeClick(fragment: AddEditEventFragment, view: View) {
            val timePickerDialog = TimePickerDialog()
            timePickerDialog.showDialog(
                fragment.childFragmentManager,
                fragment.requireView().findViewById<CompletionInputView>(R.id.addEditEvent_startTime)
                    .text ?: "12:00",
                fragment.getString(R.string.start_time2),
                object : TimePickerCallback {
                    override fun accept(hour: String, minute: String) {
                        fragment.requireView().findViewById<CompletionInputView>(R.id.addEditEvent_startTime)
                            .text = "$hour:$minute"
                    }
                })
        }

        /**
         * The picker is seeded by computeEndTime, so an empty end field suggests a time derived
         * from the start time.
         */
        private fun onEndTimeClick(fragment: AddEditEventFragment, view: View) {
            val timePickerDialog = TimePickerDialog()
            timePickerDialog.showDialog(
                fragment.childFragmentManager,
                fragment.computeEndTime(),
                fragment.getString(R.string.end_time2),
                object : TimePickerCallback {
                    override fun accept(hour: String, minute: String) {
                        fragment.requireView().findViewById<CompletionInputView>(R.id.addEditEvent_endTime)
                            .text = "$hour:$minute"
                    }
                })
        }

        /**
         * Searches over the athletes held in the view model's local store; every selected item is
         * cast to Athlete, so the list must contain only Athlete items.
         */
        private fun onAthleteClick(fragment: AddEditEventFragment, view: View) {
            val athletesList = fragment.viewModel.localStore.athletes
            fragment.mainActivity.showSearchDialog(
                fragment.getString(R.string.search_athlete),
                athletesList,
                object : ListItemCallback {
                    override fun onItemSelected(listItem: ListItem2) {
                        fragment.requireView().findViewById<CompletionInputView>(R.id.addEditEvent_athleteFullname)
                            .text = listItem.listItemText
                        fragment.athleteConnectionId = (listItem as Athlete).connectionId
                        // Choosing an athlete swaps the "visible for all" text for the public
                        // checkbox, the same rule populateFields applies in edit mode.
                        fragment.requireView().findViewById<View>(R.id.publicCBContainer)
                            .setVisible(true)
                        fragment.requireView().findViewById<View>(R.id.visibleForAllTV)
                            .setVisible(false)
                    }

                    override fun onError(text: String) {
                    }
                })
        }

        /**
         * Undoes a selection: it empties the field, drops the connection id and restores the
         * "visible for all" text, so isPrivateAthleteEvent then returns false.
         */
        private fun onAthleteCleared(fragment: AddEditEventFragment, view: View) {
            fragment.requireView().findViewById<CompletionInputView>(R.id.addEditEvent_athleteFullname)
                .text = null

            fragment.athleteConnectionId = null

            fragment.requireView().findViewById<View>(R.id.publicCBContainer).setVisible(false)
            fragment.requireView().findViewById<View>(R.id.visibleForAllTV).setVisible(true)
        }

        /**
         * Both branches build and validate the request the same way; only the view model call
         * differs, and the update request carries the event id from calendarEvent.
         */
        private fun onSaveClick(fragment: AddEditEventFragment, view: View) {
            if (fragment.calendarEvent == null) {
                val request = fragment.buildRequest()

                if (request.isValid()) {
                    fragment.viewModel.addCalendarEvent(request, fragment.requireContext())
                } else {
                    // An invalid request never reaches the view model; only its first reported
                    // error is shown.
                    fragment.showInputError(request.inputError)
                }
            } else {
                val request = fragment.buildRequest()

                if (request.isValid()) {
                    fragment.viewModel.updateCalendarEvent(request, fragment.requireContext())
                } else {
                    fragment.showInputError(request.inputError)
                }
            }
        }

    }

    /**
     * The CalendarViewModel is obtained from the activity rather than the fragment, and it is
     * bound before the result observers are attached.
     */
    override fun initViews() {
        val activity = requireActivity()
        val viewModel = activity.getViewModel(CalendarViewModel::class.java)

        bindViewModel(viewModel)
        observeViewModel()

        observeEventResults()
    }

    /**
     * Both outcomes show the result message and then navigate back, closing the form once the save
     * succeeds.
     */
    private fun observeEventResults() {
        viewModel.addEventResult.observe(viewLifecycleOwner, EventObserver{ result ->
            mainActivity.messageHelper().showMessage(result.message)
            mainActivity.goBack()
        })

        viewModel.updateEventResult.observe(viewLifecycleOwner, EventObserver{ result ->
            mainActivity.messageHelper().showMessage(result.message)
            mainActivity.goBack()
        })
    }

    /**
     * Looks views up through requireView, so it must run after the view exists, as it does from
     * setupContent.
     */
    private fun setupClickListeners() {
        requireView().findViewById<CompletionInputView>(R.id.addEditEvent_startTime).setOnClickListener {
            onStartTimeClick(
                this,
                it
            )
        }
        requireView().findViewById<CompletionInputView>(R.id.addEditEvent_endTime).setOnClickListener {
            onEndTimeClick(
                this,
                it
            )
        }
        requireView().findViewById<CompletionInputView>(R.id.addEditEvent_athleteFullname)
            .setOnClickListener {
                onAthleteClick(
                    this,
                    it
                )
            }

        requireView().findViewById<CompletionInputView>(R.id.addEditEvent_athleteFullname)
            .setOnClearTextButtonClickListener {
                onAthleteCleared(
                    this,
                    it
                )
            }

        requireView().findViewById<Button>(R.id.addEditEvent_saveButton).setOnClickListener {
            onSaveClick(
                this,
                it
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_add_edit_event, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Prepares the activity for a form screen before this fragment fills its own content.
        mainActivity.prepareFormScreen()
        setupContent()
    }

    /**
     * Order matters: readArguments must set calendarEvent before populateFields checks it.
     */
    private fun setupContent() {
        readArguments()
        setupClickListeners()
        populateFields()
    }

    /**
     * A missing date key yields an empty string; the title views are set through safe calls.
     */
    private fun readArguments() {
        arguments?.let { arguments ->
            view?.findViewById<TextView>(R.id.calendarDateItem_boldTV)?.text =
                arguments.getString("TITLE_BOLD")
            view?.findViewById<TextView>(R.id.calendarDateItem_regularTV)?.text =
                arguments.getString("TITLE_REGULAR")

            calendarDateStr = arguments.getString("CALENDAR_DATE_STRING", "")
            calendarEvent = arguments.getParcelable<CalendarEvent>("EVENT")
        }
    }

    /**
     * Runs only in edit mode; it also reveals the settings icon that opens the event details.
     */
    private fun populateFields() {
        calendarEvent?.let { calendarEvent ->
            requireView().findViewById<View>(R.id.calendarDateItem_settingsIMG).setVisible(true)
            requireView().findViewById<ImageView>(R.id.calendarDateItem_settingsIMG)
                .setOnClickListener { openEventDetails(calendarEvent, it) }

            requireView().findViewById<CompletionInputView>(R.id.addEditEvent_eventTitle)
                .text = calendarEvent.name
            requireView().findViewById<MultilineCompletionInputView>(R.id.addEditEvent_details)
                .text = calendarEvent.description
            requireView().findViewById<CompletionInputView>(R.id.addEditEvent_startTime)
                .text = calendarEvent.timeFrom
            requireView().findViewById<CompletionInputView>(R.id.addEditEvent_endTime)
                .text = calendarEvent.timeTo
            requireView().findViewById<CompletionInputView>(R.id.addEditEvent_place)
                .text = calendarEvent.place

            // The athlete is resolved by connection id from the local store. If none matches, the
            // field stays empty and athleteConnectionId stays null, so the form behaves as if no
            // athlete is linked.
            val currentAthlete =
                viewModel.localStore.athletes.firstOrNull { it.connectionId == calendarEvent.connectionId }
            currentAthlete?.let { currentAthlete ->
                requireView().findViewById<CompletionInputView>(R.id.addEditEvent_athleteFullname)
                    .text = currentAthlete.fullname
                athleteConnectionId = currentAthlete.connectionId
            }

            // The checkbox means "public", so it shows the inverse of isPrivate.
            requireView().findViewById<AppCompatCheckBox>(R.id.addEditEvent_eventVisible).setChecked(
                !calendarEvent.isPrivate
            )

            // The checkbox container is shown only when an athlete is linked; otherwise the
            // "visible for all" text is shown instead.
            requireView().findViewById<View>(R.id.publicCBContainer)
                .setVisible(athleteConnectionId != null)
            requireView().findViewById<View>(R.id.visibleForAllTV)
                .setVisible(athleteConnectionId == null)

            // The button text is replaced with the save label only in edit mode.
            requireView().findViewById<Button>(R.id.addEditEvent_saveButton)
                .text = getString(R.string.save)
        }
    }


    // Without an end time, suggests 30 minutes after the start time, capped at 23:55
    private fun computeEndTime(): String {
        // An existing end time is returned unchanged. Otherwise the start time must be "H:M" text,
        // or the split and toInt calls throw. For example, "09:40" gives 580 + 30 = 610, shown as
        // "10:10", while "23:50" gives 1460, capped to 1435, shown as "23:55". An empty start
        // field yields "12:00".
        return requireView().findViewById<CompletionInputView>(R.id.addEditEvent_endTime).text
            ?: requireView().findViewById<CompletionInputView>(R.id.addEditEvent_startTime).text
                ?.let { currentTime ->
                    val hours = currentTime.split(":")[0]
                    val minutes = currentTime.split(":")[1]
                    val currentTotalMinutes = hours.toInt() * 60 + minutes.toInt()

                    val newTotalMinutes = 30 + currentTotalMinutes

                    // 1435 minutes, i.e. 23:55, keeps the suggestion within the same day.
                    val maxMinutesInDay = 60 * 23 + 55;
                    val cappedMinutes = min(newTotalMinutes, maxMinutesInDay)

                    val hoursToSet = cappedMinutes / 60
                    val minutesToSet = cappedMinutes % 60

                    "${"%02d".format(hoursToSet)}:${"%02d".format(minutesToSet)}"
                } ?: "12:00"
    }

    /**
     * True only when the visibility box is unchecked and an athlete is linked; without an athlete
     * the event is never private, whatever the checkbox state.
     */
    private fun isPrivateAthleteEvent() =
        !requireView().findViewById<AppCompatCheckBox>(R.id.addEditEvent_eventVisible).isChecked
                && athleteConnectionId != null

    /**
     * Arguments are positional and must follow the request's constructor order. Empty inputs
     * become "", except the end time, which stays nullable. The closing list holds the ids of the
     * inputs that can carry a validation error.
     */
    private fun buildRequest(): AddEditCalendarEventRequest {
        return AddEditCalendarEventRequest(
            calendarEvent?.id,
            calendarDateStr,
            requireView().findViewById<CompletionInputView>(R.id.addEditEvent_eventTitle).text ?: "",
            requireView().findViewById<MultilineCompletionInputView>(R.id.addEditEvent_details).text ?: "",
            requireView().findViewById<CompletionInputView>(R.id.addEditEvent_startTime).text ?: "",
            requireView().findViewById<CompletionInputView>(
                R.id.addEditEvent_endTime
            ).text,
            requireView().findViewById<CompletionInputView>(R.id.addEditEvent_place).text ?: "",
            isPrivateAthleteEvent(),
            athleteConnectionId,
            listOf(
                requireView().findViewById<CompletionInputView>(R.id.addEditEvent_eventTitle).getId(),
                requireView().findViewById<MultilineCompletionInputView>(R.id.addEditEvent_details).getId(),
                requireView().findViewById<CompletionInputView>(R.id.addEditEvent_startTime).getId(),
                requireView().findViewById<CompletionInputView>(
                    R.id.addEditEvent_endTime
                ).getId(),
            )
        )
    }

    /**
     * inputId names a view in this layout, and that view must implement ErrorDisplayable or the
     * cast throws; a null error shows nothing.
     */
    private fun showInputError(inputError: InputError?) {
        inputError?.let {
            val resId = it.inputId
            val inputView = requireView().findViewById<View>(resId) as ErrorDisplayable
            inputView.showError(inputError.getErrorMessage(requireContext()))
        }
    }

}
