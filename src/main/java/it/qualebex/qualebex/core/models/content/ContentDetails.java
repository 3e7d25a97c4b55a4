/*
 * Parses the JSON of one content into typed fields once, in the constructor. Plain values are read
 * by key, the model kind goes through Model.parse, and the category and tag arrays become Tag
 * lists. Zone, person, event info and author are built from the "attributes" array. The original
 * JSONObject is kept, so writeToParcel sends only the base URL and the JSON text, and CREATOR
 * rebuilds every derived field by running the same constructor again.
 */
package it.qualebex.qualebex.core.models.content;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.core.models.content.details.Attributes;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.core.models.content.details.Tag;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.rest.APICtrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header data of one content item (article, video, event, film, user post) as the item
 * endpoints return it. The Parcel form carries the base URL and the JSON text, and parses them
 * again.
 */
public class ContentDetails implements Parcelable {
    public static final Parcelable.Creator<ContentDetails> CREATOR = new Parcelable.Creator<ContentDetails>() {
        @Override
        public ContentDetails createFromParcel(Parcel parcel) {
            try {
                return new ContentDetails(parcel.readString(), new JSONObject(parcel.readString()));
            } catch (JSONException e) {
                // createFromParcel cannot throw a checked JSONException, so JSON text that fails
                // to parse is rethrown as the unchecked BadParcelableException.
                throw new BadParcelableException(e);
            }
        }

        @Override
        public ContentDetails[] newArray(int size) {
            return new ContentDetails[size];
        }
    };
    public final String baseUrl;
    public final JSONObject json;
    public final String id;
    public final String title;
    public final String description;
    public final ContentImage image;
    public final ContentVideo video;
    public final String webPageUrl;
    public final String modelName;
    public final Model model;
    public final ArrayList<Tag> categories = new ArrayList<>();
    public final ArrayList<Tag> tags = new ArrayList<>();
    public final Tag zone;
    public final Tag person;
    public final String city;
    public final Date created;
    public final int commentsCount;
    public final int views;
    public final LatLng location;
    public final Attributes attributes;
    public final EventInfo eventInfo;
    public final Author author;
    public final boolean relateds;
    public final boolean paginated;

    /**
     * The content kinds the screens tell apart; "model" names one of them in any case, with "-"
     * for "_" (e.g. "vertical-video"). Any other model is an ARTICLE.
     */
    public enum Model {
        ARTICLE,
        VERTICAL_VIDEO,
        REPORTS,
        COMMUNITY_DISCUSSION,
        COMMUNITY_REPORTS,
        COMMUNITY_PRODUCT,
        COMMUNITY_EVENT;

        public static Model parse(String name) {
            for (Model model : values()) {
                // Hyphens become underscores and case is ignored. So "community-event" gives
                // COMMUNITY_EVENT, while "video" matches no constant and falls back to ARTICLE.
                if (model.name().equalsIgnoreCase(name.replace('-', '_'))) {
                    return model;
                }
            }
            return ARTICLE;
        }
    }

