package it.qualebex.qualebex.core.models.content.multimedia;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * An image URL as the server sent it, plus the variants the views ask for. A variant is the same
 * URL with "format" and "quality" (or "width" and "height") query parameters added; an empty URL
 * stays empty.
 */
public class ContentImage implements Parcelable {
    public static final Parcelable.Creator<ContentImage> CREATOR = new Parcelable.Creator<ContentImage>() {
        @Override
        public ContentImage createFromParcel(Parcel parcel) {
            return new ContentImage(parcel.readString());
        }

        @Override
        public ContentImage[] newArray(int size) {
            return new ContentImage[size];
        }
    };
    public final String url;

    public enum Quality {
        MID,
        HIGH
    }

    public ContentImage(String url) {
        this.url = url == null ? "" : url;
    }

    public String getFormatFromServer() {
        return this.url;
    }

    public String getMedia() {
        return this.url;
    }

    public String getLandscape(Quality quality) {
        return variant("format=landscape&quality=" + quality.name().toLowerCase(Locale.ROOT));
    }

    public String getPortrait(Quality quality) {
        return variant("format=portrait&quality=" + quality.name().toLowerCase(Locale.ROOT));
    }

    public String getSquare(Quality quality) {
        return variant("format=square&quality=" + quality.name().toLowerCase(Locale.ROOT));
    }

    public String getOriginal(Quality quality) {
        return variant("format=original&quality=" + quality.name().toLowerCase(Locale.ROOT));
    }

    /**
     * The URL sized for a view of width x height pixels.
     */
    public String getOptimizedUrl(int width, int height) {
        return variant("width=" + width + "&height=" + height);
    }

    public String variant(String query) {
        if (this.url.isEmpty()) {
            return this.url;
        }
        return this.url + (this.url.contains("?") ? "&" : "?") + query;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.url);
    }
}
