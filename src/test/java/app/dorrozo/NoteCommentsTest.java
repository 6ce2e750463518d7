/*
 * Tests the note screen reached from the calendar under Robolectric. Notes and comments are
 * created through the app's own repository while the athlete is signed in. The session then
 * switches to the coach, who opens the note from the calendar, or the athlete opens their own
 * note. serverNote re-reads today's entries from the server on every call and takes the first
 * note, so each test keeps exactly one note for today. The connectivity flag changed by the
 * offline test is reset after each test.
 */
package app.dorrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.FeatureFlags;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AddCalendarEntryCommentRequest;
import pl.ixtevel.galretra.models.requests.AddNoteRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.requests.GetUserRequest;
import pl.ixtevel.galretra.models.responses.Comment;
import pl.ixtevel.galretra.models.responses.Note;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NoteCommentsTest {
    /**
     * Today as day-month-year text, used both when adding notes and when querying the calendar
     * range.
     */
    private static final String TODAY = DateTime.now().toString("dd-MM-yyyy");
    /**
     * Set by each test before serverNote or serverComments run, since the calendar query is made
     * for this athlete.
     */
    private int athlete;

    @After
    public void online() {
        // The flag is set through a static call, so without this reset a later test could still
        // see the app as offline.
        FeatureFlags.ConnectivityChecker.setConnected(true);
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private Note serverNote() {
        // The from and to dates are both today. get(0) throws when the athlete has no note on that
        // day.
        return app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getNotes().get(0);
    }

    private List<String> serverComments() {
        List<String> out = new ArrayList<>();
        for (Comment c : serverNote().getComments()) out.add(c.getMessage());
        return out;
    }

    /** The athlete writes a note and a comment on it; then the coach opens the note from the calendar. */
    private NoteFragment coachOpensAthletesNote(String name) {
        int coach = TestApp.server().createUser(name + "-coach@example.com", "Secret12!", UserType.TRAINER.getType(), "Coach " + name);
        athlete = TestApp.signIn(UserType.ATHLETE, name + "@example.com", "Athlete " + name);
        int connection = TestApp.server().connect(coach, athlete);
        // Both writes run while the athlete is signed in, so the note and the first comment come
        // from the athlete.
        app().getRepository().addNote(new BaseRequest<>("add_note", new AddNoteRequest(TODAY, false, "Tempo run", "felt strong", connection, athlete))).blockingGet();
        app().getRepository().addCalendarEntryComment(new BaseRequest<>("add_calendar_entry_comment",
                new AddCalendarEntryCommentRequest(serverNote().getId(), "Was the pace right?"))).blockingGet();

        TestApp.signInAs(coach, UserType.TRAINER);
        // Selecting this connection and athlete makes the coach's calendar show that athlete's
        // entries.
        app().getUserStore().saveCurrentSelection(connection, athlete);
        return openNote(1, "Was the pace right?");
    }

    /** Opens today's note from the calendar on the given tab, once the screen shows the text. */
    private NoteFragment openNote(int tab, String shownText) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openDorroZo takes the entry from the local database, so the calendar refresh must first
        // store it there; the wait below covers that.
        main.refreshCalendar();
        int id = serverNote().getId();
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id) != null);
        // tab selects the page the note screen opens on, and the other arguments are passed as
        // they stand.
        main.openDorroZo(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id), false, tab, "");
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof NoteFragment
                && Ui.visibleTexts(main.findViewById(R.id.mainContainer)).contains(shownText));
        return (NoteFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static void send(Fragment fragment, String text) {
        ((TextView) fragment.requireView().findViewById(R.id.commentET)).setText(text);
        fragment.requireView().findViewById(R.id.sendCommentIV).performClick();
    }

    @Test
    public void coachReadsTheThreadAndAddsAComment() {
        NoteFragment note = coachOpensAthletesNote("tess");
        assertTrue(Ui.visibleTexts(note.requireView()).contains("felt strong"));
        int screenWidth = note.getResources().getDisplayMetrics().widthPixels;
        TextView bubble = (TextView) Ui.findText(note.requireView(), "Was the pace right?");
        // The comment bubble must allow more than a third of the screen width; the message prints
        // both values on failure.
        assertTrue(bubble.getMaxWidth() + " on a " + screenWidth + " px phone", bubble.getMaxWidth() > screenWidth / 3);

        send(note, "Yes, keep it");
        // The reply must reach the server and also appear in the open screen.
        Ui.await(() -> serverComments().contains("Yes, keep it"));
        assertTrue(Ui.visibleTexts(note.requireView()).contains("Yes, keep it"));
    }

    @Test
    public void offlineCommentIsNotSent() {
        NoteFragment note = coachOpensAthletesNote("otto");
        FeatureFlags.ConnectivityChecker.setConnected(false);
        send(note, "Lost words");
        Ui.await(() -> ShadowToast.getLatestToast() != null);

        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        // The toast's first child is read as its text view.
        assertEquals(note.getString(R.string.check_your_internet_connection), toast.getText().toString());
        // Only the athlete's original comment is on the server: the offline send made no request
        // that stored anything.
        assertEquals(1, serverComments().size());
    }

    @Test
    public void removingOwnNoteLeavesNoLoadingOverlay() {
        int coach = TestApp.server().createUser("rita-coach@example.com", "Secret12!", UserType.TRAINER.getType(), "Coach Rita");
        athlete = TestApp.signIn(UserType.ATHLETE, "rita@example.com", "Athlete Rita");
        int connection = TestApp.server().connect(coach, athlete);
        app().getRepository().addNote(new BaseRequest<>("add_note", new AddNoteRequest(TODAY, false, "Rest day", "sore legs", connection, athlete))).blockingGet();
        app().getUserStore().saveCurrentSelection(connection, athlete);
        Fragment note = openNote(0, "sore legs");
        MainActivity main = (MainActivity) note.requireActivity();

        note.requireView().findViewById(R.id.calendarDateItem_settingsIMG).performClick();
        Ui.await(() -> dialog(note, app.settings2.SettingsDialog.class) != null && dialog(note, app.settings2.SettingsDialog.class).getView() != null);
        androidx.recyclerview.widget.RecyclerView items = dialog(note, app.settings2.SettingsDialog.class).requireView().findViewById(R.id.SettingsRecyclerView);
        // Scrolling and a fixed 1080x2000 layout make the list create the remove row before it is
        // tapped.
        items.scrollToPosition(1);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 2000);
        Ui.tapRow(items, note.getString(R.string.remove_note));
        Ui.await(() -> dialog(note, app.dialog.InfoDecisionDialog.class) != null && dialog(note, app.dialog.InfoDecisionDialog.class).getView() != null);
        Ui.tapRow(dialog(note, app.dialog.InfoDecisionDialog.class).requireView(), note.getString(R.string.yes));
        // The note screen must leave the main container before the server check, so the deletion
        // has run through the app.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != note);
        Ui.await(() -> app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getNotes().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the loading strip fades out in half a second
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());
    }

    private static Fragment dialog(Fragment host, Class<?> type) {
        // Looks only at the host's direct child fragments, not deeper, and returns the first
        // instance of the type or null.
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }
}
