package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in news server's part for publishing a report, discussion, event or ad: the
 * kinds of reports and ads and the local edition's province (data/uploads-types.json) and the multipart post of a new content,
 * checked field by field; a content that passes is stored in server.items and server.published
 * (for the feed) and its files are served under media/uploads/.
 */
final class Uploads {

    static final int TITLE_MIN = 5, MAX_PHOTOS = 5;
    /** object_type of the post -> the feed's model type of the stored content */
    static final Map<String, String> FEED_TYPES = Map.of("notifications", "CONTENT", "discussions", "DISCUSSION",
            "events", "EVENT", "ads-and-deals", "PRODUCT");

    final NewsServer server;
    /** UploadType name (CONTENT, PRODUCT) -> its kinds {name, title, image}; local_province: where local contents are */
    final JSONObject types;
    int nextId = 9001;

    Uploads(NewsServer server) throws java.io.IOException, JSONException {
        this.server = server;
        this.types = server.readJson("uploads-types.json");
        server.routes.put("user/content/types/", this::contentTypes);
        server.routes.put("user/content/post/", this::post);
        server.routes.put("~standin/published", req -> NewsServer.Reply.json(new JSONObject().put("list", new JSONArray(server.published))));
    }

    /** user/content/types/?type=CONTENT|PRODUCT: the kinds a user picks from, pictures on the request's site. */
    NewsServer.Reply contentTypes(NewsServer.Req req) throws JSONException {
        JSONArray kinds = types.optJSONArray(String.valueOf(req.get("type")));
        if (kinds == null)
            return NewsServer.Reply.json(NewsServer.envelope(false, "NOT_FOUND", "tipo di contenuto sconosciuto", null));
        String site = NewsServer.site(NewsServer.edition(req));
        JSONArray out = new JSONArray();
        for (int i = 0; i < kinds.length(); i++) {
            JSONObject kind = kinds.getJSONObject(i);
            out.put(new JSONObject(kind.toString()).put("image", site + kind.getString("image")));
        }
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", null, out));
    }

