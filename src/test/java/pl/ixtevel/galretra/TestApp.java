package pl.ixtevel.galretra;

import stubs.server.StubServer;

/**
 * The app under test, pointed at the stand-in backend: one stub server for the whole test run,
 * started on a free loopback port before the API client is built.
 */
public class TestApp extends App {
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("galretra.base_url", server.baseUrl());
        }
        return server;
    }

    @Override
    public void onCreate() {
        server();
        super.onCreate();
    }
}
