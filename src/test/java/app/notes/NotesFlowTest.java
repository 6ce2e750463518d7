/*
 * Robolectric tests for calendar notes. They cover creating, editing and removing a note through
 * its form, refusing an empty note, and showing the server's error when a note removed behind the
 * form is saved. Tests open the form directly with showFragment, or through openCalendarEntry once
 * the note is in the local database. They click by id or by visible text and check results against
 * serverNotes, which reads today's notes from the repository.
 */
package app.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AddNoteRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.requests.RemoveNoteRequest;
import pl.ixtevel.galretra.models.responses.Note;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.views.textinputlayout.MultiLineTextInputLayout;
import pl.ixtevel.galretra.views.textinputlayout.SingleLineTextInputLayout;

@RunWith(RobolectricTestRunner.class)
public class NotesFlowTest {
    /**
     * Today's day-month-year string in the default time zone; the form is created with it, and
     * serverNotes and local calendar lookups key on it.
     */
    private static final String TODAY = DateTime.now().toString("dd-MM-yyyy");

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** An athlete connected with a coach, signed in with the athlete's calendar selected; returns the athlete id. */
    private static int athleteWithCoach(String name) {
        int coach = TestApp.server().createUser(name + "-coach@example.com", "Secret12!", UserType.TRAINER.getType(), "Coach " + name);
        int athlete = TestApp.signIn(UserType.ATHLETE, name + "@example.com", "Athlete " + name);
        // Stores the new connection and the athlete as the current selection before any activity
        // is built.
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        return athlete;
    }

    /**
     * Blocking repository read of today's notes for athlete.
     */
    private static List<Note> serverNotes(int athlete) {
        return app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getNotes();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Clicks the view that shows the text (or its nearest clickable parent). */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) if (click(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * First child fragment of host that is an instance of type, cast to DialogFragment; type must
     * be a DialogFragment subclass or the cast throws, and null means no such dialog is open.
     */
    static DialogFragment dialog(Fragment host, Class<?> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return (DialogFragment) f;
        return null;
    }

    /**
     * One note goes through its whole life: created with a title, reopened and given a
     * description, then removed through the settings dialog.
     */
    @Test
    public void addEditAndRemoveANote() {
        int athlete = athleteWithCoach("nora");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens an empty form for today directly, without going through the calendar.
        main.showFragment(AddEditNoteFragment.Factory.create(TODAY, "", TODAY, null, "", -1), "AddEditNoteFragment", true);
        Ui.await(() -> shown(main) instanceof AddEditNoteFragment && shown(main).getView() != null);
        ((SingleLineTextInputLayout) main.findViewById(R.id.mTitleText)).setText("Legs heavy");
        main.findViewById(R.id.mSaveEditNote).performClick();
        // Both the server copy and leaving the form mark the save as finished.
        Ui.await(() -> serverNotes(athlete).size() == 1 && !(shown(main) instanceof AddEditNoteFragment));
        int id = serverNotes(athlete).get(0).getId();

        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id) != null);
        // The previous wait ensures the note is in the local database before it is reopened here.
        main.openCalendarEntry(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id), true);
        Ui.await(() -> shown(main) instanceof AddEditNoteFragment && shown(main).getView() != null);
        // The reopened form is filled from the stored note.
        assertEquals("Legs heavy", ((SingleLineTextInputLayout) main.findViewById(R.id.mTitleText)).getText());
        ((MultiLineTextInputLayout) main.findViewById(R.id.mDescriptionText)).setText("after the hills");
        main.findViewById(R.id.mSaveEditNote).performClick();
        Ui.await(() -> "after the hills".equals(serverNotes(athlete).get(0).getDescription()));

        // The old form must be gone before reopening, or the next wait could match the old
        // instance.
        Ui.await(() -> !(shown(main) instanceof AddEditNoteFragment));
        main.openCalendarEntry(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id), true);
        Ui.await(() -> shown(main) instanceof AddEditNoteFragment && shown(main).getView() != null);
        Fragment form = shown(main);
        main.findViewById(R.id.calendarDateItem_settingsIMG).performClick();
        // remove_note is chosen in the settings dialog, then the confirmation dialog is answered
        // yes; both dialogs are children of the form.
        Ui.await(() -> dialog(form, app.settings2.SettingsDialog.class) != null
                && click(dialog(form, app.settings2.SettingsDialog.class).getView(), main.getString(R.string.remove_note)));
        Ui.await(() -> dialog(form, app.dialog.InfoDecisionDialog.class) != null
                && click(dialog(form, app.dialog.InfoDecisionDialog.class).getView(), main.getString(R.string.yes)));
        Ui.await(() -> serverNotes(athlete).isEmpty());
    }

    /**
     * Saving with both title and description empty keeps the form open with
     * enter_title_or_description_of_note and sends nothing.
     */
    @Test
    public void aNoteWithoutTitleOrDescriptionIsNotSent() {
        int athlete = athleteWithCoach("nils");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(AddEditNoteFragment.Factory.create(TODAY, "", TODAY, null, "", -1), "AddEditNoteFragment", true);
        Ui.await(() -> shown(main) instanceof AddEditNoteFragment && shown(main).getView() != null);
        main.findViewById(R.id.mSaveEditNote).performClick();
        Ui.await(() -> true);

        assertTrue(shown(main) instanceof AddEditNoteFragment);
        assertTrue(Ui.visibleTexts(shown(main).getView()).contains(main.getString(R.string.enter_title_or_description_of_note)));
        assertTrue(serverNotes(athlete).isEmpty());
    }

    /**
     * The note is deleted on the server after the form was filled from it, so saving hits a
     * missing entry and the server's message reaches the user as a toast.
     */
    @Test
    public void savingANoteRemovedMeanwhileShowsTheServersError() {
        int athlete = athleteWithCoach("nele");
        app().getRepository().addNote(new BaseRequest<>("add_note", new AddNoteRequest(TODAY, false, "Hills", null, null, athlete))).blockingGet();
        int id = serverNotes(athlete).get(0).getId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.refreshCalendar();
        // refreshCalendar loads the note into the local database, which openCalendarEntry needs.
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id) != null);
        main.openCalendarEntry(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id), true);
        Ui.await(() -> shown(main) instanceof AddEditNoteFragment && shown(main).getView() != null);
        // Removed behind the open form, which still shows the note.
        app().getRepository().removeNote(new BaseRequest<>("remove_note", new RemoveNoteRequest(id, athlete))).blockingGet();
        main.findViewById(R.id.mSaveEditNote).performClick();

        Ui.await(() -> ShadowToast.getLatestToast() != null);
        // The toast's view is a group whose first child is the TextView holding the message.
        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        // The server's error text ends with the note id, so id 7 would read "No such note entry:
        // 7".
        assertEquals("No such note entry: " + id, toast.getText().toString());
        // The form stays open after the failed save.
        assertTrue(shown(main) instanceof AddEditNoteFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the loading strip fades out in half a second
        // After the fade the loading layout must be GONE even though the save failed.
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());
    }
}
