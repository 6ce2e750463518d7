// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// In-memory state of the stub server: generic tables of JSON rows, sessions and uploaded photos.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Everything the clients sent, kept as Jackson rows. Ids come from one global sequence, so an id
 * names one row in the whole store (a user id can never be mistaken for a connection id).
 * Keys starting with "_" are internal and are stripped from every reply ({@link #pub}).
 * Not thread-safe on its own: the server runs every action while holding this object's lock.
 */
final class Store {
    static final ObjectMapper JSON = new ObjectMapper();
    /** The app's date format for date, calendar_date, date_from, date_to, new_date. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** The app's timestamp format (DateTimeUtilsKt.nowFormatted, AppConfig.dateTimeFormat). */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    static final String USERS = "users", CONNECTIONS = "connections", WORKOUTS = "workouts",
            NOTES = "notes", HEALTH = "health", EVENTS = "events", COMPLETIONS = "completions",
            COMMENTS = "comments", BOARDPOSTS = "boardposts", TEMPLATES = "workout_templates",
            ACTIVITIES = "activities", CYCLES = "training_cycles";
    static final String[] ENTRY_TABLES = {WORKOUTS, NOTES, HEALTH, EVENTS};

    private int seq = 0;
    private final Map<String, Map<Integer, ObjectNode>> tables = new HashMap<>();
    /** token -> uid */
    final Map<String, Integer> sessions = new HashMap<>();
    /** photo file name -> bytes, served as GET /api/photos/NAME */
    final Map<String, byte[]> photos = new HashMap<>();
    /** Clients whose User-Agent build number is lower get error 6 (0 = off). */
    int minAppBuild = 0;

    int nextId() { return ++seq; }

    Map<Integer, ObjectNode> table(String name) { return tables.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

    ObjectNode get(String table, int id) { return table(table).get(id); }

    ObjectNode remove(String table, int id) { return table(table).remove(id); }

    void removeWhere(String table, Predicate<ObjectNode> p) { table(table).values().removeIf(p); }

    /** Stores the row under a new id (written into the row as "id") and returns it. */
    ObjectNode insert(String table, ObjectNode row) {
        int id = nextId();
        table(table).put(id, row.put("id", id));
        return row;
    }

    ObjectNode need(String table, Integer id, String what) throws ApiException {
        ObjectNode row = id == null ? null : get(table, id);
        if (row == null) throw ApiException.bad("id", "No such " + what + ": " + id);
        return row;
    }

    List<ObjectNode> where(String table, Predicate<ObjectNode> p) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : table(table).values()) if (p.test(row)) out.add(row);
        return out;
    }

    ObjectNode first(String table, Predicate<ObjectNode> p) {
        for (ObjectNode row : table(table).values()) if (p.test(row)) return row;
        return null;
    }

    void clear() {
        tables.clear();
        sessions.clear();
        photos.clear();
        minAppBuild = 0;
    }

    ObjectNode userByEmail(String email) {
        return email == null ? null : first(USERS, u -> u.path("email").asText("").equalsIgnoreCase(email.trim()));
    }

    String fullname(int uid) {
        ObjectNode u = get(USERS, uid);
        return u == null ? null : u.path("fullname").asText("");
    }

    /** The connection between a trainer and an athlete, or null. */
    ObjectNode connection(int trainerId, int athleteId) {
        return first(CONNECTIONS, c -> c.path("trainer_id").asInt() == trainerId && c.path("athlete_id").asInt() == athleteId);
    }

    /** True when a and b are the same user or a trainer and an athlete connected either way. */
    boolean connected(int a, int b) { return a == b || connection(a, b) != null || connection(b, a) != null; }

    /** Any calendar entry (workout, note, health, event) by id, or null. */
    ObjectNode entry(int id) {
        for (String t : ENTRY_TABLES) if (get(t, id) != null) return get(t, id);
        return null;
    }

    ObjectNode completionOf(int workoutId) { return first(COMPLETIONS, c -> c.path("workout_id").asInt() == workoutId); }

    // ---- JSON and date helpers ----

    static ObjectNode obj() { return JSON.createObjectNode(); }

    static ArrayNode arr() { return JSON.createArrayNode(); }

    static ObjectNode msg(String message) { return obj().put("message", message); }

    static ObjectNode msgId(String message, int id) { return msg(message).put("id", id); }

    /** Copy of a row without internal ("_") keys. */
    static ObjectNode pub(ObjectNode row) {
        ObjectNode o = row.deepCopy();
        for (Iterator<String> it = o.fieldNames(); it.hasNext(); ) if (it.next().startsWith("_")) it.remove();
        return o;
    }

    /** Copies each named key that is present in from (including explicit nulls). */
    static void copy(ObjectNode to, JsonNode from, String... keys) {
        for (String k : keys) if (from.has(k)) to.set(k, from.get(k).deepCopy());
    }

    static String now() { return LocalDateTime.now(ZoneOffset.UTC).format(DATE_TIME); }

    /** Parses "dd-MM-yyyy", also the date part of "dd-MM-yyyy HH:mm:ss"; null for null/unparsable. */
    static LocalDate date(String s) {
        try {
            return s == null || s.length() < 10 ? null : LocalDate.parse(s.substring(0, 10), DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static LocalDate date(JsonNode n) { return n == null || n.isNull() ? null : date(n.asText()); }

    static boolean inRange(LocalDate d, LocalDate from, LocalDate to) {
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static boolean hasUid(JsonNode array, int uid) {
        for (JsonNode n : array) if (n.asInt() == uid) return true;
        return false;
    }

    /** The "_read_by" uid list of a comment or board post. */
    static ArrayNode readBy(ObjectNode row) {
        return row.get("_read_by") instanceof ArrayNode ? (ArrayNode) row.get("_read_by") : row.putArray("_read_by");
    }

    static void markRead(ObjectNode row, int uid) {
        if (!hasUid(readBy(row), uid)) readBy(row).add(uid);
    }

    /** Lower-case hex SHA-256, as the app's Sha256Hasher sends passwords. */
    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
