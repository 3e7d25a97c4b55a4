/*
 * Holds a content channel parsed from server JSON, or built by the app from a base URL and a kind,
 * and carries it between screens as a Parcelable. The JSON constructor maps "type" onto
 * channelType, leaving NORMAL_CHANNEL when no known kind matches. writeToParcel and the Parcel
 * constructor must keep exactly the same field order, and isToday tells national channels apart by
 * checking their hosts.
 */
package it.qualebex.qualebex.core.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.core.rest.APICtrl;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel (section) of contents: its names, image, the URL listing its items ("content_url", an
 * ApiURL object) and the URL of its sub-channels. Its kind follows "type": "latest", "events",
 * "films" and "map" open their own screens, anything else is a normal channel.
 */
public class Channel implements Parcelable {
    /**
     * Required by Parcelable: Android calls it to rebuild channels, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel parcel) {
            return new Channel(parcel);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
    public String baseUrl;
    /**
     * Text fields default to "" so a channel built without JSON never hands null to views for
     * them.
     */
    public String id = "";
    public String title = "";
    public String name = "";
    public String type = "";
    /**
     * Defaults to the epoch, which also keeps writeToParcel's getTime call on a non-null date.
     */
    public Date created = new Date(0);
    public String imageUrl = "";
    public String lastItemTitle = "";
    public String subChannelsUrl;
    public ApiURL contentUrl;
    public boolean loginRequired;
    public boolean featured;
    public ChannelTypes channelType = ChannelTypes.NORMAL_CHANNEL;

    public enum ChannelTypes {
        NORMAL_CHANNEL,
        LATEST_CHANNEL,
        EVENTS_CHANNEL,
        FILMS_CHANNEL,
        MAP_CHANNEL
    }

    public Channel() {
    }

    /**
     * "created" is in seconds since 1970. featured marks the channels of the featured list.
     */
    public Channel(String baseUrl, JSONObject json, boolean featured) throws JSONException {
        this.baseUrl = baseUrl;
        this.featured = featured;
        this.id = json.optString("id");
        this.title = json.optString("title");
        this.name = json.optString("name");
        this.type = json.optString("type");
        // Seconds become milliseconds: "created": 60 gives 60000 ms; a missing key gives 0, the
        // epoch.
        this.created = new Date(json.optLong("created") * 1000);
        this.imageUrl = json.optString("image");
        this.lastItemTitle = json.optString("last_item_title");
        // The explicit null fallback makes a missing key give null instead of the "" that
        // optString would return.
        this.subChannelsUrl = json.optString("sub_channels_url", null);
        // Stays null when the key is missing; a value present but not an object makes
        // getJSONObject throw JSONException.
        this.contentUrl = json.has("content_url") ? new ApiURL(json.getJSONObject("content_url")) : null;
        this.loginRequired = json.optBoolean("login_required");
        // Compared ignoring case, so "Latest" and "LATEST" also give LATEST_CHANNEL.
        if (this.type.equalsIgnoreCase("latest")) {
            this.channelType = ChannelTypes.LATEST_CHANNEL;
        } else if (this.type.equalsIgnoreCase("events")) {
            this.channelType = ChannelTypes.EVENTS_CHANNEL;
        } else if (this.type.equalsIgnoreCase("films")) {
            this.channelType = ChannelTypes.FILMS_CHANNEL;
        } else if (this.type.equalsIgnoreCase("map")) {
            this.channelType = ChannelTypes.MAP_CHANNEL;
        }
    }

    /**
     * A channel built by the app itself: a latest channel lists item/list/latest/ of baseUrl, any
     * other kind item/list/. The context is not needed for these kinds.
     */
    public Channel(String baseUrl, ChannelTypes channelType, Context context) {
        this.baseUrl = baseUrl;
        this.channelType = channelType;
        this.contentUrl = new ApiURL(channelType == ChannelTypes.LATEST_CHANNEL ? APICtrl.getLatestUrl(baseUrl) : baseUrl + "item/list/");
    }

    /**
     * Reads fields in the very order writeToParcel writes them; moving one read on either side
     * shifts every later field.
     */
    public Channel(Parcel in) {
        this.baseUrl = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.created = new Date(in.readLong());
        this.imageUrl = in.readString();
        this.lastItemTitle = in.readString();
        this.subChannelsUrl = in.readString();
        // The ApiURL class loader lets the nested Parcelable be rebuilt; a null written contentUrl
        // comes back as null.
        this.contentUrl = in.readParcelable(ApiURL.class.getClassLoader());
        // Booleans travel as ints, 1 for true and 0 for false.
        this.loginRequired = in.readInt() != 0;
        this.featured = in.readInt() != 0;
        // The kind travels by name; valueOf throws IllegalArgumentException on a name the enum
        // lacks.
        this.channelType = ChannelTypes.valueOf(in.readString());
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public Date getCreated() {
        return this.created;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLastItemTitle() {
        return this.lastItemTitle;
    }

    public String getSubChannelsUrl() {
        return this.subChannelsUrl;
    }

    public ApiURL getContentUrl() {
        return this.contentUrl;
    }

    public void setContentUrl(ApiURL contentUrl) {
        this.contentUrl = contentUrl;
    }

    public boolean isLoginRequired() {
        return this.loginRequired;
    }

    public ChannelTypes getChannelType() {
        return this.channelType;
    }

    public void setChannelType(ChannelTypes channelType) {
        this.channelType = channelType;
    }

    /**
     * A channel of the national edition: its base or its content URL is on the national host.
     */
    public boolean isToday() {
        // Tries baseUrl first, then the content URL's base, so a channel whose baseUrl is null can
        // still match through its content URL; both checks are plain substring tests.
        return (this.baseUrl != null && this.baseUrl.contains(APICtrl.TODAY_URL))
                || (this.contentUrl != null && this.contentUrl.baseUrl.contains(APICtrl.TODAY_URL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.baseUrl);
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.name);
        parcel.writeString(this.type);
        parcel.writeLong(this.created.getTime());
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.lastItemTitle);
        parcel.writeString(this.subChannelsUrl);
        parcel.writeParcelable(this.contentUrl, flags);
        parcel.writeInt(this.loginRequired ? 1 : 0);
        parcel.writeInt(this.featured ? 1 : 0);
        // Written by name so that ChannelTypes.valueOf in the Parcel constructor can read it back.
        parcel.writeString(this.channelType.name());
    }
}