    /** One part of a multipart body: its field name, file name (null for a text field), type and bytes. */
    record Part(String name, String fileName, String type, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body, in order. */
    static List<Part> parts(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0)
            return parts;
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headEnd);
            if (headEnd < 0 || next < 0)
                break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // less the CRLF before the delimiter
            String type = null;
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:"))
                    type = line.substring(13).trim();
            parts.add(new Part(attribute(head, "name"), attribute(head, "filename"), type, data));
            at = next;
        }
        return parts;
    }

    static String attribute(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0)
            return null;
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        if (from < 0)
            return -1;
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int k = 0; k < what.length; k++)
                if (data[i + k] != what[k])
                    continue outer;
            return i;
        }
        return -1;
    }

    /**
     * user/content/post/?token (multipart): a new report (object_type notifications), discussion,
     * event or ad (ads-and-deals) from a signed-in user. Fields that fail their check come back in
     * "errors" with code INVALID_FIELDS; otherwise the content is stored and returned as lists show it.
     */
    NewsServer.Reply post(NewsServer.Req req) throws JSONException {
        String userId = server.user(req);
        if (userId == null)
            return server.loginError();
        if (userId.isEmpty())
            return NewsServer.Reply.json(NewsServer.envelope(false, "LOGIN_REQUIRED", "Accedi per pubblicare un contenuto", null));
        Map<String, String> fields = new LinkedHashMap<>();
        List<Part> files = new ArrayList<>();
        for (Part part : parts(req.type, req.body == null ? new byte[0] : req.body)) {
            if (part.fileName() != null)
                files.add(part);
            else
                fields.merge(part.name(), part.text().trim(), (a, c) -> c.isEmpty() ? a : a.isEmpty() ? c : a + "," + c);
        }
        String objectType = fields.getOrDefault("object_type", "");
        String feedType = FEED_TYPES.get(objectType);
        if (feedType == null)
            return NewsServer.Reply.json(NewsServer.envelope(false, "INVALID_OBJECT_TYPE", "tipo di contenuto non gestito: " + objectType, null));

        JSONObject errors = new JSONObject();
        String title = fields.getOrDefault("title", "");
        if (title.isEmpty())
            errors.put("title", "Inserisci un titolo");
        else if (title.length() < TITLE_MIN)
            errors.put("title", "Il titolo deve avere almeno " + TITLE_MIN + " caratteri");
        if (fields.getOrDefault("description", "").isEmpty())
            errors.put("description", "Inserisci una descrizione");
        JSONObject kind = null;
        if (feedType.equals("CONTENT") || feedType.equals("PRODUCT")) {
            JSONArray kinds = types.getJSONArray(feedType);
            for (int i = 0; i < kinds.length(); i++)
                if (kinds.getJSONObject(i).getString("name").equals(fields.get("type")))
                    kind = kinds.getJSONObject(i);
            if (kind == null)
                errors.put("type", "Scegli una categoria");
        }
        if ((feedType.equals("CONTENT") || feedType.equals("DISCUSSION")) && !fields.getOrDefault("geo_visibility", "").matches("[01]"))
            errors.put("geo_visibility", "Scegli chi può vedere il contenuto");
        if (fields.getOrDefault("address_city", "").isEmpty())
            errors.put("address_city", "Indica il comune");
        else if (NewsServer.edition(req).equals("local") && !types.getString("local_province").equals(fields.get("address_province")))
            errors.put("address_city", "Il comune non è nella provincia (" + types.getString("local_province") + ")");
        if (feedType.equals("CONTENT") && fields.getOrDefault("address_street_name", "").isEmpty())
            errors.put("address_street_name", "Indica la via");
        double latitude = number(fields.get("address_latitude")), longitude = number(fields.get("address_longitude"));
        if (Double.isNaN(latitude) || Math.abs(latitude) > 90)
            errors.put("address_latitude", "Posizione non valida");
        if (Double.isNaN(longitude) || Math.abs(longitude) > 180)
            errors.put("address_longitude", "Posizione non valida");
        boolean free = "1".equals(fields.get("free"));
        if ((feedType.equals("EVENT") || feedType.equals("PRODUCT")) && !free
                && !(number(fields.get("price")) >= 0))
            errors.put("price", "Indica un prezzo valido o scegli gratis");
        if (feedType.equals("EVENT")) {
            long from = date(fields.get("date_from")), to = date(fields.get("date_to"));
            if (from < 0)
                errors.put("date_from", "Data di inizio non valida (gg/mm/aaaa)");
            if (to < 0 || to < from)
                errors.put("date_to", "La data di fine non può precedere quella di inizio");
            String website = fields.getOrDefault("website", "");
            if (!website.isEmpty() && !website.matches("(?i)(https?://)?[\\w-]+(\\.[\\w-]+)+(/\\S*)?"))
                errors.put("website", "Indirizzo web non valido");
        }
        int photos = 0, videos = 0;
        for (Part file : files) {
            String type = file.type() == null ? "" : file.type();
            if (type.startsWith("video/") && file.name().equals("video") && !feedType.equals("PRODUCT"))
                videos++;
            else if (type.startsWith("image/") && file.name().equals("media_gallery[]"))
                photos++;
            else
                errors.put(file.name(), "File non ammesso: " + file.fileName());
        }
        if (photos > MAX_PHOTOS)
            errors.put("media_gallery[]", "Puoi caricare al massimo " + MAX_PHOTOS + " foto");
        if (videos > 1)
            errors.put("video", "Puoi caricare un solo video");
        if (errors.length() > 0)
            return NewsServer.Reply.json(NewsServer.envelope(false, "INVALID_FIELDS", "Controlla i campi evidenziati", null).put("errors", errors));

        String id = String.valueOf(nextId++);
        String edition = NewsServer.edition(req);
        JSONArray media = new JSONArray();
        for (int i = 0; i < files.size(); i++) {
            Part file = files.get(i);
            String name = file.fileName().contains(".") ? file.fileName().substring(file.fileName().lastIndexOf('.')) : "";
            String path = "media/uploads/" + id + "-" + i + name;
            server.routes.put(path, r -> new NewsServer.Reply(200, file.type(), file.data()));
            media.put(new JSONObject().put("type", file.name().equals("video") ? "video" : "image").put("url", "/" + path));
        }
        String image = "";
        for (int i = 0; i < media.length() && image.isEmpty(); i++)
            if (media.getJSONObject(i).getString("type").equals("image"))
                image = media.getJSONObject(i).getString("url");
        JSONArray tags = new JSONArray();
        for (String tag : fields.getOrDefault("tags[]", "").split(","))
            if (!tag.isBlank())
                tags.put(tag.trim().replaceFirst("^#", ""));
        String city = fields.get("address_city");
        JSONObject item = new JSONObject().put("id", id).put("edition", edition)
                .put("model", objectType).put("feed_type", feedType).put("user", userId)
                .put("category", kind != null ? kind.getString("title") : feedType.equals("EVENT") ? "Eventi" : "Discussioni")
                .put("type", kind != null ? kind.getString("name") : "")
                .put("title", title).put("description", fields.get("description")).put("image", image)
                .put("tags", tags).put("created", System.currentTimeMillis() / 1000)
                .put("author", server.users.get(userId).optString("display_name"))
                .put("zones", new JSONArray().put(city)).put("media", media)
                .put("body", "<p>" + fields.get("description").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</p>")
                .put("geo_visibility", fields.getOrDefault("geo_visibility", ""))
                .put("address", new JSONObject().put("street_name", fields.getOrDefault("address_street_name", ""))
                        .put("street_number", fields.getOrDefault("address_street_number", "")).put("city", city)
                        .put("province", fields.getOrDefault("address_province", ""))
                        .put("latitude", latitude).put("longitude", longitude));
        if (feedType.equals("EVENT"))
            item.put("date_from", fields.get("date_from")).put("date_to", fields.get("date_to"))
                    .put("date_hours", fields.getOrDefault("date_hours", "")).put("website", fields.getOrDefault("website", ""));
        if (feedType.equals("EVENT") || feedType.equals("PRODUCT"))
            item.put("free", free).put("price", free ? "" : fields.get("price"));
        server.items.put(id, item);
        server.published.add(item);
        return NewsServer.Reply.json(NewsServer.envelope(true, "OK", "Contenuto pubblicato", server.blockItem(item)));
    }

    static double number(String value) {
        try {
            return Double.parseDouble(value.replace(',', '.'));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** A dd/MM/yyyy date in milliseconds, or -1 when it is not one. */
    static long date(String value) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setLenient(false);
        try {
            return format.parse(value).getTime();
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }
}
