package pl.ixtevel.galretra;

import org.robolectric.RuntimeEnvironment;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.GetUserRequest;
import pl.ixtevel.galretra.models.responses.Session;
import stubs.server.StubServer;

/**
 * The app under test, pointed at the stand-in backend: one stub server for the whole test run,
 * started on a free loopback port before the API client is built.
 */
public class TestApp extends App {
    /**
     * One server for the whole JVM. Robolectric builds a new application for each test, but this
     * static field outlives it.
     */
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            // Port 0 lets the system pick a free loopback port. The base URL property is set
            // before any API client reads it.
            server = StubServer.start(0);
            System.setProperty("galretra.base_url", server.baseUrl());
        }
        return server;
    }

    /** Creates a user on the stub server and leaves the app signed in as that user, as a finished login does. Returns the user id. */
    public static int signIn(UserType type, String email, String fullname) {
        // Every test user gets this same password.
        int uid = server().createUser(email, "Secret12!", type.getType(), fullname);
        signInAs(uid, type);
        return uid;
    }

    /** Leaves the app signed in as a user the stub server already knows, as a finished login does. */
    public static void signInAs(int uid, UserType type) {
        App app = (App) RuntimeEnvironment.getApplication();
        // The session must be set first, because the get_user request below is built from it.
        app.getUserStore().setSession(new Session(server().token(uid), uid, false, type));
        app.getUserStore().save(app.getRepository().getUser(new BaseRequest<>("get_user", new GetUserRequest(app.getUserStore().getSession())))
                .blockingGet().getResult());
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so that galretra.base_url is set when the app builds its API
        // client.
        server();
        // Each test's app stands for a new process: drop what the previous one left in process-wide caches.
        app.util.AppViewModelFactory.setInstance(null);
        app.calendar2.MetricsCache.INSTANCE.setMetrics(null);
        // On a device EmojiCompat is set up by androidx.startup with a downloaded emoji font; here an empty emoji set stands in.
        androidx.emoji2.text.EmojiCompat.init(new androidx.emoji2.text.EmojiCompat.Config(
                callback -> callback.onLoaded(androidx.emoji2.text.MetadataRepo.create(android.graphics.Typeface.DEFAULT))) {
        });
        super.onCreate();
    }
}
