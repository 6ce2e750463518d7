// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// Actions on users: auth, profile, settings, metrics, external apps, trainer/athlete connections.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubs.server.Store.*;

final class UserActions {
    /** UserType: 0 admin, 1 trainer, 2 athlete (models/enums/UserType.kt). */
    static final int TRAINER = 1, ATHLETE = 2;
    private static final String[] APPS = {"strava", "garmin", "polar", "suunto"};

    static void register(Map<String, Call.Action> m) {
        m.put("login", UserActions::login);
        m.put("signup", UserActions::signup);
        m.put("reset_password", UserActions::resetPassword);
        m.put("change_password", UserActions::changePassword);
        m.put("set_newsletter_agreement", c -> {
            c.user().put("newsletter_agreement", c.bool("newsletter_agreement"));
            return msg("Newsletter agreement saved");
        });
        m.put("get_user", UserActions::getUser);
        m.put("update_user", UserActions::updateUser);
        m.put("update_user_photo", UserActions::updatePhoto);
        m.put("remove_user", UserActions::removeUser);
        m.put("logout", c -> {
            c.s.sessions.remove(c.token);
            return msg("Logged out");
        });
        m.put("is_app_valid", c -> obj().put("is_up_to_date", c.appBuild >= c.s.minAppBuild));
        m.put("update_push_token", c -> {
            Store.copy(c.user(), c.p, "push_token", "token_type");
            return msg("Push token saved");
        });
        m.put("get_user_settings", c -> {
            JsonNode st = c.user().get("_settings");
            return st == null ? obj() : st.deepCopy();
        });
        m.put("save_user_settings", UserActions::saveSettings);
        m.put("get_user_metrics", c -> {
            JsonNode mt = c.s.get(USERS, c.athlete("athlete_id")).get("_metrics");
            return mt == null ? obj() : mt.deepCopy();
        });
        m.put("update_user_metrics", c -> {
            ObjectNode u = c.s.get(USERS, c.athlete("athlete_id"));
            ObjectNode mt = u.has("_metrics") ? (ObjectNode) u.get("_metrics") : u.putObject("_metrics");
            Store.copy(mt, c.p, "max_hr", "resting_hr", "lactate_threshold", "height", "weight");
            return msg("Metrics saved");
        });
        // external apps: the stub only records the connection status (0 not connected, 1 connected)
        for (String app : APPS) {
            m.put("connect_" + app, c -> {
                c.needStr("garmin".equals(app) ? "oauth_verifier" : "code");
                c.user().put(app + "_connection_status", 1);
                return msg(app + " connected");
            });
            m.put("disconnect_" + app, c -> {
                c.user().put(app + "_connection_status", 0);
                return msg(app + " disconnected");
            });
        }
        // trainer/athlete connections
        m.put("athletes_list", UserActions::athletesList);
        m.put("trainers_list", UserActions::trainersList);
        m.put("add_athlete", UserActions::addAthlete);
        m.put("disconnect_athlete", c -> {
            int uid = c.uid();
            ObjectNode con = c.s.need(CONNECTIONS, c.intOrNull("connection_id"), "connection");
            if (con.path("trainer_id").asInt() != uid && con.path("athlete_id").asInt() != uid)
                throw ApiException.bad("connection_id", "Not your connection");
            c.s.remove(CONNECTIONS, con.path("id").asInt());
            return msg("Disconnected");
        });
    }

    static ObjectNode newUser(Store s, String email, String passwordHash, int type, String fullname, boolean firstLogin) {
        ObjectNode u = obj().put("email", email.trim()).put("fullname", fullname == null ? "" : fullname)
                .put("type", type).put("is_first_login", firstLogin).put("newsletter_agreement", false)
                .putNull("phone").putNull("photo_url").putNull("description")
                .put("registration_date", Store.now()).put("_password", passwordHash);
        for (String app : APPS) u.put(app + "_connection_status", 0);
        return s.insert(USERS, u);
    }

    static ObjectNode connect(Store s, int trainerId, int athleteId) {
        ObjectNode con = s.connection(trainerId, athleteId);
        if (con != null) return con;
        return s.insert(CONNECTIONS, obj().put("trainer_id", trainerId).put("athlete_id", athleteId)
                .put("is_suspended", false).put("is_favourite", false).put("date_created", Store.now()));
    }

    private static ObjectNode session(Call c, ObjectNode u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        int uid = u.path("id").asInt();
        c.s.sessions.put(token, uid);
        u.put("last_active", Store.now());
        return obj().put("token", token).put("uid", uid)
                .put("is_first_login", u.path("is_first_login").asBoolean()).set("type", u.get("type"));
    }

