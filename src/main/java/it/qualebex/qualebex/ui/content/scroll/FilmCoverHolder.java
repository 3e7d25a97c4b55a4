/*
 * Binds a FilmCoverItem, a cover image plus an optional trailer, to the film layout. The cover is
 * always loaded, while both the play button and the row's click depend on whether a trailer is
 * present. The item parcels both parts, either of which may be null.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Poster of a film article. With a trailer, a play button shows and a tap plays it full screen.
 */
public class FilmCoverHolder extends ItemHolder
{
    public static int FILM_COVER_TYPE = ItemHolder.newType();

    public final ImageView imageView;
    public final View playButton;

    public FilmCoverHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_film);
        imageView = itemView.findViewById(R.id.image);
        playButton = itemView.findViewById(R.id.play_button);
    }

    public void bind(FilmCoverItem item)
    {
        ImageLoader.load(item.cover, imageView);
        // Visibility and listener are set on every bind in both cases, so a recycled row that
        // showed a trailer loses its button and its click when it is bound to a film with none.
        playButton.setVisibility(item.trailer != null ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(item.trailer != null ? new ContentTypeClickListener(this, item.trailer, 0) : null);
    }

    public static class FilmCoverItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public final ContentImage cover;
        /**
         * May be null; bind then hides the play button and leaves the row unclickable.
         */
        public final ContentVideo trailer;

        public FilmCoverItem(ContentImage cover, ContentVideo trailer)
        {
            this.cover = cover;
            this.trailer = trailer;
        }

        public FilmCoverItem(Parcel parcel)
        {
            // Read in the same order that writeToParcel writes them, cover then trailer; a null
            // trailer is written as null and read back as null.
            cover = parcel.readParcelable(ContentImage.class.getClassLoader());
            trailer = parcel.readParcelable(ContentVideo.class.getClassLoader());
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeParcelable(cover, flags);
            dest.writeParcelable(trailer, flags);
        }

        public static final Creator<FilmCoverItem> CREATOR = new Creator<FilmCoverItem>()
        {
            @Override public FilmCoverItem createFromParcel(Parcel in) {return new FilmCoverItem(in);}
            @Override public FilmCoverItem[] newArray(int size) {return new FilmCoverItem[size];}
        };
    }
}
