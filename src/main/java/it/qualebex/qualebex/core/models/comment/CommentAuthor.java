/*
 * Describes a comment author, filled from a JSON object, from the signed-in UserModel for a
 * just-sent comment, or from a Parcel. Every field is final once built. writeToParcel and the
 * Parcel constructor list the fields in the same order, and that order must be kept in both when a
 * field is added.
 */
package it.qualebex.qualebex.core.models.comment;

import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.dataModels.UserModel;

import java.util.Date;

import org.json.JSONObject;

/**
 * A user as comments and public profiles show them: "id", "name" (short), "title" (full name),
 * "image", "has_image", "city", "zone", "year", "biography" and "created_at" (seconds since 1970).
 */
public class CommentAuthor implements Parcelable {
    public static final Parcelable.Creator<CommentAuthor> CREATOR = new Parcelable.Creator<CommentAuthor>() {
        @Override
        public CommentAuthor createFromParcel(Parcel parcel) {
            return new CommentAuthor(parcel);
        }

        @Override
        public CommentAuthor[] newArray(int size) {
            return new CommentAuthor[size];
        }
    };
    public final String id;
    public final String name;
    public final String title;
    public final String pictureUrl;
    public final boolean hasPicture;
    public final String city;
    public final String zone;
    public final String year;
    public final String biography;
    public final Date createdAt;

    public CommentAuthor(JSONObject json) {
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.title = json.optString("title");
        // The only text field that is null rather than "" when its key is absent.
        this.pictureUrl = json.optString("image", null);
        this.hasPicture = json.optBoolean("has_image");
        this.city = json.optString("city");
        this.zone = json.optString("zone");
        this.year = json.optString("year");
        this.biography = json.optString("biography");
        // Seconds since 1970 times 1000 gives the milliseconds Date expects. When the key is
        // absent the value is 0 and the date is the epoch.
        this.createdAt = new Date(json.optLong("created_at") * 1000);
    }

    /**
     * The signed-in user as author of a comment just sent.
     */
    public CommentAuthor(UserModel user) {
        // The user model has no separate short name and full title, so both name and title receive
        // the display name.
        this.id = user.getId();
        this.name = user.getDisplayName();
        this.title = user.getDisplayName();
        this.pictureUrl = user.getImage();
        this.hasPicture = user.isHasImage();
        this.city = user.getCity();
        this.zone = user.getZone();
        this.year = user.getYear();
        this.biography = user.getBiography();
        // Set to the current time rather than read from the user model.
        this.createdAt = new Date();
    }

    public CommentAuthor(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.pictureUrl = in.readString();
        // Read as an int, 1 or 0, exactly as writeToParcel wrote it.
        this.hasPicture = in.readInt() != 0;
        this.city = in.readString();
        this.zone = in.readString();
        this.year = in.readString();
        this.biography = in.readString();
        // Milliseconds since 1970, matching writeLong(createdAt.getTime()) in writeToParcel.
        this.createdAt = new Date(in.readLong());
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    public boolean isHasPicture() {
        return this.hasPicture;
    }

    public String getCity() {
        return this.city;
    }

    public String getZone() {
        return this.zone;
    }

    public String getYear() {
        return this.year;
    }

    public String getBiography() {
        return this.biography;
    }

    /**
     * Returns the value the JSON constructor derived from "created_at", or the construction time
     * for a UserModel author.
     */
    public Date getCreated_at() {
        return this.createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.pictureUrl);
        parcel.writeInt(this.hasPicture ? 1 : 0);
        parcel.writeString(this.city);
        parcel.writeString(this.zone);
        parcel.writeString(this.year);
        parcel.writeString(this.biography);
        parcel.writeLong(this.createdAt.getTime());
    }
}
