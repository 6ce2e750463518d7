// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// Board posts, workout templates, activities, training cycles and dashboard info.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.*;

final class MiscActions {
    static final String[] TEMPLATE_KEYS = {"name", "description", "activity_name", "duration", "distance", "elevation_gain"};

    static void register(Map<String, Call.Action> m) {
        // board posts: visible to the author and users connected with the author
        m.put("get_boardposts_list", c -> {
            int uid = c.uid();
            ArrayNode out = Store.arr();
            for (ObjectNode b : visiblePosts(c.s, uid)) out.add(post(c.s, b, uid));
            return out;
        });
        m.put("add_boardpost", c -> {
            ObjectNode b = obj().put("name", c.needStr("name")).put("description", c.str("description") == null ? "" : c.str("description"))
                    .put("author_id", c.uid()).put("date_updated", Store.now()).put("likes_count", 0);
            Store.markRead(c.s.insert(BOARDPOSTS, b), c.uid());
            return msg("Post added");
        });
        m.put("update_boardpost", c -> {
            ObjectNode b = ownPost(c);
            Store.copy(b, c.p, "name", "description");
            b.put("date_updated", Store.now()).putArray("_read_by").add(c.uid());
            return msg("Post saved");
        });
        m.put("remove_boardpost", c -> {
            c.s.remove(BOARDPOSTS, ownPost(c).path("id").asInt());
            return msg("Post removed");
        });
        m.put("add_likes", c -> {
            ObjectNode b = c.s.need(BOARDPOSTS, c.intOrNull("id"), "board post");
            if (!c.s.connected(c.uid(), b.path("author_id").asInt())) throw ApiException.bad("id", "No such board post");
            b.put("likes_count", b.path("likes_count").asInt() + c.needInt("likes_count"));
            return msg("Likes added");
        });
        m.put("confirm_boardpost_read", c -> {
            for (ObjectNode b : visiblePosts(c.s, c.uid())) Store.markRead(b, c.uid());
            return msg("Posts confirmed");
        });
        // workout templates (VellaLio), owned by the caller, ordered
        m.put("workout_templates_list", c -> {
            int uid = c.uid();
            ArrayNode out = Store.arr();
            for (ObjectNode t : ordered(c.s.where(TEMPLATES, x -> x.path("owner_id").asInt() == uid))) {
                ObjectNode o = Store.pub(t);
                ObjectNode act = activityByName(c.s, uid, t.path("activity_name").asText(null));
                o.put("activity_id", act == null ? 0 : act.path("id").asInt()).put("activity_order", act == null ? 0 : act.path("order").asInt());
                if (!o.hasNonNull("name")) o.put("name", "");
                if (!o.hasNonNull("activity_name")) o.put("activity_name", "");
                out.add(o);
            }
            return out;
        });
        m.put("add_workout_template", c -> {
            int uid = c.uid();
            ObjectNode t = obj().put("owner_id", uid).put("order", c.s.where(TEMPLATES, x -> x.path("owner_id").asInt() == uid
                    && x.path("activity_name").asText("").equalsIgnoreCase(c.str("activity_name") == null ? "" : c.str("activity_name"))).size() + 1);
            Store.copy(t, c.p, TEMPLATE_KEYS);
            c.s.insert(TEMPLATES, t);
            return msg("Template added");
        });
        m.put("update_workout_template", c -> {
            Store.copy(own(c, TEMPLATES, "template"), c.p, TEMPLATE_KEYS);
            return msg("Template saved");
        });
        m.put("remove_workout_template", c -> {
            c.s.remove(TEMPLATES, own(c, TEMPLATES, "template").path("id").asInt());
            return msg("Template removed");
        });
        m.put("change_templates_order", c -> reorder(c, TEMPLATES, "template"));
        // activities (WorkoutActivity): the caller's own plus those of the caller's trainers
        m.put("activities_list", c -> {
            int uid = c.uid();
            ArrayNode out = Store.arr();
            for (ObjectNode a : ordered(c.s.where(ACTIVITIES, x -> x.path("owner_id").asInt() == uid
                    || c.s.connection(x.path("owner_id").asInt(), uid) != null)))
                out.add(Store.pub(a));
            return out;
        });
        m.put("add_activity", c -> {
            int uid = c.uid();
            ObjectNode a = obj().put("owner_id", uid).put("name", c.needStr("name")).put("is_main", false).put("is_competition", false)
                    .put("is_unassigned", false).put("order", c.s.where(ACTIVITIES, x -> x.path("owner_id").asInt() == uid).size() + 1);
            Store.copy(a, c.p, "description", "is_main");
            c.s.insert(ACTIVITIES, a);
            return msg("Activity added");
        });
        m.put("update_activity", c -> {
            Store.copy(own(c, ACTIVITIES, "activity"), c.p, "name", "description", "is_main");
            return msg("Activity saved");
        });
        m.put("remove_activity", c -> {
            c.s.remove(ACTIVITIES, own(c, ACTIVITIES, "activity").path("id").asInt());
            return msg("Activity removed");
        });
        m.put("change_activity_order", c -> reorder(c, ACTIVITIES, "activity"));
        // training cycles: seeded rows (see StubServer.seed)
        m.put("training_cycles_list", c -> {
            int athlete = c.athlete("athlete_id");
            LocalDate from = c.needDate("date_from"), to = c.needDate("date_to");
            JsonNode types = c.p.get("types");
            return cycles(c.s, athlete, from, to, types);
        });
        m.put("training_cycles_list_for_day", c -> {
            LocalDate d = c.needDate("date");
            return cycles(c.s, c.athlete("athlete_id"), d, d, null);
        });
        m.put("get_dashboard_info", MiscActions::dashboard);
    }

