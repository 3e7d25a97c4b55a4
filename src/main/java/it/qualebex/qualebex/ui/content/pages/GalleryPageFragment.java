/*
 * Shows a page of a paginated content whose media is a gallery. The GalleryPage kept in the
 * fragment arguments carries the text and the gallery; the base class fills the text and the
 * footers, and GalleryViewController then loads the images into the same view. GalleryPage is
 * parcelled with the base page fields first and the gallery after them.
 */
package it.qualebex.qualebex.ui.content.pages;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentGallery;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.GalleryViewController;

/**
 * Page with a gallery of the body, as a row of images, under the text it kept.
 */
public class GalleryPageFragment extends PageFragment
{
    public GalleryPage galleryPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments come from GalleryPage.getFragment, so the cast holds for fragments made
        // there.
        galleryPage = (GalleryPage) getPageArgs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base class has set the text and footers, then loads the gallery into the
        // same view.
        new GalleryViewController(view).loadGallery(galleryPage.gallery);
        return view;
    }

    @LayoutRes
    @Override
    public int getLayoutId()
    {
        return R.layout.view_content_page_gallery;
    }

    public static class GalleryPage extends Page
    {
        public final ContentGallery gallery;

        /**
         * The text is cut to fit by the Page constructor, measured on the layout from
         * getTryLayoutId.
         */
        public GalleryPage(ContentActivity activity, CharSequence text, ContentGallery gallery)
        {
            super(activity, text);
            this.gallery = gallery;
        }

        public GalleryPage(Parcel in)
        {
            super(in);
            // Read order must match writeToParcel: base fields first, then the gallery.
            gallery = in.readParcelable(ContentGallery.class.getClassLoader());
        }

        @Override
        public int getTryLayoutId()
        {
            // Same text area as the video and related pages, since all three leave room for media
            // above the text.
            return R.id.content_page_image;
        }

        @Override
        public PageFragment getFragment()
        {
            final GalleryPageFragment fragment = new GalleryPageFragment();
            // The page goes into the arguments, which getPageArgs reads back in onCreate.
            fragment.setArguments(getArguments(this));
            return fragment;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(gallery, flags);
        }

        public static final Creator<GalleryPage> CREATOR = new Creator<GalleryPage>()
        {
            @Override public GalleryPage createFromParcel(Parcel in) {return new GalleryPage(in);}
            @Override public GalleryPage[] newArray(int size) {return new GalleryPage[size];}
        };
    }
}
