/*
 * Parses badges from JSON; a missing "id", "title" or "image" becomes an empty string through
 * optString.
 */
package it.qualebex.qualebex.dataModels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A badge earned by a user: "id", "title", "image".
 */
public class Badge {
    public final String id;
    public final String title;
    public final String image;

    public Badge(JSONObject json) {
        this.id = json.optString("id");
        this.title = json.optString("title");
        this.image = json.optString("image");
    }

    /**
     * Keeps the array order; a non-object element throws JSONException and no list is returned.
     */
    public static ArrayList<Badge> getList(JSONArray array) throws JSONException {
        ArrayList<Badge> badges = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            badges.add(new Badge(array.getJSONObject(i)));
        }
        return badges;
    }
}
