/*
 * Serves channel lists, featured contents, and the channel, latest, search, events, films and map
 * lists over the server's items map. At construction it adds the events and films of
 * channels-contents.json to that map, with dates counted in days from the start day. It keeps any
 * handler already registered for item/list and item/list/latest/ and passes it the requests that
 * have no pag. The channel, latest, search, event and film lists filter items through contents(),
 * which sorts newest first, and then page() turns them into list items. The map keeps the items
 * within MAP_RADIUS_KM of the point, by great-circle distance, nearest first.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stand-in news server's part for channels, search, events, films and the map. */
final class Channels {

    static final int CHANNEL_PAGE = 3;
    static final int LIST_PAGE = 10;
    /** how far from the asked point the map looks for news, in km */
    static final double MAP_RADIUS_KM = 10;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    final NewsServer server;
    /** data/channels-channels.json: the channel tree and the featured national contents */
    final JSONObject channels;
    /** data/channels-filters.json: the filters of the search, events and films lists */
    final JSONObject filters;
    /** content id -> {latitude, longitude}, for the contents that have a place */
    final Map<String, double[]> places = new LinkedHashMap<>();
    /** the day the server started: event dates in the data are days from it */
    final LocalDate today = LocalDate.now(ZoneOffset.UTC);

    Channels(NewsServer server) throws IOException, JSONException {
        this.server = server;
        channels = server.readJson("channels-channels.json");
        filters = server.readJson("channels-filters.json");
        JSONObject contents = server.readJson("channels-contents.json");
        for (String id : contents.getJSONObject("places").keySet()) {
            JSONArray p = contents.getJSONObject("places").getJSONArray(id);
            places.put(id, new double[]{p.getDouble(0), p.getDouble(1)});
        }
        JSONArray events = contents.getJSONArray("events");
        for (int i = 0; i < events.length(); i++)
            addEvent(events.getJSONObject(i));
        JSONArray films = contents.getJSONArray("films");
        for (int i = 0; i < films.length(); i++)
            addFilm(films.getJSONObject(i));

        server.routes.put("channels/", this::channelList);
        server.routes.put("item/featured/list", this::featured);
        NewsServer.Endpoint otherList = server.routes.get("item/list");
        server.routes.put("item/list", req -> otherList != null && req.get("pag") == null ? otherList.handle(req) : channelItems(req));
        server.routes.put("item/list/", this::channelItems);
        NewsServer.Endpoint otherLatest = server.routes.get("item/list/latest/");
        server.routes.put("item/list/latest/", req -> otherLatest != null && req.get("pag") == null ? otherLatest.handle(req) : latest(req));
        server.routes.put("item/list/search/filters/", req -> NewsServer.Reply.json(filters.getJSONObject("search")));
        server.routes.put("item/list/events/filters/", req -> NewsServer.Reply.json(filters.getJSONObject("events")));
        server.routes.put("item/list/films/filters/", req -> NewsServer.Reply.json(filters.getJSONObject("films")));
        server.routes.put("item/list/search/", this::search);
        server.routes.put("item/list/events", this::events);
        server.routes.put("item/list/films", this::films);
        server.routes.put("item/list/map", this::map);
    }

    // ---- data ----

    static JSONObject attribute(String name, Object value) throws JSONException {
        String id = name.toLowerCase(Locale.ITALIAN).replace(' ', '-');
        return new JSONObject().put("id", "attr-" + id).put("value", value)
                .put("model", new JSONObject().put("id", id).put("name", name).put("type", value instanceof Number ? "number" : "text"));
    }

    /** A content of the data file as NewsServer keeps contents, with the fields shared by events and films. */
    JSONObject content(JSONObject data, String model, String category, String zone, String body) throws JSONException {
        return new JSONObject().put("id", data.getString("id")).put("edition", "local").put("model", model).put("category", category)
                .put("title", data.getString("title")).put("description", data.getString("description"))
                .put("image", "/media/" + data.getString("id") + ".png").put("tags", new JSONArray().put(category.toLowerCase(Locale.ITALIAN)))
                .put("created", data.getLong("created")).put("author", "Redazione").put("zones", new JSONArray().put(zone))
                .put("body", "<p>" + data.getString("description") + "</p>" + body).put("attributes", new JSONArray());
    }

