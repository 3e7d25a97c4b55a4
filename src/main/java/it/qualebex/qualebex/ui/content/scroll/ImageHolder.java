/*
 * Binds an ImageItem, a content image with a caption, to the page image layout; unlike
 * FeedImageHolder it keeps the title view and fills it from the item. The item parcels the image
 * and then the caption, and reads them back in that order.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.activities.ActionClickListener;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Row with one content image and its optional caption. Tapping the image opens it in the gallery.
 * The layout's like footer belongs to the pages of a paginated article, so the row hides it.
 */
public class ImageHolder extends ItemHolder
{
    public static int IMAGE_TYPE = ItemHolder.newType();

    public final ImageView imageView;
    public final TextView titleView;

    public ImageHolder(ViewGroup parent)
    {
        super(parent, R.layout.view_content_page_image);
        imageView = itemView.findViewById(R.id.image_view);
        titleView = itemView.findViewById(R.id.image_title);
        itemView.findViewById(R.id.content_footer).setVisibility(View.GONE);
    }

    public void bind(ImageItem item)
    {
        titleView.setText(item.title);
        // The caption shows only when it has text: null or "" hides the view, while "Rome" shows
        // it. Visibility is set on every bind, so a recycled row does not keep the previous
        // caption's state.
        titleView.setVisibility(item.title == null || item.title.isEmpty() ? View.GONE : View.VISIBLE);
        ImageLoader.load(item.image, imageView);
        // The listener is rebuilt on each bind with the current item.
        imageView.setOnClickListener(new ActionClickListener(item, 1));
    }

    public static class ImageItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public final ContentImage image;
        public final String title;

        public ImageItem(ContentImage image, String title)
        {
            this.image = image;
            this.title = title;
        }

        public ImageItem(Parcel parcel)
        {
            // Read in the order writeToParcel writes: the image, then the title.
            image = parcel.readParcelable(ContentImage.class.getClassLoader());
            title = parcel.readString();
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeParcelable(image, flags);
            dest.writeString(title);
        }

        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>()
        {
            @Override public ImageItem createFromParcel(Parcel in) {return new ImageItem(in);}
            @Override public ImageItem[] newArray(int size) {return new ImageItem[size];}
        };
    }
}
