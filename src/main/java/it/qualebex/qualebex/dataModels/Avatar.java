/*
 * Parses the avatar choices a server sends. Each JSON object becomes an Avatar through optString,
 * so a missing "id" or "link" becomes an empty string, and getList maps a JSONArray in its order.
 */
package it.qualebex.qualebex.dataModels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ready-made profile picture: "id" and image "link". selected marks the one picked on screen.
 */
public class Avatar {
    public final String id;
    public final String link;
    /**
     * Not read from JSON; starts false and only the screen sets it.
     */
    public boolean selected;

    public Avatar(JSONObject json) {
        this.id = json.optString("id");
        this.link = json.optString("link");
    }

    /**
     * getJSONObject throws JSONException on any element that is not an object, which aborts the
     * whole list.
     */
    public static ArrayList<Avatar> getList(JSONArray array) throws JSONException {
        ArrayList<Avatar> avatars = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            avatars.add(new Avatar(array.getJSONObject(i)));
        }
        return avatars;
    }

    public String getId() {
        return this.id;
    }

    public String getLink() {
        return this.link;
    }
}
