package it.qualebex.qualebex.core.models.content.multimedia;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A video URL and its renditions. A rendition is the URL with a "quality" query parameter; a URL
 * that already names one (e.g. a rendition played before) has it replaced. The thumbnail is an
 * image variant of the same URL.
 */
public class ContentVideo implements Parcelable {
    public static final Parcelable.Creator<ContentVideo> CREATOR = new Parcelable.Creator<ContentVideo>() {
        @Override
        public ContentVideo createFromParcel(Parcel parcel) {
            return new ContentVideo(parcel.readString());
        }

        @Override
        public ContentVideo[] newArray(int size) {
            return new ContentVideo[size];
        }
    };
    public final String url;

    public enum Quality {
        SD,
        HD,
        VERTICAL_SD,
        VERTICAL_HD
    }

    public ContentVideo(String url) {
        // Drops an earlier "quality" parameter, so "v.mp4?quality=hd" becomes "v.mp4".
        this.url = url.replaceAll("[?&]quality=[^&]*$", "").replaceAll("([?&])quality=[^&]*&", "$1");
    }

    public String getUrl(Quality quality) {
        return this.url + (this.url.contains("?") ? "&" : "?") + "quality=" + quality.name().toLowerCase(Locale.ROOT);
    }

    public ContentImage getThumb() {
        return new ContentImage(this.url);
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
