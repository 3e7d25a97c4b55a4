/*
 * Turns one JSON object of a feed or subscription reply into a FeedModel whose fields are all read
 * in the constructor. The nested "object", "user" and "source_user" objects are parsed into their
 * own FeedModel and User instances. Enum fields are matched by name, ignoring case, through
 * parseType and parse, so unknown values fall back instead of failing. Only subscribe,
 * commentsCount and reaction can change after construction; they travel beside the JSON text, and
 * CREATOR rebuilds everything else by parsing that JSON again.
 */
package it.qualebex.qualebex.dataModels;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.qualebex.core.models.content.details.Attributes;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the personal feed or of a subscription list: a content, comment or user post with
 * who did what, or a followable topic, zone or user ("subscribed" tells whether it is followed; an
 * entry without it cannot be followed). The Parcel form carries the JSON text, the followed state,
 * the comment count and the reaction.
 */
public class FeedModel implements Parcelable {
    public static final Parcelable.Creator<FeedModel> CREATOR = new Parcelable.Creator<FeedModel>() {
        @Override
        public FeedModel createFromParcel(Parcel parcel) {
            try {
                // Parsing the JSON again restores every final field. The reads that follow must
                // stay in writeToParcel's order: followed flag, comment count, reaction presence,
                // then the reaction's two values.
                FeedModel model = new FeedModel(new JSONObject(parcel.readString()));
                model.subscribe = parcel.readInt() != 0;
                model.commentsCount = parcel.readInt();
                if (parcel.readInt() != 0) {
                    // Chained calls evaluate left to right, so the first readInt fills "reactions"
                    // and the second fills "reaction", matching the write order.
                    model.reaction = new Reaction(new JSONObject().put("reactions", parcel.readInt()).put("reaction", parcel.readInt() != 0));
                }
                return model;
            } catch (JSONException e) {
                // createFromParcel cannot throw checked exceptions, so malformed JSON text is
                // rethrown as the runtime BadParcelableException.
                throw new BadParcelableException(e);
            }
        }

        @Override
        public FeedModel[] newArray(int size) {
            return new FeedModel[size];
        }
    };
    /**
     * Kept whole because writeToParcel sends this object, not the parsed fields; changes to
     * subscribe, commentsCount or reaction are written separately and are not copied into it.
     */
    public final JSONObject json;
    public final String id;
    public final String title;
    public final String description;
    public final String image;
    public final String video;
    public final String content;
    public final String name;
    public final String label;
    public final String group;
    public final String avatar;
    public final boolean hasPicture;
    public boolean subscribe;
    /**
     * Depends on whether the key exists, not on its value: {"subscribed": false} gives subscribe
     * false and notSubscribable false, while a missing key gives false and true.
     */
    public final boolean notSubscribable;
    public final String typeName;
    /**
     * feedType comes from "type"."name" and feedApi from "object_type"; either is null when no
     * apiName matches.
     */
    public final FeedType feedType;
    public final FeedType feedApi;
    public final FeedAction feedAction;
    public final FeedModelType feedModel;
    public final FeedModel object;
    public final User user;
    public final User sourceUser;
    public final String author;
    public final String domain;
    public final ContentId contentId;
    public final String destinationCommentId;
    public final String destinationDescription;
    public final String dataId;
    public final Date created;
    public final Date date;
    /**
     * Mutable so a screen can update the count after a new comment; the parcel carries the updated
     * value.
     */
    public int commentsCount;
    public final int mediaCount;
    public final Attributes attributes;
    /**
     * The constructor never sets this: it stays null until setReaction is called or a parcel with
     * a reaction is read.
     */
    public Reaction reaction;

    /**
     * Kinds of entries and of followable things. FeedDialogViewCtrl switches on the ordinals
     * (ITEM 1, COMMENT 7), so the order is fixed; each has its API name ("type.name").
     */
    public enum FeedType {
        TAG("tag"),
        ITEM("item"),
        ZONE("attribute-zone"),
        AREA("attribute-area"),
        STREET("attribute-street"),
        USER("user"),
        UB_USER("ub_user"),
        COMMENT("comment");

        public final String apiName;

        FeedType(String apiName) {
            this.apiName = apiName;
        }
    }

    /**
     * What happened ("action"). FeedDialogViewCtrl switches on the ordinals (comment menus 2 and
     * 3, user menus 1, 4 and 6), so the order is fixed. Any other action is a CONTENT.
     */
    public enum FeedAction {
        CONTENT,
        PUBLISH,
        COMMENT,
        COMMENT_SUBSCRIBE,
        SUBSCRIBE,
        LIKE,
        ITEM
    }

    /**
     * The kind of content ("model"); any other model is a CONTENT.
     */
    public enum FeedModelType {
        CONTENT,
        DISCUSSION,
        REPORT,
        PRODUCT,
        EVENT
    }

    public static String getFeedType(FeedType type) {
        return type.apiName;
    }

