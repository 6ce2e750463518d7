/*
 * Runs the board screen and the coach's post editor under Robolectric against the test app's
 * server. Each test seeds users and posts on the server and signs in as the athlete or the coach.
 * It then reaches the board, either by delivering a board push message to MainActivity or by
 * tapping the card on Home, and checks the rendered rows, read dots, like counters, toasts and
 * editor behaviour. The RecyclerView is measured and laid out at a fixed 1080x1920 size before its
 * children are read. callAs talks to the board endpoint directly to read or change server state
 * without going through the app.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.boardpost.AddEditPostFragment;
import app.dialog.InfoDecisionDialog;
import app.notifications.PushNotificationMessage;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.views.textinputlayout.MultiLineTextInputLayout;
import pl.ixtevel.galretra.views.textinputlayout.SingleLineTextInputLayout;

/** The board (list, likes, read marks) and the coach's post editor, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * Shared by every test in the class and incremented once per test, so each tag differs even
     * when two tests start within the same clock tick.
     */
    private static int seq;
    private String tag;
    private int coach;
    private MainActivity main;

    @Before
    public void createCoach() {
        // For example, the third test to run gets "b3" followed by the nanosecond clock value, and
        // its user addresses are built from that.
        tag = "b" + (++seq) + System.nanoTime();
        // The coach's id is reused as the author in post() and as the session user in signInCoach,
        // so it must be created before either is called.
        coach = TestApp.server().createUser(tag + "-coach@example.com", "Secret12!", UserType.TRAINER.getType(), "Carl Coach");
    }

    /**
     * Signs the athlete in through TestApp, then connects the coach to them on the server so the
     * athlete's board lists this coach's posts. Returns the athlete's id.
     */
    private int signInAthlete() {
        int athlete = TestApp.signIn(UserType.ATHLETE, tag + "-ann@example.com", "Ann Athlete");
        TestApp.server().connect(coach, athlete);
        return athlete;
    }

    /**
     * Writes a Session straight into the app's user store with the server's token for the coach
     * created in createCoach. No new user is created here.
     */
    private void signInCoach() {
        int uid = coach;
        pl.ixtevel.galretra.App app = (pl.ixtevel.galretra.App) org.robolectric.RuntimeEnvironment.getApplication();
        app.getUserStore().setSession(new pl.ixtevel.galretra.models.responses.Session(TestApp.server().token(uid), uid, false, UserType.TRAINER));
    }

    /**
     * Seeds one board post by the coach with zero likes and returns its server id. name and
     * description are pasted into the JSON unescaped, so they must not contain quotes or
     * backslashes.
     */
    private int post(String name, String description) {
        return TestApp.server().seed("boardposts", "{\"name\":\"" + name + "\",\"description\":\"" + description + "\",\"author_id\":" + coach
                + ",\"date_updated\":\"13-12-2026 10:00:00\",\"likes_count\":0}");
    }

    /** Opens the main screen and taps a board push message, as the notification does. */
    private BoardFragment openBoard() {
        return openBoard(0);
    }

    /**
     * The new-post count is set before the push intent is delivered, so a test can later check
     * that opening the board clears it, as the first test does with 1. The lookup by tag
     * "BoardFragment" returns null until the intent has been handled, hence the null checks in the
     * awaited condition.
     */
    private BoardFragment openBoard(int newPosts) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.updateNewPostCount(newPosts);
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("PUSH_NOTIFICATION_MESSAGE",
                new PushNotificationMessage("Board", "", "new_boardpost", coach, null, 0, "", 1, 0, 0)));
        Ui.await(() -> board() != null && board().getView() != null);
        return board();
    }

    private BoardFragment board() {
        return (BoardFragment) main.getSupportFragmentManager().findFragmentByTag("BoardFragment");
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out. Forcing one pass at
     * 1080x1920 creates the rows that fit that height. The result is one list of visible texts per
     * child, in child order, so rows below the fold are left out.
     */
    private static List<List<String>> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Ui.visibleTexts(list.getChildAt(i)));
        }
        return rows;
    }

    private RecyclerView posts() {
        return board().requireView().findViewById(R.id.boardRecyclerView);
    }

    /**
     * Reads by child index, so it depends on an earlier rows() call having laid out the current
     * data.
     */
    private String text(int row, int id) {
        return ((android.widget.TextView) posts().getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Re-lays out the list on each check and matches the text against the whole joined rows
     * string. A title appearing inside another row's text would also satisfy it.
     */
    private void awaitPost(String text) {
        Ui.await(() -> board() != null && board().getView() != null && rows(posts()).toString().contains(text));
    }

    /**
     * Depth-first search through the manager and every child manager. A fragment counts only while
     * it has a view, so one that was added but has not yet created its view is skipped. Returns
     * null when no match is found.
     */
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T child = shown(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private AddEditPostFragment editor() {
        Ui.await(() -> shown(main.getSupportFragmentManager(), AddEditPostFragment.class) != null);
        return shown(main.getSupportFragmentManager(), AddEditPostFragment.class);
    }

    private void type(AddEditPostFragment editor, String title, String content) {
        ((SingleLineTextInputLayout) editor.requireView().findViewById(R.id.postTitleInput)).setText(title);
        ((MultiLineTextInputLayout) editor.requireView().findViewById(R.id.postContentInput)).setText(content);
    }

    /**
     * Calls the layout's private listener field through reflection and invokes onRefresh directly.
     * This runs the board's reload without simulating a swipe gesture.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Sends one request to the stub server as the given user (what another user's app would do). */
    private static String callAs(int uid, String method, String params) {
        try {
            return send(uid, method, params);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Posts {"method":...,"params":...} to api/boards with the user's uid and server token as
     * headers. params is inserted raw, so it must already be valid JSON. A status other than 200
     * fails the test, and the body is returned as UTF-8 text.
     */
    private static String send(int uid, String method, String params) throws java.io.IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(TestApp.server().baseUrl() + "api/boards").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("uid", String.valueOf(uid));
        http.setRequestProperty("token", TestApp.server().token(uid));
        // Closing the stream finishes the request body before getResponseCode sends it.
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"method\":\"" + method + "\",\"params\":" + params + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void athleteSeesTheCoachsNewPostsWhichAreThenMarkedRead() throws Exception {
        signInAthlete();
        post("Race day", "Bring your shoes");
        // Starts with one new post counted so the drop to zero below shows the board marked it
        // read.
        BoardFragment board = openBoard(1);
        awaitPost("Race day");
        // With the default test device configuration the staggered grid uses a single column.
        assertEquals(1, ((androidx.recyclerview.widget.StaggeredGridLayoutManager) posts().getLayoutManager()).getSpanCount()); // a phone in portrait
        assertTrue(rows(posts()).get(0).containsAll(List.of("Race day", "Bring your shoes", "Carl Coach")));
        // The post has not been read yet, so its red dot shows.
        assertEquals(View.VISIBLE, posts().getChildAt(0).findViewById(R.id.postRedDotIV).getVisibility());
        Ui.await(() -> main.getNewPostCount() == 0);

        // Seeded after the first load, so it can appear only through the refresh below.
        post("Rest week", "Sleep well");
        pullToRefresh(board.requireView().findViewById(R.id.boardSwipeRefreshLayout));
        awaitPost("Rest week");
        // Newest first: the just-seeded post takes row 0 and the earlier one moves to row 1.
        assertEquals("Rest week", text(0, R.id.postNameTV));
        assertEquals("Race day", text(1, R.id.postNameTV));
        // The post read on the first load keeps its row space but hides the dot: INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, posts().getChildAt(1).findViewById(R.id.postRedDotIV).getVisibility());
    }

    @Test
    public void athleteWithoutPostsSeesTheNoPostsText() {
        signInAthlete();
        openBoard();
        Ui.await(() -> board() != null && board().getView() != null
                && Ui.visibleTexts(board().requireView()).contains(main.getString(R.string.no_posts_athlete)));
        // An athlete's board hides the add-post button entirely.
        assertEquals(View.GONE, board().requireView().findViewById(R.id.boardAddPost).getVisibility());
    }

    @Test
    public void likesAreSentInOneBatchAndCounted() {
        int athlete = signInAthlete();
        post("Race day", "Bring your shoes");
        openBoard();
        awaitPost("Race day");
        View cookie = posts().getChildAt(0).findViewById(R.id.postCookieIV);
        // Two taps on the same post before any idling.
        cookie.performClick();
        cookie.performClick();
        // The counter updates locally before the main looper advances time.
        assertEquals("2", text(0, R.id.postCookieCounterTV));
        // Advancing the main looper clock by one second lets any delayed work run, and the server
        // is then expected to hold both likes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Ui.await(() -> callAs(athlete, "get_boardposts_list", "{}").contains("\"likes_count\":2"));
    }

    @Test
    public void failedLikeIsTakenBack() throws Exception {
        signInAthlete();
        int id = post("Race day", "Bring your shoes");
        openBoard();
        awaitPost("Race day");
        // The post is deleted on the server after it has been rendered, so the like below targets
        // a post that no longer exists.
        callAs(coach, "remove_boardpost", "{\"id\":" + id + "}");

        posts().getChildAt(0).findViewById(R.id.postCookieIV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.await(() -> ShadowToast.shownToastCount() > 0);
        // The failure message prints every text in the toast, to show what was shown instead.
        assertTrue(Ui.visibleTexts(ShadowToast.getLatestToast().getView()).toString(),
                Ui.visibleTexts(ShadowToast.getLatestToast().getView()).contains("No such board post: " + id));
        // The counter returns to zero once the server refuses the like.
        assertEquals("0", text(0, R.id.postCookieCounterTV));
    }

    /** The Home tab's list, laid out, once it shows a row with the text; null before. */
    private RecyclerView homeListShowing(String text) {
        // Takes the first RecyclerView under the main container, and returns null while Home has
        // not built one.
        RecyclerView list = Ui.find(main.findViewById(R.id.mainContainer), RecyclerView.class);
        if (list == null) return null;
        // Only the layout side effect is needed here; the row texts are discarded.
        rows(list);
        return Ui.findText(list, text) == null ? null : list;
    }

    @Test
    public void coachOpensTheBoardFromHomeAndAddsTheFirstPost() {
        // The athlete is created and connected directly on the server rather than signed in, so
        // the session below belongs to the coach.
        TestApp.server().connect(coach, TestApp.server().createUser(tag + "-al@example.com", "Secret12!", UserType.ATHLETE.getType(), "Al Athlete"));
        // Dashboard settings are saved on the server before the activity is built, so Home's first
        // load already includes them.
        callAs(coach, "save_user_settings", "{\"dashboard_settings\":{\"widgets\":[1]}}");
        TestApp.signInAs(coach, UserType.TRAINER);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String card = main.getString(R.string.coach_board);
        // The card is looked up twice: once in the awaited condition and again to get the list to
        // tap.
        Ui.await(() -> homeListShowing(card) != null);
        Ui.tapRow(homeListShowing(card), card);

        Ui.await(() -> board() != null && board().getView() != null);
        BoardFragment board = board();
        // An empty board shows its no-posts text; the test adds the first post from that state.
        Ui.await(() -> board.requireView().findViewById(R.id.boardNoPostsTV).getVisibility() == View.VISIBLE);
        board.requireView().findViewById(R.id.boardAddPost).performClick();
        AddEditPostFragment editor = editor();
        type(editor, "Camp", "Camp starts on Monday");
        editor.requireView().findViewById(R.id.postSaveBTN).performClick();

        awaitPost("Camp");
        // A fresh post shows the athlete_read_0 string among its row texts.
        assertTrue(rows(posts()).get(0).containsAll(List.of("Camp", "Camp starts on Monday", main.getString(R.string.athlete_read_0))));
    }

    @Test
    public void coachEditsAPost() {
        signInCoach();
        post("Camp", "Camp starts on Monday");
        openBoard();
        awaitPost("Camp");
        // As the coach, tapping a row opens the editor for that post.
        posts().getChildAt(0).performClick();
        AddEditPostFragment editor = editor();
        type(editor, "Camp moved", "Camp starts on Tuesday");
        editor.requireView().findViewById(R.id.postSaveBTN).performClick();

        awaitPost("Camp moved");
        // The edited post stays in row 0 with its new content.
        assertTrue(rows(posts()).get(0).contains("Camp starts on Tuesday"));
    }

    @Test
    public void coachRemovesAPost() {
        signInCoach();
        post("Camp", "Camp starts on Monday");
        openBoard();
        awaitPost("Camp");
        posts().getChildAt(0).performClick();
        // Deleting asks for confirmation first; the post is removed only after OK in the dialog.
        editor().requireView().findViewById(R.id.postDeleteBTN).performClick();
        Ui.await(() -> shown(main.getSupportFragmentManager(), InfoDecisionDialog.class) != null);
        shown(main.getSupportFragmentManager(), InfoDecisionDialog.class).requireView().findViewById(R.id.dialogInfoDecisionOkButton).performClick();

        // Both the no-posts text and an empty list are required, so a stale row still on screen
        // fails the check.
        Ui.await(() -> board() != null && board().getView() != null
                && board().requireView().findViewById(R.id.boardNoPostsTV).getVisibility() == View.VISIBLE
                && rows(posts()).isEmpty());
    }

    @Test
    public void emptyPostIsRefusedByTheEditor() {
        signInCoach();
        openBoard();
        // Opens the editor directly, without going through a board row.
        main.openBoardPostEditor();
        AddEditPostFragment editor = editor();
        type(editor, "Camp", "");
        editor.requireView().findViewById(R.id.postSaveBTN).performClick();

        // Running the pending main-thread work lets the validation result show before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Ui.visibleTexts(editor.requireView()).contains(main.getString(R.string.enter_content_of_board_post)));
        // The editor stays open: the refused save does not start its removal.
        assertFalse(editor.isRemoving());
        // Going back returns to the still-empty board.
        main.navigateBack();
        Ui.await(() -> board() != null && board().getView() != null
                && board().requireView().findViewById(R.id.boardNoPostsTV).getVisibility() == View.VISIBLE);
    }
}
