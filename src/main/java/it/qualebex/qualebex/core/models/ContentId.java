/*
 * Identifies a content by its id and domain, built directly or from a ContentDetails or
 * BlockItemNews, whose base URL is turned into a domain. equals and hashCode compare both parts
 * through String.valueOf, so they also accept null parts. It is a Parcelable with id written
 * before domain, and getUrl turns the domain back into a host to build the content's address.
 */
package it.qualebex.qualebex.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.rest.APICtrl;

/**
 * A content reference: an id and the domain ("qualebex-<city>") or base URL it belongs to. Two
 * references are equal when both parts are.
 */
public class ContentId implements Parcelable {
    public static final Parcelable.Creator<ContentId> CREATOR = new Parcelable.Creator<ContentId>() {
        @Override
        public ContentId createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first read is id and the second
            // domain, the order writeToParcel uses.
            return new ContentId(parcel.readString(), parcel.readString());
        }

        @Override
        public ContentId[] newArray(int size) {
            return new ContentId[size];
        }
    };
    public final String id;
    public final String domain;

    public ContentId(String id, String domain) {
        this.id = id;
        this.domain = domain;
    }

    public ContentId(ContentDetails content) {
        this(content.getId(), APICtrl.getDomain(content.getBaseUrl()));
    }

    public ContentId(BlockItemNews item) {
        this(item.getId(), APICtrl.getDomain(item.getBaseUrl()));
    }

    public String getId() {
        return this.id;
    }

    public String getDomain() {
        return this.domain;
    }

    /**
     * The item/show URL of the content on its domain's host.
     */
    public String getUrl() {
        return ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(this.domain), this.id);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContentId)) {
            return false;
        }
        ContentId other = (ContentId) o;
        // String.valueOf lets null parts compare without a NullPointerException: two references
        // with null id and domain "qualebex-x" are equal.
        return String.valueOf(this.id).equals(String.valueOf(other.id)) && String.valueOf(this.domain).equals(String.valueOf(other.domain));
    }

    @Override
    public int hashCode() {
        // Built from the same String.valueOf forms that equals compares, so equal references
        // always give equal hashes.
        return String.valueOf(this.id).hashCode() * 31 + String.valueOf(this.domain).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.domain);
    }
}