    void addEvent(JSONObject e) throws JSONException {
        JSONObject item = content(e, "evento", "Eventi", e.getString("zone"), "<p>" + e.getString("place") + ", " + e.getString("street") + "</p>");
        LocalDate from = today.plusDays(e.getInt("from_day")), to = today.plusDays(e.getInt("to_day"));
        item.put("type", e.getString("type")).put("children", e.getBoolean("children")).put("from", from.toString()).put("to", to.toString());
        item.getJSONArray("attributes").put(attribute("Dal", from.format(DAY))).put(attribute("Al", to.format(DAY)))
                .put(attribute("Orario", e.getString("hours"))).put(attribute("Luogo", e.getString("place")))
                .put(attribute("Via", e.getString("street"))).put(attribute("Sito web", e.getString("website")))
                .put(attribute("Tipologia", e.getString("type"))).put(attribute("Prezzo", e.getString("price")))
                .put(attribute("Gratis", e.getString("price").isEmpty() ? "Sì" : "")).put(attribute("Voto Redazione", e.getInt("rating")));
        places.put(e.getString("id"), new double[]{e.getJSONArray("location").getDouble(0), e.getJSONArray("location").getDouble(1)});
        server.items.put(e.getString("id"), item);
    }

    void addFilm(JSONObject f) throws JSONException {
        StringBuilder shows = new StringBuilder();
        JSONArray theaters = new JSONArray();
        for (int i = 0; i < f.getJSONArray("shows").length(); i++) {
            JSONArray show = f.getJSONArray("shows").getJSONArray(i);
            shows.append(i == 0 ? "" : "\n").append(show.getString(0)).append('~').append(show.getString(1)).append('~').append(show.getString(2));
            theaters.put(show.getString(0));
        }
        JSONObject item = content(f, "film", "Cinema", "Centro storico", "<p>Regia di " + f.getString("director") + ".</p>");
        item.put("genre", f.getString("genre")).put("theaters", theaters);
        item.getJSONArray("attributes").put(attribute("Durata", f.getString("duration"))).put(attribute("Voto Redazione", f.getInt("rating")))
                .put(attribute("Anno", f.getString("year"))).put(attribute("Data di uscita", f.getString("release")))
                .put(attribute("Genere", f.getString("genre"))).put(attribute("Regia", f.getString("director")))
                .put(attribute("Sceneggiatura", f.getString("screenplay"))).put(attribute("Paese", f.getString("country")))
                .put(attribute("Cast", f.getString("cast"))).put(attribute("Video", f.getString("trailer")))
                .put(attribute("Programmazione", shows.toString()));
        server.items.put(f.getString("id"), item);
    }

    /** A content as the channel, search, events, films and map lists give it (the keys ContentDetails reads). */
    JSONObject listItem(JSONObject item) throws JSONException {
        String site = NewsServer.site(item.getString("edition"));
        String category = item.getString("category");
        JSONArray tags = new JSONArray();
        for (int i = 0; i < item.getJSONArray("tags").length(); i++)
            tags.put(new JSONObject().put("name", item.getJSONArray("tags").getString(i)).put("title", item.getJSONArray("tags").getString(i)));
        JSONArray attributes = new JSONArray(item.optJSONArray("attributes") == null ? "[]" : item.getJSONArray("attributes").toString());
        if (item.getJSONArray("zones").length() > 0)
            attributes.put(attribute("Zona", item.getJSONArray("zones").getString(0)));
        JSONObject o = new JSONObject().put("id", item.getString("id")).put("title", item.getString("title"))
                .put("description", item.getString("description")).put("image", site + item.getString("image"))
                .put("model", item.getString("model")).put("uri", site + "/notizie/" + item.getString("id") + ".html")
                .put("created", item.getLong("created")).put("comments_count", 0).put("views", 100 + item.getString("title").length())
                .put("categories", new JSONArray().put(new JSONObject().put("name", category.toLowerCase(Locale.ITALIAN)).put("title", category)))
                .put("tags", tags).put("attributes", attributes).put("has_related", true);
        if (item.has("video"))
            o.put("video", item.get("video"));
        double[] place = places.get(item.getString("id"));
        if (place != null)
            o.put("location", new JSONObject().put("latitude", place[0]).put("longitude", place[1]));
        return o;
    }

