// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// Calendar actions: entries (workouts, notes, health, events), completions, comments and chat.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.*;

/**
 * Entries are stored with calendar_date (dd-MM-yyyy), athlete_id (whose calendar), added_by_id,
 * order (position within the day, across all kinds) and the fields the app sent; "_kind" is the
 * table name. Private entries (is_private) and unpublished workouts are seen only by their author.
 */
final class CalendarActions {
    static final String[] WORKOUT_KEYS = {"name", "description", "type", "elevation_gain", "distance", "duration",
            "activity_name", "activity_id", "is_published"};
    static final String[] NOTE_KEYS = {"name", "description", "is_private"};
    static final String[] HEALTH_KEYS = {"description", "fatigue", "illness", "pains", "emoji", "sleep", "weight",
            "resting_hr", "min_resting_hr"};
    static final String[] EVENT_KEYS = {"name", "description", "time_from", "time_to", "place", "is_private", "connection_id"};
    static final String[] COMPLETION_KEYS = {"quality", "effort", "distance", "elevation_gain", "calories", "duration",
            "is_personal_best", "post_workout_comment", "workout_url", "average_heartrate", "max_heartrate"};
    static final int PAGE_SIZE = 20;

    static void register(Map<String, Call.Action> m) {
        m.put("get_calendar_entries", CalendarActions::calendar);
        m.put("get_competitions", CalendarActions::competitions);
        for (String t : ENTRY_TABLES) { // get_workout, get_note, get_health (get_event unused); remove_*
            String one = t.replaceAll("s$", "");
            m.put("get_" + one, c -> render(c.s, entry(c, t, c.intOrNull("id")), c.uid()));
            m.put("remove_" + one, c -> {
                removeEntry(c.s, entry(c, t, c.intOrNull("id")));
                return msg("Removed " + one);
            });
        }
        m.put("add_workout", c -> add(c, WORKOUTS, c.athlete("connection_id"), WORKOUT_KEYS));
        m.put("add_note", c -> add(c, NOTES, c.athlete("athlete_id", "connection_id"), NOTE_KEYS));
        m.put("add_event", c -> add(c, EVENTS, c.athlete("connection_id"), EVENT_KEYS));
        m.put("update_workout", c -> update(c, WORKOUTS, WORKOUT_KEYS));
        m.put("update_note", c -> update(c, NOTES, NOTE_KEYS));
        m.put("update_event", c -> update(c, EVENTS, EVENT_KEYS));
        // health: add and update both create when the id is absent or unknown, else update
        m.put("add_health", CalendarActions::saveHealth);
        m.put("update_health", CalendarActions::saveHealth);
        // workouts
        m.put("publish_workout", c -> {
            ObjectNode w = entry(c, WORKOUTS, c.intOrNull("id"));
            w.put("is_published", c.bool("is_published"));
            if (c.has("date")) w.put("calendar_date", c.needDate("date").format(Store.DATE));
            return msg(c.bool("is_published") ? "Workout published" : "Workout unpublished");
        });
        m.put("copy_workout", c -> {
            ObjectNode src = entry(c, WORKOUTS, c.intOrNull("id"));
            int athlete = c.has("connection_id") ? c.athlete("connection_id") : src.path("athlete_id").asInt();
            return msgId("Workout copied", copyWorkout(c, src, athlete).path("id").asInt());
        });
        m.put("copy_workout_to_multiple_users", CalendarActions::copyToMany);
        m.put("merge_workouts", CalendarActions::merge);
        m.put("change_calendar_entries_order", CalendarActions::reorder);
        m.put("request_date_change", c -> {
            ObjectNode w = entry(c, WORKOUTS, c.intOrNull("id"));
            w.put("request_date_change", c.needDate("new_date").format(Store.DATE)).put("request_date_change_reason", c.str("reason"));
            return msg("Date change requested");
        });
        m.put("response_date_change", c -> {
            ObjectNode w = entry(c, WORKOUTS, c.intOrNull("id"));
            LocalDate d = Store.date(w.get("request_date_change"));
            if (d == null) throw ApiException.bad("id", "No date change was requested for this workout");
            if (c.bool("accept")) moveEntry(c.s, w, d, Integer.MAX_VALUE);
            w.putNull("request_date_change").putNull("request_date_change_reason");
            return msg(c.bool("accept") ? "Date change accepted" : "Date change rejected");
        });
        m.put("send_completion_reminder", c -> {
            ObjectNode w = entry(c, WORKOUTS, c.intOrNull("id"));
            if (c.s.completionOf(w.path("id").asInt()) != null) throw ApiException.bad("id", "This workout is already completed");
            w.put("_reminders_sent", w.path("_reminders_sent").asInt() + 1);
            return msg("Reminder sent");
        });
        // completions
        m.put("add_workout_completion", CalendarActions::addCompletion);
        m.put("update_workout_completion", CalendarActions::updateCompletion);
        m.put("add_non_workout_completion", c -> nonWorkoutCompletion(c, false));
        m.put("update_completion_with_workout", c -> nonWorkoutCompletion(c, true));
        m.put("remove_workout_completion", c -> {
            ObjectNode comp = completion(c, c.intOrNull("id"));
            c.s.remove(COMPLETIONS, comp.path("id").asInt());
            ObjectNode w = c.s.get(WORKOUTS, comp.path("workout_id").asInt());
            if (w != null && w.path("is_unassigned").asBoolean()) removeEntry(c.s, w);
            return msg("Completion removed");
        });
        m.put("add_workout_completion_likes", c -> {
            ObjectNode comp = completion(c, c.intOrNull("completion_id"));
            comp.put("likes_count", comp.path("likes_count").asInt() + c.needInt("likes_count"));
            return msg("Likes added");
        });
        m.put("update_training_load_calculation_type", c -> {
            completion(c, c.intOrNull("completion_id")).put("training_load_calculation_type", c.needInt("training_load_calculation_type"));
            return msg("Training load calculation type saved");
        });
        m.put("connect_temp_activity_file", c -> {
            completion(c, c.intOrNull("completion_id")).put("has_workout_file", true).put("_hash", c.needStr("hash"));
            return msg("Activity file connected");
        });
        m.put("update_strava_streams", c -> {
            ObjectNode comp = completion(c, c.intOrNull("completion_id"));
            comp.put("has_workout_file", true).set("_strava_id", c.p.get("strava_id"));
            return msg("Strava streams saved");
        });
        // comments (calendar_entry_id) and chat (recipient_id) share the same two actions
        m.put("add_calendar_entry_comment", CalendarActions::addComment);
        m.put("confirm_calendar_entry_comments", CalendarActions::confirmComments);
        m.put("get_unread_comments", c -> {
            int uid = c.uid();
            ArrayNode out = Store.arr();
            for (ObjectNode cm : unreadComments(c.s, uid, c.athlete("athlete_id"))) out.add(comment(c.s, cm, uid));
            return out;
        });
        m.put("get_messages", CalendarActions::messages);
    }

