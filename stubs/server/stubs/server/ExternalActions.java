// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// External apps: Garmin's OAuth 1.0a handshake, the Strava session token, the activity files
// (Garmin, Polar, Suunto) of a day, and the Strava v3 stand-in (GET /strava/api/v3/...).
package stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;
import java.util.UUID;

import static stubs.server.Store.arr;
import static stubs.server.Store.msg;
import static stubs.server.Store.obj;

/**
 * Registered after UserActions: connect_garmin and connect_strava here replace its plain ones.
 * Seeded rows (POST /_stub/seed/TABLE): "activity_files" (TempDetailedActivity shape plus
 * "athlete_id" and "activity_date" dd-MM-yyyy; "source" "garmin", "polar" or "suunto", listed as
 * TempActivityType 1, 2, 3) and
 * "strava_activities" (StravaDetailedActivity shape plus "athlete_id", "start_epoch" seconds).
 */
final class ExternalActions {
    /** TempActivityType value -> the file's "source" (the app's Source). */
    private static final String[] SOURCES = {"", "garmin", "polar", "suunto"};
    static final String STRAVA = "strava_activities", TOKENS = "strava_tokens";
    /** Prefix of the Strava v3 stand-in; point system property galretra.strava_url at baseUrl + this. */
    static final String STRAVA_PATH = "/strava/api/v3/";

    static void register(Map<String, Call.Action> m) {
        // OAuth 1.0a: the server gets a request token and hands out Garmin's page for it
        m.put("get_garmin_authorize_url", c -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            c.user().put("_garmin_request_token", token);
            return obj().put("authorize_url", "https://connect.garmin.com/oauthConfirm?oauth_token=" + token);
        });
        m.put("connect_garmin", c -> {
            c.needStr("oauth_verifier");
            ObjectNode u = c.user();
            if (!c.needStr("oauth_token").equals(u.path("_garmin_request_token").asText()))
                throw ApiException.bad("oauth_token", "Garmin authorization failed");
            u.remove("_garmin_request_token");
            u.put("garmin_connection_status", 1);
            return msg("garmin connected");
        });
        // StravaConnectionStatus: 1 expired and connected, 2 connected
        m.put("connect_strava", c -> {
            c.needStr("code");
            c.user().put("strava_connection_status", 2);
            return msg("strava connected");
        });
        m.put("refresh_strava_token", c -> {
            ObjectNode u = c.user();
            if (u.path("strava_connection_status").asInt() == 0) throw ApiException.bad("strava", "Strava is not connected");
            String token = UUID.randomUUID().toString().replace("-", "");
            c.s.insert(TOKENS, obj().put("token", token).put("athlete_id", c.uid()));
            return obj().put("strava_session_token", token).put("strava_connection_status", u.path("strava_connection_status").asInt());
        });
        m.put("get_temp_activity_files", c -> {
            int uid = c.uid();
            String date = c.needStr("date");
            int type = c.needInt("type");
            ArrayNode out = arr();
            for (ObjectNode f : c.s.where(WorkoutActions.FILES, x -> x.path("athlete_id").asInt() == uid
                    && date.equals(x.path("activity_date").asText()) && SOURCES[type].equals(x.path("source").asText())))
                out.add(Store.pub(f).put("source", type));
            return out;
        });
        m.put("get_activity_by_hash", c -> {
            int uid = c.uid();
            String hash = c.needStr("hash");
            ObjectNode f = c.s.first(WorkoutActions.FILES, x -> x.path("athlete_id").asInt() == uid && hash.equals(x.path("hash").asText()));
            if (f == null) throw ApiException.bad("hash", "No such activity file");
            return Store.pub(f);
        });
    }

    /**
     * Strava v3: GET athlete/activities?after=&before= (epoch seconds) and GET activities/{id},
     * with "Authorization: Bearer TOKEN" of a token refresh_strava_token issued. Returns the HTTP
     * status and body, or null for a path it does not serve.
     */
    static Object[] strava(Store s, String path, String query, String authorization) {
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        ObjectNode issued = s.first(TOKENS, x -> token.equals(x.path("token").asText()));
        if (issued == null) return new Object[]{401, obj().put("message", "Authorization Error")};
        int uid = issued.path("athlete_id").asInt();
        String rest = path.substring(STRAVA_PATH.length());
        if (rest.equals("athlete/activities")) {
            // Neither page nor per_page is read, so every match comes back at once, where Strava
            // pages this list (30 by default). A missing before reads as 0 and lists nothing,
            // where Strava sets no upper bound.
            long after = param(query, "after"), before = param(query, "before");
            ArrayNode out = arr();
            for (ObjectNode a : s.where(STRAVA, x -> x.path("athlete_id").asInt() == uid
                    && x.path("start_epoch").asLong() > after && x.path("start_epoch").asLong() < before))
                out.add(obj().put("id", a.path("id").asLong()).put("name", a.path("name").asText()).set("start_date_local", a.get("start_date_local")));
            return new Object[]{200, out};
        }
        if (rest.startsWith("activities/")) {
            ObjectNode a = s.first(STRAVA, x -> x.path("athlete_id").asInt() == uid && rest.equals("activities/" + x.path("id").asText()));
            // The seeded row goes back whole, including athlete_id and start_epoch, keys a Strava
            // activity does not carry.
            return a == null ? new Object[]{404, obj().put("message", "Record Not Found")} : new Object[]{200, a.deepCopy()};
        }
        return null;
    }

    private static long param(String query, String name) {
        if (query != null) for (String kv : query.split("&")) if (kv.startsWith(name + "=")) return Long.parseLong(kv.substring(name.length() + 1));
        return 0;
    }
}
