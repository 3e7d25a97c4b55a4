package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * The stand-in news server's part for videos, galleries, podcasts and ads. Its
 * contents (data/media-items.json: videos, photos, an infographic, an article with a podcast) join
 * the server's contents and its home blocks (data/media-home.json) follow each edition's home
 * blocks. Each video file named in the data is served in the renditions ("quality") its item
 * lists: a short sound clip computed from the item (a WAV, which the player reads as it reads a
 * video's sound track), or 404 for a rendition the item lacks; asked as a picture, it is a still.
 * Its ads (data/media-ads.json) join the server's ads.
 */
final class Media {

    final NewsServer server;
    /** the video files served so far, as "path?quality=q" */
    final JSONArray served = new JSONArray();

    Media(NewsServer server) throws IOException, JSONException {
        this.server = server;
        JSONArray list = new JSONArray(new String(Files.readAllBytes(new File(server.dataDir, "media-items.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            server.items.put(item.getString("id"), item);
            if (item.has("video"))
                server.routes.put(item.getString("video").substring(1), req -> video(item, req));
        }
        JSONObject home = server.readJson("media-home.json");
        for (Iterator<String> editions = home.keys(); editions.hasNext(); ) {
            String edition = editions.next();
            for (int i = 0; i < home.getJSONArray(edition).length(); i++)
                server.home.getJSONArray(edition).put(home.getJSONArray(edition).getJSONObject(i));
        }
        JSONArray ads = new JSONArray(new String(Files.readAllBytes(new File(server.dataDir, "media-ads.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < ads.length(); i++)
            server.ads.put(ads.getJSONObject(i));
        server.routes.put("ad/v2/", this::adverts);
        server.routes.put("~standin/media", req -> NewsServer.Reply.json(new JSONObject().put("served", served)));
    }

    /**
     * ad/v2/ (in place of the server's plain one): the ads of the requested section, all of
     * data/ads.json and data/media-ads.json; an ad for an audience only when the DMP data the app
     * sends (env) names that audience. As text, as the ad server answers.
     */
    NewsServer.Reply adverts(NewsServer.Req req) throws JSONException {
        String env = req.params.getOrDefault("env", "");
        JSONArray out = new JSONArray();
        for (int i = 0; i < server.ads.length(); i++) {
            JSONObject ad = server.ads.getJSONObject(i);
            if (ad.getString("section").equals(req.get("section")) && (!ad.has("audience") || env.contains(ad.getString("audience"))))
                out.put(ad);
        }
        return new NewsServer.Reply(200, "text/plain; charset=utf-8", out.toString());
    }

    /**
     * A video file in the requested rendition (sd when none is named), if its item has it; asked
     * as a picture (a format or a size, as the app asks for a video's thumbnail), its still.
     */
    NewsServer.Reply video(JSONObject item, NewsServer.Req req) throws JSONException {
        if (req.params.containsKey("format") || req.params.containsKey("width"))
            return NewsServer.media(req.path);
        String quality = req.params.getOrDefault("quality", "sd");
        served.put(req.path + "?quality=" + quality);
        if (!item.getJSONArray("qualities").toString().contains("\"" + quality + "\""))
            return new NewsServer.Reply(404, "text/plain; charset=utf-8", "rendition " + quality + " not available");
        return new NewsServer.Reply(200, "audio/wav", wav(item.getInt("duration"), 220 + Integer.parseInt(item.getString("id")) % 440));
    }

    /** A mono 16-bit 8 kHz WAV holding a tone of the given pitch for the given seconds. */
    static byte[] wav(int seconds, int hertz) {
        int rate = 8000, samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples * 2, 4);
        for (int i = 0; i < samples; i++)
            le(out, (int) (8000 * Math.sin(2 * Math.PI * hertz * i / rate)), 2);
        return out.toByteArray();
    }

    static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++)
            out.write(value >> (8 * i) & 0xff);
    }
}
