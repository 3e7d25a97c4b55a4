/*
 * Shows one body image as its own page, with an optional caption, and opens the gallery on that
 * image when tapped. ImagePage copies the source and title out of a body Image and parcels them
 * into the fragment's arguments. onCreate restores the page before onCreateView binds the views
 * from it.
 */
package it.qualebex.qualebex.ui.content.pages;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.body.Image;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.utils.ImageLoader;

public class ImagePageFragment extends PageFragment
{
    public ImagePage imagePage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Unlike the head page, the view is used without a null check, so the base class must
        // return a view here.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        final ImageView imageView = view.findViewById(R.id.image_view);
        final TextView textView = view.findViewById(R.id.image_title);
        textView.setText(imagePage.title);
        // The caption is hidden when the title is empty; the title must not be null, because
        // isEmpty is called on it.
        textView.setVisibility(imagePage.title.isEmpty() ? View.GONE : View.VISIBLE);
        ImageLoader.load(imagePage.source, imageView);

        imageView.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap opens the gallery with this single image, using the fragment's current
                    // context.
                    GalleryActivity.start(imagePage.source, getContext());
                }
            }
        );

        return view;
    }

    @Override
    public @LayoutRes int getLayoutId()
    {
        return R.layout.view_content_page_image;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restored here because the lifecycle runs onCreate before onCreateView reads imagePage.
        imagePage = (ImagePage) getPageArgs();
    }

    public static class ImagePage extends Page
    {
        public final ContentImage source;
        public final String title;

        /**
         * Keeps only the image's source and title, and passes the text on to the base page.
         */
        public ImagePage(final ContentActivity activity, final CharSequence text, final Image image)
        {
            super(activity, text);
            source = image.getSource();
            title = image.getTitle();
        }

        @Override
        public int getTryLayoutId()
        {
            return R.id.content_page_image;
        }

        @Override
        public PageFragment getFragment()
        {
            final ImagePageFragment fragment = new ImagePageFragment();
            final Bundle args = getArguments(this);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Writes the base fields, then source, then title; the Parcel constructor reads them
            // back in that order.
            super.writeToParcel(dest, flags);
            dest.writeParcelable(source, flags);
            dest.writeString(title);
        }

        public ImagePage(Parcel in)
        {
            super(in);
            // Source must be read before title to match writeToParcel.
            source = in.readParcelable(Image.class.getClassLoader());
            title = in.readString();
        }

        public static final Parcelable.Creator<ImagePage> CREATOR = new Parcelable.Creator<ImagePage>()
        {
            @Override
            public ImagePage createFromParcel(Parcel source)
            {
                return new ImagePage(source);
            }

            @Override
            public ImagePage[] newArray(int size)
            {
                return new ImagePage[size];
            }
        };
    }
}
