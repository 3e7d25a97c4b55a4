package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** The stand-in news server's part for the account; the onboarding opt-in is the notifications part's notification_on. */
final class Accounts {

    final NewsServer server;
    /** the avatars a user can pick (data/accounts-avatars.json: id, link) */
    final JSONArray avatars;
    /** the profile fields the user can't change, by login type (data/accounts-locked.json) */
    final JSONObject locked;
    /** where each town is (data/accounts-towns.json): an address in it is placed there */
    final JSONObject towns;
    /** town -> zone -> its streets (data/accounts-zones.json): an address is in the zone that lists its street */
    final JSONObject zones;
    /** "type:value" -> the code sent by e-mail or SMS and not yet used */
    final Map<String, String> codes = new HashMap<>();
    final Random random = new Random();
    /** the id the next new account gets */
    int nextId = 2001;
    /** how many profile photos were uploaded */
    int photos;

    Accounts(NewsServer server) throws java.io.IOException, JSONException {
        this.server = server;
        avatars = new JSONArray(new String(Files.readAllBytes(new File(server.dataDir, "accounts-avatars.json").toPath()), StandardCharsets.UTF_8));
        locked = server.readJson("accounts-locked.json");
        towns = server.readJson("accounts-towns.json");
        zones = server.readJson("accounts-zones.json");
        server.routes.put("user/authenticate/", this::authenticate);
        server.routes.put("user/recover/", this::recover);
        server.routes.put("user/profile/show", this::show);
        server.routes.put("user/profile/edit", this::edit);
        server.routes.put("user/profile/edit/password/", this::password);
        server.routes.put("user/profile/edit/delete/", this::delete);
        server.routes.put("user/profile/avatar/", this::avatars);
        // Facebook's Graph API (graph.facebook.com, at the version of the served Facebook SDK)
        server.routes.put("v16.0/me", this::facebookMe);
        server.routes.put("~standin/accounts/code", req -> NewsServer.Reply.json(new JSONObject().put("code", codes.get(req.get("type") + ":" + req.get("value")))));
        server.routes.put("~standin/accounts/new", req -> NewsServer.Reply.json(new JSONObject().put("id", create(req))));
    }

    /** The id of the user who signs in with this type and value (e-mail, phone number or OAuth token), or null. */
    String find(String type, String value) throws JSONException {
        for (JSONObject u : server.users.values())
            if (value != null && !value.isEmpty() && value.equalsIgnoreCase(u.optString(type.equals("e_mail") ? "email" : type)))
                return u.getString("id");
        return null;
    }

    /** A new token for the user, with the profile as the sign-in reply gives it. */
    JSONObject session(String id) throws JSONException {
        String token = "user-" + UUID.randomUUID();
        server.tokens.put(token, id);
        return server.profile(id).put("token", token);
    }

