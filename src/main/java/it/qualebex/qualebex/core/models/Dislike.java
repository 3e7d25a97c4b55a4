package it.qualebex.qualebex.core.models;

import org.json.JSONObject;

/**
 * A topic the user can hide ("not interested"), with the content it was offered for. Keys follow
 * the dislike requests: "id", "name", "type", "object_type", "object_id", "object_domain", plus
 * "title", "image" and "enabled" (hidden).
 */
public class Dislike {
    public final String id;
    public final String name;
    public final String type;
    public final String title;
    public final String image;
    public final String contentType;
    public final ContentId contentId;
    public boolean enabled;

    public Dislike(JSONObject json) {
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.type = json.optString("type");
        this.title = json.optString("title");
        this.image = json.optString("image");
        this.contentType = json.optString("object_type");
        this.contentId = new ContentId(json.optString("object_id"), json.optString("object_domain"));
        this.enabled = json.optBoolean("enabled");
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getImage() {
        return this.image;
    }

    public String getContentType() {
        return this.contentType;
    }

    public ContentId getContentId() {
        return this.contentId;
    }

    public String getDomain() {
        return this.contentId.getDomain();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