    // ---- entries ----

    static boolean visible(ObjectNode e, int uid) {
        if (e.path("added_by_id").asInt() == uid) return true;
        if (e.path("is_private").asBoolean()) return false;
        return !WORKOUTS.equals(e.path("_kind").asText()) || e.path("is_published").asBoolean(true);
    }

    /** The index of the entry's table: CalendarEntryType/MessageType 0 workout, 1 note, 2 health, 3 event. */
    static int kind(ObjectNode e) {
        return Arrays.asList(ENTRY_TABLES).indexOf(e.path("_kind").asText());
    }

    /** An entry of any kind (by id in param) that the caller may see; error otherwise. */
    static ObjectNode anyEntry(Call c, String param) throws ApiException {
        int id = c.needInt(param);
        ObjectNode e = c.s.entry(id);
        if (e == null) throw ApiException.bad(param, "No such entry: " + id);
        return entry(c, e.path("_kind").asText(), id);
    }

    /** An entry of the given table that the caller may see; error otherwise. */
    static ObjectNode entry(Call c, String table, Integer id) throws ApiException {
        ObjectNode e = c.s.need(table, id, table.replaceAll("s$", "") + " entry");
        c.checkAccess(e.path("athlete_id").asInt());
        if (!visible(e, c.uid())) throw ApiException.bad("id", "No such entry: " + id);
        return e;
    }

    static List<ObjectNode> dayEntries(Store s, int athlete, LocalDate d) {
        List<ObjectNode> out = new ArrayList<>();
        for (String t : ENTRY_TABLES)
            out.addAll(s.where(t, x -> x.path("athlete_id").asInt() == athlete && d.equals(Store.date(x.get("calendar_date")))));
        out.sort(Comparator.comparingInt(x -> x.path("order").asInt()));
        return out;
    }

