package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in news server's part for the personal feed, follows, blocked users and people.
 * Each user follows topics, zones and people of an edition (data/feeds-state.json), may block
 * people and finishes the follow wizard once; users post discussions, reports, events
 * and ads (data/feeds-posts.json, and those published through Uploads); a post opens as a content
 * (item/show). The feed is computed from the follows, the blocks and the chosen sort option
 * (data/feeds-options.json); a public profile lists a user's posts, contents and the badges earned
 * (data/feeds-badges.json).
 */
final class Feeds {

    static final int PAGE_SIZE = 5;
    static final String TODAY_DOMAIN = "qualebex-today";
    static final String LOCAL_DOMAIN = "qualebex-veronasera";

    final NewsServer server;
    /** edition -> followable topics: type, id, name (data/feeds-topics.json) */
    final JSONObject topics;
    /** the sort options of the feed (data/feeds-options.json) */
    final JSONArray options;
    /** user posts by id (data/feeds-posts.json); deleted ones leave */
    final Map<String, JSONObject> posts = new LinkedHashMap<>();
    /** user id -> what they follow: edition, type, id, name */
    final Map<String, List<JSONObject>> follows = new HashMap<>();
    /** user id -> the users they blocked */
    final Map<String, Set<String>> blocked = new HashMap<>();
    /** users who finished the follow wizard */
    final Set<String> wizardCompleted = new HashSet<>();
    /** content id -> users who gave it a heart */
    final Map<String, Set<String>> reactions = new HashMap<>();
    /** the badges and what earns each: a count of posts, hearts or followers reaching min (data/feeds-badges.json) */
    final JSONArray badges;
    /** messages sent to authors and contents reported, in order */
    final JSONArray messages = new JSONArray();
    final JSONArray reports = new JSONArray();

    Feeds(NewsServer server) throws IOException, JSONException {
        this.server = server;
        this.topics = server.readJson("feeds-topics.json");
        this.options = readArray(server.dataDir, "feeds-options.json");
        this.badges = readArray(server.dataDir, "feeds-badges.json");
        load();

        server.routes.put("subscription/options/sort/", this::options);
        server.routes.put("subscription/welcome/", this::welcome);
        server.routes.put("subscription/news/", this::news);
        server.routes.put("subscription/welcome/wizard/", this::wizard);
        server.routes.put("subscription/welcome/wizard/completed/", this::wizardCompleted);
        server.routes.put("subscription/list/", this::list);
        server.routes.put("subscription/search/", this::search);
        server.routes.put("subscription/subscribe/", req -> subscribe(req, true));
        server.routes.put("subscription/unsubscribe/", req -> subscribe(req, false));
        server.routes.put("subscription/list_for_object/", this::listForObject);
        server.routes.put("subscription/track/", req -> signedIn(req, user -> NewsServer.envelope(true, "OK", "", null)));
        // the hearts of the posts are kept here; those of the contents by the part registered before
        hearts("item/reaction/status/", null);
        hearts("item/reaction/add/", true);
        hearts("item/reaction/remove/", false);
        // a post opens as a content; the other contents are answered by the part registered before
        NewsServer.Endpoint show = server.routes.get("item/show/");
        server.routes.put("item/show/", req -> posts.containsKey(req.get("id")) ? NewsServer.Reply.json(postContent(posts.get(req.get("id")))) : show.handle(req));
        server.routes.put("item/delete/", this::delete);
        server.routes.put("item/flag/", this::flag);
        server.routes.put("user/ignore/add/", req -> ignore(req, true));
        server.routes.put("user/ignore/remove/", req -> ignore(req, false));
        server.routes.put("user/ignore/list/", this::ignoreList);
        server.routes.put("user/message/send/", this::message);
        server.routes.put("user/show/", this::show);
        server.routes.put("user/activity/", this::activity);
        server.routes.put("user/list/by_zone/", this::byZone);
        server.routes.put("user/badge/list", this::badgeList);
        NewsServer.Endpoint contents = server.routes.get("item/list/");
        server.routes.put("item/list/", req -> req.get("user") == null ? contents.handle(req)
                : NewsServer.Reply.json(new JSONObject().put("objects", articles(req.get("user")))));
        server.routes.put("?_=list", req -> signedIn(req, user -> NewsServer.envelope(true, "OK", null, articles(user))));
        server.routes.put("~standin/feeds/reset", req -> {
            load();
            return NewsServer.Reply.json(new JSONObject().put("success", true));
        });
        server.routes.put("~standin/feeds", req -> NewsServer.Reply.json(new JSONObject().put("follows", new JSONObject(follows))
                .put("blocked", new JSONObject(blocked)).put("wizard_completed", new JSONArray(wizardCompleted))
                .put("posts", new JSONArray(posts.keySet())).put("messages", messages).put("reports", reports)));
    }

