/*
 * Robolectric flow tests for the health entry of the training calendar. They cover an athlete
 * filling and editing today's form, reading a coach's comment and removing the entry, opening the
 * form from a day sheet, being stopped by an out-of-range resting heart rate, and a late reload
 * response that must leave the shown screen alone. Each test creates users on the TestApp server,
 * builds MainActivity, and drives views by id or by shown text. Results are read back through the
 * app's repository rather than from the screen. The athlete field must be set before serverHealth
 * is called, and UI waits pass conditions built from shown(), child() and click() to Ui.await.
 */
package app.cybedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.shawnlin.numberpicker.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.Scale;
import pl.ixtevel.galretra.models.enums.Emoji;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AddCalendarEntryCommentRequest;
import pl.ixtevel.galretra.models.requests.AddUpdateHealthRequest;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.requests.GetUserRequest;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.Health;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.shortcuts.ShortcutHelper;
import pl.ixtevel.galretra.views.completioninput.CompletionInputView;
import pl.ixtevel.galretra.views.completioninput.MultilineCompletionInputView;

@RunWith(RobolectricTestRunner.class)
public class HealthFlowTest {
    /**
     * Today's date as a day-month-year string at UTC start of day, computed once when the class is
     * loaded; serverHealth and the local calendar lookups both key today's entries on it.
     */
    private static final String TODAY = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().toString("dd-MM-yyyy");
    /**
     * Id of the signed-in athlete, set by each test (directly or through openHealthShortcut)
     * before serverHealth reads it.
     */
    private int athlete;
    /**
     * Activity under test; shown(), input() and notNow() read it, so it must be built before any
     * of them runs.
     */
    private MainActivity main;

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Reads today's health entries for athlete straight from the repository and blocks until the
     * request completes, so assertions see what the server holds rather than what the screen
     * shows.
     */
    private List<Health> serverHealth() {
        return app().getRepository().getCalendar(new BaseRequest<>("get_calendar_entries", new GetCalendarRequest(TODAY, TODAY, athlete, false)))
                .blockingGet().getResult().getHealth();
    }

