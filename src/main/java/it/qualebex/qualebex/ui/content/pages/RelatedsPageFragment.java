/*
 * Shows the last page of a paginated content, with its related contents under the text. Each time
 * the view is built, ContentCtrl asks for the contents related to the page's details; every answer
 * becomes a row made from the search item layout, and tapping a row opens that content in a new
 * ContentActivity. A failed request hides the list. RelatedsPage carries the details through the
 * fragment arguments, parcelled after the base page fields.
 */
package it.qualebex.qualebex.ui.content.pages;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;

import java.util.List;

/**
 * Page with the end of the text and the list of related contents, loaded when the page is built.
 * Tapping one opens it.
 */
public class RelatedsPageFragment extends PageFragment
{
    public RelatedsPage relatedsPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments come from RelatedsPage.getFragment, so the cast holds for fragments made
        // there.
        relatedsPage = (RelatedsPage) getPageArgs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final LinearLayout relatedsContainer = view.findViewById(R.id.relateds_container);
        // Sent every time the view is created, so a rebuilt view asks again and fills its own new
        // container.
        new ContentCtrl(this).getRelated(relatedsPage.details, new CoreController.ParsedResponse<List<ContentDetails>>()
        {
            @Override
            public void onSuccess(List<ContentDetails> relateds)
            {
                // Rows are added in the order received; an empty list leaves the container visible
                // with no rows.
                for (ContentDetails related : relateds)
                    relatedsContainer.addView(buildRow(inflater, relatedsContainer, related));
            }

            @Override
            public void onError(String message)
            {
                // On error the list area is hidden and the text stays.
                relatedsContainer.setVisibility(View.GONE);
            }
        });
        return view;
    }

    public final View buildRow(LayoutInflater inflater, ViewGroup parent, ContentDetails related)
    {
        // Reuses the search result row, inflated without attaching so the caller adds it.
        final View row = inflater.inflate(R.layout.item_search_content, parent, false);
        ((TextView) row.findViewById(R.id.search_content_title)).setText(related.getTitle());
        ((TextView) row.findViewById(R.id.search_content_body)).setText(related.getDescription());
        final ImageView thumb = row.findViewById(R.id.image_thumb);
        // A thumbnail is loaded only when the related content has an image, using its mid-quality
        // landscape version.
        if (related.getImage() != null)
            ImageLoader.load(related.getImage().getLandscape(ContentImage.Quality.MID), thumb);
        // Hides the date, comments, share and play parts of the search row, leaving title,
        // description and thumbnail.
        for (int id : new int[]{R.id.when, R.id.comments_icon, R.id.comments_count, R.id.share_icon, R.id.share_count, R.id.play_button})
            row.findViewById(id).setVisibility(View.GONE);
        // Opens the related content with flags 0, so it is not treated as opened from the feed.
        row.setOnClickListener(v -> ContentActivity.open(related, 0, v.getContext()));
        return row;
    }

    @LayoutRes
    @Override
    public int getLayoutId()
    {
        return R.layout.view_content_page_relateds;
    }

    public static class RelatedsPage extends Page
    {
        public final ContentDetails details;

        public RelatedsPage(ContentActivity activity, CharSequence text, ContentDetails details)
        {
            // The text is cut to fit the image page's text area by the Page constructor.
            super(activity, text);
            this.details = details;
        }

        public RelatedsPage(Parcel in)
        {
            super(in);
            // Read order must match writeToParcel: base fields first, then the details.
            details = in.readParcelable(ContentDetails.class.getClassLoader());
        }

        @Override
        public int getTryLayoutId()
        {
            // Measured on the image page's text area, like gallery and video pages.
            return R.id.content_page_image;
        }

        @Override
        public PageFragment getFragment()
        {
            final RelatedsPageFragment fragment = new RelatedsPageFragment();
            fragment.setArguments(getArguments(this));
            return fragment;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(details, flags);
        }

        public static final Creator<RelatedsPage> CREATOR = new Creator<RelatedsPage>()
        {
            @Override public RelatedsPage createFromParcel(Parcel in) {return new RelatedsPage(in);}
            @Override public RelatedsPage[] newArray(int size) {return new RelatedsPage[size];}
        };
    }
}
