/*
 * Shows the first page of a content: the head media area, the author row and the cropped title.
 * HeadPage carries the ContentDetails through a Parcel into the fragment's arguments. onCreate
 * reads the page back, and onCreateView binds the views from it, since the fragment lifecycle runs
 * onCreate first.
 */
package it.qualebex.qualebex.ui.content.pages;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.content.AuthorViewController;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.TextPresenter;
import it.qualebex.qualebex.ui.content.head.HeadViewController;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import listeners.TitleCropListener;

public class HeadPageFragment extends PageFragment
{
    public HeadPage headPage;
    public HeadViewController headViewController;
    public QualeBexTextView titleView;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class returns a null root, all binding is skipped and null is returned.
        if (rootView != null)
        {
            // The page is created at alpha 0; TitleCropListener shows it once the title is laid out.
            rootView.setAlpha(0);

            // The head controller, the author row and the title all bind the same details that
            // onCreate restored.
            headViewController = new HeadViewController(rootView.findViewById(R.id.head_content));
            // The head takes the room that the author and the title leave.
            headViewController.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            headViewController.load(headPage.details);

            titleView = rootView.findViewById(R.id.text_content);
            new AuthorViewController(rootView).bind(headPage.details);

            titleView.setCroppedText(new TextPresenter(this).buildTitle(headPage.details), new TitleCropListener(this, rootView));
        }
        return rootView;
    }

    @LayoutRes
    @Override
    public int getLayoutId()
    {
        return R.layout.view_content_page_head;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast assumes the arguments were built by HeadPage.getFragment; any other page type
        // throws ClassCastException.
        headPage = (HeadPage) getPageArgs();
    }

    public static class HeadPage extends Page
    {
        public final ContentDetails details;

        public HeadPage(final ContentActivity activity, final ContentDetails details)
        {
            // Built with empty text, and haveText returns false, so this page carries no body
            // text.
            super(activity, "");
            this.details = details;
        }

        @Override
        public boolean haveText()
        {
            return false;
        }

        @Override
        public PageFragment getFragment()
        {
            final HeadPageFragment fragment = new HeadPageFragment();
            // The fragment gets its page through the arguments built from this page, which
            // getPageArgs reads back in onCreate.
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
            // Base fields are written first and details last; the Parcel constructor must read
            // them in the same order.
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.details, flags);
        }

        public HeadPage(Parcel in)
        {
            super(in);
            // Reads details with ContentDetails's class loader, after the base fields.
            this.details = in.readParcelable(ContentDetails.class.getClassLoader());
        }

        public static final Parcelable.Creator<HeadPage> CREATOR = new Parcelable.Creator<HeadPage>()
        {
            @Override
            public HeadPage createFromParcel(Parcel source)
            {
                return new HeadPage(source);
            }

            @Override
            public HeadPage[] newArray(int size)
            {
                return new HeadPage[size];
            }
        };
    }
}