    private static JsonNode login(Call c) throws ApiException {
        String email = c.needStr("email");
        String password = c.needStr("password");
        ObjectNode u = c.s.userByEmail(email);
        if (u == null || !password.equals(u.path("_password").asText(null)))
            throw ApiException.bad("password", "Invalid e-mail or password");
        Store.copy(u, c.p, "push_token", "token_type", "timezone_offset");
        return session(c, u);
    }

    private static JsonNode signup(Call c) throws ApiException {
        String email = c.needStr("email");
        if (!email.contains("@")) throw ApiException.bad("email", "Invalid e-mail address");
        if (c.s.userByEmail(email) != null) throw ApiException.bad("email", "This e-mail address is already taken");
        Integer type = c.intOrNull("type");
        if (type == null || (type != TRAINER && type != ATHLETE)) throw ApiException.bad("type", "type must be 1 (trainer) or 2 (athlete)");
        ObjectNode u = newUser(c.s, email, c.needStr("password"), type, c.needStr("fullname"), false);
        Store.copy(u, c.p, "timezone_offset");
        return session(c, u);
    }

    private static JsonNode resetPassword(Call c) throws ApiException {
        ObjectNode u = c.s.userByEmail(c.needStr("email"));
        if (u == null) throw ApiException.bad("email", "No account with this e-mail address");
        u.put("_password_reset_requested", Store.now());
        return msg("Password reset instructions were sent to " + u.path("email").asText());
    }

    private static JsonNode changePassword(Call c) throws ApiException {
        ObjectNode u = c.user();
        if (!c.needStr("old_password").equals(u.path("_password").asText(null)))
            throw ApiException.bad("old_password", "The current password is wrong");
        u.put("_password", c.needStr("new_password")).put("is_first_login", false);
        return msg("Password changed");
    }

    /** UserData (models/responses/UserData.kt) of a user as seen by the caller. */
    private static JsonNode getUser(Call c) throws ApiException {
        int uid = c.uid();
        Integer id = c.intOrNull("id");
        int target = id == null || id == 0 ? uid : id;
        ObjectNode u = c.s.need(USERS, target, "user");
        c.checkAccess(target);
        ObjectNode out = Store.pub(u);
        out.remove(Arrays.asList("push_token", "token_type", "timezone_offset", "last_active"));
        ArrayNode ids = out.putArray("connection_ids"), cons = out.putArray("connections");
        for (ObjectNode con : c.s.where(CONNECTIONS, x -> x.path("athlete_id").asInt() == target || x.path("trainer_id").asInt() == target)) {
            ids.add(con.path("id").asInt());
            if (con.path("athlete_id").asInt() != target) continue;
            int trainer = con.path("trainer_id").asInt();
            cons.addObject().put("coach_name", c.s.fullname(trainer)).put("id", con.path("id").asInt())
                    .put("trainer_id", trainer).put("is_suspended", con.path("is_suspended").asBoolean());
        }
        ObjectNode link = target == uid ? null : c.s.connection(uid, target) != null ? c.s.connection(uid, target) : c.s.connection(target, uid);
        if (link == null) out.putNull("connection_id");
        else out.put("connection_id", link.path("id").asInt());
        return out;
    }

    private static JsonNode updateUser(Call c) throws ApiException {
        ObjectNode u = c.user();
        String email = c.str("email");
        if (email != null) {
            ObjectNode other = c.s.userByEmail(email);
            if (!email.contains("@")) throw ApiException.bad("email", "Invalid e-mail address");
            if (other != null && other != u) throw ApiException.bad("email", "This e-mail address is already taken");
        }
        Store.copy(u, c.p, "fullname", "email", "newsletter_agreement", "phone", "description");
        return msg("Profile saved");
    }

