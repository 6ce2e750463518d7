/*
 * Drives the coach's Athletes tab in a real MainActivity under Robolectric, against users,
 * connections and info tabs seeded on TestApp's server. Each test signs in a fresh coach under a
 * unique tag, seeds athletes connected to that coach, then opens the tab. Helpers lay out the
 * RecyclerView and read each row's visible texts, so a whole list can be compared as one string.
 * Row actions go through act, which opens the row's TelleNiaDialog sheet and taps a titled entry;
 * actions that need a decision are then accepted with confirm. Results that arrive asynchronously
 * are polled with Ui.await rather than read at once.
 */
package athletes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import addathlete.AddAthleteDialog;
import app.dialog.InfoDecisionDialog;
import app.metrics.MetricsFragment;
import app.obvinix.ObviNixFragment;
import app.tellenia.TelleNiaDialog;
import obtanix.ObtaNixFragment;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.main.MainActivity;
import spans.BulletMarginSpan;
import spans.StyledTypefaceSpan;

/** The coach's Athletes tab, its list settings and an athlete's info tabs, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AthletesTabTest {
    /**
     * Static so the counter keeps rising across the tests in the class, making each tag distinct
     * even if nanoTime repeats.
     */
    private static int seq;
    private String tag;
    private int coach;
    private MainActivity main;

    @Before
    public void signInCoach() {
        // Every email this test creates starts with the tag, so users made by different tests do
        // not collide on the shared server.
        tag = "t" + (++seq) + System.nanoTime();
        // Keeps the coach's user id, which athlete() needs to connect each new athlete to this
        // coach.
        coach = TestApp.signIn(UserType.TRAINER, tag + "-coach@example.com", "Carl Coach");
    }

    /**
     * Creates an athlete whose email is tag plus name, connects it to the coach and returns its
     * id. Call it before openTab, or before a refresh, for the athlete to appear in the list.
     */
    private int athlete(String name) {
        int uid = TestApp.server().createUser(tag + name + "@example.com", "Secret12!", UserType.ATHLETE.getType(), name);
        TestApp.server().connect(coach, uid);
        return uid;
    }

    /**
     * Builds and fully sets up a new MainActivity, stores it in main, switches to the Athletes tab
     * and waits until a fragment is registered under "AthletesFragment". It must run before act or
     * confirm, since both read main.
     */
    private AthletesFragment openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onAthletesSelected();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("AthletesFragment") != null);
        return (AthletesFragment) main.getSupportFragmentManager().findFragmentByTag("AthletesFragment");
    }

    /** The texts of each row the list shows. */
    private static <T extends View> T laidOut(T view) {
        // Robolectric views are not measured on their own, and a RecyclerView attaches no row
        // children until it has been laid out, so the view is forced to an exact 1080x1920.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * Returns one list of visible texts per attached child, in child order. Only rows that fit in
     * the laid-out height are attached, so a long list is cut short.
     */
    private static List<List<String>> rows(RecyclerView list) {
        laidOut(list);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Ui.visibleTexts(list.getChildAt(i)));
        }
        return rows;
    }

    private List<List<String>> athleteRows(AthletesFragment fragment) {
        return rows(fragment.requireView().findViewById(R.id.athletesRecyclerView));
    }

    /**
     * Compares the list's toString form. Two single-text rows render as "[[Anna Active], [Bruno
     * Brand]]", so row order and any extra label in a row, such as "Inactive", both count.
     */
    private void awaitRows(AthletesFragment fragment, String expected) {
        Ui.await(() -> athleteRows(fragment).toString().equals(expected));
    }

    /**
     * Returns the first fragment of the type that currently has a view, or null. A fragment whose
     * view is gone does not count.
     */
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Opens the athlete's action sheet from its row and taps the action with the given title. */
    private void act(AthletesFragment fragment, String name, int action) {
        // Rows are matched by any of their texts containing the name, and every match gets its
        // button clicked, so names must be unique in the list.
        RecyclerView list = fragment.requireView().findViewById(R.id.athletesRecyclerView);
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(name)) {
                list.getChildAt(i).findViewById(R.id.telleNiaButton).performClick();
            }
        }
        // The sheet lives in the tab fragment's child manager and holds its own RecyclerView of
        // entries.
        Ui.await(() -> shown(fragment.getChildFragmentManager(), TelleNiaDialog.class) != null);
        RecyclerView sheet = shown(fragment.getChildFragmentManager(), TelleNiaDialog.class).requireView().findViewById(R.id.bottomSheetRecyclerView);
        // The action is a string resource id. Its resolved text must be the single text of exactly
        // one sheet row.
        String title = main.getString(action);
        List<List<String>> sheetRows = rows(sheet);
        // Fails with the sheet's rows in the message when the title is missing, instead of
        // clicking at index -1.
        assertTrue(sheetRows.toString(), sheetRows.contains(List.of(title)));
        sheet.getChildAt(sheetRows.indexOf(List.of(title))).performClick();
        // Some actions replace the tab, for example metrics, so the wait also ends once the
        // fragment is no longer added.
        Ui.await(() -> !fragment.isAdded() || shown(fragment.getChildFragmentManager(), TelleNiaDialog.class) == null);
    }

    /**
     * The decision dialog sits on the activity's manager rather than the tab's. Its OK button is
     * pressed after suspend, activate and disconnect.
     */
    private void confirm() {
        Ui.await(() -> shown(main.getSupportFragmentManager(), InfoDecisionDialog.class) != null);
        shown(main.getSupportFragmentManager(), InfoDecisionDialog.class).requireView().findViewById(R.id.dialogInfoDecisionOkButton).performClick();
    }

    private void addThroughDialog(AthletesFragment fragment, String name, String email) {
        fragment.requireView().findViewById(R.id.addAthleteFab).performClick();
        Ui.await(() -> fragment.getChildFragmentManager().findFragmentByTag("AddAthleteDialog") != null);
        // The add dialog is an AlertDialog, and its positive button submits whatever the inputs
        // hold.
        AlertDialog dialog = (AlertDialog) ((AddAthleteDialog) fragment.getChildFragmentManager().findFragmentByTag("AddAthleteDialog")).requireDialog();
        List<EditText> inputs = new ArrayList<>();
        // Inputs are gathered from the decor view in layout order: the first receives the name and
        // the second the email.
        collectInputs(dialog.getWindow().getDecorView(), inputs);
        inputs.get(0).setText(name);
        inputs.get(1).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first in pre-order. An EditText is added as found and its own children are not
     * visited.
     */
    private static void collectInputs(View view, List<EditText> inputs) {
        if (view instanceof EditText) {
            inputs.add((EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectInputs(((android.view.ViewGroup) view).getChildAt(i), inputs);
            }
        }
    }

    @Test
    public void listShowsTheCoachsAthletesAndPullToRefreshFetchesNewOnes() throws Exception {
        athlete("Anna Active");
        AthletesFragment fragment = openTab();
        awaitRows(fragment, "[[Anna Active]]");
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.noAthletesCard).getVisibility());

        // The second athlete is created after the list has loaded, so it can only show up through
        // the refresh.
        athlete("Bruno Brand");
        SwipeRefreshLayout swipe = fragment.requireView().findViewById(R.id.swipeRefreshLayout);
        // Reads SwipeRefreshLayout's private mListener by reflection and calls it directly, which
        // acts like a finished pull without simulating touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        awaitRows(fragment, "[[Anna Active], [Bruno Brand]]");
    }

    @Test
    public void emptyListShowsTheNoAthletesText() {
        AthletesFragment fragment = openTab();
        // With no connected athletes, the empty card turns visible and carries the no-athletes
        // string.
        Ui.await(() -> fragment.requireView().findViewById(R.id.noAthletesCard).getVisibility() == View.VISIBLE);
        assertTrue(Ui.visibleTexts(fragment.requireView()).contains(main.getString(R.string.no_athletes_connected)));
    }

    @Test
    public void addedAthleteIsInvitedAndListedAndCanBeInvitedAgain() {
        AthletesFragment fragment = openTab();
        addThroughDialog(fragment, "Nina New", tag + "nina@example.com");
        // A newly added athlete is listed with a second text, "Inactive", and exactly one
        // invitation is recorded for its email.
        awaitRows(fragment, "[[Nina New, Inactive]]");
        assertEquals(1, TestApp.server().invitationsSent(tag + "nina@example.com"));

        act(fragment, "Nina New", R.string.athlete_action_re_invite);
        // Re-inviting from the sheet raises that email's invitation count from 1 to 2.
        Ui.await(() -> TestApp.server().invitationsSent(tag + "nina@example.com") == 2);
    }

    @Test
    public void invalidEmailIsRefusedInTheAddDialog() {
        AthletesFragment fragment = openTab();
        addThroughDialog(fragment, "Nina New", "not-an-address");
        // The invalid address only produces a toast: no invitation is sent and the list stays
        // empty.
        Ui.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(0, TestApp.server().invitationsSent("not-an-address"));
        assertTrue(athleteRows(fragment).isEmpty());
    }

    @Test
    public void serverErrorMessageIsShown() {
        AthletesFragment fragment = openTab();
        // Adding the coach's own email makes the server refuse it, and the toast shows the
        // server's message text.
        addThroughDialog(fragment, "Other Coach", tag + "-coach@example.com");
        Ui.await(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(Ui.visibleTexts(ShadowToast.getLatestToast().getView()).contains("This user is not an athlete"));
    }

    @Test
    public void favouriteAthleteMovesToTheTop() {
        athlete("Anna Active");
        athlete("Zoe Zest");
        AthletesFragment fragment = openTab();
        awaitRows(fragment, "[[Anna Active], [Zoe Zest]]");

        act(fragment, "Zoe Zest", R.string.athlete_action_add_favourite);
        // After favouriting, the second athlete sorts above the first despite the alphabetical
        // seed order.
        awaitRows(fragment, "[[Zoe Zest], [Anna Active]]");
        RecyclerView list = fragment.requireView().findViewById(R.id.athletesRecyclerView);
        // Row 0 is now the favourite, so its favourite icon must be visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.athleteFavouriteIMG).getVisibility());
    }

    @Test
    public void suspendedAthleteIsMarkedAndCanBeActivatedAgain() {
        athlete("Sam Sleepy");
        AthletesFragment fragment = openTab();
        awaitRows(fragment, "[[Sam Sleepy]]");

        // Suspending needs confirmation and adds "Suspended" as a second row text; activating
        // removes it again.
        act(fragment, "Sam Sleepy", R.string.suspend_athlete);
        confirm();
        awaitRows(fragment, "[[Sam Sleepy, Suspended]]");

        act(fragment, "Sam Sleepy", R.string.activate_athlete);
        confirm();
        awaitRows(fragment, "[[Sam Sleepy]]");
    }

    @Test
    public void disconnectedAthleteLeavesTheList() {
        athlete("Dora Done");
        AthletesFragment fragment = openTab();
        awaitRows(fragment, "[[Dora Done]]");

        act(fragment, "Dora Done", R.string.athlete_action_disconnect);
        confirm();
        // After the confirmed disconnect the list empties and the no-athletes card returns.
        Ui.await(() -> athleteRows(fragment).isEmpty());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.noAthletesCard).getVisibility());
    }

    @Test
    public void callDialsTheAthletesPhone() {
        // Seeded straight into the users table so the record carries a phone number, which
        // athlete() does not set.
        int uid = TestApp.server().seed("users", "{\"email\":\"" + tag + "phil@example.com\",\"fullname\":\"Phil Phone\",\"type\":2,"
                + "\"is_first_login\":false,\"phone\":\"+48123456789\"}");
        TestApp.server().connect(coach, uid);
        AthletesFragment fragment = openTab();
        awaitRows(fragment, "[[Phil Phone]]");

        act(fragment, "Phil Phone", R.string.athlete_action_call);
        // The call action starts a dial intent with a tel: URI built from the stored number,
        // rather than placing the call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+48123456789", dial.getDataString());
    }

    @Test
    public void metricsActionOpensTheAthletesMetrics() {
        athlete("Mia Metric");
        AthletesFragment fragment = openTab();
        awaitRows(fragment, "[[Mia Metric]]");

        act(fragment, "Mia Metric", R.string.athlete_action_metrics);
        // The metrics action replaces the tab with the fragment tagged "MetricsFragment".
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("MetricsFragment") instanceof MetricsFragment);
    }

    @Test
    public void listSettingsSaveShowSuspendedAndReloadTheList() {
        athlete("Anna Active");
        AthletesFragment fragment = openTab();
        awaitRows(fragment, "[[Anna Active]]");
        // Created after the first load, so only the reload set off by the settings change can
        // bring it into the local database.
        athlete("Bruno Brand");

        main.showFragment(new ObtaNixFragment(), "ObtaNixFragment", true);
        Ui.await(() -> shown(main.getSupportFragmentManager(), ObtaNixFragment.class) != null);
        AppCompatCheckBox showSuspended = main.findViewById(R.id.obtaNixCheckBox);
        assertFalse(showSuspended.isChecked());
        // One click both stores the show-suspended flag in the user store and reloads the
        // athletes, which brings the local count to 2.
        showSuspended.performClick();

        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(app.getUserStore().getShowSuspendedAthletes());
        Ui.await(() -> app.getDatabaseRepository().getAthletes().size() == 2);
    }

    @Test
    public void athleteInfoTabsShowTheSelectedAthletesTabs() {
        int uid = athlete("Tina Tabs");
        // The description HTML holds a bold run, a two-item list and a link whose href has no
        // scheme; each is checked below as a span.
        TestApp.server().seed("athlete_tabs", "{\"athlete_id\":" + uid + ",\"name\":\"Goals\",\"description\":\"<p>Run <b>10 km</b></p>"
                + "<ul><li>Warm up</li><li>Stretch</li></ul><a href='example.com/plan'>Plan</a>\","
                + "\"order\":0,\"is_shared\":true,\"author\":\"Carl Coach\"}");
        AthletesFragment fragment = openTab();
        awaitRows(fragment, "[[Tina Tabs]]");

        main.openGoals();
        // openGoals shows ObviNixFragment, and the wait lasts until its tab strip shows the seeded
        // tab's name.
        Ui.await(() -> shown(main.getSupportFragmentManager(), ObviNixFragment.class) != null
                && Ui.visibleTexts(main.findViewById(R.id.fakeOneTabLayout)).contains("Goals"));
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // The rendered description puts a blank line after the paragraph, one line per list item,
        // and then the link text.
        Ui.await(() -> Ui.visibleTexts(laidOut(pager)).contains("Run 10 km\n\nWarm up\nStretch\nPlan"));
        assertEquals(View.GONE, main.findViewById(R.id.athleteInfoEmptyTV).getVisibility());

        TextView description = pager.findViewById(R.id.description);
        Spanned text = (Spanned) description.getText();
        // Only the first StyledTypefaceSpan is checked: it must be bold and cover exactly "10 km".
        StyledTypefaceSpan bold = text.getSpans(0, text.length(), StyledTypefaceSpan.class)[0];
        assertTrue(bold.isBold());
        assertEquals("10 km", spanned(text, bold));
        List<String> items = new ArrayList<>();
        // Bullet spans are collected in getSpans order, which must match the item order.
        for (BulletMarginSpan item : text.getSpans(0, text.length(), BulletMarginSpan.class)) {
            items.add(spanned(text, item));
        }
        assertEquals(List.of("Warm up", "Stretch"), items);
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("Plan", spanned(text, link));

        // Tap the link where it is drawn: it opens through UrlOpener.
        Layout layout = description.getLayout();
        // The link text starts its own line, so one pixel inside that line's top-left corner,
        // offset by the view's padding, lands on it.
        int line = layout.getLineForOffset(text.getSpanStart(link));
        float x = description.getTotalPaddingLeft() + layout.getLineLeft(line) + 1;
        float y = description.getTotalPaddingTop() + layout.getLineTop(line) + 1;
        // A down and an up at the same point form a tap, so the link span can fire.
        description.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        description.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/plan", opened.getDataString());
    }

    /**
     * Returns the characters a span covers, from its start up to its end.
     */
    private static String spanned(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void athleteWithoutInfoTabsShowsTheEmptyText() {
        athlete("Ed Empty");
        AthletesFragment fragment = openTab();
        awaitRows(fragment, "[[Ed Empty]]");

        main.openGoals();
        // With no info tabs seeded, the goals screen shows the empty text view instead of a tab.
        Ui.await(() -> shown(main.getSupportFragmentManager(), ObviNixFragment.class) != null
                && main.findViewById(R.id.athleteInfoEmptyTV).getVisibility() == View.VISIBLE);
        assertTrue(Ui.visibleTexts(main.findViewById(R.id.swipe_refresh_layout).getRootView())
                .contains(main.getString(R.string.you_did_not_add_athlete_information)));
    }
}