    public ContentDetails(String baseUrl, JSONObject json) throws JSONException {
        this.baseUrl = baseUrl;
        this.json = json;
        this.id = json.optString("id");
        this.title = json.optString("title");
        this.description = json.optString("description");
        // An absent or empty "image" or "video" leaves the field null instead of building an empty
        // media object.
        this.image = json.optString("image").isEmpty() ? null : new ContentImage(json.optString("image"));
        this.video = json.optString("video").isEmpty() ? null : new ContentVideo(json.optString("video"));
        this.webPageUrl = json.optString("uri");
        this.modelName = json.optString("model");
        this.model = Model.parse(this.modelName);
        JSONArray array = json.optJSONArray("categories");
        // A missing array skips the loop. An element that is not an object makes getJSONObject
        // throw JSONException, which the constructor passes on to its caller.
        for (int i = 0; array != null && i < array.length(); i++) {
            this.categories.add(new Tag(Tag.Type.CATEGORY, baseUrl, array.getJSONObject(i)));
        }
        array = json.optJSONArray("tags");
        for (int i = 0; array != null && i < array.length(); i++) {
            this.tags.add(new Tag(Tag.Type.ARGUMENT, baseUrl, array.getJSONObject(i)));
        }
        // An empty array stands in for a missing "attributes" key, so attributes, eventInfo and
        // author are always built.
        this.attributes = new Attributes(json.optJSONArray("attributes") != null ? json.getJSONArray("attributes") : new JSONArray());
        // Zone and person become tags only when the attributes report an entry with that name;
        // otherwise they are null, and getAllTags skips them.
        this.zone = this.attributes.hasName("Zona") ? new Tag(Tag.Type.ZONE, baseUrl, this.attributes.getByName("Zona")) : null;
        this.person = this.attributes.hasName("Persona") ? new Tag(Tag.Type.PERSON, baseUrl, this.attributes.getByName("Persona")) : null;
        this.city = json.optString("city");
        // Seconds become milliseconds, so 60 gives 60000; when the key is absent the date is the
        // epoch.
        this.created = new Date(json.optLong("created") * 1000);
        this.commentsCount = json.optInt("comments_count");
        this.views = json.optInt("views");
        JSONObject location = json.optJSONObject("location");
        // If a "location" object is present but lacks latitude or longitude, getDouble throws
        // JSONException. Without the object, location is null.
        this.location = location == null ? null : new LatLng(location.getDouble("latitude"), location.getDouble("longitude"));
        // Built for every content, event or not; its strings come out "" when the attributes lack
        // the event names.
        this.eventInfo = new EventInfo(this.attributes);
        this.author = new Author(baseUrl, json, this.attributes);
        this.relateds = json.optBoolean("has_related");
        this.paginated = json.optBoolean("paginated");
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

    /**
     * True for a video content, also one whose player is only on its web page.
     */
    public boolean isVideo() {
        // Checks the raw model name because "video" is not a Model constant and parses as ARTICLE.
        return this.video != null || "video".equalsIgnoreCase(this.modelName);
    }

    public String getWebPageURl() {
        return this.webPageUrl;
    }

    public Model getModel() {
        return this.model;
    }

    public List<Tag> getCategories() {
        return this.categories;
    }

    public List<Tag> getTags() {
        return this.tags;
    }

    public Tag getZone() {
        return this.zone;
    }

    public Tag getPerson() {
        return this.person;
    }

    /**
     * Categories, zone, person and tags, in this order.
     */
    public List<Tag> getAllTags() {
        // Builds a fresh list on each call, so callers may change it without touching categories
        // or tags.
        ArrayList<Tag> all = new ArrayList<>(this.categories);
        if (this.zone != null) {
            all.add(this.zone);
        }
        if (this.person != null) {
            all.add(this.person);
        }
        all.addAll(this.tags);
        return all;
    }

    public String getCity() {
        return this.city;
    }

    public boolean isToday() {
        // False when there is no base URL; otherwise true when the URL contains APICtrl.TODAY_URL
        // anywhere.
        return this.baseUrl != null && this.baseUrl.contains(APICtrl.TODAY_URL);
    }

    public Date getCreated() {
        return this.created;
    }

    public int getCommentsCount() {
        return this.commentsCount;
    }

    public int getViews() {
        return this.views;
    }

    public LatLng getLocation() {
        return this.location;
    }

    public EventInfo getEventInfo() {
        return this.eventInfo;
    }

    public Author getAuthor() {
        return this.author;
    }

    public boolean haveRelateds() {
        return this.relateds;
    }

    public boolean paginated() {
        return this.paginated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.baseUrl);
        // Only the raw JSON goes out, and CREATOR reads these two strings in this order. A new
        // field therefore needs no change here, as long as it is parsed from json.
        parcel.writeString(this.json.toString());
    }
}
