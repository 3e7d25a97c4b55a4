package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The stand-in news server's part for reading news: latest news, related contents, the contents' web pages, likes, bookmarks, dislikes and comments. */
final class Reading {

    static final int LIKES_PER_PAGE = 10;

    final NewsServer server;
    /** content id -> ids of the users who gave it a heart (seeded from data/reading-reactions.json) */
    final Map<String, Set<String>> reactions = new HashMap<>();

    /** user id -> the contents the user saved, oldest first (seeded from data/reading-likes.json) */
    final Map<String, Set<String>> likes = new HashMap<>();

    /** user id -> "type-name" -> the topics the user is not interested in (seeded from data/reading-dislikes.json) */
    final Map<String, Map<String, JSONObject>> dislikes = new HashMap<>();

    /** the comments, by id in order of posting (seeded from data/reading-comments.json): item, parent_id, user, content, created, likes (user ids), flags */
    final Map<String, JSONObject> comments = new java.util.LinkedHashMap<>();

    /** the day the latest news count back from: the day (UTC) of the newest content in data/items.json, whose news it holds */
    final LocalDate newsDay;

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
        seed = server.readJson("reading-dislikes.json");
        for (java.util.Iterator<String> ids = seed.keys(); ids.hasNext(); ) {
            String user = ids.next();
            for (int i = 0; i < seed.getJSONArray(user).length(); i++)
                dislike(user, seed.getJSONArray(user).getJSONObject(i));
        }
        server.routes.put("user/dislike/status/", this::dislikeStatus);
        server.routes.put("user/dislike/add/", req -> dislikeChange(req, true));
        server.routes.put("user/dislike/remove/", req -> dislikeChange(req, false));
        server.routes.put("user/dislike/wizard", this::dislikeWizard);
        server.routes.put("user/dislike/list/", this::dislikeList);
        JSONArray seeded = new JSONArray(new String(java.nio.file.Files.readAllBytes(new java.io.File(server.dataDir, "reading-comments.json").toPath()), java.nio.charset.StandardCharsets.UTF_8));
        for (int i = 0; i < seeded.length(); i++)
            comments.put(seeded.getJSONObject(i).getString("id"), seeded.getJSONObject(i).put("flags", new JSONArray()));
        server.routes.put("comment/list/", this::commentList);
        server.routes.put("comment/post/", req -> commentWrite(req, null));
        server.routes.put("comment/edit/", req -> commentWrite(req, req.get("id")));
        server.routes.put("comment/flag/", this::commentFlag);
        server.routes.put("comment/reaction/status/", this::commentReactions);
        server.routes.put("comment/reaction/add/", req -> commentReact(req, true));
        server.routes.put("comment/reaction/remove/", req -> commentReact(req, false));
        server.routes.put("comment/options", this::commentOptions);
        server.routes.put("item/reaction/status/", this::reactionStatus);
        server.routes.put("item/reaction/add/", req -> react(req, true));
        server.routes.put("item/reaction/remove/", req -> react(req, false));
        server.routes.put("item/list", this::related);
        server.routes.put("item/list/latest/", this::latest);
        long newest = 0;
        for (JSONObject item : server.items.values()) {
            newest = Math.max(newest, item.getLong("created"));
            String id = item.getString("id");
            server.routes.put("notizie/" + id + ".html", req -> webPage(id));
        }
        newsDay = LocalDate.ofEpochDay(newest / 86400);
        server.routes.put("~standin/comment", req -> NewsServer.Reply.json(comments.get(req.get("id"))));
        server.routes.put("~standin/reactions", req -> NewsServer.Reply.json(new JSONObject().put("users", new JSONArray(reactions.getOrDefault(req.get("id"), Set.of())))));
    }

    /** comment/options?object_type=item&object_id=: comments are open on every content (posting itself asks for sign-in). */
    NewsServer.Reply commentOptions(NewsServer.Req req) throws JSONException {
        if (!server.items.containsKey(req.get("object_id")))
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", "contenuto non trovato", null));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, new JSONObject().put("can_write", true).put("can_answer", true)));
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

    /**
     * item/list/latest/?date=[">=", "-N days, 00:00:00"],["<=", "-N days, 23:59:59"]&limit=: the
     * edition's contents created within every bound (N days before newsDay; no "-N days" for
     * newsDay itself), newest first, at most limit of them.
     */
    NewsServer.Reply latest(NewsServer.Req req) throws JSONException {
        JSONArray bounds = new JSONArray("[" + (req.get("date") == null ? "" : req.get("date")) + "]");
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        for (JSONObject item : server.items.values()) {
            boolean in = item.getString("edition").equals(NewsServer.edition(req));
            for (int i = 0; in && i < bounds.length(); i++) {
                String[] when = bounds.getJSONArray(i).getString(1).split(",");
                int days = when[0].isBlank() ? 0 : Integer.parseInt(when[0].trim().split(" ")[0]);
                long at = newsDay.plusDays(days).atTime(LocalTime.parse(when[1].trim())).toEpochSecond(ZoneOffset.UTC);
                in = bounds.getJSONArray(i).getString(0).equals(">=") ? item.getLong("created") >= at : item.getLong("created") <= at;
            }
            if (in)
                found.add(item);
        }
        found.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
        int limit = req.get("limit") == null ? found.size() : Math.min(found.size(), Integer.parseInt(req.get("limit")));
        JSONArray objects = new JSONArray();
        for (JSONObject item : found.subList(0, limit))
            objects.put(server.content(item));
        return NewsServer.Reply.json(new JSONObject().put("objects", objects));
    }

    /** notizie/ID.html: a content's web page, whose X-Blackstone-Api header names the content ("item@ID"). */
    NewsServer.Reply webPage(String id) throws JSONException {
        JSONObject item = server.items.get(id);
        NewsServer.Reply page = new NewsServer.Reply(200, "text/html; charset=utf-8",
                "<html><head><title>" + item.getString("title") + "</title></head><body>" + item.getString("body") + "</body></html>");
        page.headers.put("X-Blackstone-Api", "item@" + id);
        return page;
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

    /** Keeps a topic a user is not interested in, as Dislike reads it (id "type-name", enabled, data.type). */
    void dislike(String user, JSONObject d) throws JSONException {
        String id = d.getString("type") + "-" + d.getString("name");
        dislikes.computeIfAbsent(user, k -> new java.util.LinkedHashMap<>()).put(id, new JSONObject(d.toString())
                .put("id", id).put("enabled", true).put("data", new JSONObject().put("type", d.getString("type"))));
    }

    /** The topics of a content a user can say "not interested" to: its category, its tags and its author. */
    java.util.List<JSONObject> topics(JSONObject item) throws JSONException {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        out.add(new JSONObject().put("type", "category").put("name", item.getString("category").toLowerCase()).put("title", item.getString("category")));
        for (int i = 0; i < item.getJSONArray("tags").length(); i++)
            out.add(new JSONObject().put("type", "tag").put("name", item.getJSONArray("tags").getString(i)).put("title", item.getJSONArray("tags").getString(i)));
        out.add(new JSONObject().put("type", "author").put("name", item.getString("author").toLowerCase().replace(' ', '-')).put("title", item.getString("author")));
        for (JSONObject t : out)
            t.put("id", t.getString("type") + "-" + t.getString("name")).put("object_type", "item").put("object_id", item.getString("id"))
                    .put("object_domain", domain(item)).put("data", new JSONObject().put("type", t.getString("type")));
        return out;
    }

    /** user/dislike/status/?object_id: the content's topics, each enabled when the user is not interested in it. */
    NewsServer.Reply dislikeStatus(NewsServer.Req req) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        JSONObject item = server.items.get(req.get("object_id"));
        if (item == null)
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", "contenuto non trovato", null));
        JSONArray response = new JSONArray();
        for (JSONObject t : topics(item))
            response.put(t.put("enabled", dislikes.getOrDefault(user, Map.of()).containsKey(t.getString("id"))));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, response));
    }

    /** user/dislike/add/ and remove/?id&name&type&object_*: a signed-in user hides a topic or shows it again. */
    NewsServer.Reply dislikeChange(NewsServer.Req req, boolean add) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        if (user.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_LOGGED", "Devi accedere per scegliere cosa non ti interessa", null)
                    .put("message", "Devi accedere per scegliere cosa non ti interessa"));
        if (req.get("type") == null || req.get("name") == null)
            return NewsServer.Reply.json(NewsServer.envelope(false, "INVALID_FIELDS", "argomento mancante", null).put("message", "argomento mancante"));
        if (add) {
            JSONObject d = new JSONObject().put("type", req.get("type")).put("name", req.get("name")).put("title", req.get("name"))
                    .put("object_type", req.get("object_type")).put("object_id", req.get("object_id")).put("object_domain", req.get("object_domain"));
            dislike(user, d);
            return NewsServer.Reply.json(NewsServer.envelope(true, "OK", "Non ti mostreremo più contenuti su questo argomento", null));
        }
        if (dislikes.getOrDefault(user, new HashMap<>()).remove(req.get("type") + "-" + req.get("name")) == null)
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", null, null).put("message", "Argomento non trovato"));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, null).put("message", "Argomento di nuovo visibile"));
    }

    /** user/dislike/wizard: the editorial topics (the contents' categories), as a bare array, enabled when hidden. */
    NewsServer.Reply dislikeWizard(NewsServer.Req req) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        Map<String, JSONObject> categories = new java.util.LinkedHashMap<>();
        for (JSONObject item : server.items.values()) {
            JSONObject t = topics(item).get(0);
            t.put("object_type", "category").put("object_id", t.getString("name")).put("image", NewsServer.site(item.getString("edition")) + item.getString("image"));
            categories.putIfAbsent(t.getString("id"), t.put("enabled", dislikes.getOrDefault(user, Map.of()).containsKey(t.getString("id"))));
        }
        return NewsServer.Reply.json(new JSONArray(categories.values()));
    }

    /** user/dislike/list/: the topics the user is not interested in. */
    NewsServer.Reply dislikeList(NewsServer.Req req) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, new JSONArray(dislikes.getOrDefault(user, Map.of()).values())));
    }

    /** A comment as the app reads it (Comment, CommentAuthor), for the user asking. */
    JSONObject comment(JSONObject c, String user) throws JSONException {
        JSONObject p = server.profile(c.getString("user"));
        JSONObject item = server.items.get(c.getString("item"));
        JSONArray likes = c.getJSONArray("likes");
        boolean liked = likes.toString().contains("\"" + user + "\"");
        return new JSONObject().put("id", c.getString("id")).put("parent_id", c.getString("parent_id")).put("content", c.getString("content"))
                .put("created", c.getLong("created")).put("likes", likes.length()).put("liked", liked)
                .put("ignored", server.feeds.blocked.getOrDefault(user, Set.of()).contains(c.getString("user")))
                .put("domain", domain(item)).put("content_id", item.getString("id")).put("content_title", item.getString("title"))
                .put("author", new JSONObject().put("id", p.getString("id")).put("name", p.optString("username")).put("title", p.optString("display_name"))
                        .put("image", p.optString("image")).put("has_image", p.optBoolean("has_image")).put("city", p.optString("city"))
                        .put("zone", p.optString("zone")).put("year", p.optString("year")).put("biography", p.optString("biography")));
    }

    /** how many comments a content has */
    int commentsOn(String item) throws JSONException {
        int count = 0;
        for (JSONObject c : comments.values())
            if (c.getString("item").equals(item))
                count++;
        return count;
    }

    /** comment/list/?type=item&type_id= (a content's comments) or ?user= (a user's): oldest first. */
    NewsServer.Reply commentList(NewsServer.Req req) throws JSONException {
        String user = req.get("token") == null ? "" : server.user(req);
        if (user == null)
            return server.loginError();
        JSONArray objects = new JSONArray();
        for (JSONObject c : comments.values())
            if (c.getString("item").equals(req.get("type_id")) || c.getString("user").equals(req.get("user")))
                objects.put(comment(c, user));
        return NewsServer.Reply.json(new JSONObject().put("objects", objects));
    }

    /** comment/post/ (id null) and comment/edit/?id=: a signed-in user writes, answers or changes a comment. */
    NewsServer.Reply commentWrite(NewsServer.Req req, String id) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        if (user.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_LOGGED", "Devi accedere per commentare", null));
        String content = req.get("content") == null ? "" : req.get("content").trim();
        if (content.isEmpty() || !server.items.containsKey(req.get("object_id")))
            return NewsServer.Reply.json(NewsServer.envelope(false, "INVALID_FIELDS", "Il commento è vuoto", null));
        JSONObject c;
        if (id == null) {
            id = "c" + (comments.size() + 1);
            c = new JSONObject().put("id", id).put("item", req.get("object_id")).put("parent_id", req.get("parent_id") == null ? "0" : req.get("parent_id"))
                    .put("user", user).put("likes", new JSONArray()).put("flags", new JSONArray());
            comments.put(id, c);
        } else {
            c = comments.get(id);
            if (c == null || !c.getString("user").equals(user))
                return NewsServer.Reply.json(NewsServer.envelope(false, "FORBIDDEN", "Puoi modificare solo i tuoi commenti", null));
        }
        c.put("content", content).put("created", System.currentTimeMillis() / 1000);
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, new JSONObject().put("id", id).put("visible", true)));
    }

    /** comment/flag/?id&reason: a report of a comment, kept with the comment. */
    NewsServer.Reply commentFlag(NewsServer.Req req) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        JSONObject c = comments.get(req.get("id"));
        if (c == null)
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", "Commento non trovato", null));
        c.getJSONArray("flags").put(new JSONObject().put("user", user).put("reason", req.get("reason")));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", "Grazie, la segnalazione è stata inviata alla redazione", null));
    }

    /** comment/reaction/status/?id[]=..: whether the user liked each comment asked (all of them when the ids are not told apart). */
    NewsServer.Reply commentReactions(NewsServer.Req req) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        JSONArray response = new JSONArray();
        for (JSONObject c : comments.values())
            response.put(new JSONObject().put("id", c.getString("id")).put("reaction", c.getJSONArray("likes").toString().contains("\"" + user + "\"")));
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, response));
    }

    /** comment/reaction/add|remove/?object_id&id: a signed-in user's like on a comment (either parameter may name it). */
    NewsServer.Reply commentReact(NewsServer.Req req, boolean add) throws JSONException {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        if (user.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_LOGGED", "Devi accedere", null));
        JSONObject c = comments.containsKey(req.get("id")) ? comments.get(req.get("id")) : comments.get(req.get("object_id"));
        if (c == null)
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", "Commento non trovato", null));
        JSONArray likes = new JSONArray();
        for (int i = 0; i < c.getJSONArray("likes").length(); i++)
            if (!c.getJSONArray("likes").getString(i).equals(user))
                likes.put(c.getJSONArray("likes").getString(i));
        if (add)
            likes.put(user);
        c.put("likes", likes);
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, new JSONObject().put("id", c.getString("id")).put("likes", likes.length())));
    }
}