    static ObjectNode newEntry(Call c, String table, int athlete, LocalDate date) throws ApiException {
        ObjectNode e = obj().put("calendar_date", date.format(Store.DATE)).put("athlete_id", athlete)
                .put("added_by_id", c.uid()).put("order", dayEntries(c.s, athlete, date).size())
                .put("date_created", Store.now()).put("_kind", table);
        return c.s.insert(table, e);
    }

    private static JsonNode add(Call c, String table, int athlete, String[] keys) throws ApiException {
        ObjectNode e = newEntry(c, table, athlete, c.needDate("date"));
        if (WORKOUTS.equals(table)) e.put("type", 0).put("is_published", true).put("is_unassigned", false);
        else e.put("is_private", false);
        Store.copy(e, c.p, keys);
        return msg("Added " + table.replaceAll("s$", ""));
    }

    private static JsonNode update(Call c, String table, String[] keys) throws ApiException {
        ObjectNode e = entry(c, table, c.intOrNull("id"));
        Store.copy(e, c.p, keys);
        if (c.has("date")) moveEntry(c.s, e, c.needDate("date"), e.path("order").asInt());
        return msg("Saved " + table.replaceAll("s$", ""));
    }

    /** Puts the entry on the date at the given position (clamped) and renumbers that day. */
    static void moveEntry(Store s, ObjectNode e, LocalDate date, int position) {
        e.put("calendar_date", date.format(Store.DATE));
        List<ObjectNode> day = dayEntries(s, e.path("athlete_id").asInt(), date);
        day.remove(e);
        day.add(Math.max(0, Math.min(position, day.size())), e);
        for (int i = 0; i < day.size(); i++) day.get(i).put("order", i);
    }

    static void removeEntry(Store s, ObjectNode e) {
        int id = e.path("id").asInt();
        s.remove(e.path("_kind").asText(), id);
        s.removeWhere(COMMENTS, x -> x.path("calendar_entry_id").asInt() == id);
        s.removeWhere(COMPLETIONS, x -> x.path("workout_id").asInt() == id);
    }

    /** The entry as the app's models expect it (BaseCalendarEntry + Workout/Health/CalendarEvent/Note). */
    static ObjectNode render(Store s, ObjectNode e, int uid) {
        ObjectNode o = Store.pub(e);
        int id = e.path("id").asInt();
        ArrayNode comments = o.putArray("comments");
        int unread = 0;
        for (ObjectNode cm : s.where(COMMENTS, x -> x.path("calendar_entry_id").asInt() == id)) {
            comments.add(comment(s, cm, uid));
            if (unread(cm, uid)) unread++;
        }
        o.put("comments_count", comments.size()).put("unread_comments_count", unread);
        String kind = e.path("_kind").asText();
        if (WORKOUTS.equals(kind) || EVENTS.equals(kind)) o.put("athlete_fullname", s.fullname(e.path("athlete_id").asInt()));
        if (EVENTS.equals(kind) && !o.hasNonNull("time_from")) o.put("time_from", "");
        if (WORKOUTS.equals(kind)) {
            ObjectNode comp = s.completionOf(id);
            if (comp == null) o.putNull("completion");
            else o.set("completion", renderCompletion(comp, e));
            ObjectNode act = e.hasNonNull("activity_id") ? s.get(Store.ACTIVITIES, e.path("activity_id").asInt()) : null;
            if (act != null) {
                o.set("activity_description", act.get("description"));
                if (!o.hasNonNull("activity_name")) o.set("activity_name", act.get("name"));
            }
        }
        return o;
    }

