package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The stand-in news server's part for reading news: latest news, related contents, likes, bookmarks, dislikes and comments (jobs J4 to J10). */
final class Reading {

    static final int LIKES_PER_PAGE = 10;

    final NewsServer server;
    /** content id -> ids of the users who gave it a heart (seeded from data/reading-reactions.json) */
    final Map<String, Set<String>> reactions = new HashMap<>();

    /** user id -> the contents the user saved, oldest first (seeded from data/reading-likes.json) */
    final Map<String, Set<String>> likes = new HashMap<>();

    Reading(NewsServer server) throws java.io.IOException, JSONException {
        this.server = server;
        JSONObject seed = server.readJson("reading-reactions.json");
        for (java.util.Iterator<String> ids = seed.keys(); ids.hasNext(); ) {
            String id = ids.next();
            Set<String> users = new LinkedHashSet<>();
            for (int i = 0; i < seed.getJSONArray(id).length(); i++)
                users.add(seed.getJSONArray(id).getString(i));
            reactions.put(id, users);
        }
        seed = server.readJson("reading-likes.json");
        for (java.util.Iterator<String> ids = seed.keys(); ids.hasNext(); ) {
            String user = ids.next();
            Set<String> saved = new LinkedHashSet<>();
            for (int i = 0; i < seed.getJSONArray(user).length(); i++)
                saved.add(seed.getJSONArray(user).getString(i));
            likes.put(user, saved);
        }
        server.routes.put("user/like/status/", this::likeStatus);
        server.routes.put("user/like/add/", req -> like(req, true));
        server.routes.put("user/like/remove/", req -> like(req, false));
        server.routes.put("user/like/list/", this::likeList);
        server.routes.put("comment/options", this::commentOptions);
        server.routes.put("item/reaction/status/", this::reactionStatus);
        server.routes.put("item/reaction/add/", req -> react(req, true));
        server.routes.put("item/reaction/remove/", req -> react(req, false));
        server.routes.put("item/list", this::related);
        server.routes.put("~standin/reactions", req -> NewsServer.Reply.json(new JSONObject().put("users", new JSONArray(reactions.getOrDefault(req.get("id"), Set.of())))));
    }

    /** comment/options?object_type=item&object_id=: anyone may read; signed-in users may write and answer. */
    NewsServer.Reply commentOptions(NewsServer.Req req) throws JSONException {
        if (!server.items.containsKey(req.get("object_id")))
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", "contenuto non trovato", null));
        String user = req.get("token") == null ? "" : server.user(req);
        boolean signed = user != null && !user.isEmpty();
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null,
                new JSONObject().put("can_write", signed).put("can_answer", signed)));
    }

    /** item/reaction/status/?token&id: the hearts of a content, and whether this user gave one. */
    NewsServer.Reply reactionStatus(NewsServer.Req req) throws JSONException {
        String user = req.get("token") == null ? "" : server.user(req);
        if (user == null)
            return server.loginError();
        Set<String> users = reactions.getOrDefault(req.get("id"), Set.of());
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null,
                new JSONObject().put("id", req.get("id")).put("reactions", users.size()).put("reaction", users.contains(user))));
    }

    /** item/reaction/add/ and remove/: a signed-in user's heart on a content. */
    NewsServer.Reply react(NewsServer.Req req, boolean add) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        if (user.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_LOGGED", "Devi accedere per mettere un cuore", null));
        if (!server.items.containsKey(req.get("id")))
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", "contenuto non trovato", null));
        Set<String> users = reactions.computeIfAbsent(req.get("id"), k -> new LinkedHashSet<>());
        if (add ? !users.add(user) : !users.remove(user))
            return NewsServer.Reply.json(NewsServer.envelope(false, "INVALID", add ? "Hai già messo un cuore" : "Non avevi messo un cuore", null));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", add ? "Cuore aggiunto" : "Cuore tolto",
                new JSONObject().put("id", req.get("id")).put("reactions", users.size()).put("reaction", add)));
    }

    /** item/list?related_by_item=: the contents of the same edition sharing a tag or the category, newest first. */
    NewsServer.Reply related(NewsServer.Req req) throws JSONException {
        JSONObject item = server.items.get(req.get("related_by_item"));
        JSONArray objects = new JSONArray();
        if (item != null) {
            java.util.List<JSONObject> found = new java.util.ArrayList<>();
            for (JSONObject other : server.items.values()) {
                if (other == item || !other.getString("edition").equals(item.getString("edition")))
                    continue;
                boolean shared = other.getString("category").equals(item.getString("category"));
                for (int i = 0; i < other.getJSONArray("tags").length(); i++)
                    shared |= item.getJSONArray("tags").toString().contains("\"" + other.getJSONArray("tags").getString(i) + "\"");
                if (shared)
                    found.add(other);
            }
            found.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
            for (JSONObject other : found)
                objects.put(server.content(other));
        }
        return NewsServer.Reply.json(new JSONObject().put("objects", objects));
    }

    /** The domain name the app gives a content's edition ("qualebex-" and the site's name). */
    static String domain(JSONObject item) throws JSONException {
        return item.getString("edition").equals("national") ? "qualebex-today" : "qualebex-veronasera";
    }

    /** A content's saved state for a user, as Like reads it. */
    JSONObject likeOf(String user, String id) throws JSONException {
        JSONObject item = server.items.get(id);
        JSONObject like = new JSONObject().put("id", id).put("enabled", likes.getOrDefault(user, Set.of()).contains(id)).put("can_like", true);
        if (item != null)
            like.put("domain", domain(item)).put("title", item.getString("title"))
                    .put("image", NewsServer.site(item.getString("edition")) + item.getString("image")).put("date", item.getLong("created"));
        return like;
    }

    /** user/like/status/: one content (object_id) or several (object[i][id]), in request order. */
    NewsServer.Reply likeStatus(NewsServer.Req req) throws JSONException {
        String user = req.get("token") == null ? "" : server.user(req);
        if (user == null)
            return server.loginError();
        if (req.get("object_id") != null)
            return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, likeOf(user, req.get("object_id"))));
        JSONArray response = new JSONArray();
        for (int i = 0; req.get("object[" + i + "][id]") != null; i++)
            response.put(likeOf(user, req.get("object[" + i + "][id]")));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, response));
    }

    /** user/like/add/ and remove/: a signed-in user saves a content or takes it off the saved list. */
    NewsServer.Reply like(NewsServer.Req req, boolean add) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        if (user.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_LOGGED", "Devi accedere per salvare i contenuti", null));
        if (!server.items.containsKey(req.get("object_id")))
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", "contenuto non trovato", null));
        Set<String> saved = likes.computeIfAbsent(user, k -> new LinkedHashSet<>());
        if (add)
            saved.add(req.get("object_id"));
        else
            saved.remove(req.get("object_id"));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", add ? "Aggiunto ai preferiti" : "Rimosso dai preferiti", likeOf(user, req.get("object_id"))));
    }

    /** user/like/list/?page=: the user's saved contents, newest saved first, LIKES_PER_PAGE a page from 0. */
    NewsServer.Reply likeList(NewsServer.Req req) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        java.util.List<String> saved = new java.util.ArrayList<>(likes.getOrDefault(user, Set.of()));
        java.util.Collections.reverse(saved);
        int page = req.get("page") == null ? 0 : Integer.parseInt(req.get("page"));
        JSONArray response = new JSONArray();
        for (int i = page * LIKES_PER_PAGE; i < Math.min(saved.size(), (page + 1) * LIKES_PER_PAGE); i++)
            response.put(likeOf(user, saved.get(i)));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, response));
    }
}