    private static JsonNode updatePhoto(Call c) throws ApiException {
        ObjectNode u = c.user();
        if (c.upload == null || c.upload.length == 0) throw ApiException.bad("photo", "No photo part in the request");
        String ext = c.uploadName != null && c.uploadName.contains(".")
                ? c.uploadName.substring(c.uploadName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String name = "u" + u.path("id").asInt() + "-" + c.s.nextId() + ext.replaceAll("[^.a-z0-9]", "");
        c.s.photos.put(name, c.upload);
        u.put("photo_url", "api/photos/" + name);
        return msg("Photo saved");
    }

    private static JsonNode removeUser(Call c) throws ApiException {
        int uid = c.uid();
        Integer id = c.intOrNull("user_id");
        int target = id == null ? uid : id;
        c.s.need(USERS, target, "user");
        if (target != uid && c.s.connection(uid, target) == null) throw ApiException.bad("user_id", "Not allowed to remove user " + target);
        c.s.remove(USERS, target);
        c.s.sessions.values().removeIf(v -> v == target);
        c.s.removeWhere(CONNECTIONS, x -> x.path("athlete_id").asInt() == target || x.path("trainer_id").asInt() == target);
        for (String t : ENTRY_TABLES) for (ObjectNode e : c.s.where(t, x -> x.path("athlete_id").asInt() == target)) CalendarActions.removeEntry(c.s, e);
        return msg("User removed");
    }

    /** Merges whichever of settings / activities_auto_sync_settings / dashboard_settings is sent. */
    private static JsonNode saveSettings(Call c) throws ApiException {
        ObjectNode u = c.user();
        ObjectNode st = u.has("_settings") ? (ObjectNode) u.get("_settings") : u.putObject("_settings");
        boolean any = false;
        for (String key : new String[]{"settings", "activities_auto_sync_settings", "dashboard_settings"}) {
            JsonNode v = c.p.get(key);
            if (v == null) continue;
            any = true;
            if (v.isObject() && st.get(key) instanceof ObjectNode) ((ObjectNode) st.get(key)).setAll((ObjectNode) v.deepCopy());
            else st.set(key, v.deepCopy());
        }
        if (!any) throw ApiException.bad("settings", "Nothing to save");
        st.put("updated_at", System.currentTimeMillis() / 1000);
        return msg("Settings saved");
    }

    /** Athlete list (models/responses/Athlete.kt) of the calling trainer. */
    private static JsonNode athletesList(Call c) throws ApiException {
        int uid = c.uid();
        ArrayNode out = Store.arr();
        for (ObjectNode con : c.s.where(CONNECTIONS, x -> x.path("trainer_id").asInt() == uid)) {
            if (c.bool("only_active") && con.path("is_suspended").asBoolean()) continue;
            int athlete = con.path("athlete_id").asInt();
            ObjectNode u = c.s.get(USERS, athlete);
            if (u == null) continue;
            ObjectNode a = out.addObject();
            Store.copy(a, u, "id", "email", "is_first_login", "fullname", "newsletter_agreement", "phone", "photo_url", "type", "last_active");
            a.put("is_favourite", con.path("is_favourite").asBoolean()).put("connection_id", con.path("id").asInt())
                    .put("is_suspended", con.path("is_suspended").asBoolean() ? 1 : 0)
                    .put("comments_count", CalendarActions.unreadComments(c.s, uid, athlete).size())
                    .put("actions_count", c.s.where(Store.COMPLETIONS, x -> x.path("_athlete_id").asInt() == athlete).size());
            ArrayNode cons = a.putArray("connections");
            cons.addObject().put("coach_name", c.s.fullname(uid)).put("id", con.path("id").asInt())
                    .put("trainer_id", uid).put("is_suspended", con.path("is_suspended").asBoolean());
        }
        return out;
    }

    /** Coach list (models/responses/Coach.kt) of the calling athlete. */
    private static JsonNode trainersList(Call c) throws ApiException {
        int uid = c.uid();
        ArrayNode out = Store.arr();
        for (ObjectNode con : c.s.where(CONNECTIONS, x -> x.path("athlete_id").asInt() == uid)) {
            int trainer = con.path("trainer_id").asInt();
            ObjectNode u = c.s.get(USERS, trainer);
            if (u == null) continue;
            int unreadChat = c.s.where(Store.COMMENTS, x -> x.path("sender_id").asInt() == trainer
                    && x.path("recipient_id").asInt() == uid && !Store.hasUid(Store.readBy(x), uid)).size();
            int unreadComments = 0;
            for (ObjectNode cm : CalendarActions.unreadComments(c.s, uid, uid))
                if (cm.path("sender_id").asInt() == trainer) unreadComments++;
            ObjectNode o = out.addObject();
            Store.copy(o, u, "id", "fullname", "photo_url");
            o.put("unread_messages_count", unreadChat).put("comments_count", unreadComments);
        }
        return out;
    }

    /** Declared in GalreTraApi (addAthlete, api/trainers) but uncalled, so the action name is a guess. */
    private static JsonNode addAthlete(Call c) throws ApiException {
        ObjectNode me = c.user();
        if (me.path("type").asInt() != TRAINER) throw ApiException.bad(null, "Only trainers can add athletes");
        String email = c.needStr("email");
        ObjectNode a = c.s.userByEmail(email);
        if (a == null) a = newUser(c.s, email, null, ATHLETE, c.str("fullname"), true);
        else if (a.path("type").asInt() != ATHLETE) throw ApiException.bad("email", "This user is not an athlete");
        connect(c.s, c.uid(), a.path("id").asInt());
        return msg("Athlete added");
    }
}
