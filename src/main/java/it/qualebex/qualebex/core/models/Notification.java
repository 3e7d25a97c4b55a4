/*
 * Builds a read-only view of one notification from a JSON object. Each key is read once in the
 * constructor with the org.json opt getters, so a missing key never throws. Only the read flag may
 * change afterwards, through setRead.
 */
package it.qualebex.qualebex.core.models;

import java.util.Date;

import org.json.JSONObject;

/**
 * One entry of the user's notification list. "type" picks the row kind (0 news, 1 comment liked,
 * 2 comment answered, 3 new follower, 4 content liked, 5 answer to the user); the content is
 * "content_id" on "domain"; "date" is in seconds since 1970.
 */
public class Notification {
    public final int type;
    public final String title;
    public final String description;
    public final String image;
    public final boolean hasPicture;
    public final Date date;
    /**
     * Left mutable, unlike every other field, so setRead can flip it after construction.
     */
    public boolean read;
    public final ContentId contentId;
    public final String destinationCommentId;
    public final String destinationDescription;
    public final String link;
    public final String sourceUserId;
    public final String sourceUserName;

    public Notification(JSONObject json) {
        this.type = json.optInt("type");
        this.title = json.optString("title");
        // Unlike the other text fields, description and image are null rather than "" when their
        // key is absent, so callers must test them for null.
        this.description = json.optString("description", null);
        this.image = json.optString("image", null);
        this.hasPicture = json.optBoolean("has_image");
        // The server sends seconds and Date wants milliseconds, so 90 becomes 90000. A missing key
        // gives 0, which is the 1970 epoch.
        this.date = new Date(json.optLong("date") * 1000);
        this.read = json.optBoolean("read");
        // Built even when both keys are missing, in which case ContentId receives two empty
        // strings.
        this.contentId = new ContentId(json.optString("content_id"), json.optString("domain"));
        this.destinationCommentId = json.optString("destination_comment_id");
        this.destinationDescription = json.optString("destination_description");
        this.link = json.optString("link");
        this.sourceUserId = json.optString("source_user_id");
        this.sourceUserName = json.optString("source_user_name");
    }

    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getImage() {
        return this.image;
    }

    public boolean isHasPicture() {
        return this.hasPicture;
    }

    public Date getDate() {
        return this.date;
    }

    public boolean isRead() {
        return this.read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public ContentId getContentId() {
        return this.contentId;
    }

    public String getDestinationCommentId() {
        return this.destinationCommentId;
    }

    public String getDestinationDescription() {
        return this.destinationDescription;
    }

    public String getLink() {
        return this.link;
    }

    public String getSourceUserId() {
        return this.sourceUserId;
    }

    public String getSourceUserName() {
        return this.sourceUserName;
    }
}