    public FeedModel(JSONObject json) throws JSONException {
        this.json = json;
        // The default null makes a missing id null, whereas fields read with plain optString, such
        // as title, become "".
        this.id = json.optString("id", null);
        this.title = json.optString("title");
        this.description = json.optString("description");
        this.image = json.optString("image");
        this.video = json.optString("video", null);
        this.content = json.optString("content");
        this.name = json.optString("name");
        this.label = json.optString("label");
        this.group = json.optString("group", null);
        this.avatar = json.optString("avatar", null);
        this.hasPicture = json.optBoolean("has_image");
        this.subscribe = json.optBoolean("subscribed");
        this.notSubscribable = !json.has("subscribed");
        JSONObject type = json.optJSONObject("type");
        // Without a "type" object typeName is "", and parseType("") returns null because no
        // apiName is empty.
        this.typeName = type != null ? type.optString("name") : "";
        this.feedType = parseType(this.typeName);
        this.feedApi = parseType(json.optString("object_type"));
        this.feedAction = parse(FeedAction.values(), json.optString("action"), FeedAction.CONTENT);
        this.feedModel = parse(FeedModelType.values(), json.optString("model"), FeedModelType.CONTENT);
        // Recursive: a nested object's own "object" is parsed too, and a JSONException thrown deep
        // down aborts the outer constructor.
        this.object = json.optJSONObject("object") != null ? new FeedModel(json.getJSONObject("object")) : null;
        this.user = json.optJSONObject("user") != null ? new User(json.getJSONObject("user")) : null;
        this.sourceUser = json.optJSONObject("source_user") != null ? new User(json.getJSONObject("source_user")) : null;
        this.author = json.optString("author");
        this.domain = json.optString("domain");
        // Built even when "content_id" is missing, from an empty string and the domain.
        this.contentId = new ContentId(json.optString("content_id"), this.domain);
        this.destinationCommentId = json.optString("destination_comment_id");
        this.destinationDescription = json.optString("destination_description");
        JSONObject data = json.optJSONObject("data");
        // null when there is no "data" object, but "" when "data" exists without an "id".
        this.dataId = data != null ? data.optString("id") : null;
        // The JSON holds seconds and Date takes milliseconds, so 1 becomes 1000. A missing key
        // gives 0, the Date of time zero.
        this.created = new Date(json.optLong("created") * 1000);
        this.date = new Date(json.optLong("date") * 1000);
        this.commentsCount = json.optInt("comments_count");
        this.mediaCount = json.optInt("media_count");
        JSONArray attributes = json.optJSONArray("attributes");
        // null when "attributes" is missing or is not an array.
        this.attributes = attributes != null ? new Attributes(attributes) : null;
    }

    /**
     * Compares apiName case-insensitively, so "Attribute-Zone" gives ZONE. A null or unmatched
     * name returns null, since equalsIgnoreCase(null) is false.
     */
    public static FeedType parseType(String apiName) {
        for (FeedType type : FeedType.values()) {
            if (type.apiName.equalsIgnoreCase(apiName)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Compares enum constant names case-insensitively: "like" gives LIKE and "comment_subscribe"
     * gives COMMENT_SUBSCRIBE. An empty, null or unknown name returns fallback, so the result is
     * never null unless fallback is.
     */
    public static <E extends Enum<E>> E parse(E[] values, String name, E fallback) {
        for (E value : values) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return fallback;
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

    public String getImage() {
        return this.image;
    }

    public String getVideo() {
        return this.video;
    }

    public String getContent() {
        return this.content;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public String getGroup() {
        return this.group;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public boolean isHasPicture() {
        return this.hasPicture;
    }

    public boolean isSubscribe() {
        return this.subscribe;
    }

    public void setIsSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isNotSubscribable() {
        return this.notSubscribable;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public FeedType getFeedType() {
        return this.feedType;
    }

    public FeedType getFeedApi() {
        return this.feedApi;
    }

    public FeedAction getFeedAction() {
        return this.feedAction;
    }

    public FeedModelType getFeedModel() {
        return this.feedModel;
    }

    public FeedModel getObject() {
        return this.object;
    }

    public User getUser() {
        return this.user;
    }

    public User getSourceUser() {
        return this.sourceUser;
    }

    /**
     * Null-safe: an entry without "source_user" returns null instead of throwing.
     */
    public String getSourceUserId() {
        return this.sourceUser != null ? this.sourceUser.getId() : null;
    }

    public String getSourceUserName() {
        return this.sourceUser != null ? this.sourceUser.getName() : null;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getDomain() {
        return this.domain;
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

    public String getDataId() {
        return this.dataId;
    }

    public Date getCreated() {
        return this.created;
    }

    public Date getDate() {
        return this.date;
    }

    public int getCommentsCount() {
        return this.commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getMediaCount() {
        return this.mediaCount;
    }

    public Attributes getAttributes() {
        return this.attributes;
    }

    public Reaction getReaction() {
        return this.reaction;
    }

    public void setReaction(Reaction reaction) {
        this.reaction = reaction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order of these writes is the contract CREATOR reads back; changing one side without
        // the other misreads every later field.
        parcel.writeString(this.json.toString());
        parcel.writeInt(this.subscribe ? 1 : 0);
        parcel.writeInt(this.commentsCount);
        // The presence flag lets a null reaction round-trip as null; the two values are written
        // only when it is 1.
        parcel.writeInt(this.reaction == null ? 0 : 1);
        if (this.reaction != null) {
            parcel.writeInt(this.reaction.getReactions());
            parcel.writeInt(this.reaction.isReaction() ? 1 : 0);
        }
    }
}
