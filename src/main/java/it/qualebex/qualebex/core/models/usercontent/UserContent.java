package it.qualebex.qualebex.core.models.usercontent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A content published by a user, as listed on the user's profile: id, title and attachments.
 */
public class UserContent {
    public final String id;
    public final String title;
    public final ArrayList<Attachment> attachments = new ArrayList<>();

    public UserContent(JSONObject json) {
        this.id = json.optString("id");
        this.title = json.optString("title");
        JSONArray array = json.optJSONArray("attachments");
        for (int i = 0; array != null && i < array.length(); i++) {
            this.attachments.add(new Attachment(array.optJSONObject(i)));
        }
    }
}