    /** (Re)reads the posts, follows, blocks and wizard state of data/feeds-*.json. */
    void load() throws IOException, JSONException {
        posts.clear();
        follows.clear();
        blocked.clear();
        wizardCompleted.clear();
        reactions.clear();
        JSONArray list = readArray(server.dataDir, "feeds-posts.json");
        for (int i = 0; i < list.length(); i++) {
            JSONObject post = list.getJSONObject(i);
            posts.put(post.getString("id"), post);
            Set<String> hearts = new LinkedHashSet<>();
            for (int k = 0; k < post.getJSONArray("reactions").length(); k++)
                hearts.add(post.getJSONArray("reactions").getString(k));
            reactions.put(post.getString("id"), hearts);
        }
        JSONObject state = server.readJson("feeds-state.json");
        for (Iterator<String> it = state.getJSONObject("follows").keys(); it.hasNext(); ) {
            String user = it.next();
            List<JSONObject> own = new ArrayList<>();
            for (int i = 0; i < state.getJSONObject("follows").getJSONArray(user).length(); i++)
                own.add(state.getJSONObject("follows").getJSONArray(user).getJSONObject(i));
            follows.put(user, own);
        }
        for (Iterator<String> it = state.getJSONObject("blocked").keys(); it.hasNext(); ) {
            String user = it.next();
            Set<String> set = new LinkedHashSet<>();
            for (int i = 0; i < state.getJSONObject("blocked").getJSONArray(user).length(); i++)
                set.add(state.getJSONObject("blocked").getJSONArray(user).getString(i));
            blocked.put(user, set);
        }
        for (int i = 0; i < state.getJSONArray("wizard_completed").length(); i++)
            wizardCompleted.add(state.getJSONArray("wizard_completed").getString(i));
    }

    static JSONArray readArray(File dir, String name) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    interface UserReply {
        JSONObject reply(String user) throws Exception;
    }

