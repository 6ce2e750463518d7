/*
 * Exercises the calendar's events under Robolectric with a 400dp-wide, 3000dp-tall configuration.
 * A coach signs in with one connected athlete, opens the calendar tab and fills the event form
 * through its own widgets: a time picker dialog and a list selector. Each test then reads the
 * resumed CalendarFragment's day list through shownDay. Other tests seed events directly on the
 * server to check the private marker and the athlete's export to the device calendar. Two tests
 * change server state behind the open form: one checks the parcel round trip of the form's event,
 * the other that a failed save keeps the form.
 */
package app.calendar4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;

import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.IdRequest;
import pl.ixtevel.galretra.models.responses.CalendarEvent;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.screens.main.calendarfragment.CalendarFragment;
import pl.ixtevel.galretra.views.completioninput.CompletionInputView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CalendarEventsTest {
    /**
     * Formatted as day-month-year, the same form used both in seeded events and as the date passed
     * to openTrainerEvent.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

    /**
     * Returns an empty list while MainFragment is missing or not added, or while no resumed
     * CalendarFragment page exists, so callers can wait for size() > 0. Child pages that are
     * created but not resumed are skipped.
     */
    private static List<String> shownDay(MainActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        if (host != null && host.isAdded()) {
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                if (page instanceof CalendarFragment && page.isResumed()) {
                    return Ui.visibleTexts(page.getView().findViewById(R.id.calendarRV));
                }
            }
        }
        return Collections.emptyList();
    }

    private static MainActivity openCalendarOf(UserType type, String email) {
        int user = TestApp.signIn(type, email, "User " + email);
        // Only a coach gets a connected athlete, and that athlete's display name is what addEvent
        // picks from the list. The "cy." prefix keeps the address unique per test.
        if (type == UserType.TRAINER) {
            TestApp.server().connect(user, TestApp.server().createUser("cy." + email, "Secret12!", UserType.ATHLETE.getType(), "Cy Runner"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onCalendarSelected();
        Ui.await(() -> shownDay(main).size() > 0);
        return main;
    }

    private static Fragment shown(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The coach fills the form: title, start time by the time picker, the athlete by the search list; then saves. */
    private static void addEvent(MainActivity main, String title) {
        // A null second argument opens an empty form for a new event on today's date.
        main.openTrainerEvent(TODAY, null);
        Ui.await(() -> shown(main, "AddEditEventFragment") != null && shown(main, "AddEditEventFragment").getView() != null);
        View form = shown(main, "AddEditEventFragment").getView();
        ((CompletionInputView) form.findViewById(R.id.addEditEvent_eventTitle)).setText(title);
        // Tapping the start-time field's inner edit text shows a TimePickerDialog as a child
        // fragment of the form.
        form.findViewById(R.id.addEditEvent_startTime).findViewById(app.di.ResourceIds.inputET).performClick();
        Fragment editor = shown(main, "AddEditEventFragment");
        // The picker is looked up as the form's first child fragment, so it must exist before its
        // button is pressed.
        Ui.await(() -> !editor.getChildFragmentManager().getFragments().isEmpty());
        ((TimePickerDialog) ((DialogFragment) editor.getChildFragmentManager().getFragments().get(0)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The athlete field opens a separate ListSelectorFragment, which is populated
        // asynchronously, hence the wait for the name.
        form.findViewById(R.id.addEditEvent_athleteFullname).findViewById(app.di.ResourceIds.inputET).performClick();
        Ui.await(() -> shown(main, "ListSelectorFragment") != null && Ui.findText(shown(main, "ListSelectorFragment").getView(), "Cy Runner") != null);
        Ui.findText(shown(main, "ListSelectorFragment").getView(), "Cy Runner").performClick();
        // Waiting for the selector to close ensures the chosen athlete is back in the form before
        // it is saved.
        Ui.await(() -> shown(main, "ListSelectorFragment") == null);
        form.findViewById(R.id.addEditEvent_saveButton).performClick();
    }

    @Test
    public void coachAddsAnEventForAnAthleteAndItShowsOnTheirCalendar() {
        MainActivity main = openCalendarOf(UserType.TRAINER, "ev1@example.com");
        addEvent(main, "Track session");

        // The start time accepted in the picker's positive button appears as "12:00" on the day's
        // row.
        Ui.await(() -> shownDay(main).containsAll(List.of("Track session", "12:00", "Cy Runner")));
    }

    @Test
    public void theLoadingOverlayIsGoneOnceTheAddedEventShows() {
        MainActivity main = openCalendarOf(UserType.TRAINER, "ev6@example.com");
        addEvent(main, "Hill repeats");
        Ui.await(() -> shownDay(main).contains("Hill repeats"));

        // One second of main looper time lets any delayed hide of the overlay run before its
        // visibility is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void theCoachSeesThePrivateMarkerOnlyOnPrivateEvents() {
        int coach = TestApp.signIn(UserType.TRAINER, "ev7@example.com", "Carl Coach");
        int athlete = TestApp.server().createUser("cy.ev7@example.com", "Secret12!", UserType.ATHLETE.getType(), "Cy Runner");
        int connection = TestApp.server().connect(coach, athlete);
        for (String name : List.of("Physio visit", "Club meeting")) {
            // Two events on the same day and time are seeded; is_private is true only for the one
            // whose name starts with "Physio".
            TestApp.server().seed("events", "{\"_kind\":\"events\",\"calendar_date\":\"" + TODAY + "\",\"athlete_id\":" + athlete + ",\"added_by_id\":" + coach
                    + ",\"order\":0,\"is_private\":" + name.startsWith("Physio") + ",\"connection_id\":" + connection + ",\"name\":\"" + name + "\",\"time_from\":\"18:30\"}");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onCalendarSelected();
        Ui.await(() -> shownDay(main).containsAll(List.of("Physio visit", "Club meeting")));

        // The marker is hidden with INVISIBLE, not GONE, on the non-private event.
        assertEquals(View.VISIBLE, privateMarkerOf(main, "Physio visit"));
        assertEquals(View.INVISIBLE, privateMarkerOf(main, "Club meeting"));
    }

    private static int privateMarkerOf(MainActivity main, String name) {
        // Climbs from the text view through its parents until it reaches the first ancestor that
        // contains the private icon, which is taken as the row. The text must therefore be inside
        // such a row.
        View row = Ui.findText(main.findViewById(R.id.dayPager), name);
        while (row.findViewById(R.id.privateIMG) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.privateIMG).getVisibility();
    }

    @Test
    public void savingWithoutATitleShowsTheFormsError() {
        MainActivity main = openCalendarOf(UserType.TRAINER, "ev2@example.com");
        main.openTrainerEvent(TODAY, null);
        Ui.await(() -> shown(main, "AddEditEventFragment") != null && shown(main, "AddEditEventFragment").getView() != null);
        shown(main, "AddEditEventFragment").getView().findViewById(R.id.addEditEvent_saveButton).performClick();

        // Saving with no title keeps the form open and shows this validation text.
        Ui.await(() -> Ui.visibleTexts(shown(main, "AddEditEventFragment").getView()).contains("Enter event name"));
    }

    /** Adds an event on the shown day, then opens it from the day's row. */
    private static void addAndOpenEvent(MainActivity main, String name) {
        addEvent(main, name);
        Ui.await(() -> shownDay(main).contains(name));
        // For a coach, tapping the row opens the same form again with the event in its arguments.
        Ui.tapRow(main.findViewById(R.id.dayPager), name);
        Ui.await(() -> shown(main, "AddEditEventFragment") != null && shown(main, "AddEditEventFragment").getView() != null);
    }

    @Test
    public void theOpenedEventKeepsItsIdNameAndDateThroughAParcel() {
        MainActivity main = openCalendarOf(UserType.TRAINER, "ev8@example.com");
        addAndOpenEvent(main, "Long ride");
        CalendarEvent event = shown(main, "AddEditEventFragment").requireArguments().getParcelable("EVENT");
        android.os.Parcel parcel = android.os.Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // Writing leaves the parcel positioned at its end, so it is rewound to 0 before the copy
        // reads the same bytes back.
        parcel.setDataPosition(0);
        CalendarEvent copy = CalendarEvent.CREATOR.createFromParcel(parcel);
        // The parcel is returned to the pool once the copy exists; it is not used afterwards.
        parcel.recycle();

        assertEquals(event.getId(), copy.getId());
        assertEquals("Long ride", copy.getName());
        assertEquals(event.getCalendarDateStr(), copy.getCalendarDateStr());
        assertEquals(event.getTimeFromDateTime(), copy.getTimeFromDateTime());
    }

    @Test
    public void coachRemovesAnEventFromItsForm() {
        MainActivity main = openCalendarOf(UserType.TRAINER, "ev3@example.com");
        addAndOpenEvent(main, "Cancelled race");
        // The form's settings icon opens a SettingsDialog, which holds the remove action.
        shown(main, "AddEditEventFragment").getView().findViewById(R.id.calendarDateItem_settingsIMG).performClick();
        Ui.await(() -> shown(main, "SettingsDialog") != null && shown(main, "SettingsDialog").getView() != null);
        Ui.tapRow(shown(main, "SettingsDialog").getView(), "Remove event");

        // size() > 0 ensures the day list has actually reloaded, so its lack of the event is
        // meaningful rather than just an empty screen.
        Ui.await(() -> shown(main, "AddEditEventFragment") == null && shownDay(main).size() > 0 && !shownDay(main).contains("Cancelled race"));
    }

    @Test
    public void athleteOpensAnEventOfTheirCalendarAndAddsItToTheDeviceCalendar() {
        int coach = TestApp.server().createUser("coach.ev4@example.com", "Secret12!", UserType.TRAINER.getType(), "Carl Coach");
        int athlete = TestApp.signIn(UserType.ATHLETE, "ev4@example.com", "Ann Runner");
        int connection = TestApp.server().connect(coach, athlete);
        TestApp.server().seed("events", "{\"_kind\":\"events\",\"calendar_date\":\"" + TODAY + "\",\"athlete_id\":" + athlete + ",\"added_by_id\":" + coach
                + ",\"order\":0,\"is_private\":false,\"connection_id\":" + connection + ",\"name\":\"Club meeting\",\"time_from\":\"18:30\",\"place\":\"Stadium\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onCalendarSelected();
        Ui.await(() -> shownDay(main).contains("Club meeting"));

        // For an athlete, tapping the same kind of row opens the SettingsDialog instead of the
        // form.
        Ui.tapRow(main.findViewById(R.id.dayPager), "Club meeting");
        Ui.await(() -> shown(main, "SettingsDialog") != null && shown(main, "SettingsDialog").getView() != null);
        // The athlete's menu has no remove action.
        assertFalse(Ui.visibleTexts(shown(main, "SettingsDialog").getView()).contains("Remove event"));
        Ui.tapRow(shown(main, "SettingsDialog").getView(), "Add event to calendar");

        // Robolectric records the started intent without launching anything, so its extras can be
        // read directly.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("Club meeting", intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Stadium", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void serverErrorOnSaveKeepsTheFormOpenWithItsMessage() {
        MainActivity main = openCalendarOf(UserType.TRAINER, "ev5@example.com");
        addAndOpenEvent(main, "Moved race");
        Fragment form = shown(main, "AddEditEventFragment");
        CalendarEvent event = form.requireArguments().getParcelable("EVENT");
        ((App) main.getApplication()).getRepository().removeEvent(new BaseRequest<>("remove_event", new IdRequest(event.getId()))).blockingGet();
        form.getView().findViewById(R.id.addEditEvent_saveButton).performClick();

        // The setup's "Added event" toast may come later than the error's: look among all shown.
        Ui.await(() -> Shadows.shadowOf(main.getApplication()).getShownToasts().stream().anyMatch(toast -> toast.getView() instanceof ViewGroup && ("No such event entry: " + event.getId())
                .equals(((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString())));
        // Still the same fragment instance with a live view: the failed save neither closed nor
        // replaced the form.
        assertSame(form, shown(main, "AddEditEventFragment"));
        assertNotNull(form.getView());
    }
}
