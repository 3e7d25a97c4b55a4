package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in news server's part for notifications, settings, newsletter, city apps, contact and the rest. */
final class Notifications {

    final NewsServer server;
    /** data/notifications-list.json: "news" for everyone, "users" by user id */
    final JSONObject list;
    /** data/notifications-cities.json: the city apps of the network */
    final JSONArray cities;
    /** data/notifications-preferences.json: the preferences a new device starts with */
    final JSONArray defaultPreferences;
    /** push token -> its registration (user, device, service, on) */
    final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** push token -> preference id -> disabled */
    final Map<String, Map<String, Boolean>> preferences = new HashMap<>();
    /** user id -> newsletter subscription */
    final Map<String, Boolean> newsletter = new HashMap<>();

    Notifications(NewsServer server) throws IOException, JSONException {
        this.server = server;
        this.list = server.readJson("notifications-list.json");
        this.cities = array(server, "notifications-cities.json");
        this.defaultPreferences = array(server, "notifications-preferences.json");
        server.routes.put("user/notification/list/", this::notifications);
        server.routes.put("?_=notification_on", req -> register(req, true));
        server.routes.put("?_=notification_off", req -> register(req, false));
        server.routes.put("user/notification/preferences", this::preferences);
        server.routes.put("user/notification/preferences/edit", this::editPreference);
        server.routes.put("user/profile/privacy/newsletter/show", this::newsletter);
        server.routes.put("user/profile/privacy/newsletter/edit", this::editNewsletter);
        server.routes.put("?_=cities", req -> NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, cities)));
        server.routes.put("~standin/notifications", req -> NewsServer.Reply.json(new JSONObject().put("devices", new JSONObject(devices))
                .put("preferences", new JSONObject(preferences)).put("newsletter", new JSONObject(newsletter))));
    }

    static JSONArray array(NewsServer server, String name) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(new File(server.dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** user/notification/list/?page&limit: the user's own notifications, then the news ones, newest first. */
    NewsServer.Reply notifications(NewsServer.Req req) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        JSONArray all = new JSONArray();
        JSONArray own = list.getJSONObject("users").optJSONArray(user);
        JSONArray news = list.getJSONArray("news");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; own != null && i < own.length(); i++)
            all.put(social(own.getJSONObject(i), now - 3600L * (all.length() + 1)));
        for (int i = 0; i < news.length(); i++) {
            JSONObject n = news.getJSONObject(i);
            JSONObject item = server.items.get(n.getString("item"));
            JSONObject block = server.blockItem(item);
            all.put(new JSONObject().put("type", 0).put("title", item.getString("title")).put("description", n.getString("place"))
                    .put("image", block.getString("image")).put("has_image", true).put("date", now - 3600L * (all.length() + 1))
                    .put("read", n.getBoolean("read")).put("content_id", item.getString("id")).put("domain", domain(item))
                    .put("link", block.getString("uri")));
        }
        int limit = Integer.parseInt(req.params.getOrDefault("limit", "10"));
        int page = Integer.parseInt(req.params.getOrDefault("page", "0"));
        JSONArray out = new JSONArray();
        for (int i = page * limit; i < Math.min(all.length(), (page + 1) * limit); i++)
            out.put(all.get(i));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, out));
    }

    /** A notification of what another user did: liked, answered, followed. */
    JSONObject social(JSONObject n, long date) throws JSONException {
        JSONObject from = server.profile(n.getString("from"));
        JSONObject o = new JSONObject().put("type", n.getInt("type")).put("date", date).put("read", n.getBoolean("read"))
                .put("source_user_id", from.getString("id")).put("source_user_name", from.getString("display_name"))
                .put("image", from.optString("image")).put("has_image", from.optBoolean("has_image"));
        if (n.has("item")) {
            JSONObject item = server.items.get(n.getString("item"));
            o.put("title", item.getString("title")).put("content_id", item.getString("id")).put("domain", domain(item))
                    .put("link", server.blockItem(item).getString("uri"));
        }
        if (n.has("comment_id"))
            o.put("destination_comment_id", n.getString("comment_id")).put("destination_description", n.getString("comment"));
        return o;
    }

    static String domain(JSONObject item) throws JSONException {
        return item.getString("edition").equals("national") ? "qualebex-today" : "qualebex-veronasera";
    }

    /** ?_=notification_on|off: pairs the device's push token with the user (or guest) of the token, or turns it off. */
    NewsServer.Reply register(NewsServer.Req req, boolean on) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        String push = req.get("notification_token");
        if (push == null || push.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "INVALID_FIELDS", "notification_token mancante", null));
        devices.put(push, new JSONObject().put("user", user).put("device", req.get("notification_device"))
                .put("service", req.get("service")).put("on", on));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, new JSONObject()));
    }

    /** The preferences of a push token, made from the defaults on first use. */
    Map<String, Boolean> preferencesOf(String push) throws JSONException {
        Map<String, Boolean> p = preferences.get(push);
        if (p == null) {
            p = new LinkedHashMap<>();
            for (int i = 0; i < defaultPreferences.length(); i++)
                p.put(defaultPreferences.getJSONObject(i).getString("id"), defaultPreferences.getJSONObject(i).getBoolean("disabled"));
            preferences.put(push, p);
        }
        return p;
    }

    /** user/notification/preferences: the device's preferences as {id, disabled}. */
    NewsServer.Reply preferences(NewsServer.Req req) throws JSONException {
        if (server.user(req) == null)
            return server.loginError();
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Boolean> e : preferencesOf(req.get("notification_token")).entrySet())
            out.put(new JSONObject().put("id", e.getKey()).put("disabled", e.getValue()));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, out));
    }

    /** user/notification/preferences/edit: preference[ID]=1 turns it on, 0 off. */
    NewsServer.Reply editPreference(NewsServer.Req req) throws JSONException {
        if (server.user(req) == null)
            return server.loginError();
        Map<String, Boolean> p = preferencesOf(req.get("notification_token"));
        for (Map.Entry<String, String> e : req.params.entrySet())
            if (e.getKey().startsWith("preference[") && e.getKey().endsWith("]"))
                p.put(e.getKey().substring(11, e.getKey().length() - 1), e.getValue().equals("0"));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, new JSONObject()));
    }

    /** user/profile/privacy/newsletter/show: the signed-in user's subscription. */
    NewsServer.Reply newsletter(NewsServer.Req req) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        if (user.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_LOGGED", "accesso richiesto", null));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, new JSONObject().put("newsletter", newsletter.getOrDefault(user, false))));
    }

    /** user/profile/privacy/newsletter/edit: newsletter=1|0 in the body, answered as text. */
    NewsServer.Reply editNewsletter(NewsServer.Req req) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        JSONObject reply;
        if (user.isEmpty())
            reply = NewsServer.envelope(false, "NOT_LOGGED", "accesso richiesto", null);
        else if (!"1".equals(req.get("newsletter")) && !"0".equals(req.get("newsletter")))
            reply = NewsServer.envelope(false, "INVALID_FIELDS", "valore newsletter non valido", null);
        else {
            newsletter.put(user, "1".equals(req.get("newsletter")));
            reply = NewsServer.envelope(true, "OK", "Preferenza newsletter aggiornata", null);
        }
        return new NewsServer.Reply(200, "text/plain; charset=utf-8", reply.toString());
    }
}