    static List<ObjectNode> sorted(List<ObjectNode> rows) {
        rows.sort(Comparator.comparing((ObjectNode x) -> Store.date(x.get("calendar_date")), Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparingInt(x -> x.path("order").asInt()));
        return rows;
    }

    private static JsonNode calendar(Call c) throws ApiException {
        int uid = c.uid(), athlete = c.athlete("athlete_id");
        LocalDate from = c.needDate("date_from"), to = c.needDate("date_to");
        ObjectNode out = obj();
        for (String t : ENTRY_TABLES) { // the table names are the reply's keys: workouts, notes, health, events
            ArrayNode list = out.putArray(t);
            for (ObjectNode e : sorted(c.s.where(t, x -> x.path("athlete_id").asInt() == athlete
                    && Store.inRange(Store.date(x.get("calendar_date")), from, to) && visible(x, uid))))
                list.add(render(c.s, e, uid));
        }
        return out;
    }

    /** Race workouts (type 1) of the caller and the caller's athletes in the window, newest first. */
    private static JsonNode competitions(Call c) throws ApiException {
        int uid = c.uid();
        LocalDate from = Store.date(c.str("date_from")), to = Store.date(c.str("date_to"));
        ArrayNode out = Store.arr();
        for (ObjectNode w : sorted(c.s.where(WORKOUTS, x -> x.path("type").asInt() == 1 && visible(x, uid)
                && (x.path("athlete_id").asInt() == uid || c.s.connection(uid, x.path("athlete_id").asInt()) != null)
                && Store.inRange(Store.date(x.get("calendar_date")), from, to))))
            out.insert(0, render(c.s, w, uid));
        return out;
    }

    private static ObjectNode copyWorkout(Call c, ObjectNode src, int athlete) throws ApiException {
        ObjectNode w = newEntry(c, WORKOUTS, athlete, c.has("date") ? c.needDate("date") : Store.date(src.get("calendar_date")));
        Store.copy(w, src, WORKOUT_KEYS);
        w.put("is_unassigned", false).put("is_published", c.has("is_published") ? c.bool("is_published") : src.path("is_published").asBoolean(true));
        return w;
    }

    private static JsonNode copyToMany(Call c) throws ApiException {
        ObjectNode src = entry(c, WORKOUTS, c.intOrNull("id"));
        JsonNode ids = c.p.get("connection_ids");
        if (ids == null || !ids.isArray() || ids.size() == 0) throw ApiException.bad("connection_ids", "Missing connection_ids");
        int first = 0;
        for (JsonNode id : ids) {
            ObjectNode con = c.s.need(Store.CONNECTIONS, id.asInt(), "connection");
            c.checkAccess(con.path("athlete_id").asInt());
            int copy = copyWorkout(c, src, con.path("athlete_id").asInt()).path("id").asInt();
            if (first == 0) first = copy;
        }
        return msgId("Workout copied", first);
    }

    /** Moves the source workout's completion and comments onto the target and drops the source. */
    private static JsonNode merge(Call c) throws ApiException {
        ObjectNode src = entry(c, WORKOUTS, c.intOrNull("source_id")), dst = entry(c, WORKOUTS, c.intOrNull("target_id"));
        int srcId = src.path("id").asInt(), dstId = dst.path("id").asInt();
        if (srcId == dstId) throw ApiException.bad("target_id", "Cannot merge a workout with itself");
        ObjectNode comp = c.s.completionOf(srcId);
        if (comp != null && c.s.completionOf(dstId) != null) throw ApiException.bad("target_id", "Both workouts have a completion");
        if (comp != null) comp.put("workout_id", dstId).put("_athlete_id", dst.path("athlete_id").asInt());
        for (ObjectNode cm : c.s.where(COMMENTS, x -> x.path("calendar_entry_id").asInt() == srcId)) cm.put("calendar_entry_id", dstId);
        removeEntry(c.s, src);
        return msg("Workouts merged");
    }

    private static JsonNode reorder(Call c) throws ApiException {
        ObjectNode e = anyEntry(c, "calendar_entry_id");
        moveEntry(c.s, e, c.has("new_date") ? c.needDate("new_date") : Store.date(e.get("calendar_date")), c.needInt("order"));
        return msg("Order changed");
    }

    // ---- completions (QuavaBex) ----

    /** Completion state: 3 completed unless the plan says otherwise (done/planned: 0 → 1, <0.8 → 2, >1.2 → 4). */
    static ObjectNode renderCompletion(ObjectNode comp, ObjectNode w) {
        ObjectNode o = Store.pub(comp);
        boolean byDistance = w.path("distance").asDouble() > 0;
        double plan = byDistance ? w.path("distance").asDouble() : w.path("duration").asDouble();
        double done = byDistance ? comp.path("distance").asDouble() : comp.path("duration").asDouble();
        int state = 3;
        if (plan > 0 && !w.path("is_unassigned").asBoolean()) {
            double r = done / plan;
            state = r <= 0 ? 1 : r < 0.8 ? 2 : r <= 1.2 ? 3 : 4;
        }
        return o.put("state", state).put("training_load", Math.round(DashActions.load(comp)));
    }

    private static ObjectNode completion(Call c, Integer id) throws ApiException {
        ObjectNode comp = c.s.need(COMPLETIONS, id, "completion");
        entry(c, WORKOUTS, comp.path("workout_id").asInt());
        return comp;
    }

    private static ObjectNode newCompletion(Call c, ObjectNode w) {
        return c.s.insert(COMPLETIONS, obj().put("workout_id", w.path("id").asInt()).put("likes_count", 0)
                .put("is_personal_best", false).put("has_workout_file", false).put("training_load_calculation_type", 0)
                .put("date_created", Store.now()).put("_athlete_id", w.path("athlete_id").asInt()));
    }

    private static JsonNode addCompletion(Call c) throws ApiException {
        Integer target = c.has("new_workout_id") ? c.intOrNull("new_workout_id") : c.intOrNull("workout_id");
        ObjectNode w = entry(c, WORKOUTS, target);
        ObjectNode comp = c.s.completionOf(w.path("id").asInt());
        if (comp == null) comp = newCompletion(c, w);
        Store.copy(comp, c.p, COMPLETION_KEYS);
        if (w.path("is_unassigned").asBoolean()) Store.copy(w, c.p, "name", "activity_name", "activity_id");
        return msgId("Completion saved", comp.path("id").asInt());
    }

    private static JsonNode updateCompletion(Call c) throws ApiException {
        ObjectNode comp = completion(c, c.intOrNull("id"));
        Integer moveTo = c.intOrNull("new_workout_id");
        if (moveTo != null && moveTo != comp.path("workout_id").asInt()) {
            ObjectNode w2 = entry(c, WORKOUTS, moveTo);
            if (c.s.completionOf(moveTo) != null) throw ApiException.bad("new_workout_id", "That workout already has a completion");
            ObjectNode old = c.s.get(WORKOUTS, comp.path("workout_id").asInt());
            comp.put("workout_id", moveTo).put("_athlete_id", w2.path("athlete_id").asInt());
            if (old != null && old.path("is_unassigned").asBoolean()) removeEntry(c.s, old);
        }
        Store.copy(comp, c.p, COMPLETION_KEYS);
        ObjectNode w = c.s.get(WORKOUTS, comp.path("workout_id").asInt());
        if (w.path("is_unassigned").asBoolean()) Store.copy(w, c.p, "name", "activity_name", "activity_id");
        return msg("Completion saved");
    }

    /**
     * add_non_workout_completion: a completion without a plan, i.e. a new unassigned workout on
     * the caller's calendar plus its completion; with an id, updates that completion and its
     * workout (also update_completion_with_workout). Replies {message, id of the completion}.
     */
    private static JsonNode nonWorkoutCompletion(Call c, boolean mustExist) throws ApiException {
        Integer id = c.intOrNull("id");
        ObjectNode comp, w;
        if (id != null) {
            comp = completion(c, id);
            w = c.s.get(WORKOUTS, comp.path("workout_id").asInt());
            LocalDate d = Store.date(c.str("date"));
            if (d != null && !d.equals(Store.date(w.get("calendar_date")))) moveEntry(c.s, w, d, Integer.MAX_VALUE);
        } else if (mustExist) {
            throw ApiException.bad("id", "Missing id");
        } else {
            w = newEntry(c, WORKOUTS, c.uid(), c.needDate("date"));
            w.put("type", 0).put("is_published", true).put("is_unassigned", true);
            comp = newCompletion(c, w);
        }
        Store.copy(w, c.p, "type", "name", "activity_name", "activity_id", "description");
        Store.copy(comp, c.p, COMPLETION_KEYS);
        return msgId("Completion saved", comp.path("id").asInt());
    }

    private static JsonNode saveHealth(Call c) throws ApiException {
        Integer id = c.intOrNull("id");
        ObjectNode h = id != null && c.s.get(HEALTH, id) != null ? entry(c, HEALTH, id) : null;
        if (h == null) h = newEntry(c, HEALTH, c.uid(), c.needDate("date"));
        else if (c.has("date")) moveEntry(c.s, h, c.needDate("date"), h.path("order").asInt());
        Store.copy(h, c.p, HEALTH_KEYS);
        return msgId("Health entry saved", h.path("id").asInt());
    }

    // ---- comments and chat ----

    static boolean unread(ObjectNode cm, int uid) {
        return cm.path("sender_id").asInt() != uid && !Store.hasUid(Store.readBy(cm), uid);
    }

    /** Comments on the athlete's entries (that uid may see) which uid has not read. */
    static List<ObjectNode> unreadComments(Store s, int uid, int athlete) {
        return s.where(COMMENTS, x -> {
            ObjectNode e = x.hasNonNull("calendar_entry_id") ? s.entry(x.path("calendar_entry_id").asInt()) : null;
            return e != null && e.path("athlete_id").asInt() == athlete && visible(e, uid) && unread(x, uid);
        });
    }

    /** models/responses/Comment.kt; type is CalendarEntryType (0 workout, 1 note, 2 health), null for events. */
    static ObjectNode comment(Store s, ObjectNode cm, int uid) {
        ObjectNode e = s.entry(cm.path("calendar_entry_id").asInt());
        ObjectNode o = obj().put("id", cm.path("id").asInt()).put("calendar_entry_id", cm.path("calendar_entry_id").asInt())
                .put("sender_id", cm.path("sender_id").asInt()).put("message", cm.path("message").asText(null))
                .put("sender_fullname", s.fullname(cm.path("sender_id").asInt())).put("date_created", cm.path("date_created").asText())
                .put("is_new", unread(cm, uid)).put("calendar_date", e == null ? null : e.path("calendar_date").asText());
        return e == null || kind(e) > 2 ? o.putNull("type") : o.put("type", kind(e));
    }

    private static JsonNode addComment(Call c) throws ApiException {
        int uid = c.uid();
        ObjectNode cm = obj().put("sender_id", uid).put("message", c.needStr("message")).put("date_created", Store.now());
        if (c.has("calendar_entry_id")) {
            cm.put("calendar_entry_id", anyEntry(c, "calendar_entry_id").path("id").asInt());
        } else {
            int to = c.needInt("recipient_id");
            c.s.need(Store.USERS, to, "user");
            c.checkAccess(to);
            cm.put("recipient_id", to);
        }
        Store.markRead(c.s.insert(COMMENTS, cm), uid);
        return msg("Comment added");
    }

    private static JsonNode confirmComments(Call c) throws ApiException {
        int uid = c.uid();
        if (c.has("id")) {
            int id = anyEntry(c, "id").path("id").asInt();
            for (ObjectNode cm : c.s.where(COMMENTS, x -> x.path("calendar_entry_id").asInt() == id)) Store.markRead(cm, uid);
        } else {
            int sender = c.needInt("sender_id");
            for (ObjectNode cm : chat(c.s, uid, sender)) if (cm.path("sender_id").asInt() == sender) Store.markRead(cm, uid);
        }
        return msg("Comments confirmed");
    }

    /** Chat between two users: direct messages plus comments either wrote on either one's entries. */
    static List<ObjectNode> chat(Store s, int uid, int other) {
        return s.where(COMMENTS, x -> {
            int from = x.path("sender_id").asInt();
            if (from != uid && from != other) return false;
            if (x.has("recipient_id")) return x.path("recipient_id").asInt() == (from == uid ? other : uid);
            ObjectNode e = s.entry(x.path("calendar_entry_id").asInt());
            int a = e == null ? -1 : e.path("athlete_id").asInt();
            return (a == uid || a == other) && visible(e, uid);
        });
    }

    /** MessagesResponse: page 1 holds the newest PAGE_SIZE messages, each page newest first (the app reverses a page for display). */
    private static JsonNode messages(Call c) throws ApiException {
        int uid = c.uid(), other = c.needInt("recipient_id");
        c.s.need(Store.USERS, other, "user");
        c.checkAccess(other);
        List<ObjectNode> all = chat(c.s, uid, other);
        all.sort(Comparator.comparingInt(x -> x.path("id").asInt()));
        int total = all.size(), pages = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.max(1, Math.min(pages, c.intOrNull("page") == null ? 1 : c.intOrNull("page")));
        int end = total - (page - 1) * PAGE_SIZE, start = Math.max(0, end - PAGE_SIZE);
        ObjectNode out = obj();
        ArrayNode results = out.putArray("results");
        List<ObjectNode> pageRows = new ArrayList<>(all.subList(start, Math.max(start, end)));
        java.util.Collections.reverse(pageRows);
        for (ObjectNode cm : pageRows) {
            ObjectNode e = cm.has("recipient_id") ? null : c.s.entry(cm.path("calendar_entry_id").asInt());
            int from = cm.path("sender_id").asInt();
            ObjectNode m = results.addObject().put("id", cm.path("id").asInt()).put("date_created", cm.path("date_created").asText())
                    .put("sender_id", from).put("recipient_id", from == uid ? other : uid).put("message", cm.path("message").asText(""));
            if (e == null) {
                m.putNull("calendar_date").put("type", 4).putNull("calendar_entry_id");
                continue;
            }
            m.put("calendar_date", e.path("calendar_date").asText()).put("type", e.path("is_unassigned").asBoolean() ? 4 : kind(e))
                    .put("calendar_entry_id", e.path("id").asInt());
        }
        return out.put("page", page).put("pages", pages).put("group", PAGE_SIZE).put("total", total);
    }
}
