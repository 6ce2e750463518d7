/*
 * Drives the chat screen end to end against the test server. Users are created and connected, the
 * signed-in user is switched to write messages through the repository, and then MainActivity is
 * opened from a chat push message. Helpers read the fragment in mainContainer, lay out its
 * RecyclerView by hand and collect the visible texts. They also type and send messages and read
 * the server's copy of the conversation. The connectivity flag is static and is reset after each
 * test.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.notifications.PushNotificationMessage;
import app.util.FeatureFlags;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AddChatComment;
import pl.ixtevel.galretra.models.requests.GetMessagesRequest;
import pl.ixtevel.galretra.models.requests.GetUserRequest;
import pl.ixtevel.galretra.models.MessageResponse;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatFlowTest {
    private MainActivity main;

    @After
    public void online() {
        FeatureFlags.ConnectivityChecker.setConnected(true);
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * The message is posted as whoever is signed in at that moment, and the call blocks until the
     * server answers.
     */
    private static void say(int to, String text) {
        app().getRepository().addChatComment(new BaseRequest<>("add_calendar_entry_comment", new AddChatComment(to, text))).blockingGet();
    }

    /**
     * The server's record of the conversation with the given user, as plain texts, independent of
     * what the screen shows.
     */
    private static List<String> serverMessages(int with) {
        List<String> out = new ArrayList<>();
        for (MessageResponse m : app().getRepository().getMessages(new BaseRequest<>("get_messages", new GetMessagesRequest(with, 1)))
                .blockingGet().getResult().getMessagesList()) out.add(m.getText());
        return out;
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** The texts the message list shows once scrolled to its newest (or oldest) end. */
    private List<String> chatTexts(boolean newest) {
        // Returns an empty list until a ChatFragment with a view is shown, so await conditions
        // simply stay false until then.
        if (!(shown() instanceof ChatFragment) || shown().getView() == null) return new ArrayList<>();
        RecyclerView list = shown().requireView().findViewById(R.id.recyclerView);
        // The list is scrolled, measured and laid out by hand, because visibleTexts only finds
        // rows that are bound at the current position.
        list.scrollToPosition(newest ? Math.max(0, list.getAdapter().getItemCount() - 1) : 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        Ui.await(() -> true);
        return Ui.visibleTexts(list);
    }

    private List<String> chatTexts() {
        return chatTexts(true);
    }

    /** The signed-in user taps a chat push message from the sender: the main screen opens the chat with that sender. */
    private void openChatPush(int sender, String text) {
        // The activity is started first, and the push then arrives through newIntent, as a tap on
        // a notification reaches a running activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("PUSH_NOTIFICATION_MESSAGE",
                new PushNotificationMessage("", text, "new_message", sender, null, 0, text, 1, app().getUserStore().getUserId(), 0)));
        // Opening counts as done only once the pushed text shows in the newest part of the chat.
        Ui.await(() -> chatTexts().contains(text));
    }

    private void send(String text) {
        ((TextView) shown().requireView().findViewById(R.id.editTextMessage)).setText(text);
        shown().requireView().findViewById(R.id.buttonSend).performClick();
    }

    @Test
    public void athleteReadsTheHistoryPageByPageAndReplies() {
        int coach = TestApp.server().createUser("cleo-coach@example.com", "Secret12!", UserType.TRAINER.getType(), "Coach Cleo");
        int athlete = TestApp.signIn(UserType.ATHLETE, "cleo@example.com", "Cleo");
        TestApp.server().connect(coach, athlete);
        TestApp.signInAs(coach, UserType.TRAINER);
        // Twenty-five messages are written so that the history is longer than one screen, and
        // Message 1 sits far from the newest end.
        for (int i = 1; i <= 25; i++) say(athlete, "Message " + i);
        TestApp.signInAs(athlete, UserType.ATHLETE);

        openChatPush(coach, "Message 25");
        // the chat marks the messages read on the server after showing them
        Ui.await(() -> app().getRepository().getCoaches(new BaseRequest<>("trainers_list", new EmptyModel())).blockingGet().getResult()
                .get(0).getUnreadMessagesCount() == 0);
        // Scrolling to the oldest end must eventually show Message 1, so the earlier history has
        // to load after the first view.
        Ui.await(() -> chatTexts(false).contains("Message 1"));

        send("See you at the track");
        // The reply has to reach the server before the screen is checked for it.
        Ui.await(() -> serverMessages(coach).contains("See you at the track"));
        assertTrue(chatTexts().contains("See you at the track"));
    }

    @Test
    public void coachPicksTheAthleteToTalkTo() {
        int ann = TestApp.server().createUser("ann-chat@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ann Chat");
        int ben = TestApp.server().createUser("ben-chat@example.com", "Secret12!", UserType.ATHLETE.getType(), "Ben Chat");
        int coach = TestApp.signIn(UserType.TRAINER, "anna-coach@example.com", "Coach Anna");
        TestApp.server().connect(coach, ann);
        TestApp.server().connect(coach, ben);
        TestApp.signInAs(ann, UserType.ATHLETE);
        say(coach, "Hello from Ann");
        TestApp.signInAs(ben, UserType.ATHLETE);
        say(coach, "Hello from Ben");
        TestApp.signInAs(coach, UserType.TRAINER);

        openChatPush(ann, "Hello from Ann");
        RecyclerView people = shown().requireView().findViewById(R.id.interlocutorRecyclerView);
        Ui.await(() -> people.getAdapter().getItemCount() == 2);
        people.scrollToPosition(1);
        Ui.await(() -> people.findViewHolderForAdapterPosition(1) != null);
        people.findViewHolderForAdapterPosition(1).itemView.performClick();
        Ui.await(() -> chatTexts().contains("Hello from Ben"));
        // After switching, only Ben's conversation is shown, with none of Ann's messages left.
        assertTrue(!chatTexts().contains("Hello from Ann"));
    }

    @Test
    public void emptyOrOfflineMessagesAreNotSent() {
        int coach = TestApp.server().createUser("olga-coach@example.com", "Secret12!", UserType.TRAINER.getType(), "Coach Olga");
        int athlete = TestApp.signIn(UserType.ATHLETE, "olga@example.com", "Olga");
        TestApp.server().connect(coach, athlete);
        TestApp.signInAs(coach, UserType.TRAINER);
        say(athlete, "Ready?");
        TestApp.signInAs(athlete, UserType.ATHLETE);
        openChatPush(coach, "Ready?");

        // A text of only spaces is sent while online and must not reach the server.
        send("   ");
        FeatureFlags.ConnectivityChecker.setConnected(false);
        send("Not yet");
        // The offline send has to produce a toast, whose first child view holds the text checked
        // below.
        Ui.await(() -> ShadowToast.getLatestToast() != null);

        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(main.getString(R.string.check_your_internet_connection), toast.getText().toString());
        FeatureFlags.ConnectivityChecker.setConnected(true);
        // The server holds only the message written before the chat opened, so neither send went
        // out.
        assertEquals(1, serverMessages(coach).size());
    }
}
