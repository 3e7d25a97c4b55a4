/*
 * Fills the head area of a content page with a swipeable pager built from the content's media,
 * binds the category and tag labels, and routes taps on the media to the matching full-screen
 * screen. load picks the media item and builds a HeadPagerAdapter, whose instantiateItem gives
 * each HeadItem an AutoVideoPlayer and its view. Clicks come back through
 * HeadItem.ItemClickListener to onClick. galleryImages is filled by load and is the list onClick
 * passes to the gallery, so load must run before any click is handled. release frees the players
 * held by the current adapter.
 */
package it.qualebex.qualebex.ui.content.head;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.details.Tag;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.recommendations.RecommendationsLauncher;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.VerticalVideoFullScreenActivity;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.utils.videoplayer.AutoVideoPlayer;
import it.qualebex.qualebex.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class HeadViewController implements HeadItem.ItemClickListener
{
    public HeadPagerAdapter pagerAdapter;
    public final ViewPager pager;
    public final PageIndicatorView indicatorView;
    public final View rootView;
    public final View contentContainer;
    public final View indicatorsContainer;
    public final TextView categoryText, tagText;
    public final View categoryTagLayout;
    /**
     * Images of items that are neither videos nor external links, in pager order; rebuilt on each
     * load.
     */
    public ArrayList<ContentImage> galleryImages;

    /**
     * Passed to AutoVideoPlayer as the visibility height for video and external-link items; plain
     * image items pass 0 instead.
     */
    private static final int HIDING_HEAD_HEIGHT = 44;

    public HeadViewController(final View rootView)
    {
        this.rootView = rootView;

        contentContainer = rootView.findViewById(R.id.head_content_pager_container);
        pager = rootView.findViewById(R.id.pager);
        indicatorView = rootView.findViewById(R.id.indicators);
        // The indicator follows the pager, and its container stays hidden unless load finds more
        // than one item.
        indicatorView.setViewPager(pager);
        indicatorsContainer = rootView.findViewById(R.id.indicators_container);
        indicatorsContainer.setVisibility(View.GONE);

        categoryTagLayout = rootView.findViewById(R.id.head_category_tag_layout);
        categoryText = rootView.findViewById(R.id.head_category_text);
        tagText = rootView.findViewById(R.id.head_tag_text);
    }

    /**
     * Chooses the head media in priority order. A video object comes first. Next is an image
     * linking to the web page, when the content is flagged as video but has no video object. Then
     * a plain image, and last a placeholder image with an empty source.
     */
    public void load(final ContentDetails details)
    {
        final ArrayList<HeadItem> items = new ArrayList<>();
        if (details.getVideo() != null)
        {
            // vertical is true only for the VERTICAL_VIDEO model; onClick later uses it to pick
            // the vertical full-screen activity.
            final boolean vertical = details.getModel().equals(ContentDetails.Model.VERTICAL_VIDEO);
            items.add(new HeadItem(this, details.getVideo(), vertical));
        }
        else if (details.isVideo() && details.getImage() != null)
        {
            items.add(new HeadItem(this, details.getWebPageURl(), details.getImage()));
        }
        else if (details.getImage() != null)
        {
            items.add(new HeadItem(this, details.getImage()));
        }
        else
        {
            items.add(new HeadItem(this, new ContentImage("")));
        }

        galleryImages = new ArrayList<>();
        // Only image-only items go into the gallery, so the index used in onClick is computed
        // against this list, not against the pager.
        for (final HeadItem item : items)
        {
            if (item.video == null && item.externalUrl == null)
            {
                galleryImages.add(item.image);
            }
        }

        if (items.size() != 0)
        {
            pagerAdapter = new HeadPagerAdapter(items);
            pager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();

            // With several items the pager indicators replace the category and tag row; with a
            // single item the row is bound instead.
            if (items.size() > 1)
            {
                indicatorView.setCount(items.size());
                indicatorsContainer.setVisibility(View.VISIBLE);
                categoryTagLayout.setVisibility(View.GONE);
            }
            else
            {
                bindDetails(details);
            }
        }
        else
        if (details.getCategories().isEmpty() == false && details.getModel().name().equalsIgnoreCase("REPORTS") == true)
        {
            bindDetails(details);
            rootView.setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * The category label is the first category's title. The secondary label is the first of zone,
     * person, tag or city whose title differs from it, ignoring case. A label with no value is set
     * to GONE and is never made visible again here, so it stays hidden on later calls.
     */
    public final void bindDetails(final ContentDetails details)
    {
        // check: hierarchical path of content
        String categoryTag = null;
        if (details.getCategories().size() != 0)
        {
            categoryTag = details.getCategories().get(0).getTitle();
        }

        // check on tags for article/story details in order to show category tag label
        String secondaryTag = null;
        // Zone is preferred over person, and person over tags; with a null category any non-null
        // zone is taken.
        if (isTagDifferent(details.getZone(), categoryTag))
        {
            secondaryTag = details.getZone().getTitle();
        }
        else
        if (isTagDifferent(details.getPerson(), categoryTag))
        {
            secondaryTag = details.getPerson().getTitle();
        }
        else
        if (details.getTags().size() != 0)
        {
            // The first tag whose title differs from the category is taken and ends the loop,
            // while each tag equal to the category offers the city instead. Example: category
            // Sport with tags sport and Calcio: the first tag tries the city, then the second sets
            // Calcio.
            for (final Tag tag : details.getTags())
            if (isTagDifferent(tag, categoryTag))
            {
                secondaryTag = tag.getTitle();
                break;
            }
            else
            {
                // fall back to the city when it differs from the category
                final String city = details.getCity();
                // The city is taken when there is no category, or when it is non-empty and differs
                // from the category ignoring case.
                if (city != null && (categoryTag == null || (city.equalsIgnoreCase(categoryTag) == false && city.isEmpty() == false)))
                {
                    secondaryTag = city;
                }
            }
        }

        // tag label binder
        if (secondaryTag != null && secondaryTag.isEmpty() == false)
        {
            tagText.setText(capitalize(secondaryTag));
        }
        else
        {
            tagText.setVisibility(View.GONE);
        }

        // category label binder
        final boolean categoryPathVisiblity;
        if (categoryTag != null)
        {
            categoryPathVisiblity = secondaryTag == null || secondaryTag.isEmpty() == true;
            // With a secondary label the category reads as a path: sport with Calcio gives "Sport
            // / " beside "Calcio". Without one it is just "Sport".
            categoryText.setText(capitalize(categoryTag + (categoryPathVisiblity ? "" : " / ")));
            // Today content gets the todayBlue text colour; other content keeps the colour from
            // the layout.
            if (details.isToday() == true)
            {
                categoryText.setTextColor(ContextCompat.getColor(categoryText.getContext(), R.color.todayBlue));
            }
        }
        else
        {
            categoryText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final HeadItem item, boolean isVertical)
    {
        // An external URL wins over a video, and a video over the gallery, matching how load built
        // the item. The context is cast to Activity to start the video screens, so the root view
        // must belong to an Activity.
        if (rootView != null && rootView.getContext() != null)
        {
            if (item.externalUrl != null)
            {
                RecommendationsLauncher.openInExternalBrowser(rootView.getContext(), item.externalUrl);
            }
            else
            if (item.video != null)
            {
                final ContentVideo video = item.video;
                final Intent intent;
                // The vertical screen receives the whole ContentVideo plus a videoResize extra of
                // 2; the landscape screen receives only the SD URL.
                if (isVertical)
                {
                    intent = new Intent(rootView.getContext(), VerticalVideoFullScreenActivity.class);
                    intent.putExtra("videoResize", 2);
                    intent.putExtra("contentVideo", video);
                }
                else
                {
                    intent = new Intent(rootView.getContext(), VideoFullscreenActivity.class);
                    intent.putExtra("videoPath", video.getUrl(ContentVideo.Quality.SD));
                }
                ((Activity) rootView.getContext()).startActivity(intent);
            }
            else
            {
                // indexOf matches on the item's image; an image missing from galleryImages gives
                // -1.
                GalleryActivity.start(galleryImages, galleryImages.indexOf(item.image), rootView.getContext());
            }
        }
    }

    /**
     * Frees the player of every item the current adapter holds and drops their views; it does
     * nothing before load has set an adapter.
     */
    public void release()
    {
        if (pagerAdapter != null)
        for (final HeadItem item : pagerAdapter.items)
        {
            if (item.player != null)
            {
                item.player.release();
            }
            item.playerView = null;
        }
    }

    /**
     * Pager adapter whose page keys are the HeadItem objects themselves, each carrying the view
     * that instantiateItem inflated for it.
     */
    public static final class HeadPagerAdapter extends PagerAdapter
    {
        public final List<HeadItem> items;

        public HeadPagerAdapter(ArrayList<HeadItem> items)
        {
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public final boolean isViewFromObject(@NonNull final View view, @NonNull final Object object)
        {
            // A key matches only while its instantiated view is set; once destroyItem clears
            // playerView, no view matches it.
            return object instanceof HeadItem && ((HeadItem) object).playerView != null && ((HeadItem) object).playerView.equals(view);
        }

        @Override
        @NonNull
        public final Object instantiateItem(@NonNull final ViewGroup container, final int position)
        {
            final HeadItem item = items.get(position);

            final LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Each instantiation inflates a fresh view and creates a new player, so a page swiped
            // back into range gets a new player.
            item.playerView = inflater.inflate(R.layout.view_player, null);
            container.addView(item.playerView);

            final String videoURL = item.video == null ? null : item.video.getUrl(ContentVideo.Quality.SD);

            final int visibilityHeight;
            if (item.video != null || item.externalUrl != null)
            {
                visibilityHeight = HIDING_HEAD_HEIGHT;
            }
            else
            {
                visibilityHeight = 0;
            }

            // The player gets the SD URL, or null for items without video, plus the image and the
            // visibility height. It starts playing at once, and its play click is forwarded to the
            // item's listener with the item's vertical flag.
            item.player = new AutoVideoPlayer(item.playerView, videoURL, item.image, visibilityHeight);
            item.player.play();
            item.player.setOnPlayClickListener(view -> item.listener.onClick(item, item.vertical));
            return item;
        }

        @Override
        public final void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object)
        {
            // Releases the player and detaches the view, then clears playerView so
            // isViewFromObject no longer matches this key.
            if (object instanceof HeadItem)
            {
                final HeadItem item = (HeadItem) object;
                if (item.player != null)
                {
                    item.player.release();
                }

                if (item.playerView != null)
                {
                    container.removeView(item.playerView);
                }
                item.playerView = null;
            }
        }
    }

    /**
     * Upper-cases only the first character with toUpperCase in the default locale: "roma" gives
     * "Roma", an empty string is returned as is, and a null string throws.
     */
    public static String capitalize(final String string)
    {
        return string.length() == 0 ? string : String.valueOf(string.charAt(0)).toUpperCase() + string.subSequence(1, string.length());
    }

    /**
     * A null tag never counts as different, and a non-null tag always does when there is nothing
     * to compare it to. Titles are compared ignoring case, so "Roma" and "ROMA" count as equal.
     */
    public static boolean isTagDifferent(@Nullable final Tag tag, @Nullable final String secondaryTag)
    {
        if (tag == null)
        {
            return false;
        }
        else
        if (secondaryTag == null)
        {
            return true;
        }
        return tag.getTitle().equalsIgnoreCase(secondaryTag) == false;
    }

    /**
     * Positive heights are taken as dp and converted to pixels; zero and the negative MATCH_PARENT
     * and WRAP_CONTENT constants pass through unchanged. Inside a LinearLayout, MATCH_PARENT also
     * sets weight 1.
     */
    public void setHeight(final int height)
    {
        final ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = height > 0 ? DisplayUtil.dpToPx(height) : height;
        if (params instanceof LinearLayout.LayoutParams && height == ViewGroup.LayoutParams.MATCH_PARENT)
        {
            ((LinearLayout.LayoutParams) params).weight = 1;
        }
        rootView.setLayoutParams(params);

        // The content container must sit in a ConstraintLayout or this cast throws; it is always
        // stretched to fill the root.
        final ConstraintLayout.LayoutParams contentContainerParams = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
        contentContainerParams.height = contentContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentContainer.setLayoutParams(contentContainerParams);
    }
}
