/*
 * Binds an ImageItem holding only a URL to the shared page image layout: the URL is loaded into
 * the image view and the item is handed to the click listener. The item parcels just that URL.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.listeners.ViewClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Feed-styled row with one image given by its URL. Tapping it opens the image in the gallery.
 */
public class FeedImageHolder extends ItemHolder
{
    public static int IMAGE_TYPE = ItemHolder.newType();

    public final ImageView imageView;

    public FeedImageHolder(ViewGroup parent)
    {
        super(parent, R.layout.view_content_page_image);
        imageView = itemView.findViewById(R.id.image_view);
        // The item has no caption, so the title view is hidden once here and never shown again by
        // bind.
        itemView.findViewById(R.id.image_title).setVisibility(View.GONE);
    }

    public void bind(ImageItem item)
    {
        ImageLoader.load(item.url, imageView);
        // A new listener is set on each bind, so a recycled row never keeps the previous item.
        imageView.setOnClickListener(new ViewClickListener(item, 3));
    }

    public static class ImageItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public final String url;

        public ImageItem(String url)
        {
            this.url = url;
        }

        public ImageItem(Parcel parcel)
        {
            url = parcel.readString();
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags) {dest.writeString(url);}

        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>()
        {
            @Override public ImageItem createFromParcel(Parcel in) {return new ImageItem(in);}
            @Override public ImageItem[] newArray(int size) {return new ImageItem[size];}
        };
    }
}
