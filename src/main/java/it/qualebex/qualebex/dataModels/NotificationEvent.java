/*
 * Reads a push message's data from JSON, or from its Parcel form when it is handed between
 * components. fromJson parses raw text first. The JSON and Parcel constructors fill the same six
 * final fields, and writeToParcel writes them in the order the Parcel constructor reads them.
 */
package it.qualebex.qualebex.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "data" of a push message, handed to the main screen to open what it points at: the
 * notification "type" (as in the notification list), the content "id" on "domain", the
 * "comment_id" and "user_id" it concerns, and a "link".
 */
public class NotificationEvent implements Parcelable {
    public static final Parcelable.Creator<NotificationEvent> CREATOR = new Parcelable.Creator<NotificationEvent>() {
        @Override
        public NotificationEvent createFromParcel(Parcel parcel) {
            return new NotificationEvent(parcel);
        }

        @Override
        public NotificationEvent[] newArray(int size) {
            return new NotificationEvent[size];
        }
    };
    public final int type;
    public final String id;
    public final String domain;
    public final String commentId;
    public final String userId;
    public final String link;

    public NotificationEvent(JSONObject json) {
        // optInt gives 0 when "type" is missing or not numeric, and each optString below gives ""
        // for a missing key.
        this.type = json.optInt("type");
        this.id = json.optString("id");
        this.domain = json.optString("domain");
        this.commentId = json.optString("comment_id");
        this.userId = json.optString("user_id");
        this.link = json.optString("link");
    }

    /**
     * Must read in exactly the order writeToParcel writes: type, id, domain, commentId, userId,
     * link.
     */
    public NotificationEvent(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.domain = in.readString();
        this.commentId = in.readString();
        this.userId = in.readString();
        this.link = in.readString();
    }

    /**
     * Throws JSONException when the text is not a JSON object, so callers must handle malformed
     * payloads.
     */
    public static NotificationEvent fromJson(String json) throws JSONException {
        return new NotificationEvent(new JSONObject(json));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keep in step with the Parcel constructor; adding a field means adding it at the same
        // position in both.
        parcel.writeInt(this.type);
        parcel.writeString(this.id);
        parcel.writeString(this.domain);
        parcel.writeString(this.commentId);
        parcel.writeString(this.userId);
        parcel.writeString(this.link);
    }
}