    /** Runs body for a signed-in user: an unknown token refreshes, a guest is told to sign in. */
    NewsServer.Reply signedIn(NewsServer.Req req, UserReply body) throws Exception {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        if (user.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_LOGGED", "Accedi per continuare", null));
        return NewsServer.Reply.json(body.reply(user));
    }

    static String domain(String edition) {
        return edition.equals("national") ? TODAY_DOMAIN : LOCAL_DOMAIN;
    }

    List<JSONObject> followsOf(String user) {
        return follows.computeIfAbsent(user, k -> new ArrayList<>());
    }

    Set<String> blockedBy(String user) {
        return blocked.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    JSONObject findFollow(String user, String edition, String type, String id) throws JSONException {
        for (JSONObject f : followsOf(user))
            if (f.getString("edition").equals(edition) && f.getString("type").equals(type) && f.getString("id").equals(id))
                return f;
        return null;
    }

    /** Another user as lists show them (User keys). */
    JSONObject person(String id) throws JSONException {
        JSONObject p = server.users.get(id);
        return new JSONObject().put("id", id).put("name", p.getString("display_name")).put("image", p.optString("image"))
                .put("has_image", p.optBoolean("has_image")).put("city", p.optString("city")).put("zone", p.optString("zone"));
    }

    /** A followable thing as the subscription lists give it (FeedModel keys; data.id is its id, which a person's row opens the profile by). */
    JSONObject entry(String user, String edition, String type, String id, String name) throws JSONException {
        return new JSONObject().put("id", type + "-" + id).put("title", name).put("name", name)
                .put("type", new JSONObject().put("name", type)).put("object", new JSONObject().put("id", id).put("name", name))
                .put("data", new JSONObject().put("id", id))
                .put("domain", domain(edition)).put("subscribed", findFollow(user, edition, type, id) != null);
    }

    // ---- the feed ----

    /** subscription/options/sort/: the sort options; the zone option is labelled with the user's zone. */
    NewsServer.Reply options(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < options.length(); i++) {
                JSONObject o = new JSONObject(options.getJSONObject(i).toString());
                o.put("label", o.getString("label").replace("{zone}", server.users.get(user).optString("zone")));
                out.put(o);
            }
            return NewsServer.envelope(true, "OK", null, out);
        });
    }

    /** subscription/welcome/: preferences_follows is true while the user follows nothing and never finished the wizard. */
    NewsServer.Reply welcome(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> NewsServer.envelope(true, "OK", null, new JSONObject()
                .put("preferences_follows", followsOf(user).isEmpty() && !wizardCompleted.contains(user))));
    }

    /**
     * subscription/news/?sort&pag: the contents and posts matching what the user follows (and the
     * user's own posts), newest first, without blocked people; sort "zone" keeps the user's zone only.
     */
    NewsServer.Reply news(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            String zone = server.users.get(user).optString("zone");
            boolean zoneOnly = "zone".equals(req.get("sort"));
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject item : server.items.values()) {
                JSONArray zones = item.getJSONArray("zones");
                // news only: the events and films of the channels part are what's on, not published
                // contents; what users published comes with the posts
                if (item.has("user") || item.has("date_from") || item.optString("model").matches("evento|film"))
                    continue;
                if (zoneOnly && !contains(zones, zone))
                    continue;
                if (follows(user, item.getString("edition"), item.getJSONArray("tags"), zones, null))
                    all.add(newsEntry(item));
            }
            for (JSONObject post : allPosts()) {
                String author = post.getString("user");
                if (blockedBy(user).contains(author) || (zoneOnly && !post.getString("zone").equals(zone)))
                    continue;
                if (author.equals(user) || follows(user, post.optString("edition", "local"), post.getJSONArray("tags"), new JSONArray().put(post.getString("zone")), author))
                    all.add(postEntry(post, user));
            }
            all.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
            int page = req.get("pag") == null ? 1 : Integer.parseInt(req.get("pag"));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++)
                out.put(all.get(i));
            return NewsServer.envelope(true, "OK", null, out);
        });
    }

    static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++)
            if (array.getString(i).equalsIgnoreCase(value))
                return true;
        return false;
    }

    /** Whether the user follows one of the tags or zones (of that edition), or the author. */
    boolean follows(String user, String edition, JSONArray tags, JSONArray zones, String author) throws JSONException {
        for (JSONObject f : followsOf(user)) {
            String type = f.getString("type"), name = f.getString("name");
            if (type.equals("user") && f.getString("id").equals(author))
                return true;
            if (!f.getString("edition").equals(edition))
                continue;
            if ((type.equals("tag") && contains(tags, name)) || (type.startsWith("attribute-") && contains(zones, name)))
                return true;
        }
        return false;
    }

    /** A newsroom content as a feed entry (no user: the newsroom signs it). */
    JSONObject newsEntry(JSONObject item) throws JSONException {
        String edition = item.getString("edition");
        return new JSONObject().put("id", "item-" + item.getString("id")).put("title", item.getString("title"))
                .put("content", item.getString("description")).put("image", NewsServer.site(edition) + item.getString("image"))
                .put("name", item.getString("category")).put("action", "content").put("model", item.getString("model"))
                .put("object_type", "item").put("content_id", item.getString("id")).put("domain", domain(edition))
                .put("created", item.getLong("created")).put("comments_count", 0);
    }

    /**
     * The posts of data/feeds-posts.json and, in the same form, the contents users published
     * (Uploads), with their edition and pictures.
     */
    List<JSONObject> allPosts() throws JSONException {
        List<JSONObject> all = new ArrayList<>(posts.values());
        for (JSONObject item : server.published) {
            String site = NewsServer.site(item.getString("edition"));
            JSONArray media = new JSONArray();
            for (int i = 0; i < item.getJSONArray("media").length(); i++)
                media.put(site + item.getJSONArray("media").getJSONObject(i).getString("url"));
            JSONObject attributes = new JSONObject();
            if (item.has("date_from"))
                attributes.put("Dal", item.getString("date_from")).put("Al", item.getString("date_to"))
                        .put("Via", item.getJSONObject("address").getString("street_name"));
            if (item.has("free"))
                attributes.put("Prezzo", item.getString("price")).put("Gratis", item.getBoolean("free") ? "si" : "no");
            all.add(new JSONObject().put("id", item.getString("id")).put("user", item.getString("user"))
                    .put("edition", item.getString("edition")).put("model", item.getString("feed_type").toLowerCase())
                    .put("title", item.getString("title")).put("content", item.getString("body"))
                    .put("zone", item.getJSONArray("zones").getString(0)).put("tags", item.getJSONArray("tags"))
                    .put("created", item.getLong("created")).put("comments_count", 0).put("attributes", attributes)
                    .put("image", item.getString("image").isEmpty() ? "" : site + item.getString("image")).put("media", media));
        }
        return all;
    }

    /** A user's post as a feed entry: published by its author. */
    JSONObject postEntry(JSONObject post, String viewer) throws JSONException {
        JSONObject author = person(post.getString("user"));
        JSONArray attributes = new JSONArray();
        JSONObject attrs = post.optJSONObject("attributes");
        if (attrs != null)
            for (Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                String name = it.next();
                attributes.put(new JSONObject().put("id", post.getString("id") + "-" + name).put("value", attrs.getString(name))
                        .put("model", new JSONObject().put("id", name.toLowerCase()).put("name", name).put("type", "string")));
            }
        return new JSONObject().put("id", "post-" + post.getString("id")).put("title", post.getString("title"))
                .put("content", post.getString("content")).put("image", post.optString("image")).put("action", "publish")
                .put("model", post.getString("model")).put("object_type", "item").put("content_id", post.getString("id"))
                .put("domain", LOCAL_DOMAIN).put("created", post.getLong("created")).put("comments_count", post.getInt("comments_count"))
                .put("user", author).put("source_user", new JSONObject().put("id", author.getString("id")).put("name", author.getString("name")))
                .put("attributes", attributes);
    }

    /**
     * item/show/?id of a post: the post as a content of its community model ("community-product"),
     * with its text as body and its author as "user" (whose name is the author's title too).
     */
    JSONObject postContent(JSONObject post) throws JSONException {
        JSONObject content = postEntry(post, null);
        content.getJSONObject("user").put("title", content.getJSONObject("user").getString("name"));
        return content.put("id", post.getString("id")).put("model", "community-" + post.getString("model")).put("body", post.getString("content"));
    }

    void hearts(String route, Boolean add) {
        NewsServer.Endpoint contents = server.routes.get(route);
        server.routes.put(route, req -> contents == null || posts.containsKey(req.get("id")) ? reaction(req, add) : contents.handle(req));
    }

    /** item/reaction/status|add|remove/?id: the heart count of a content and whether the user gave one. */
    NewsServer.Reply reaction(NewsServer.Req req, Boolean add) throws Exception {
        return signedIn(req, user -> {
            Set<String> hearts = reactions.computeIfAbsent(req.get("id"), k -> new LinkedHashSet<>());
            if (Boolean.TRUE.equals(add))
                hearts.add(user);
            else if (Boolean.FALSE.equals(add))
                hearts.remove(user);
            return NewsServer.envelope(true, "OK", null, new JSONObject().put("reactions", hearts.size()).put("reaction", hearts.contains(user)));
        });
    }

    /** item/delete/?id: deletes one of the user's own posts or published contents. */
    NewsServer.Reply delete(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            JSONObject post = posts.get(req.get("id")), item = server.items.get(req.get("id"));
            if (post == null && item != null && item.has("user"))
                post = item;
            if (post == null)
                return NewsServer.envelope(false, "NOT_FOUND", "Contenuto non trovato", null);
            if (!post.getString("user").equals(user))
                return NewsServer.envelope(false, "FORBIDDEN", "Puoi eliminare solo i tuoi contenuti", null);
            posts.remove(req.get("id"));
            if (post == item) {
                server.items.remove(req.get("id"));
                server.published.remove(item);
            }
            return NewsServer.envelope(true, "OK", "Contenuto eliminato", null);
        });
    }

    /** item/flag/?id&reason: records the report. */
    NewsServer.Reply flag(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            if (req.get("reason") == null || req.get("reason").isEmpty())
                return NewsServer.envelope(false, "INVALID_FIELDS", "Indica il motivo della segnalazione", null);
            reports.put(new JSONObject().put("user", user).put("id", req.get("id")).put("reason", req.get("reason")));
            return NewsServer.envelope(true, "OK", "Grazie, la tua segnalazione è stata inviata", null);
        });
    }

    // ---- follows ----

    /** subscription/list/: what the user follows on this edition. */
    NewsServer.Reply list(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            String edition = NewsServer.edition(req);
            JSONArray out = new JSONArray();
            for (JSONObject f : followsOf(user))
                if (f.getString("edition").equals(edition))
                    out.put(entry(user, edition, f.getString("type"), f.getString("id"), f.getString("name")));
            return NewsServer.envelope(true, "OK", null, out);
        });
    }

    /** subscription/search/?type[&query]: the edition's topics of a type (or the users, on the local edition), matching the query. */
    NewsServer.Reply search(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            String edition = NewsServer.edition(req), type = req.get("type"), query = req.get("query");
            JSONArray out = new JSONArray();
            if ("user".equals(type)) {
                for (String id : server.users.keySet()) {
                    String name = server.users.get(id).getString("display_name");
                    if (edition.equals("local") && !id.equals(user) && !blockedBy(user).contains(id) && matches(name, query))
                        out.put(entry(user, edition, "user", id, name));
                }
            } else {
                JSONArray all = topics.getJSONArray(edition);
                for (int i = 0; i < all.length(); i++) {
                    JSONObject t = all.getJSONObject(i);
                    if (t.getString("type").equals(type) && matches(t.getString("name"), query))
                        out.put(entry(user, edition, type, t.getString("id"), t.getString("name")));
                }
            }
            return NewsServer.envelope(true, "OK", null, out);
        });
    }

    static boolean matches(String name, String query) {
        return query == null || name.toLowerCase().contains(query.toLowerCase());
    }

    /** subscription/subscribe|unsubscribe/?type&id&name: follows or stops following on this edition. */
    NewsServer.Reply subscribe(NewsServer.Req req, boolean on) throws Exception {
        return signedIn(req, user -> {
            String edition = NewsServer.edition(req), type = req.get("type"), id = req.get("id");
            if (type == null || id == null || id.isEmpty())
                return NewsServer.envelope(false, "INVALID_FIELDS", "Elemento non valido", null);
            if (type.equals("user"))
                edition = "local";
            JSONObject present = findFollow(user, edition, type, id);
            if (on && present == null)
                followsOf(user).add(new JSONObject().put("edition", edition).put("type", type).put("id", id).put("name", req.get("name")));
            if (!on && present != null)
                followsOf(user).remove(present);
            return NewsServer.envelope(true, "OK", on ? "Ora segui " + req.get("name") : "Non segui più " + req.get("name"), null);
        });
    }

    /**
     * subscription/list_for_object/?object_type&object_id: the follow entry of a user (none for a
     * blocked one), or those of a content's tags (object_type=item).
     */
    NewsServer.Reply listForObject(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            String id = req.get("object_id");
            if ("user".equals(req.get("object_type")) && !server.users.containsKey(id))
                return NewsServer.envelope(false, "NOT_FOUND", "Utente non trovato", null);
            JSONArray out = new JSONArray();
            if ("user".equals(req.get("object_type")) && server.users.containsKey(id) && !blockedBy(user).contains(id))
                out.put(entry(user, "local", "user", id, server.users.get(id).getString("display_name")));
            JSONObject item = !"item".equals(req.get("object_type")) ? null : server.items.containsKey(id) ? server.items.get(id) : posts.get(id);
            for (int i = 0; item != null && i < item.getJSONArray("tags").length(); i++)
                out.put(tagEntry(user, item.optString("edition", "local"), item.getJSONArray("tags").getString(i)));
            return NewsServer.envelope(true, "OK", null, out);
        });
    }

    /** A content's tag as a follow entry: the edition's topic that it names (by id or name), else the tag itself. */
    JSONObject tagEntry(String user, String edition, String tag) throws JSONException {
        JSONArray all = topics.getJSONArray(edition);
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.getString("type").equals("tag") && (t.getString("id").equalsIgnoreCase(tag) || t.getString("name").equalsIgnoreCase(tag)))
                return entry(user, edition, "tag", t.getString("id"), t.getString("name"));
        }
        return entry(user, edition, "tag", tag, tag);
    }

    /** subscription/welcome/wizard/: the local and national topics to start from, or WIZARD_ALREADY_COMPLETED. */
    NewsServer.Reply wizard(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            if (wizardCompleted.contains(user))
                return NewsServer.envelope(false, "WIZARD_ALREADY_COMPLETED", "Hai già scelto cosa seguire", null);
            JSONArray out = new JSONArray();
            for (String edition : new String[] {"local", "national"}) {
                JSONArray all = topics.getJSONArray(edition);
                for (int i = 0; i < all.length(); i++) {
                    JSONObject t = all.getJSONObject(i);
                    if (t.getString("type").equals("tag"))
                        out.put(entry(user, edition, "tag", t.getString("id"), t.getString("name")));
                }
            }
            return NewsServer.envelope(true, "OK", null, out);
        });
    }

    NewsServer.Reply wizardCompleted(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> NewsServer.envelope(wizardCompleted.add(user), "OK", null, null));
    }

    // ---- blocked users ----

    NewsServer.Reply ignore(NewsServer.Req req, boolean on) throws Exception {
        return signedIn(req, user -> {
            String id = req.get("id");
            if (id == null || !server.users.containsKey(id) || id.equals(user))
                return NewsServer.envelope(false, "INVALID_FIELDS", "Utente non valido", null);
            if (on) {
                blockedBy(user).add(id);
                JSONObject f = findFollow(user, "local", "user", id);
                if (f != null)
                    followsOf(user).remove(f);
            } else
                blockedBy(user).remove(id);
            return NewsServer.envelope(true, "OK", on ? "Utente bloccato" : "Utente sbloccato", null);
        });
    }

    NewsServer.Reply ignoreList(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            JSONArray out = new JSONArray();
            for (String id : blockedBy(user))
                out.put(person(id));
            return NewsServer.envelope(true, "OK", null, out);
        });
    }

    // ---- people ----

    /** user/message/send/?id&object_id&text: a private message to another user ("sent" by e-mail: logged). */
    NewsServer.Reply message(NewsServer.Req req) throws Exception {
        return signedIn(req, user -> {
            String to = req.get("id"), text = req.get("text");
            if (to == null || !server.users.containsKey(to))
                return NewsServer.envelope(false, "NOT_FOUND", "Utente non trovato", null);
            if (text == null || text.trim().isEmpty())
                return NewsServer.envelope(false, "INVALID_FIELDS", "Scrivi un messaggio", null);
            if (blockedBy(to).contains(user))
                return NewsServer.envelope(false, "BLOCKED", "Questo utente non accetta i tuoi messaggi", null);
            messages.put(new JSONObject().put("from", user).put("to", to).put("object_id", req.get("object_id")).put("text", text));
            System.out.println("message to " + server.users.get(to).getString("email") + " from user " + user + ": " + text);
            return NewsServer.envelope(true, "OK", "Messaggio inviato", null);
        });
    }

    /** user/show/?id: a public profile (CommentAuthor keys), no envelope. */
    NewsServer.Reply show(NewsServer.Req req) throws Exception {
        String id = req.get("id");
        if (id == null || !server.users.containsKey(id))
            return new NewsServer.Reply(404, "application/json", NewsServer.envelope(false, "NOT_FOUND", "Utente non trovato", null).toString());
        JSONObject p = server.users.get(id);
        return NewsServer.Reply.json(person(id).put("title", p.getString("display_name")).put("year", p.optString("year"))
                .put("biography", p.optString("biography")).put("created_at", p.optLong("created_at")));
    }

    /** user/activity/?user: the user's posts, newest first, as feed entries. */
    NewsServer.Reply activity(NewsServer.Req req) throws Exception {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject post : allPosts())
            if (post.getString("user").equals(req.get("user")))
                own.add(postEntry(post, null));
        own.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
        return NewsServer.Reply.json(new JSONObject().put("objects", new JSONArray(own)));
    }

    /** item/list/?user and ?_=list&token (the user's own): a user's posts and contents, newest first, with their pictures. */
    JSONArray articles(String user) throws JSONException {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject post : allPosts())
            if (post.getString("user").equals(user))
                own.add(post);
        own.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
        JSONArray out = new JSONArray();
        for (JSONObject post : own) {
            JSONArray attachments = new JSONArray();
            JSONArray media = post.optJSONArray("media");
            for (int i = 0; media != null && i < media.length(); i++)
                attachments.put(new JSONObject().put("uri", media.getString(i)));
            out.put(new JSONObject().put("id", post.getString("id")).put("title", post.getString("title"))
                    .put("created", post.getLong("created")).put("attachments", attachments));
        }
        return out;
    }

    /**
     * user/badge/list?token[&id]: the badges a user (the token's, or id) earned: those whose count
     * (posts, hearts given to the posts, followers) reaches its min.
     */
    NewsServer.Reply badgeList(NewsServer.Req req) throws Exception {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        String id = req.get("id") != null ? req.get("id") : user;
        if (!server.users.containsKey(id))
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", "Utente non trovato", null));
        Map<String, Integer> counts = new HashMap<>(Map.of("posts", 0, "hearts", 0, "followers", 0));
        for (JSONObject post : allPosts())
            if (post.getString("user").equals(id)) {
                counts.merge("posts", 1, Integer::sum);
                counts.merge("hearts", reactions.getOrDefault(post.getString("id"), Set.of()).size(), Integer::sum);
            }
        for (String other : follows.keySet())
            if (findFollow(other, "local", "user", id) != null)
                counts.merge("followers", 1, Integer::sum);
        JSONArray out = new JSONArray();
        for (int i = 0; i < badges.length(); i++) {
            JSONObject badge = badges.getJSONObject(i);
            if (counts.get(badge.getString("count")) >= badge.getInt("min"))
                out.put(new JSONObject().put("id", badge.getString("id")).put("title", badge.getString("title"))
                        .put("image", NewsServer.site(NewsServer.edition(req)) + badge.getString("image")));
        }
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, out));
    }

    /** user/list/by_zone/?limit: the other users of the user's zone and city, the zone first. */
    NewsServer.Reply byZone(NewsServer.Req req) throws Exception {
        String user = server.user(req);
        if (user == null)
            return server.loginError();
        if (user.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_LOGGED", "Accedi per continuare", null));
        JSONObject me = server.users.get(user);
        List<JSONObject> out = new ArrayList<>();
        for (String id : server.users.keySet())
            if (!id.equals(user) && server.users.get(id).optString("city").equals(me.optString("city")))
                out.add(person(id));
        out.sort((a, b) -> Boolean.compare(!a.optString("zone").equals(me.optString("zone")), !b.optString("zone").equals(me.optString("zone"))));
        int limit = req.get("limit") == null ? out.size() : Math.min(out.size(), Integer.parseInt(req.get("limit")));
        return NewsServer.Reply.json(new JSONObject().put("objects", new JSONArray(out.subList(0, limit))));
    }
}