    private static List<ObjectNode> ordered(List<ObjectNode> rows) {
        rows.sort(Comparator.comparingInt((ObjectNode x) -> x.path("order").asInt()).thenComparingInt(x -> x.path("id").asInt()));
        return rows;
    }

    /** A row of the table owned (owner_id) by the caller. */
    private static ObjectNode own(Call c, String table, String what) throws ApiException {
        ObjectNode row = c.s.need(table, c.intOrNull("id"), what);
        if (row.path("owner_id").asInt() != c.uid()) throw ApiException.bad("id", "Not your " + what);
        return row;
    }

    /**
     * Moves the caller's row to the 1-based position "order" and renumbers the caller's rows 1..n;
     * templates are ordered within their activity (as the app's list groups them), activities all together.
     */
    private static JsonNode reorder(Call c, String table, String what) throws ApiException {
        ObjectNode row = own(c, table, what);
        int uid = c.uid();
        String group = row.path("activity_name").asText("");
        List<ObjectNode> rows = ordered(c.s.where(table, x -> x.path("owner_id").asInt() == uid && x != row
                && x.path("activity_name").asText("").equalsIgnoreCase(group)));
        rows.add(Math.max(0, Math.min(c.needInt("order") - 1, rows.size())), row);
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("order", i + 1);
        return msg("Order changed");
    }

    private static ObjectNode activityByName(Store s, int uid, String name) {
        if (name == null) return null;
        for (ObjectNode a : s.where(ACTIVITIES, x -> name.equalsIgnoreCase(x.path("name").asText())
                && (x.path("owner_id").asInt() == uid || s.connection(x.path("owner_id").asInt(), uid) != null))) return a;
        return null;
    }

    private static List<ObjectNode> visiblePosts(Store s, int uid) {
        List<ObjectNode> posts = s.where(BOARDPOSTS, x -> s.connected(uid, x.path("author_id").asInt()));
        posts.sort(Comparator.comparingInt((ObjectNode x) -> x.path("id").asInt()).reversed());
        return posts;
    }

    private static ObjectNode ownPost(Call c) throws ApiException {
        ObjectNode b = c.s.need(BOARDPOSTS, c.intOrNull("id"), "board post");
        if (b.path("author_id").asInt() != c.uid()) throw ApiException.bad("id", "Not your board post");
        return b;
    }

    /** models/responses/BoardPost.kt */
    static ObjectNode post(Store s, ObjectNode b, int uid) {
        ObjectNode o = Store.pub(b);
        ArrayNode names = o.putArray("read_by_fullnames");
        for (JsonNode r : Store.readBy(b)) if (r.asInt() != b.path("author_id").asInt() && s.fullname(r.asInt()) != null) names.add(s.fullname(r.asInt()));
        String author = s.fullname(b.path("author_id").asInt());
        return o.put("author_fullname", author == null ? "" : author).put("is_new", !Store.hasUid(Store.readBy(b), uid));
    }

    /** Seeded training_cycles rows of the athlete overlapping [from, to], optionally of the given types. */
    private static JsonNode cycles(Store s, int athlete, LocalDate from, LocalDate to, JsonNode types) {
        ArrayNode out = Store.arr();
        for (ObjectNode cy : s.where(Store.CYCLES, x -> x.path("athlete_id").asInt() == athlete)) {
            LocalDate a = Store.date(cy.get("date_from")), b = Store.date(cy.get("date_to"));
            if (a == null || b == null || b.isBefore(from) || a.isAfter(to)) continue;
            if (types != null && types.isArray() && types.size() > 0 && !Store.hasUid(types, cy.path("type").asInt())) continue;
            out.add(Store.pub(cy));
        }
        return out;
    }

    /** Derived from stored workouts, completions (rtff: DashActions.fatigue) and posts. */
    private static JsonNode dashboard(Call c) throws ApiException {
        int uid = c.uid(), athlete = c.athlete("athlete_id");
        LocalDate today = LocalDate.now();
        ObjectNode nearest = null, last = null;
        for (ObjectNode w : CalendarActions.sorted(c.s.where(WORKOUTS, x -> x.path("athlete_id").asInt() == athlete
                && CalendarActions.visible(x, uid)))) {
            LocalDate d = Store.date(w.get("calendar_date"));
            boolean done = c.s.completionOf(w.path("id").asInt()) != null;
            if (!done && nearest == null && d != null && !d.isBefore(today)) nearest = w;
            if (done && d != null && !d.isAfter(today)) last = w;
        }
        ObjectNode out = obj();
        DashActions.fatigue(c.s, athlete, out);
        out.set("nearest_workout", nearest == null ? null : CalendarActions.render(c.s, nearest, uid));
        out.set("last_completed_workout", last == null ? null : CalendarActions.render(c.s, last, uid));
        List<ObjectNode> posts = visiblePosts(c.s, uid);
        out.set("recent_boardpost", posts.isEmpty() ? null : post(c.s, posts.get(0), uid));
        return out;
    }
}
