/*
 * Holds a gallery title and its image list so a gallery can be passed between Android components
 * as a Parcelable.
 */
package it.qualebex.qualebex.core.models.content.multimedia;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A titled list of images shown as one gallery.
 */
public class ContentGallery implements Parcelable {
    public static final Parcelable.Creator<ContentGallery> CREATOR = new Parcelable.Creator<ContentGallery>() {
        @Override
        public ContentGallery createFromParcel(Parcel parcel) {
            // Reads in the order writeToParcel writes: the title first, then the image list
            // rebuilt with ContentImage.CREATOR.
            return new ContentGallery(parcel.readString(), parcel.createTypedArrayList(ContentImage.CREATOR));
        }

        @Override
        public ContentGallery[] newArray(int size) {
            return new ContentGallery[size];
        }
    };
    public final String title;
    public final ArrayList<ContentImage> images;

    public ContentGallery(String title, ArrayList<ContentImage> images) {
        this.title = title;
        // Keeps the caller's list itself, so a Gallery and the ContentGallery made from it share
        // one list.
        this.images = images;
    }

    public String getTitle() {
        return this.title;
    }

    public ArrayList<ContentImage> getImages() {
        return this.images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Changing this order needs the same change in createFromParcel.
        parcel.writeString(this.title);
        parcel.writeTypedList(this.images);
    }
}
