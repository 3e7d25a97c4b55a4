/*
 * Holds another user parsed from JSON, or rebuilt from a Parcel when passed between screens. Both
 * constructors fill the same six final fields, and writeToParcel writes them in the order the
 * Parcel constructor reads them back. getList maps a JSONArray of user objects in order.
 */
package it.qualebex.qualebex.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another user as user lists show them (blocked users, users of a zone): "id", "name", "image",
 * "has_image", "city", "zone".
 */
public class User implements Parcelable {
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel parcel) {
            return new User(parcel);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    public final String id;
    public final String name;
    public final String image;
    public final boolean hasPicture;
    public final String city;
    public final String zone;

    /**
     * Missing string keys become "" through optString, and a missing "has_image" becomes false.
     */
    public User(JSONObject json) {
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.image = json.optString("image");
        this.hasPicture = json.optBoolean("has_image");
        this.city = json.optString("city");
        this.zone = json.optString("zone");
    }

    /**
     * Reads must match writeToParcel: id, name, image, hasPicture as an int (nonzero means true),
     * city, zone.
     */
    public User(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.hasPicture = in.readInt() != 0;
        this.city = in.readString();
        this.zone = in.readString();
    }

    /**
     * A non-object element throws JSONException and the whole list is lost.
     */
    public static ArrayList<User> getList(JSONArray array) throws JSONException {
        ArrayList<User> users = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            users.add(new User(array.getJSONObject(i)));
        }
        return users;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getImage() {
        return this.image;
    }

    /**
     * Returns the same value as getImage; there is no separate avatar field.
     */
    public String getAvatar() {
        return this.image;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Booleans are written as 1 or 0 ints, since the Parcel constructor reads hasPicture with
        // readInt.
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.image);
        parcel.writeInt(this.hasPicture ? 1 : 0);
        parcel.writeString(this.city);
        parcel.writeString(this.zone);
    }
}
