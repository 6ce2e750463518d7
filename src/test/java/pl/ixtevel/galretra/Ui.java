/*
 * Drives Robolectric's paused main looper until a condition holds, and walks view trees to read or
 * find what a screen shows. await is the wait the other helpers and the tests build on: each round
 * it runs the main-thread work that is due, checks the condition, then sleeps briefly so
 * background threads can post their results, and it fails after about fifteen seconds.
 * visibleTexts, findText and find recurse depth-first through ViewGroup children in child order.
 * tapRow and openDaySheet combine these to act on a row or to reach the Calendar tab's day sheet.
 */
package pl.ixtevel.galretra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.screens.main.calendarfragment.CalendarFragment;

/**
 * Test helpers: wait for background work to reach the main thread, and read what a screen shows.
 */
public final class Ui {
    /**
     * Private, so the class only holds static helpers and is never instantiated.
     */
    private Ui() {
    }

    /**
     * Polls rather than blocks: the looper is idled before each check, so a condition that is
     * already true returns after one idle with no sleep.
     */
    public static void await(BooleanSupplier condition) {
        // The deadline is 15000 ms of wall-clock time, with 20 ms sleeps between rounds, so
        // roughly 750 rounds at most run before the AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs every task queued on the paused main looper that is due now; without this, work
            // posted from other threads would never run on the main thread in a test.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed, so a cancelled run stops
                // polling.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in time");
    }

    /**
     * Texts come out in depth-first child order, and empty texts are left out. Views that are
     * merely off screen or zero-sized still count, because only the visibility flag is checked.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE both end the walk for this branch, so children of a hidden parent are
        // skipped even when they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditTexts are TextViews, so typed field contents are collected too; hints are not,
        // because only getText is read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first view under the given one that shows the text, or null. */
    public static View findText(View view, String text) {
        // contentEquals compares the characters, so a styled Spanned text still matches the plain
        // string. Unlike visibleTexts, visibility is not checked here, so a hidden view can be
        // found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (the nearest clickable parent) that shows the text. */
    public static void tapRow(View root, String text) {
        View view = findText(root, text);
        // Climbs the parents until one has a click listener. That view is tapped, which is the
        // text view itself if it has its own listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first view of the type under the given one, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root is checked first, so passing in a view of the type returns that same view.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Shows the day on the Calendar tab, taps its header's action icon and returns the day sheet once it shows. */
    public static app.settings2.SettingsDialog openDaySheet(MainActivity main, String date) {
        main.onCalendarSelected();
        // The date is opened only once the repository reports a position for it, since the page
        // lookup below compares against that position.
        await(() -> ((App) main.getApplication()).getDatabaseRepository().findDatePosition(date) != null);
        main.openCalendarDate(date, null);
        // Waits both for the matching calendar page to be resumed and for its header to hold the
        // action icon that opens the sheet.
        await(() -> dayPage(main, date) != null && dayPage(main, date).getView().findViewById(R.id.dateHeaderActionIV) != null);
        dayPage(main, date).getView().findViewById(R.id.dateHeaderActionIV).performClick();
        // The sheet belongs to the child fragment manager of the fragment tagged MainFragment, not
        // to the activity's own manager.
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        // A fragment found by tag can exist before its view is created, so the wait also requires
        // the view.
        await(() -> host.getChildFragmentManager().findFragmentByTag("SettingsDialog") != null
                && host.getChildFragmentManager().findFragmentByTag("SettingsDialog").getView() != null);
        return (app.settings2.SettingsDialog) host.getChildFragmentManager().findFragmentByTag("SettingsDialog");
    }

    /**
     * Returns the resumed CalendarFragment with a view whose section_number argument equals the
     * date's position in the repository. findDatePosition must already be non-null for the date
     * when this runs, and openDaySheet waits for that first.
     */
    private static Fragment dayPage(MainActivity main, String date) {
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        // Before MainFragment is attached the loop runs over an empty list and returns null, which
        // keeps the surrounding await polling.
        for (Fragment page : host == null ? java.util.List.<Fragment>of() : host.getChildFragmentManager().getFragments()) {
            if (page instanceof CalendarFragment && page.isResumed() && page.getView() != null
                    && ((App) main.getApplication()).getDatabaseRepository().findDatePosition(date).equals(page.requireArguments().getInt("section_number"))) return page;
        }
        return null;
    }
}