    /**
     * The fragment in the main container, i.e. the screen the user sees; navigation checks compare
     * it either by type or by identity with an instance kept earlier.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * Returns the first child fragment of host that is an instance of type, or null if there is
     * none; the tests look up a form's dialogs here, in that form's child fragment manager.
     */
    private static <T> T child(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. On a match it climbs to
     * the nearest clickable ancestor, or to the topmost View if none is clickable, and clicks it.
     * A match whose click returns false does not end the search: the loop in the parent group goes
     * on to later siblings, and false overall means no click was handled.
     */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    private CompletionInputView input(int id) {
        return shown().requireView().findViewById(id);
    }

    /** Answers the resting-HR question of the form with "not now" (the entry is saved as typed). */
    private void notNow(Fragment form) {
        // The && lets the click run only once the dialog exists, and the condition holds only when
        // the "not now" button reports a handled click.
        Ui.await(() -> child(form, app.dialog.InfoDecisionDialog.class) != null
                && click(child(form, app.dialog.InfoDecisionDialog.class).getView(), main.getString(R.string.not_now)));
    }

    /** An athlete with a coach, on the main screen opened by the "Health" shortcut (today's health form). */
    private void openHealthShortcut(String name) {
        // The coach account is created directly on the test server; only the athlete signs in, so
        // the app acts as the athlete.
        int coach = TestApp.server().createUser(name + "-coach@example.com", "Secret12!", UserType.TRAINER.getType(), "Coach " + name);
        athlete = TestApp.signIn(UserType.ATHLETE, name + "@example.com", "Athlete " + name);
        // Stores the new connection id with the athlete as the current selection before the
        // activity is built.
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        // The shortcut type travels as its enum ordinal under SHORTCUT_TYPE_ORDINAL; the wait
        // below checks that MainActivity answered it by showing the health form.
        Intent shortcut = new Intent(app(), MainActivity.class).putExtra("SHORTCUT_TYPE_ORDINAL", ShortcutHelper.ShortcutType.HEALTH.ordinal());
        main = Robolectric.buildActivity(MainActivity.class, shortcut).setup().get();
        // Waits for the form's view as well as its type, because later steps call requireView on
        // it.
        Ui.await(() -> shown() instanceof AddEditHealthFragment && shown().getView() != null);
    }

    /**
     * Fills emoji, fatigue, sleep, weight and resting HR of a new entry through their pickers,
     * saves, and checks the stored values; then reopens the entry and changes only the
     * description.
     */
    @Test
    public void athleteAddsAndEditsAHealthEntry() {
        openHealthShortcut("hana");
        Fragment form = shown();
        form.requireView().findViewById(R.id.emojiImage).performClick();
        // The picker must hold more than one item so that index 1 exists; that item is expected
        // back as Emoji.values()[1] in the assertions.
        Ui.await(() -> shown() instanceof emojipicker.EmojiPickerFragment
                && ((RecyclerView) shown().requireView().findViewById(R.id.emojiRecyclerView)).getChildCount() > 1);
        ((RecyclerView) shown().requireView().findViewById(R.id.emojiRecyclerView)).getChildAt(1).performClick();
        // Identity check: the picker must hand control back to the very form instance whose fields
        // are being filled.
        Ui.await(() -> shown() == form);

        input(R.id.fatigueInput).getEditText().performClick();
        // Index 2 of the muscle fatigue list is the option the assertion later expects as LIGHT;
        // its display name is what click() matches in the dialog.
        String light = Scale.Companion.getMuscleFatigueList(main).get(2).getName();
        Ui.await(() -> child(form, app.scales.ScalePickerDialog.class) != null
                && click(child(form, app.scales.ScalePickerDialog.class).getView(), light));
        input(R.id.sleepInput).getEditText().performClick();
        Ui.await(() -> child(form, app.events.SleepLengthDialog.class) != null);
        TimePickerDialog sleep = (TimePickerDialog) child(form, app.events.SleepLengthDialog.class).getDialog();
        // 7 h 30 min, expected to be stored as 7 × 60 + 30 = 450 minutes and shown again as 7:30
        // on reopening.
        sleep.updateTime(7, 30);
        sleep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        input(R.id.weightInput).getEditText().performClick();
        Ui.await(() -> child(form, app.callback2.WeightPickerDialog.class) != null);
        View weight = child(form, app.callback2.WeightPickerDialog.class).requireView();
        ((NumberPicker) weight.findViewById(R.id.integersNP)).setValue(72);
        ((NumberPicker) weight.findViewById(R.id.decimalsNP)).setValue(5);
        // The integer wheel at 72 and the decimal wheel at 5 are expected to come back as 72.5
        // through toDisplayWeight.
        weight.findViewById(R.id.confirm_button).performClick();
        // 48 is a resting HR that gets saved, unlike the 150 refused in
        // restingHeartRateOutOfRangeIsNotSent.
        input(R.id.restingHrInput).setText("48");
        form.requireView().findViewById(R.id.saveButton).performClick();
        // Save raises the resting-HR question, which must be answered before the wait below can
        // see the entry.
        notNow(form);

        // Waits for exactly one stored entry and for the form to have been left.
        Ui.await(() -> serverHealth().size() == 1 && shown() != form);
        Health saved = serverHealth().get(0);
        assertEquals(Emoji.values()[1], saved.getEmoji());
        assertEquals(Scale.MuscleFatigue.LIGHT, saved.getFatigue());
        assertEquals(Integer.valueOf(450), saved.getSleep());
        assertEquals(Integer.valueOf(48), saved.getRestingHR());
        // Compared through toDisplayWeight and String.valueOf, so the wheels' 72 and 5 must read
        // as 72.5.
        assertEquals("72.5", String.valueOf(app.util.ValueFormatter.toDisplayWeight(saved.getWeight())));

        // The saved entry has to reach the local database before openCalendarEntry can be given
        // it.
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, saved.getId()) != null);
        main.openCalendarEntry(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, saved.getId()), saved);
        Ui.await(() -> shown() instanceof AddEditHealthFragment && shown().getView() != null);
        // The stored 450 minutes are shown again as hours:minutes.
        assertEquals("7:30", input(R.id.sleepInput).getText());
        ((MultilineCompletionInputView) shown().requireView().findViewById(R.id.descriptionInput)).setText("slept well");
        Fragment edit = shown();
        edit.requireView().findViewById(R.id.saveButton).performClick();
        // The edit's save raises the same resting-HR question and needs the same answer.
        notNow(edit);
        Ui.await(() -> "slept well".equals(serverHealth().get(0).getDescription()));
    }

    /**
     * The entry and the coach's comment are set up through the repository under each user in turn;
     * only reading the comment and removing the entry go through the UI.
     */
    @Test
    public void athleteReadsTheCoachsCommentAndRemovesTheEntry() {
        int coach = TestApp.server().createUser("ida-coach@example.com", "Secret12!", UserType.TRAINER.getType(), "Coach Ida");
        athlete = TestApp.signIn(UserType.ATHLETE, "ida@example.com", "Athlete Ida");
        int connection = TestApp.server().connect(coach, athlete);
        // Added while signed in as the athlete, with a medium fatigue and the description the
        // details screen must later show.
        app().getRepository().addHealth(new BaseRequest<>("add_health", new AddUpdateHealthRequest(null, TODAY, Scale.MuscleFatigue.MEDIUM,
                Scale.Illness.GREAT_HEALTH, Scale.Pain.NONE, "sore calves", Emoji.EMOJI_4, null, null, null, null, java.util.Collections.emptyList()))).blockingGet();
        int id = serverHealth().get(0).getId();
        // The comment is written as the coach; then the session switches back and the connection
        // selection is stored again before the activity is built.
        TestApp.signInAs(coach, UserType.TRAINER);
        app().getRepository().addCalendarEntryComment(new BaseRequest<>("add_calendar_entry_comment", new AddCalendarEntryCommentRequest(id, "Rest tomorrow"))).blockingGet();
        TestApp.signInAs(athlete, UserType.ATHLETE);
        app().getUserStore().saveCurrentSelection(connection, athlete);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loads the calendar into the local database, which the next wait checks for the entry.
        main.refreshCalendar();
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id) != null);

        main.openHealthDetails(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, id), serverHealth().get(0), 1, "");
        Ui.await(() -> shown() instanceof HealthFragment && Ui.visibleTexts(shown().requireView()).contains("Rest tomorrow"));
        Fragment details = shown();
        assertTrue(Ui.visibleTexts(details.requireView()).contains("sore calves"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the loading strip fades out in half a second
        // After the fade the loading layout must be GONE, not merely faded out.
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());
        details.requireView().findViewById(R.id.calendarDateItem_settingsIMG).performClick();
        Ui.await(() -> child(details, app.settings2.SettingsDialog.class) != null && child(details, app.settings2.SettingsDialog.class).getView() != null);
        RecyclerView items = child(details, app.settings2.SettingsDialog.class).requireView().findViewById(R.id.SettingsRecyclerView);
        // RecyclerView creates item views only during layout, so after scrolling, the list is
        // measured and laid out at its current size to bind the scrolled-to rows before click()
        // searches their texts.
        items.scrollToPosition(1);
        items.measure(View.MeasureSpec.makeMeasureSpec(items.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(items.getHeight(), View.MeasureSpec.EXACTLY));
        items.layout(items.getLeft(), items.getTop(), items.getRight(), items.getBottom());
        // Fails unless some view showing the revmove_health text handled the click.
        assertTrue(click(items, main.getString(R.string.revmove_health)));
        Ui.await(() -> child(details, app.dialog.InfoDecisionDialog.class) != null
                && click(child(details, app.dialog.InfoDecisionDialog.class).getView(), main.getString(R.string.yes)));
        // Removal is complete once the server has no entry for today and the details screen has
        // been left.
        Ui.await(() -> serverHealth().isEmpty() && shown() != details);
    }

    /**
     * Opens yesterday's day sheet and checks that its health row opens the form for that date, not
     * for today.
     */
    @Test
    public void healthStatusOnTheDaySheetOpensTheHealthFormOfThatDay() {
        athlete = TestApp.signIn(UserType.ATHLETE, "hedy@example.com", "Athlete Hedy");
        // Same format as TODAY, one day earlier at UTC start of day.
        String yesterday = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().minusDays(1).toString("dd-MM-yyyy");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Ui.tapRow(Ui.openDaySheet(main, yesterday).requireView(), main.getString(R.string.health_status));
        Ui.await(() -> shown() instanceof AddEditHealthFragment && shown().getView() != null);
        // The form's date argument must equal the sheet's day.
        assertEquals(yesterday, shown().requireArguments().getString("CALENDAR_DATE_STRING"));
    }

    /**
     * 150 is refused: after the question is answered the form shows resting_hr_info and nothing
     * reaches the server.
     */
    @Test
    public void restingHeartRateOutOfRangeIsNotSent() {
        openHealthShortcut("hugo");
        Fragment form = shown();
        input(R.id.restingHrInput).setText("150");
        form.requireView().findViewById(R.id.saveButton).performClick();
        notNow(form);

        Ui.await(() -> Ui.visibleTexts(form.requireView()).contains(main.getString(R.string.resting_hr_info)));
        assertTrue(serverHealth().isEmpty());
    }

    /**
     * Checks that a details screen already replaced by the form does not change the shown screen
     * when its reload answer arrives late.
     */
    @Test
    public void aReloadAnsweringAfterTheDetailsWereLeftIsIgnored() {
        int coach = TestApp.server().createUser("lea-coach@example.com", "Secret12!", UserType.TRAINER.getType(), "Coach Lea");
        athlete = TestApp.signIn(UserType.ATHLETE, "lea@example.com", "Athlete Lea");
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        app().getRepository().addHealth(new BaseRequest<>("add_health", new AddUpdateHealthRequest(null, TODAY, Scale.MuscleFatigue.MEDIUM,
                Scale.Illness.GREAT_HEALTH, Scale.Pain.NONE, "easy day", Emoji.EMOJI_4, null, null, null, null, java.util.Collections.emptyList()))).blockingGet();
        Health health = serverHealth().get(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.refreshCalendar();
        Ui.await(() -> app().getDatabaseRepository().getCalendarEntryForDate(TODAY, health.getId()) != null);
        main.openHealthDetails(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, health.getId()), health, 0, "");
        Ui.await(() -> shown() instanceof HealthFragment && Ui.visibleTexts(shown().requireView()).contains("easy day"));
        // The details instance is kept so its callback can still be called after it has been
        // replaced.
        HealthFragment details = (HealthFragment) shown();
        main.openCalendarEntry(app().getDatabaseRepository().getCalendarEntryForDate(TODAY, health.getId()), health);
        // A null view shows the old screen's view has been destroyed, which is the state the late
        // callback must cope with.
        Ui.await(() -> shown() instanceof AddEditHealthFragment && details.getView() == null);

        details.onGetCalendarResponseSuccess(true); // the reload the details screen started answers only now
        Ui.await(() -> true);
        // The form is still the shown screen, so the late answer did not navigate.
        assertTrue(shown() instanceof AddEditHealthFragment);
    }
}
