// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// A plain JDK HttpServer speaking the app's wire protocol (see shared notes api.md §1):
// POST api/<resource> with {"method": "...", "params": {...}}, headers uid/token, reply 200 with
// {"result": ...} or {"error": {"code", "message", "param"}}. All state is in memory.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: {@code StubServer s = StubServer.start(0); ... s.baseUrl() ... s.stop();}
 * Binds 127.0.0.1 only. Extra endpoints: GET /api/photos/NAME (uploaded user photos) and
 * POST /_stub/seed/TABLE with a JSON row, for data the app only reads (e.g. "training_cycles"
 * rows shaped like models/responses/TrainingCycle.kt, or "connections" {trainer_id, athlete_id}).
 */
public final class StubServer {
    /** Actions that work without a session; every other action needs uid/token (else code 11). */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("login", "signup", "reset_password", "is_app_valid"));
    private static final Pattern APP_BUILD = Pattern.compile("App Version:[^(]*\\((\\d+)\\)"),
            PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final Store store = new Store();
    private final Map<String, Call.Action> actions = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port) throws IOException {
        UserActions.register(actions);
        CalendarActions.register(actions);
        MiscActions.register(actions);
        SocialActions.register(actions);
        WorkoutActions.register(actions);
        ExternalActions.register(actions);
        DashActions.register(actions);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", with the trailing slash Retrofit needs. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- helpers for tests (same effect as the matching HTTP calls) ----

    /** Creates a user as signup would (password given in plain text, stored as the app's SHA-256). Returns its id. */
    public int createUser(String email, String password, int type, String fullname) {
        synchronized (store) {
            return UserActions.newUser(store, email, Store.sha256(password), type, fullname, false).path("id").asInt();
        }
    }

    /** Opens a session for a user as login would, and returns its token. */
    public String token(int uid) {
        synchronized (store) {
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            store.sessions.put(token, uid);
            return token;
        }
    }

    /** Connects a trainer with an athlete (nothing in the app creates connections). Returns the connection id. */
    public int connect(int trainerId, int athleteId) {
        synchronized (store) {
            return UserActions.connect(store, trainerId, athleteId).path("id").asInt();
        }
    }

    /** How many invitation e-mails add_athlete (add or re-invite) has sent to the address. */
    public int invitationsSent(String email) {
        synchronized (store) {
            ObjectNode user = store.userByEmail(email);
            return user == null ? 0 : user.path("_invitations").asInt();
        }
    }

    /** Stores a JSON row in a table (see class comment) and returns its id. */
    public int seed(String table, String json) {
        try {
            ObjectNode row = (ObjectNode) Store.JSON.readTree(json);
            synchronized (store) {
                return store.insert(table, row).path("id").asInt();
            }
        } catch (IOException | ClassCastException e) {
            throw new IllegalArgumentException("Seed row must be a JSON object: " + json, e);
        }
    }

    /** A stored user field, also one the API does not hand back (e.g. push_token); null when unset. */
    public String userField(int uid, String field) {
        synchronized (store) {
            ObjectNode u = store.get(Store.USERS, uid);
            return u == null || !u.hasNonNull(field) ? null : u.get(field).asText();
        }
    }

    /** Clients whose User-Agent build number ("App Version: x (BUILD)") is lower get error 6. 0 = off. */
    public void setMinAppBuild(int build) {
        synchronized (store) {
            store.minAppBuild = build;
        }
    }

    /** Drops all state. */
    public void reset() {
        synchronized (store) {
            store.clear();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), verb = ex.getRequestMethod();
            if ("GET".equals(verb) && path.startsWith("/api/photos/")) {
                byte[] photo;
                synchronized (store) {
                    photo = store.photos.get(path.substring("/api/photos/".length()));
                }
                if (photo == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/octet-stream", photo);
                return;
            }
            if ("GET".equals(verb) && path.startsWith(ExternalActions.STRAVA_PATH)) {
                Object[] r;
                synchronized (store) {
                    r = ExternalActions.strava(store, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Authorization"));
                }
                if (r == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, (Integer) r[0], "application/json; charset=UTF-8", Store.JSON.writeValueAsBytes(r[1]));
                return;
            }
            if (!"POST".equals(verb)) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            ObjectNode reply;
            if (path.startsWith("/_stub/seed/")) {
                int id = seed(path.substring("/_stub/seed/".length()), new String(body, StandardCharsets.UTF_8));
                reply = Store.obj().set("result", Store.obj().put("id", id));
            } else {
                reply = process(ex.getRequestHeaders(), body);
            }
            send(ex, 200, "application/json; charset=UTF-8", Store.JSON.writeValueAsBytes(reply));
        } catch (Exception e) {
            send(ex, 200, "application/json; charset=UTF-8",
                    Store.JSON.writeValueAsBytes(error(new ApiException(ApiException.GENERIC, "Stub server error: " + e, null))));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static ObjectNode error(ApiException e) {
        ObjectNode err = Store.obj().put("code", e.code).put("message", e.getMessage()).put("param", e.param);
        return Store.obj().set("error", err);
    }

    /** Decodes the envelope (JSON, or multipart with a "json" part), runs the action, wraps the reply. */
    private ObjectNode process(Headers headers, byte[] body) {
        String contentType = headers.getFirst("Content-Type");
        String[] photo = null;
        JsonNode envelope;
        try {
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
                Map<String, String[]> parts = multipart(body, contentType);
                photo = parts.get("photo");
                envelope = parts.containsKey("json") ? Store.JSON.readTree(parts.get("json")[1].getBytes(StandardCharsets.ISO_8859_1)) : null;
            } else {
                envelope = body.length == 0 ? null : Store.JSON.readTree(body);
            }
        } catch (IOException e) {
            envelope = null;
        }
        if (envelope == null || !envelope.path("method").isTextual())
            return error(ApiException.bad("method", "Request body must be JSON {\"method\": ..., \"params\": {...}}"));
        String method = envelope.get("method").asText(), token = headers.getFirst("token"), uidHeader = headers.getFirst("uid");
        JsonNode params = envelope.get("params");
        synchronized (store) {
            Integer uid = token == null ? null : store.sessions.get(token);
            if (uid != null && uidHeader != null && !uidHeader.trim().equals(uid.toString())) uid = null;
            Call call = new Call(store, method, params instanceof ObjectNode ? (ObjectNode) params : Store.obj(), token, uid, baseUrl());
            call.appBuild = appBuild(headers);
            if (photo != null) {
                call.uploadName = photo[0];
                call.upload = photo[1].getBytes(StandardCharsets.ISO_8859_1);
            }
            try {
                Call.Action action = actions.get(method);
                if (action == null) throw ApiException.bad("method", "Unknown method: " + method);
                if (call.appBuild < store.minAppBuild && !"is_app_valid".equals(method))
                    throw new ApiException(ApiException.NEW_APP_VERSION_REQUIRED, "A newer app version is required", null);
                if (!PUBLIC.contains(method)) call.uid();
                JsonNode result = action.run(call);
                return Store.obj().set("result", result == null ? Store.msg("OK") : result);
            } catch (ApiException e) {
                return error(e);
            }
        }
    }

    /** Build number from "User-Agent: ... App Version: 2.8.1 (277)"; MAX_VALUE when absent. */
    static int appBuild(Headers headers) {
        String ua = headers.getFirst("User-Agent");
        Matcher m = ua == null ? null : APP_BUILD.matcher(ua);
        return m != null && m.find() ? Integer.parseInt(m.group(1)) : Integer.MAX_VALUE;
    }

    /** Minimal multipart/form-data parser: part name -> {file name or null, data}; bytes map 1:1 through ISO-8859-1. */
    static Map<String, String[]> multipart(byte[] body, String contentType) {
        Map<String, String[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return parts;
        for (String chunk : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : chunk.substring(0, split));
            if (!name.find()) continue;
            Matcher file = PART_FILE.matcher(chunk.substring(0, split));
            int end = chunk.endsWith("\r\n") ? chunk.length() - 2 : chunk.length();
            parts.put(name.group(1), new String[]{file.find() ? file.group(1) : null, chunk.substring(split + 4, Math.max(split + 4, end))});
        }
        return parts;
    }

    /** Runs the server standalone: {@code java stubs.server.StubServer [port]}. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }
}
