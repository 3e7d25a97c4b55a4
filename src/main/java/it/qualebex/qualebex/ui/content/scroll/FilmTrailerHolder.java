/*
 * Binds a FilmTrailerItem, a video path and a still, to the same film layout that the cover row
 * uses. The still is loaded into the image, and the whole row gets a dispatch listener that
 * carries the item. Only the image view is looked up, so the play button stays as the layout
 * defines it.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.activities.DispatchClickListener;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Trailer row of a film article: a still with a play button that plays the trailer full screen.
 */
public class FilmTrailerHolder extends ItemHolder
{
    public static int FILM_TRAILER_TYPE = ItemHolder.newType();

    public final ImageView imageView;

    public FilmTrailerHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_film);
        imageView = itemView.findViewById(R.id.image);
    }

    public void bind(FilmTrailerItem item)
    {
        ImageLoader.load(item.thumb, imageView);
        // The whole item goes to the listener, so the video path travels with the click; the
        // listener is replaced on each bind.
        itemView.setOnClickListener(new DispatchClickListener(1, this, item));
    }

    public static class FilmTrailerItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public final String videoPath;
        public final ContentImage thumb;

        public FilmTrailerItem(String videoPath, ContentImage thumb)
        {
            this.videoPath = videoPath;
            this.thumb = thumb;
        }

        public FilmTrailerItem(Parcel parcel)
        {
            // Same order as writeToParcel: the path first, then the still.
            videoPath = parcel.readString();
            thumb = parcel.readParcelable(ContentImage.class.getClassLoader());
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(videoPath);
            dest.writeParcelable(thumb, flags);
        }

        public static final Creator<FilmTrailerItem> CREATOR = new Creator<FilmTrailerItem>()
        {
            @Override public FilmTrailerItem createFromParcel(Parcel in) {return new FilmTrailerItem(in);}
            @Override public FilmTrailerItem[] newArray(int size) {return new FilmTrailerItem[size];}
        };
    }
}
