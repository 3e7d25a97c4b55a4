/*
 * Bundles the commenting permissions for one content with the base URL and content id the caller
 * supplies. This lets all of them pass between screens as a single Parcel.
 */
package it.qualebex.qualebex.core.models.comment;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * What the user may do with the comments of one content ("response.can_write",
 * "response.can_answer"), with the base URL and id the comment requests need.
 */
public class CommentsOptions implements Parcelable {
    public static final Parcelable.Creator<CommentsOptions> CREATOR = new Parcelable.Creator<CommentsOptions>() {
        @Override
        public CommentsOptions createFromParcel(Parcel parcel) {
            return new CommentsOptions(parcel);
        }

        @Override
        public CommentsOptions[] newArray(int size) {
            return new CommentsOptions[size];
        }
    };
    public final String baseUrl;
    public final String contentId;
    public final boolean canWrite;
    public final boolean canAnswer;

    /**
     * baseUrl and contentId are kept exactly as given; only the two permissions come from reply.
     */
    public CommentsOptions(String baseUrl, String contentId, JSONObject reply) {
        this.baseUrl = baseUrl;
        this.contentId = contentId;
        // The flags sit under "response". When that object or either key is missing, the
        // permission is false instead of an error being thrown.
        JSONObject response = reply.optJSONObject("response");
        this.canWrite = response != null && response.optBoolean("can_write");
        this.canAnswer = response != null && response.optBoolean("can_answer");
    }

    public CommentsOptions(Parcel in) {
        this.baseUrl = in.readString();
        this.contentId = in.readString();
        // Read in the order writeToParcel writes them: base URL, content id, then the two flags as
        // 1 or 0 ints.
        this.canWrite = in.readInt() != 0;
        this.canAnswer = in.readInt() != 0;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getContentId() {
        return this.contentId;
    }

    public boolean canWrite() {
        return this.canWrite;
    }

    public boolean canAnswer() {
        return this.canAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.baseUrl);
        parcel.writeString(this.contentId);
        parcel.writeInt(this.canWrite ? 1 : 0);
        parcel.writeInt(this.canAnswer ? 1 : 0);
    }
}
