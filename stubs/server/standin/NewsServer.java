package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the news server, which can't be reached from here (see README). It serves HTTPS on
 * 127.0.0.1:443 (or the address standin.ip) for the host names in stubs/server/hosts.txt, keeps its state for the run (guest
 * tokens, users, ...) and computes every reply from the request, that state and the data files in
 * stubs/server/data. It runs in its own process: {@link #ensureRunning()} starts it once per run.
 */
public class NewsServer {

    static final String PASSWORD = "standin";
    static final String API = "/~shared/do/api/mobile-app/";

    static final int BLOCKS_PER_PAGE = 4;
    static final Set<String> NATIONAL_HOSTS = Set.of("www.today.it", "www.national-portal.example", "www.portal-a.example",
            "www.national-news.example", "www.news-two.example");

    final File dataDir;
    final JSONObject app;
    /** the contents, by id (data/items.json) */
    final Map<String, JSONObject> items = new LinkedHashMap<>();
    /** the home blocks of each edition (data/home.json) */
    final JSONObject home;
    /** the ads (data/ads.json) */
    final JSONArray ads;
    /** A reply computed from a request. */
    public interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    /** path below the API base -> its endpoint; each part of the server adds its own */
    final Map<String, Endpoint> routes = new HashMap<>();
    /** device id -> guest token */
    final Map<String, String> guestTokens = new HashMap<>();
    /** every token handed out -> the user id it stands for ("" for a guest) */
    final Map<String, String> tokens = new HashMap<>();
    /** user id -> profile (the keys of UserModel, plus "password"); seeded from data/users.json */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** the contents users published (Uploads), oldest first; each is in items too, with its "user" and "feed_type" */
    final List<JSONObject> published = new ArrayList<>();
    /** the part that keeps follows and blocked users, which Reading reads for the comments */
    Feeds feeds;
    /** the part that keeps the comments, which a content's comments_count counts */
    Reading reading;

    NewsServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        this.app = readJson("app.json");
        this.home = readJson("home.json");
        this.ads = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "ads.json").toPath()), StandardCharsets.UTF_8));
        JSONArray list = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "items.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++)
            items.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        routes.put("user/signup/guest/", this::guest);
        routes.put("start/", this::start);
        routes.put("home_page/v3.0/", req -> homePage(req, 0));
        routes.put("home_page/v3.0/scroll/", req -> homePage(req, Integer.parseInt(req.get("pag"))));
        routes.put("item/show/", this::itemShow);
        routes.put("ad/v2/", this::adverts);
        routes.put("~standin/state", req -> Reply.json(state()));
        routes.put("~standin/set", req -> {
            app.put(req.get("key"), req.get("value"));
            return Reply.json(new JSONObject().put("success", true));
        });
        routes.put("~standin/reset", req -> {
            current = new NewsServer(dataDir);
            return Reply.json(new JSONObject().put("success", true));
        });
        routes.put("~standin/token", req -> {
            String token = "user-" + UUID.randomUUID();
            tokens.put(token, req.get("user"));
            return Reply.json(profile(req.get("user")).put("token", token));
        });
        JSONArray seedUsers = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "users.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < seedUsers.length(); i++)
            users.put(seedUsers.getJSONObject(i).getString("id"), seedUsers.getJSONObject(i));
        new Accounts(this);
        reading = new Reading(this);
        new Channels(this);
        new Media(this);
        feeds = new Feeds(this);
        new Uploads(this);
        new Notifications(this);
    }

    JSONObject readJson(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** One request: its method, path below the API base, query and form parameters. */
    static final class Req {
        String method;
        String host;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        /** the Content-Type header and the raw body (multipart bodies are parsed by who needs them) */
        String type;
        byte[] body;

        String get(String key) {
            return params.get(key);
        }
    }

    /** A reply: HTTP status, content type, body and any other headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object body) {
            return new Reply(200, "application/json; charset=utf-8", body.toString());
        }
    }

    synchronized Reply handle(Req req) throws Exception {
        // the API base itself picks its action with "_" (e.g. ?_=cities): routed as "?_=ACTION"
        Endpoint endpoint = routes.get(req.path.isEmpty() && req.get("_") != null ? "?_=" + req.get("_") : req.path);
        if (endpoint != null)
            return endpoint.handle(req);
        if (req.path.startsWith("media/") || req.path.startsWith("images/"))
            return media(req.path);
        return new Reply(404, "application/json", envelope(false, "NOT_FOUND", "unknown endpoint " + req.path, null).toString());
    }

    static JSONObject envelope(boolean success, String code, String description, Object response) throws JSONException {
        JSONObject o = new JSONObject().put("success", success).put("code", code);
        if (description != null)
            o.put("description", description);
        if (response != null)
            o.put("response", response);
        return o;
    }

    /** The user id a token stands for ("" for a guest), or null for a token this server never gave. */
    String user(Req req) {
        String token = req.get("token");
        return token == null ? null : tokens.get(token);
    }

    /** A user's profile as the app reads it (UserModel's keys), without the password. */
    JSONObject profile(String userId) throws JSONException {
        JSONObject p = new JSONObject(users.get(userId).toString());
        p.remove("password");
        return p;
    }

    Reply loginError() throws JSONException {
        return Reply.json(envelope(false, "LOGIN_ERROR", "token non valido", null));
    }

    /** user/signup/guest/: one guest token per device. */
    Reply guest(Req req) throws JSONException {
        String device = req.get("device_id");
        if (device == null || device.isEmpty())
            return Reply.json(envelope(false, "INVALID_FIELDS", "device_id mancante", null));
        String token = guestTokens.get(device);
        if (token == null) {
            token = "guest-" + UUID.randomUUID();
            guestTokens.put(device, token);
            tokens.put(token, "");
        }
        return Reply.json(new JSONObject().put("code", "OK").put("response", new JSONObject().put("token", token)));
    }

    /** start/: OK for a supported app version, UNSUPPORTED_VERSION with the update dialog otherwise. */
    Reply start(Req req) throws JSONException {
        if (user(req) == null)
            return loginError();
        String version = req.get("app_version");
        if (version != null && compareVersions(version, app.getString("min_app_version")) < 0) {
            JSONObject update = app.getJSONObject("update");
            JSONObject response = new JSONObject()
                    .put("title", update.getString("title"))
                    .put("description", update.getString("description"))
                    .put("action", new JSONObject().put("value", update.getString("url")));
            return new Reply(200, "text/plain; charset=utf-8",
                    new JSONObject().put("success", "true").put("code", "UNSUPPORTED_VERSION").put("response", response).toString());
        }
        return new Reply(200, "text/plain; charset=utf-8", new JSONObject().put("success", "true").put("code", "OK").toString());
    }

    /** The edition a request is for: "national" for the national hosts, else "local". */
    static String edition(Req req) {
        return NATIONAL_HOSTS.contains(req.host) ? "national" : "local";
    }

    static String site(String edition) {
        return edition.equals("national") ? "https://www.today.it" : "https://www.veronasera.it";
    }

    /** A content as the home blocks and lists show it. */
    JSONObject blockItem(JSONObject item) throws JSONException {
        String site = site(item.getString("edition"));
        JSONObject o = new JSONObject().put("id", item.getString("id")).put("title", item.getString("title"))
                .put("description", item.getString("description")).put("image", site + item.getString("image"))
                .put("category", item.getString("category")).put("date", item.getLong("created"))
                .put("model", item.getString("model")).put("uri", site + "/notizie/" + item.getString("id") + ".html")
                .put("comments_count", reading.commentsOn(item.getString("id")));
        if (item.has("video"))
            o.put("video", site + item.getString("video"));
        if (item.has("data"))
            o.put("data", item.getJSONObject("data"));
        return o;
    }

    /** A whole content, as item/show gives it: details, categories, tags, zones, author and body. */
    JSONObject content(JSONObject item) throws JSONException {
        String site = site(item.getString("edition"));
        JSONObject c = blockItem(item);
        c.remove("date");
        c.remove("category");
        JSONArray tags = new JSONArray();
        for (int i = 0; i < item.getJSONArray("tags").length(); i++) {
            String tag = item.getJSONArray("tags").getString(i);
            tags.put(new JSONObject().put("name", tag).put("title", tag));
        }
        JSONArray zones = new JSONArray();
        for (int i = 0; i < item.getJSONArray("zones").length(); i++)
            zones.put(new JSONObject().put("id", "zone-" + i).put("model", new JSONObject().put("id", "zone").put("name", "Zona").put("type", "text"))
                    .put("value", item.getJSONArray("zones").getString(i)));
        String author = item.getString("author");
        return c.put("categories", new JSONArray().put(new JSONObject().put("name", item.getString("category").toLowerCase()).put("title", item.getString("category"))))
                .put("tags", tags).put("attributes", zones).put("created", item.getLong("created"))
                .put("views", 100 + item.getString("title").length()).put("has_related", true).put("paginated", item.optBoolean("paginated"))
                .put("user", new JSONObject().put("id", "author-" + author.toLowerCase().replace(' ', '-')).put("title", author)
                        .put("image", site + "/media/author-" + author.length() + ".png").put("uri", site + "/autori/" + author.toLowerCase().replace(' ', '-')))
                .put("body", item.getString("body").replace("src=\"/media/", "src=\"" + site + "/media/"));
    }

    /** item/show/?id=: one content, found by its id. */
    Reply itemShow(Req req) throws JSONException {
        JSONObject item = items.get(req.get("id"));
        if (item == null)
            return new Reply(404, "application/json", envelope(false, "NOT_FOUND", "contenuto non trovato", null).toString());
        return Reply.json(content(item));
    }

    /**
     * home_page/v3.0/ (page 0) and its scroll/ pages (pag 1, 2, ...): the edition's blocks,
     * BLOCKS_PER_PAGE a page; "pages" counts the scroll pages, as BlockPagerFragment reads it.
     */
    Reply homePage(Req req, int page) throws JSONException {
        if (user(req) == null)
            return loginError();
        String edition = edition(req);
        JSONArray all = home.getJSONArray(edition);
        JSONArray blocks = new JSONArray();
        for (int i = page * BLOCKS_PER_PAGE; i < Math.min(all.length(), (page + 1) * BLOCKS_PER_PAGE); i++) {
            JSONObject block = all.getJSONObject(i);
            JSONArray blockItems = new JSONArray();
            for (int k = 0; k < block.getJSONArray("items").length(); k++)
                blockItems.put(blockItem(items.get(block.getJSONArray("items").getString(k))));
            blocks.put(new JSONObject().put("type", block.getString("type")).put("title", block.getString("title"))
                    .put("source", edition.equals("national") ? "today" : "local").put("items", blockItems)
                    .putOpt("data", block.optJSONObject("data")));
        }
        int pages = (all.length() + BLOCKS_PER_PAGE - 1) / BLOCKS_PER_PAGE - 1;
        return Reply.json(new JSONObject().put("blocks", blocks).put("pages", pages));
    }

    /** ad/v2/: the ads of data/ads.json for the requested section, as text. */
    Reply adverts(Req req) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getString("section").equals(req.get("section")))
                out.put(ad);
        }
        return new Reply(200, "text/plain; charset=utf-8", out.toString());
    }

    /** media/NAME.png and the site's images/ (its logos): a plain placeholder picture, its colour computed from the name. */
    static Reply media(String path) {
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++)
            for (int y = 0; y < 180; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q)
                return Integer.compare(p, q);
        }
        return 0;
    }

    JSONObject state() throws JSONException {
        return new JSONObject().put("guestTokens", new JSONObject(guestTokens)).put("app", app);
    }

    // ---- HTTP ----

    static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.host = ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        path = path.replace("/~vda/", "/");
        if (req.host != null)
            req.host = req.host.replaceFirst(":\\d+$", "");
        req.path = path.startsWith(API) ? path.substring(API.length()) : path.substring(1);
        addParams(req.params, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        req.type = type;
        req.body = body;
        if (type == null || type.startsWith("application/x-www-form-urlencoded"))
            addParams(req.params, new String(body, StandardCharsets.UTF_8));
        return req;
    }

    static void addParams(Map<String, String> params, String query) {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    void serve(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = parse(ex);
        try {
            reply = handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        System.out.println(req.method + " " + req.host + " " + req.path + " " + req.params + " -> " + reply.status);
        byte[] bytes = reply.body;
        boolean head = req.method.equals("HEAD");
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 || head ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head)
                out.write(bytes);
        }
    }

    /** The server that answers: ~standin/reset puts a new one, with the data files' state, in its place. */
    static volatile NewsServer current;

    static String ip() {
        return System.getProperty("standin.ip", "127.0.0.1");
    }

    /** Starts the server: args are the data folder, the PKCS12 key store, the loopback address and the port. */
    public static void main(String[] args) throws Exception {
        current = new NewsServer(new File(args[0]));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(args[2], Integer.parseInt(args[3])), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> current.serve(exchange));
        // one thread an exchange, so that a slow or idle connection holds up no other request
        https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        https.start();
        System.out.println("stand-in news server on " + args[2] + ":" + args[3]);
        // Ends with the process that started it: its stdin closes when that process exits.
        while (System.in.read() != -1) { }
        System.exit(0);
    }

    /**
     * Starts the server in its own process unless one already answers on the loopback address
     * standin.ip (127.0.0.1 by default), port 443. Reads the system properties standin.home
     * (stubs/server) and standin.keystore, set by the pom.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (answers())
            return;
        String home = System.getProperty("standin.home");
        File log = new File(System.getProperty("standin.log", "target/standin.log"));
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), NewsServer.class.getName(),
                home + "/data", System.getProperty("standin.keystore"), ip(), "443");
        pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        Process process = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && !answers(); i++) {
            if (!process.isAlive())
                throw new IllegalStateException("stand-in server ended, see " + log);
            Thread.sleep(100);
        }
    }

    static boolean answers() {
        try (Socket s = new Socket(ip(), 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
