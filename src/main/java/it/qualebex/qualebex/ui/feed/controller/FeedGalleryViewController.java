/*
 * Sets up a ViewPager to show a gallery's images with a "current/total" counter in a text view.
 * loadGallery() sizes the page margin from the screen width and replaces any earlier page listener
 * so the counter follows the selected page. It then attaches a fresh FeedGalleryAdapter and hands
 * it the images. The controller can be reused: calling loadGallery() again rebinds the same pager
 * and counter to a new gallery.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentGallery;
import it.qualebex.qualebex.ui.feed.adapter.FeedGalleryAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.DisplayUtil;

public class FeedGalleryViewController
{
    public final ViewPager               pager;
    public final QualeBexTextView indicators;
    /**
     * Kept so a later loadGallery() call can detach the listener it added before.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public FeedGalleryViewController(View root)
    {
        pager = root.findViewById(R.id.pager);
        indicators = root.findViewById(R.id.feed_gallery_indicators);
    }

    public void loadGallery(ContentGallery gallery)
    {
        // The Activity cast means the pager must have been inflated with an Activity context, or
        // this throws ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int screenWidth, sideArrowsWidth, pageMargin;

        // get screen dimensions
        Activity activity = (Activity) this.pager.getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // a twentieth of the screen width is added to the page margin
        sideArrowsWidth = (screenWidth / 10);
        // For a 1080 px wide screen, sideArrowsWidth is 108 and the margin is 54 px plus 8 dp
        // converted to pixels.
        pageMargin = (sideArrowsWidth / 2) + DisplayUtil.dpToPx(this.pager.getContext(), 8);
        //Set the pager with a fixed number of views
        this.pager.setOffscreenPageLimit(2);
        this.pager.setPageMargin(pageMargin);
        // Turning off clipping lets neighbouring pages draw inside the padding and margin, so
        // their edges stay visible beside the current page.
        this.pager.setClipToPadding(false);
        this.pager.setClipChildren(false);
        this.pager.setFadingEdgeLength(30);
        // Removing the old listener first stops repeated calls from stacking listeners that would
        // each rewrite the counter.
        if (pageChangeListener != null)
        {
            this.pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Positions are zero-based, so page 0 of 5 reads "1/5"; the size is read again on
                // each selection.
                indicators.setText(String.format("%s/%s", position + 1, gallery.getImages().size()));
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        };
        this.pager.addOnPageChangeListener(pageChangeListener);

        // The counter is set to the first page here instead of waiting for a page-selected
        // callback; an empty gallery shows "1/0".
        indicators.setText(String.format("%s/%s", 1, gallery.getImages().size()));

        FeedGalleryAdapter adapter = new FeedGalleryAdapter();
        this.pager.setAdapter(adapter);
        this.pager.setCurrentItem(0);
        adapter.setImages(gallery.getImages());
    }
}