    /** Sends a 6-digit code for type:value: it goes to the server log, where a person reads it. */
    void sendCode(String type, String value) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + value, code);
        System.out.println("[accounts] code for " + type + " " + value + ": " + code);
    }

    boolean codeMatches(NewsServer.Req req) {
        String code = codes.get(req.get("type") + ":" + req.get("value"));
        return code != null && code.equals(req.get("pin"));
    }

    static boolean oauth(String type) {
        return type.startsWith("oauth_");
    }

    static NewsServer.Reply reply(boolean success, String code, String description, Object response) throws JSONException {
        return NewsServer.Reply.json(NewsServer.envelope(success, code, description, response));
    }

    /**
     * A multipart post (with a photo) gives its fields as the request's parameters; its file
     * "image" is served under media/uploads/. Returns the photo's address, or null without one.
     */
    String multipart(NewsServer.Req req) {
        String photo = null;
        if (req.type == null || !req.type.startsWith("multipart/"))
            return null;
        for (Uploads.Part part : Uploads.parts(req.type, req.body)) {
            if (part.fileName() == null) {
                req.params.put(part.name(), part.text());
            } else if (part.name().equals("image") && part.data().length > 0) {
                String path = "media/uploads/user-" + ++photos + ".jpg";
                server.routes.put(path, r -> new NewsServer.Reply(200, part.type(), part.data()));
                photo = NewsServer.site(NewsServer.edition(req)) + "/" + path;
            }
        }
        return photo;
    }

    /** user/authenticate/: phases login, start (send a code), check (the code) and commit (create the account). */
    NewsServer.Reply authenticate(NewsServer.Req req) throws Exception {
        String photo = multipart(req);
        if (server.user(req) == null)
            return server.loginError();
        String type = req.get("type"), value = req.get("value"), phase = req.get("phase");
        if (type == null || value == null || value.isEmpty() || !(type.equals("e_mail") || type.equals("msisdn") || oauth(type)))
            return reply(false, "INVALID_FIELDS", "Dati non validi", null);
        String id = find(type, value);
        switch (phase) {
            case "login":
                if (id == null)
                    return reply(false, "USER_NOT_REGISTERED", "Utente non registrato", null);
                if (!oauth(type) && !server.users.get(id).optString("password").equals(req.get("password")))
                    return reply(false, "WRONG_PASSWORD", "Password errata", null);
                return reply(true, "OK", null, session(id));
            case "start":
                if (id != null)
                    return reply(false, server.users.get(id).has("password") ? "USER_ALREADY_REGISTERED" : "USER_ALREADY_REGISTERED_BY_OAUTH", "Utente già registrato", null);
                sendCode(type, value);
                return reply(true, "OK", type.equals("e_mail") ? "Ti abbiamo inviato un codice via e-mail" : "Ti abbiamo inviato un codice via SMS", null);
            case "check":
                return codeMatches(req) ? reply(true, "OK", null, null) : reply(false, "INVALID_PIN", "Codice non valido", null);
            case "commit":
                if (id != null)
                    return reply(false, "USER_ALREADY_REGISTERED", "Utente già registrato", null);
                if (!oauth(type) && !codeMatches(req))
                    return reply(false, "INVALID_PIN", "Codice non valido", null);
                if (!oauth(type) && (req.get("password") == null || req.get("password").isEmpty()))
                    return reply(false, "INVALID_FIELDS", "Password mancante", null);
                codes.remove(type + ":" + value);
                String created = create(req);
                if (photo != null)
                    server.users.get(created).put("image", photo).put("has_image", true);
                return reply(true, "OK", null, session(created));
            default:
                return reply(false, "INVALID_FIELDS", "Fase sconosciuta", null);
        }
    }

    /** Creates the account a sign-up commits, from its fields; returns its id. */
    String create(NewsServer.Req req) throws JSONException {
        String type = req.get("type"), value = req.get("value");
        String id = String.valueOf(nextId++);
        String first = req.params.getOrDefault("first_name", ""), last = req.params.getOrDefault("last_name", "");
        JSONObject u = new JSONObject().put("id", id).put("username", value).put("first_name", first).put("last_name", last)
                .put("display_name", (first + " " + last).trim()).put("province", req.params.getOrDefault("province", ""))
                .put("city", req.params.getOrDefault("city", "")).put("zone", "").put("street", req.params.getOrDefault("street", ""))
                .put("number", req.params.getOrDefault("street_number", "")).put("image", avatarLink(req.get("image")))
                .put("has_image", !avatarLink(req.get("image")).isEmpty()).put("biography", "").put("year", "").put("gender", "")
                .put("has_password", !oauth(type)).put("created_at", System.currentTimeMillis() / 1000);
        u.put(type.equals("e_mail") ? "email" : type, value);
        if (type.equals("msisdn"))
            u.put("username", value);
        if (!oauth(type))
            u.put("password", req.get("password"));
        else
            u.put("username", first.toLowerCase() + "." + last.toLowerCase());
        place(u);
        server.users.put(id, u);
        return id;
    }

    /**
     * Places an account with a street address at its town (gps), as the map shows it, and in the
     * town's zone that lists its street (the town itself where none does).
     */
    void place(JSONObject u) throws JSONException {
        JSONObject town = towns.optJSONObject(u.optString("city"));
        if (town != null && !u.optString("street").isEmpty())
            u.put("gps", town).put("zone", zone(u.optString("city"), u.optString("street")));
        else
            u.remove("gps");
    }

    String zone(String city, String street) throws JSONException {
        JSONObject townZones = zones.optJSONObject(city);
        for (Iterator<String> it = townZones == null ? null : townZones.keys(); it != null && it.hasNext(); ) {
            String zone = it.next();
            JSONArray streets = townZones.getJSONArray(zone);
            for (int i = 0; i < streets.length(); i++)
                if (streets.getString(i).equalsIgnoreCase(street))
                    return zone;
        }
        return city;
    }

    String avatarLink(String avatarId) throws JSONException {
        for (int i = 0; avatarId != null && i < avatars.length(); i++)
            if (avatars.getJSONObject(i).getString("id").equals(avatarId))
                return avatars.getJSONObject(i).getString("link");
        return "";
    }

    /** graph.facebook.com's me: the fields asked for of the Facebook user whose access token it is (the device's one, FacebookLoginService). */
    NewsServer.Reply facebookMe(NewsServer.Req req) throws JSONException {
        if (!FacebookLoginService.TOKEN.equals(req.get("access_token")))
            return new NewsServer.Reply(400, "application/json", new JSONObject().put("error", new JSONObject()
                    .put("message", "Invalid OAuth access token.").put("type", "OAuthException").put("code", 190)).toString());
        JSONObject user = new JSONObject().put("id", FacebookLoginService.USER_ID).put("first_name", FacebookLoginService.FIRST_NAME)
                .put("last_name", FacebookLoginService.LAST_NAME).put("name", FacebookLoginService.FIRST_NAME + " " + FacebookLoginService.LAST_NAME)
                .put("email", FacebookLoginService.EMAIL);
        JSONObject me = new JSONObject();
        for (String field : req.params.getOrDefault("fields", "id,name").split(","))
            if (user.has(field.trim()))
                me.put(field.trim(), user.get(field.trim()));
        return NewsServer.Reply.json(me);
    }

    /** user/recover/: start sends a code to a registered user, check tests it, commit sets the new password. */
    NewsServer.Reply recover(NewsServer.Req req) throws Exception {
        if (server.user(req) == null)
            return server.loginError();
        String type = req.get("type"), value = req.get("value");
        String id = type == null ? null : find(type, value);
        if (id == null || oauth(type))
            return reply(false, "USER_NOT_REGISTERED", "Utente non registrato", null);
        switch (req.get("phase")) {
            case "start":
                sendCode(type, value);
                return reply(true, "OK", type.equals("e_mail") ? "Ti abbiamo inviato un codice via e-mail" : "Ti abbiamo inviato un codice via SMS", null);
            case "check":
                return codeMatches(req) ? reply(true, "OK", null, null) : reply(false, "INVALID_PIN", "Codice non valido", null);
            case "commit":
                if (!codeMatches(req))
                    return reply(false, "INVALID_PIN", "Codice non valido", null);
                if (req.get("password") == null || req.get("password").isEmpty())
                    return reply(false, "INVALID_FIELDS", "Password mancante", null);
                codes.remove(type + ":" + value);
                server.users.get(id).put("password", req.get("password")).put("has_password", true);
                return reply(true, "OK", "Password aggiornata", null);
            default:
                return reply(false, "INVALID_FIELDS", "Fase sconosciuta", null);
        }
    }

    /** The signed-in user of a request, or null for a guest or an unknown token. */
    String member(NewsServer.Req req) {
        String id = server.user(req);
        return id == null || id.isEmpty() || !server.users.containsKey(id) ? null : id;
    }

    /** The login type of an account: what it signs in with. */
    static String loginType(JSONObject u) {
        return u.has("oauth_facebook") ? "oauth_facebook" : u.has("oauth_google") ? "oauth_google" : u.has("msisdn") && !u.has("email") ? "msisdn" : "e_mail";
    }

    /** user/profile/show: the signed-in user's profile and the fields they can't change. */
    NewsServer.Reply show(NewsServer.Req req) throws Exception {
        String id = member(req);
        if (id == null)
            return server.loginError();
        JSONObject o = NewsServer.envelope(true, "OK", null, server.profile(id));
        return NewsServer.Reply.json(o.put("read_only_fields", locked.getJSONArray(loginType(server.users.get(id)))));
    }

    /** user/profile/edit: saves the fields sent (except the locked ones); image is an avatar id, or a photo in a multipart post. */
    NewsServer.Reply edit(NewsServer.Req req) throws Exception {
        String photo = multipart(req);
        String id = member(req);
        if (id == null)
            return server.loginError();
        JSONObject u = server.users.get(id);
        String lockedFields = locked.getJSONArray(loginType(u)).toString();
        for (String key : new String[] {"first_name", "last_name", "city", "province", "street", "year", "gender", "biography"})
            if (req.params.containsKey(key) && !lockedFields.contains("\"" + key + "\""))
                u.put(key, req.get(key));
        if (req.params.containsKey("street_number"))
            u.put("number", req.get("street_number"));
        for (String key : new String[] {"show_last_name", "show_year", "hide_zone"})
            if (req.params.containsKey(key))
                u.put(key, req.get(key).equals("1") || req.get(key).equalsIgnoreCase("true"));
        if (req.params.containsKey("image") && !avatarLink(req.get("image")).isEmpty())
            u.put("image", avatarLink(req.get("image"))).put("has_image", true);
        if (photo != null)
            u.put("image", photo).put("has_image", true);
        u.put("display_name", (u.optString("first_name") + " " + u.optString("last_name")).trim());
        place(u);
        return reply(true, "OK", "Profilo aggiornato", null);
    }

    /** user/profile/edit/password/: sets a new password; an account that has one must give the old one. */
    NewsServer.Reply password(NewsServer.Req req) throws Exception {
        String id = member(req);
        if (id == null)
            return server.loginError();
        JSONObject u = server.users.get(id);
        if (u.has("password") && !u.getString("password").equals(req.get("old_password")))
            return reply(false, "WRONG_PASSWORD", "La password attuale non è corretta", null);
        String password = req.get("password");
        if (password == null || password.isEmpty())
            return reply(false, "INVALID_FIELDS", "Password mancante", null);
        u.put("password", password).put("has_password", true);
        return reply(true, "OK", "Password aggiornata", null);
    }

    /** user/profile/edit/delete/: deletes the signed-in account (a password account gives its password) and its tokens. */
    NewsServer.Reply delete(NewsServer.Req req) throws Exception {
        String id = member(req);
        if (id == null)
            return server.loginError();
        JSONObject u = server.users.get(id);
        if (!"delete".equals(req.get("phase")) || !(u.optString("username").equals(req.get("value")) || u.optString("email").equals(req.get("value"))))
            return reply(false, "INVALID_FIELDS", "Dati non validi", null);
        if (u.has("password") && !u.getString("password").equals(req.get("password")))
            return reply(false, "WRONG_PASSWORD", "Password errata", null);
        server.users.remove(id);
        for (Iterator<String> it = server.tokens.values().iterator(); it.hasNext(); )
            if (it.next().equals(id))
                it.remove();
        return reply(true, "OK", "Account eliminato", null);
    }

    /** user/profile/avatar/: the avatars a user can choose. */
    NewsServer.Reply avatars(NewsServer.Req req) throws Exception {
        if (server.user(req) == null)
            return server.loginError();
        return reply(true, "OK", null, avatars);
    }
}
