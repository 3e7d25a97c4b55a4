/*
 * Models a comment that is either parsed from server JSON, built locally right after the user
 * posts one, or rebuilt from a Parcel. Its replies are held in subComments, so a whole thread can
 * be passed as one object. Replies are attached through addSubComment or addSubComments.
 * writeToParcel and the Parcel constructor walk the same fields in the same order and recurse into
 * the replies through CREATOR.
 */
package it.qualebex.qualebex.core.models.comment;

import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.dataModels.UserModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * One comment and, once CommentsCtrl has built the tree, its replies. Keys: "id", "parent_id"
 * (absent, "" or "0" for a root), "author" (a CommentAuthor), "content", "created" (seconds since
 * 1970), "likes", "liked", "ignored", "domain", "content_id", "content_title".
 */
public class Comment implements Parcelable {
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel parcel) {
            return new Comment(parcel);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
    public final String id;
    public final String parentId;
    public final CommentAuthor author;
    public String content;
    public final Date created;
    public int likesCount;
    public boolean liked;
    public boolean ignored;
    public final String domain;
    public final String contentId;
    public final String contentTitle;
    /**
     * Set only by the posting constructor or by addSubComment. A comment parsed from JSON keeps it
     * null until it is attached as a reply.
     */
    public String parentAuthorName;
    public final ArrayList<Comment> subComments;

    public Comment(JSONObject json) {
        String parentId = json.optString("parent_id");
        this.id = json.optString("id");
        // Roots are normalised to null: "" and "0" both become null while "42" stays "42", so
        // callers test a single value.
        this.parentId = parentId.isEmpty() || parentId.equals("0") ? null : parentId;
        // A missing "author" object is replaced by an empty one, so author is never null and its
        // fields take the defaults of CommentAuthor's JSON constructor.
        this.author = new CommentAuthor(json.optJSONObject("author") != null ? json.optJSONObject("author") : new JSONObject());
        this.content = json.optString("content");
        // Seconds become milliseconds, so 1500 gives 1500000; a missing key gives the epoch.
        this.created = new Date(json.optLong("created") * 1000);
        this.likesCount = json.optInt("likes");
        this.liked = json.optBoolean("liked");
        this.ignored = json.optBoolean("ignored");
        this.domain = json.optString("domain");
        this.contentId = json.optString("content_id");
        this.contentTitle = json.optString("content_title");
        this.subComments = new ArrayList<>();
    }

    /**
     * A comment the user has just posted (or edited), built from what was sent: parent is the
     * comment it answers, or null.
     */
    public Comment(UserModel user, String content, String id, String contentId, Comment parent) {
        // likesCount, liked and ignored are not assigned here, so a new comment starts with 0
        // likes, not liked and not ignored. domain and contentTitle stay null.
        this.id = id;
        this.parentId = parent != null ? parent.getId() : null;
        this.parentAuthorName = parent != null ? parent.getAuthorName() : null;
        this.author = new CommentAuthor(user);
        this.content = content;
        // Stamped with the current device time; no server timestamp is passed in.
        this.created = new Date();
        this.domain = null;
        this.contentId = contentId;
        this.contentTitle = null;
        this.subComments = new ArrayList<>();
    }

    public Comment(Parcel in) {
        this.id = in.readString();
        this.parentId = in.readString();
        this.author = in.readParcelable(CommentAuthor.class.getClassLoader());
        this.content = in.readString();
        this.created = new Date(in.readLong());
        this.likesCount = in.readInt();
        this.liked = in.readInt() != 0;
        this.ignored = in.readInt() != 0;
        this.domain = in.readString();
        this.contentId = in.readString();
        this.contentTitle = in.readString();
        this.parentAuthorName = in.readString();
        // Rebuilds the nested replies with this class's CREATOR, mirroring writeTypedList in
        // writeToParcel, so each reply brings its own replies along.
        this.subComments = in.createTypedArrayList(CREATOR);
    }

    public String getId() {
        return this.id;
    }

    public String getParentId() {
        return this.parentId;
    }

    public CommentAuthor getAuthor() {
        return this.author;
    }

    public String getAuthorName() {
        return this.author.getName();
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreated() {
        return this.created;
    }

    public int getLikesCount() {
        return this.likesCount;
    }

    public boolean getLiked() {
        return this.liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Sets the liked state and moves the count by delta (+1 or -1).
     */
    public void setLiked(boolean liked, int delta) {
        this.liked = liked;
        // The count is moved without bounds: with 3 likes, unliking with -1 gives 2 and liking
        // with +1 gives 4.
        this.likesCount += delta;
    }

    public boolean isIgnored() {
        return this.ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getContentTitle() {
        return this.contentTitle;
    }

    public String getParentAuthorName() {
        return this.parentAuthorName;
    }

    public void setParentAuthorName(String parentAuthorName) {
        this.parentAuthorName = parentAuthorName;
    }

    /**
     * Returns the live list, so changes made by callers alter this comment's replies.
     */
    public List<Comment> getSubComments() {
        return this.subComments;
    }

    /**
     * Unlike addSubComment, this leaves each reply's parentAuthorName as it is.
     */
    public void addSubComments(List<Comment> comments) {
        this.subComments.addAll(comments);
    }

    public void addSubComment(Comment comment, String parentAuthorName) {
        comment.setParentAuthorName(parentAuthorName);
        this.subComments.add(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.parentId);
        parcel.writeParcelable(this.author, flags);
        parcel.writeString(this.content);
        // Stored as milliseconds and read back with new Date(long) in the Parcel constructor.
        parcel.writeLong(this.created.getTime());
        parcel.writeInt(this.likesCount);
        parcel.writeInt(this.liked ? 1 : 0);
        parcel.writeInt(this.ignored ? 1 : 0);
        parcel.writeString(this.domain);
        parcel.writeString(this.contentId);
        parcel.writeString(this.contentTitle);
        parcel.writeString(this.parentAuthorName);
        parcel.writeTypedList(this.subComments);
    }
}
