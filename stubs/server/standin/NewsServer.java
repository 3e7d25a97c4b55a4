package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the news server, which can't be reached from here (see README). It serves HTTPS on
 * 127.0.0.1:443 for the host names in stubs/server/hosts.txt, keeps its state for the run (guest
 * tokens, users, ...) and computes every reply from the request, that state and the data files in
 * stubs/server/data. It runs in its own process: {@link #ensureRunning()} starts it once per run.
 */
public class NewsServer {

    static final String PASSWORD = "standin";
    static final String API = "/~shared/do/api/mobile-app/";

    final File dataDir;
    final JSONObject app;
    /** device id -> guest token */
    final Map<String, String> guestTokens = new HashMap<>();
    /** every token handed out -> the user id it stands for ("" for a guest) */
    final Map<String, String> tokens = new HashMap<>();

    NewsServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        this.app = readJson("app.json");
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

        String get(String key) {
            return params.get(key);
        }
    }

    /** A reply: HTTP status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object body) {
            return new Reply(200, "application/json; charset=utf-8", body.toString());
        }
    }

    synchronized Reply handle(Req req) throws Exception {
        switch (req.path) {
            case "user/signup/guest/":
                return guest(req);
            case "start/":
                return start(req);
            case "~standin/state":
                return Reply.json(state());
            case "~standin/set":
                app.put(req.get("key"), req.get("value"));
                return Reply.json(new JSONObject().put("success", true));
            default:
                return new Reply(404, "application/json", envelope(false, "NOT_FOUND", "unknown endpoint " + req.path, null).toString());
        }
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
        req.path = path.startsWith(API) ? path.substring(API.length()) : path.substring(1);
        addParams(req.params, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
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
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server: args are the data folder, the PKCS12 key store and the port. */
    public static void main(String[] args) throws Exception {
        NewsServer server = new NewsServer(new File(args[0]));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[2])), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::serve);
        https.start();
        System.out.println("stand-in news server on 127.0.0.1:" + args[2]);
        // Ends with the process that started it: its stdin closes when that process exits.
        while (System.in.read() != -1) { }
        System.exit(0);
    }

    /**
     * Starts the server in its own process unless one already answers on 127.0.0.1:443. Reads the
     * system properties standin.home (stubs/server) and standin.keystore, set by the pom.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (answers())
            return;
        String home = System.getProperty("standin.home");
        File log = new File(System.getProperty("standin.log", "target/standin.log"));
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), NewsServer.class.getName(),
                home + "/data", System.getProperty("standin.keystore"), "443");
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
        try (Socket s = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
