// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// One decoded request: action name, params, session and helpers the actions share.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;

final class Call {
    /** An action: reads the call, changes the store, returns the "result" value. */
    interface Action {
        JsonNode run(Call c) throws ApiException;
    }

    final Store s;
    final String method, token, baseUrl;
    final ObjectNode p;
    final Integer sessionUid;
    /** The "photo" part of a multipart call, or null. */
    byte[] upload;
    String uploadName;
    /** Build number from the User-Agent, MAX_VALUE when absent. */
    int appBuild = Integer.MAX_VALUE;

    Call(Store s, String method, ObjectNode params, String token, Integer sessionUid, String baseUrl) {
        this.s = s;
        this.method = method;
        this.p = params;
        this.token = token;
        this.sessionUid = sessionUid;
        this.baseUrl = baseUrl;
    }

    /** The caller's user id; error 11 when the uid/token headers name no live session. */
    int uid() throws ApiException {
        if (sessionUid == null || s.get(Store.USERS, sessionUid) == null)
            throw new ApiException(ApiException.UNAUTHORIZED, "Unauthorized: missing or unknown session token", "token");
        return sessionUid;
    }

    ObjectNode user() throws ApiException { return s.get(Store.USERS, uid()); }

    boolean has(String k) { return p.hasNonNull(k); }

    String str(String k) { return has(k) ? p.get(k).asText() : null; }

    Integer intOrNull(String k) { return has(k) && p.get(k).canConvertToInt() ? p.get(k).asInt() : null; }

    boolean bool(String k) { return has(k) && p.get(k).asBoolean(); }

    String needStr(String k) throws ApiException {
        String v = str(k);
        if (v == null || v.trim().isEmpty()) throw ApiException.bad(k, "Missing " + k);
        return v;
    }

    int needInt(String k) throws ApiException {
        Integer v = intOrNull(k);
        if (v == null) throw ApiException.bad(k, "Missing " + k);
        return v;
    }

    LocalDate needDate(String k) throws ApiException {
        LocalDate d = Store.date(needStr(k));
        if (d == null) throw ApiException.bad(k, "Bad date in " + k + " (expected dd-MM-yyyy): " + str(k));
        return d;
    }

    /** Error unless the caller is the given user or connected with them (trainer/athlete). */
    void checkAccess(int userId) throws ApiException {
        if (!s.connected(uid(), userId)) throw ApiException.bad("athlete_id", "No access to user " + userId);
    }

    /**
     * The athlete a call is about: "connection_id" names a connection (its athlete),
     * "athlete_id" names a user or, as the app sometimes passes the selected connection id
     * there, a connection. The first key present wins; none means the caller. Access is checked.
     */
    int athlete(String... keys) throws ApiException {
        for (String k : keys) {
            Integer id = intOrNull(k);
            if (id == null) continue;
            ObjectNode con = s.get(Store.CONNECTIONS, id);
            int target;
            if (s.get(Store.USERS, id) != null && !"connection_id".equals(k)) target = id;
            else if (con != null) target = con.path("athlete_id").asInt();
            else throw ApiException.bad(k, "No such " + k.replace("_id", "") + ": " + id);
            checkAccess(target);
            return target;
        }
        return uid();
    }
}