    /** The contents of an edition that pass the test, newest first. */
    List<JSONObject> contents(String edition, Test test) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : server.items.values())
            if (item.getString("edition").equals(edition) && test.pass(item))
                out.add(item);
        out.sort(Comparator.comparingLong((JSONObject i) -> i.optLong("created")).reversed());
        return out;
    }

    interface Test {
        boolean pass(JSONObject item) throws JSONException;
    }

    /** E2: one page of the list (pag from 1), with the total count. */
    JSONObject page(List<JSONObject> list, NewsServer.Req req, int size) throws JSONException {
        int page = req.get("pag") == null ? 1 : Math.max(1, Integer.parseInt(req.get("pag")));
        JSONArray objects = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++)
            objects.put(listItem(list.get(i)));
        return new JSONObject().put("objects", objects).put("total", list.size());
    }

    /** The values of a list parameter (key[0], key[1], ...), in order. */
    static List<String> list(NewsServer.Req req, String key) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : req.params.entrySet())
            if (e.getKey().startsWith(key + "["))
                out.add(e.getValue());
        return out;
    }

    static boolean has(JSONArray array, String value) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++)
            if (array.getString(i).equalsIgnoreCase(value))
                return true;
        return false;
    }

    // ---- channels ----

    String base(NewsServer.Req req) {
        return "https://" + (req.host == null ? "www.veronasera.it" : req.host) + NewsServer.API;
    }

    /** Whether a content belongs to a channel: by its categories, models or zone. */
    static boolean inChannel(JSONObject channel, JSONObject item) throws JSONException {
        if (channel.has("categories"))
            return has(channel.getJSONArray("categories"), item.getString("category"));
        if (channel.has("models"))
            return has(channel.getJSONArray("models"), item.getString("model"));
        if (channel.has("zone"))
            return has(item.getJSONArray("zones"), channel.getString("zone"));
        return true;
    }

    /** A channel, found by name among the channels and their children. */
    JSONObject channel(String name) throws JSONException {
        JSONArray all = channels.getJSONArray("channels");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("name").equals(name))
                return c;
            for (int k = 0; c.has("children") && k < c.getJSONArray("children").length(); k++)
                if (c.getJSONArray("children").getJSONObject(k).getString("name").equals(name))
                    return c.getJSONArray("children").getJSONObject(k);
        }
        return null;
    }

    /** A channel as channels/ gives it: names, image, newest item's title, the URL of its items and of its children. */
    JSONObject channelJson(JSONObject c, String base) throws JSONException {
        String type = c.getString("type");
        List<JSONObject> items = contents("local", item -> inChannel(c, item));
        JSONObject o = new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")).put("title", c.getString("title"))
                .put("type", type).put("image", NewsServer.site("local") + c.optString("image", "/media/" + c.getString("id") + ".png"))
                .put("created", items.isEmpty() ? c.optLong("created") : items.get(0).getLong("created"))
                .put("last_item_title", items.isEmpty() ? "" : items.get(0).getString("title"))
                .put("login_required", c.optBoolean("login_required"));
        if (type.equals("latest"))
            o.put("content_url", new JSONObject().put("url", base + "item/list/latest/").put("parameters", new JSONArray()));
        else if (!type.equals("events") && !type.equals("films") && !type.equals("map"))
            o.put("content_url", new JSONObject().put("url", base + "item/list")
                    .put("parameters", new JSONArray().put(new JSONObject().put("name", "channel").put("value", c.getString("name")))));
        if (c.has("children"))
            o.put("sub_channels_url", base + "channels/?parent=" + c.getString("name"));
        return o;
    }

    /** channels/: the top channels, or with parent= the children of that channel. */
    NewsServer.Reply channelList(NewsServer.Req req) throws JSONException {
        JSONArray list = channels.getJSONArray("channels");
        if (req.get("parent") != null) {
            JSONObject parent = channel(req.get("parent"));
            if (parent == null)
                return new NewsServer.Reply(404, "application/json", NewsServer.envelope(false, "NOT_FOUND", "canale non trovato", null).toString());
            list = parent.optJSONArray("children") == null ? new JSONArray() : parent.getJSONArray("children");
        }
        JSONArray objects = new JSONArray();
        for (int i = 0; i < list.length(); i++)
            objects.put(channelJson(list.getJSONObject(i), base(req)));
        return NewsServer.Reply.json(new JSONObject().put("objects", objects));
    }

    /** item/featured/list?limit=: the featured national contents, as channels. */
    NewsServer.Reply featured(NewsServer.Req req) throws JSONException {
        JSONArray ids = channels.getJSONArray("featured");
        int limit = req.get("limit") == null ? ids.length() : Integer.parseInt(req.get("limit"));
        JSONArray objects = new JSONArray();
        for (int i = 0; i < Math.min(limit, ids.length()); i++) {
            JSONObject item = server.items.get(ids.getString(i));
            objects.put(new JSONObject().put("id", item.getString("id")).put("title", item.getString("title")).put("type", "featured")
                    .put("image", NewsServer.site(item.getString("edition")) + item.getString("image")).put("created", item.getLong("created")));
        }
        return NewsServer.Reply.json(new JSONObject().put("objects", objects));
    }

    /** item/list?channel=|tag=|zone=&pag=&token=: a channel's contents, CHANNEL_PAGE a page. */
    NewsServer.Reply channelItems(NewsServer.Req req) throws JSONException {
        if (server.user(req) == null)
            return server.loginError();
        JSONObject channel = req.get("channel") == null ? new JSONObject() : channel(req.get("channel"));
        if (channel == null)
            return new NewsServer.Reply(404, "application/json", NewsServer.envelope(false, "NOT_FOUND", "canale non trovato", null).toString());
        String tag = req.get("tag"), zone = req.get("zone");
        List<JSONObject> list = contents(NewsServer.edition(req), item -> inChannel(channel, item)
                && (tag == null || item.getString("category").equalsIgnoreCase(tag) || has(item.getJSONArray("tags"), tag))
                && (zone == null || has(item.getJSONArray("zones"), zone)));
        return NewsServer.Reply.json(page(list, req, CHANNEL_PAGE));
    }

    /** item/list/latest/?pag=: the edition's newest contents, LIST_PAGE a page. */
    NewsServer.Reply latest(NewsServer.Req req) throws JSONException {
        if (req.get("token") != null && server.user(req) == null)
            return server.loginError();
        return NewsServer.Reply.json(page(contents(NewsServer.edition(req), item -> true), req, LIST_PAGE));
    }

    // ---- search, events, films ----

    /** Whether an event runs on some day of the range ("all", "today", "tomorrow", "week", "month"). */
    boolean inRange(JSONObject event, String range) {
        LocalDate from = LocalDate.parse(event.optString("from")), to = LocalDate.parse(event.optString("to"));
        LocalDate start = range.equals("tomorrow") ? today.plusDays(1) : today;
        LocalDate end;
        switch (range) {
            case "today": end = today; break;
            case "tomorrow": end = start; break;
            case "week": end = today.plusDays(6); break;
            case "month": end = today.plusDays(29); break;
            default: return !to.isBefore(today);
        }
        return !to.isBefore(start) && !from.isAfter(end);
    }

    static int matches(JSONObject item, String query) throws JSONException {
        String text = (item.getString("title") + " " + item.getString("description") + " " + item.getString("body") + " "
                + item.getJSONArray("tags").join(" ")).toLowerCase(Locale.ITALIAN);
        int n = 0;
        for (String word : query.toLowerCase(Locale.ITALIAN).split("\\s+"))
            for (int at = text.indexOf(word); !word.isEmpty() && at >= 0; at = text.indexOf(word, at + 1))
                n++;
        return n;
    }

    boolean isRange(String name) throws JSONException {
        JSONArray ranges = filters.getJSONObject("events").getJSONArray("single_choice_filters");
        for (int i = 0; i < ranges.length(); i++)
            if (ranges.getJSONObject(i).getString("name").equals(name))
                return true;
        return false;
    }

    /**
     * item/list/search/?pag&limit&sort&model[i]&query: the edition's contents with every word of the
     * query, of the given models; sort "relevant" puts the most matches first, an events range keeps
     * of the events those of its days.
     */
    NewsServer.Reply search(NewsServer.Req req) throws JSONException {
        String query = req.get("query") == null ? "" : req.get("query").trim();
        String sort = req.get("sort") == null ? "" : req.get("sort");
        List<String> models = list(req, "model");
        boolean range = isRange(sort);
        List<JSONObject> found = contents(NewsServer.edition(req), item -> {
            for (String word : query.split("\\s+"))
                if (!word.isEmpty() && matches(item, word) == 0)
                    return false;
            return (models.isEmpty() || models.contains(item.getString("model")))
                    && (!range || !item.getString("model").equals("evento") || inRange(item, sort));
        });
        if (sort.equals("relevant"))
            found.sort(Comparator.comparingInt((JSONObject i) -> {
                try {
                    return matches(i, query);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }).reversed());
        return NewsServer.Reply.json(page(found, req, req.get("limit") == null ? LIST_PAGE : Integer.parseInt(req.get("limit"))));
    }

    /** item/list/events?pag&range&type[i]&children: the events of the range and types, by start day. */
    NewsServer.Reply events(NewsServer.Req req) throws JSONException {
        String range = req.get("range") == null ? "all" : req.get("range");
        List<String> types = list(req, "type");
        boolean children = "1".equals(req.get("children"));
        List<JSONObject> found = contents("local", item -> item.getString("model").equals("evento") && inRange(item, range)
                && (types.isEmpty() || types.contains(item.getString("type"))) && (!children || item.getBoolean("children")));
        found.sort(Comparator.comparing((JSONObject i) -> i.optString("from")));
        return NewsServer.Reply.json(page(found, req, LIST_PAGE));
    }

    /** item/list/films?pag&theater&type[i]: the films shown in the theater ("all": any), of the genres. */
    NewsServer.Reply films(NewsServer.Req req) throws JSONException {
        String theater = req.get("theater") == null ? "all" : req.get("theater");
        List<String> genres = list(req, "type");
        List<JSONObject> found = contents("local", item -> item.getString("model").equals("film")
                && (theater.equals("all") || has(item.getJSONArray("theaters"), theater))
                && (genres.isEmpty() || genres.contains(item.getString("genre"))));
        return NewsServer.Reply.json(page(found, req, LIST_PAGE));
    }

    // ---- map ----

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** item/list/map?latitude&longitude: the contents placed within MAP_RADIUS_KM of the point, nearest first. */
    NewsServer.Reply map(NewsServer.Req req) throws JSONException {
        double lat = Double.parseDouble(req.get("latitude")), lng = Double.parseDouble(req.get("longitude"));
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<String, double[]> p : places.entrySet())
            if (server.items.containsKey(p.getKey()) && km(lat, lng, p.getValue()[0], p.getValue()[1]) <= MAP_RADIUS_KM)
                found.add(server.items.get(p.getKey()));
        found.sort(Comparator.comparingDouble(i -> {
            double[] p = places.get(i.optString("id"));
            return km(lat, lng, p[0], p[1]);
        }));
        JSONArray objects = new JSONArray();
        for (JSONObject item : found)
            objects.put(listItem(item));
        return NewsServer.Reply.json(new JSONObject().put("objects", objects));
    }
}
