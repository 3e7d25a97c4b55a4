/*
 * Holds whether a content is saved, read from a like request's JSON with a known ContentId or from
 * a saved-list entry that names its own. Only enabled can change after creation, through
 * setEnabled; the other fields are final. Like travels as a Parcelable with the ContentId nested
 * inside and a missing date written as -1.
 */
package it.qualebex.qualebex.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONObject;

/**
 * The saved ("bookmark") state of a content: "enabled" when saved, "can_like" (default true),
 * and for the saved list "title", "image" and "date" (seconds since 1970; absent gives null).
 * List entries name their content with "id" and "domain".
 */
public class Like implements Parcelable {
    /**
     * Required by Parcelable: Android calls it to rebuild likes, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Like> CREATOR = new Parcelable.Creator<Like>() {
        @Override
        public Like createFromParcel(Parcel parcel) {
            return new Like(parcel);
        }

        @Override
        public Like[] newArray(int size) {
            return new Like[size];
        }
    };
    public final ContentId id;
    public boolean enabled;
    public final boolean canLike;
    public final String title;
    public final String image;
    public final Date date;

    public Like(ContentId id, JSONObject json) {
        this.id = id;
        this.enabled = json.optBoolean("enabled");
        // Defaults to true, so a content may be saved unless the server says "can_like": false.
        this.canLike = json.optBoolean("can_like", true);
        this.title = json.optString("title");
        this.image = json.optString("image");
        // Checked with has so that an absent date gives null and not the epoch; "date": 90 gives
        // 90000 ms.
        this.date = json.has("date") ? new Date(json.optLong("date") * 1000) : null;
    }

    public Like(JSONObject json) {
        this(new ContentId(json.optString("id"), json.optString("domain")), json);
    }

    public Like(Parcel in) {
        // Reads in writeToParcel's order: ContentId, enabled, canLike, title, image, date.
        this.id = in.readParcelable(ContentId.class.getClassLoader());
        this.enabled = in.readInt() != 0;
        this.canLike = in.readInt() != 0;
        this.title = in.readString();
        this.image = in.readString();
        long date = in.readLong();
        // The -1 written for a missing date reads back as null, and so does any other negative
        // value.
        this.date = date < 0 ? null : new Date(date);
    }

    public ContentId getId() {
        return this.id;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean canLike() {
        return this.canLike;
    }

    public String getTitle() {
        return this.title;
    }

    public String getImage() {
        return this.image;
    }

    public Date getDate() {
        return this.date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.id, flags);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeInt(this.canLike ? 1 : 0);
        parcel.writeString(this.title);
        parcel.writeString(this.image);
        // -1 marks no date; the Parcel constructor turns it back into null.
        parcel.writeLong(this.date == null ? -1 : this.date.getTime());
    }
}
