// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// The coach's athlete list: invitations, suspend and favourite toggles, and the athletes' info tabs.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.*;

final class SocialActions {
    /** Info tabs, seeded rows {athlete_id, name, description, order, is_shared, author}: nothing in the app writes them. */
    static final String TABS = "athlete_tabs";

    static void register(Map<String, Call.Action> m) {
        // add_athlete (UserActions) is also the app's re-invite: each call counts as one invitation e-mail sent
        Call.Action addAthlete = m.get("add_athlete");
        m.put("add_athlete", c -> {
            JsonNode result = addAthlete.run(c);
            ObjectNode athlete = c.s.userByEmail(c.str("email"));
            athlete.put("_invitations", athlete.path("_invitations").asInt() + 1);
            return result;
        });
        m.put("toggle_athlete_suspended", c -> {
            ownConnection(c).put("is_suspended", c.bool("is_suspended"));
            return msg(c.bool("is_suspended") ? "Athlete suspended" : "Athlete activated");
        });
        m.put("toggle_favourite_athlete", c -> {
            ownConnection(c).put("is_favourite", c.bool("is_favourite"));
            return msg("Favourites saved");
        });
        // the app sends the selected athlete's id, or a connection id, as connection_id
        m.put("athlete_tabs_list", c -> {
            int id = c.needInt("connection_id");
            ObjectNode con = c.s.get(CONNECTIONS, id);
            int athlete = con != null ? con.path("athlete_id").asInt() : id;
            c.checkAccess(athlete);
            int uid = c.uid();
            ObjectNode link = con != null ? con : c.s.first(CONNECTIONS, x -> x.path("athlete_id").asInt() == athlete
                    && (x.path("trainer_id").asInt() == uid || athlete == uid));
            List<ObjectNode> tabs = c.s.where(TABS, x -> x.path("athlete_id").asInt() == athlete);
            tabs.sort(Comparator.comparingInt(x -> x.path("order").asInt()));
            ArrayNode out = Store.arr();
            for (ObjectNode tab : tabs) {
                ObjectNode o = Store.pub(tab);
                o.remove("athlete_id");
                out.add(o.put("connection_id", link == null ? 0 : link.path("id").asInt()));
            }
            return out;
        });
    }

    /** The calling trainer's connection named by connection_id. */
    private static ObjectNode ownConnection(Call c) throws ApiException {
        ObjectNode con = c.s.need(CONNECTIONS, c.intOrNull("connection_id"), "connection");
        if (con.path("trainer_id").asInt() != c.uid()) throw ApiException.bad("connection_id", "Not your connection");
        return con;
    }
}
