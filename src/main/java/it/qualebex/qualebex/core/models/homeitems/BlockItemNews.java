/*
 * Holds one news item for home blocks and channel pages, built from a home item's JSON, from a
 * channel's ContentDetails, or back from a Parcel. BlockItem.parse routes JSON and Parcel input
 * here. write() is the counterpart of the Parcel constructor, so the two must list the same fields
 * in the same order. Only the comment count can change after construction.
 */
package it.qualebex.qualebex.core.models.homeitems;

import android.os.Parcel;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.rest.APICtrl;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news item of a home block or channel page: what the block views show and what opens the
 * content. "date" is in seconds since 1970; image and video are absent when empty.
 */
public class BlockItemNews extends BlockItem {
    public final String baseUrl;
    public final String id;
    public final String title;
    public final String description;
    public final ContentImage image;
    public final ContentVideo video;
    public final String category;
    public final Date date;
    public final String model;
    public final JSONObject data;
    public final String articleUri;
    /**
     * The one mutable field, so a view can show a new count through setCommentsCount.
     */
    public int commentsCount;
    public final boolean premium;

    public BlockItemNews(String baseUrl, JSONObject json) {
        this.baseUrl = baseUrl;
        this.id = json.optString("id");
        this.title = json.optString("title");
        this.description = json.optString("description");
        // optString returns an empty string when the key is missing, so a missing or empty image
        // leaves the field null, and getImage callers must allow for that.
        this.image = json.optString("image").isEmpty() ? null : new ContentImage(json.optString("image"));
        this.video = json.optString("video").isEmpty() ? null : new ContentVideo(json.optString("video"));
        // Null, not empty, when the key is absent.
        this.category = json.optString("category", null);
        // Converts seconds to milliseconds: 1000 becomes 1,000,000. A missing date reads as 0.
        this.date = new Date(json.optLong("date") * 1000);
        this.model = json.optString("model");
        // Null when the item has no data object.
        this.data = json.optJSONObject("data");
        this.articleUri = json.optString("uri");
        this.commentsCount = json.optInt("comments_count");
        this.premium = json.optBoolean("premium");
    }

    /**
     * A channel's content shown as a news item; the first category names it.
     */
    public BlockItemNews(Channel channel, ContentDetails details) {
        this.baseUrl = channel.getBaseUrl();
        this.id = details.getId();
        this.title = details.getTitle();
        this.description = details.getDescription();
        this.image = details.getImage();
        this.video = details.getVideo();
        // Takes the title of the first category, or null when there are none, matching the JSON
        // case where category is absent.
        this.category = details.getCategories().isEmpty() ? null : details.getCategories().get(0).getTitle();
        this.date = details.getCreated();
        this.model = details.modelName;
        // Channel items carry no display data and are never premium.
        this.data = null;
        this.articleUri = details.getWebPageURl();
        this.commentsCount = details.getCommentsCount();
        this.premium = false;
    }

    public BlockItemNews(Parcel parcel) {
        this.baseUrl = parcel.readString();
        this.id = parcel.readString();
        this.title = parcel.readString();
        this.description = parcel.readString();
        // Null here when write() had a null image, since writeParcelable records a null.
        this.image = parcel.readParcelable(ContentImage.class.getClassLoader());
        this.video = parcel.readParcelable(ContentVideo.class.getClassLoader());
        this.category = parcel.readString();
        this.date = new Date(parcel.readLong());
        this.model = parcel.readString();
        // data travels as its JSON text, or as null when there is none.
        String data = parcel.readString();
        JSONObject json = null;
        try {
            json = data == null ? null : new JSONObject(data);
        } catch (JSONException ignored) {
            // written from a JSONObject, so it parses
        }
        this.data = json;
        this.articleUri = parcel.readString();
        this.commentsCount = parcel.readInt();
        // The boolean is stored as 1 or 0 by write().
        this.premium = parcel.readInt() != 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; a field added to one needs the
     * same position in the other.
     */
    @Override
    public void write(Parcel parcel, int flags) {
        parcel.writeString(this.baseUrl);
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeParcelable(this.image, flags);
        parcel.writeParcelable(this.video, flags);
        parcel.writeString(this.category);
        // Stored as milliseconds, the same unit the Parcel constructor passes to Date.
        parcel.writeLong(this.date.getTime());
        parcel.writeString(this.model);
        parcel.writeString(this.data == null ? null : this.data.toString());
        parcel.writeString(this.articleUri);
        parcel.writeInt(this.commentsCount);
        parcel.writeInt(this.premium ? 1 : 0);
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public ContentImage getImage() {
        return this.image;
    }

    public ContentVideo getVideo() {
        return this.video;
    }

    public String getCategory() {
        return this.category;
    }

    public Date getDate() {
        return this.date;
    }

    public String getModel() {
        return this.model;
    }

    public JSONObject getData() {
        return this.data;
    }

    public String getArticleUri() {
        return this.articleUri;
    }

    public int getCommentsCount() {
        return this.commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public boolean isPremium() {
        return this.premium;
    }

    /**
     * Same test as BodyItem.isToday: true only when a base URL is set and contains
     * APICtrl.TODAY_URL.
     */
    public boolean isToday() {
        return this.baseUrl != null && this.baseUrl.contains(APICtrl.TODAY_URL);
    }
}
