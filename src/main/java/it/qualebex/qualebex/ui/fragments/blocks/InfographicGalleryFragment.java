/*
 * Shows the first news item of a block as a swipeable image carousel and reports how far the user
 * gets through it to analytics. bind fills the category badge, the cropped description and the
 * toolbar title, then calls configurePager to build and size the pager, and registers a page
 * listener that sends start and completion events. When the content has a related id, the listener
 * also opens the related content once the pager settles on a trailing empty page. Static id lists
 * are shared by every instance, so start, view and first-completion events go out once per id.
 * onHide blocks further tracking of an id, and onResume rewinds the pager and wires the
 * description tap.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.content.multimedia.ContentData;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.models.usercontent.Attachment;
import it.qualebex.qualebex.dialog.BottomContentSheetDialog;
import it.qualebex.qualebex.ui.activities.ChannelActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InfographicGalleryFragment extends BlockFragment {

    // TRACKING

    public QualeBexAnalytics analytics;

    /**
     * Static and shared by all instances: ids whose total-view event has been sent. onShow adds an
     * id here and onHide removes it.
     */
    public static final ArrayList<String> totalViewedIds = new ArrayList<>();

    /**
     * Static ids whose start event has been sent. trackHomeStart adds to it and onHide removes
     * from it. Both completion trackers send only for ids found here.
     */
    public static final ArrayList<String> startedIds = new ArrayList<>();

    /**
     * Static. Holds ids whose first-time completion event has gone out.
     */
    private static final ArrayList<String> completedFirstTimeIds = new ArrayList<>();

    /**
     * Id of the bound news item, set in bind. While it is null, onShow, onHide and every track
     * method do nothing.
     */
    public String newsId;

    /**
     * Comes from the host activity in onCreate, and only when that is a MainActivity or
     * ChannelActivity. While it is null, bind adds no drag handling and onResume adds no
     * description tap.
     */
    public BottomContentSheetDialog bottomSheetDialog;

    public BlockItemNews newsItem;

    public ViewPager pager;

    public View rootView;

    public QualeBexTextView bodyView;

    public Guideline topGuideline;

    /**
     * Set by the cropping callback in bind, meaning the description did not fit in bodyView.
     * onResume reads it to decide whether the full text goes into the bottom sheet.
     */
    public boolean hasPendingDescription;

    /**
     * True while the selected page index equals the attachment count. That is the trailing empty
     * page, which exists only when the adapter was built with loop set.
     */
    public boolean atLastPage;

    /**
     * Static ids of items that have been hidden. Nothing in this class removes an id, so once an
     * id is added, onShow and the three track methods return early for it.
     */
    public final static ArrayList<String> hiddenIds = new ArrayList<>();

    /**
     * Sends the total-view event once per id. onHide takes the id out of totalViewedIds, but it
     * also marks the id hidden, so the early return stops the event from repeating.
     */
    @Override
    public void onShow() {
        super.onShow();

        if (newsId != null && hiddenIds.contains(newsId))
            return;

        if (analytics != null && newsId != null && !totalViewedIds.contains(newsId))
        {
            analytics.track(13, 25, "Info_Carousel_Total_View", newsId);
            totalViewedIds.add(newsId);
        }
    }

    /**
     * Binds only the first news item and returns early when the view, the block or its news list
     * is missing. The work is order dependent: newsItem and newsId must be set before the page
     * listener can fire, and configurePager needs pager and topGuideline already found.
     */
    @Override
    public void bind(Block block) {

        rootView = getView();
        if (rootView == null || block == null || block.getNewsItems() == null || block.getNewsItems().isEmpty())
            return;

        View progressContainer = rootView.findViewById(R.id.progress_container);

        if (bottomSheetDialog != null) {
            bottomSheetDialog.onBottomSheetBehavior(progressContainer);

            // The touch handler is attached only when a bottom sheet exists, after the sheet has
            // been given the same container.
            progressContainer.setOnTouchListener(new TouchHandler(progressContainer, 0, this));
        }

        pager = rootView.findViewById(R.id.block_info_gallery_pager);

        PageIndicatorView pageIndicatorView = rootView.findViewById(R.id.block_info_gallery_indicators);
        // The indicator is linked to the pager here, and its count is set later, once the
        // attachments are known.
        pageIndicatorView.setViewPager(pager);

        topGuideline = rootView.findViewById(R.id.top_guideline);

        newsItem = block.getNewsItems().get(0);
        if (newsItem == null)
            return;

        newsId = newsItem.getId();

        QualeBexTextView categoryView = rootView.findViewById(R.id.block_info_gallery_category);
        if (newsItem.getCategory() != null) {

            if (newsItem.isPremium()) {
                Drawable drawable = categoryView.getBackground();
                // The badge colour depends on the item. Premium items get a tint on the existing
                // background, today items get their background swapped, and all other items are
                // tinted with the primary colour.
                DrawableCompat.setTint(drawable, ContextCompat.getColor(getView().getContext(), R.color.dossier_ui_03));
            } else if(newsItem.isToday()) {
                categoryView.setBackground(ContextCompat.getDrawable(getView().getContext(), R.drawable.feature_today_radius));
            } else {
                Drawable drawable = categoryView.getBackground();
                DrawableCompat.setTint(drawable, ContextCompat.getColor(getView().getContext(), R.color.colorPrimary));
            }

            categoryView.setText(newsItem.getCategory());
        }

        bodyView = rootView.findViewById(R.id.block_info_gallery_body);
        if (newsItem.getDescription() != null && !newsItem.getDescription().isEmpty())
            bodyView.setCroppedText(Html.fromHtml(newsItem.getDescription()), () -> {
                hasPendingDescription = true;
            });

        try {
            final ContentData contentData = new ContentData(newsItem.getData());

            String title = getString(R.string.info_toolbar_title);
            // Falls back to the generic toolbar title unless the content data asks for the title
            // and the item has a non-empty one.
            if (contentData.isShowTitle() && newsItem.getTitle() != null && !newsItem.getTitle().isEmpty())
                title = newsItem.getTitle();

            if (getActivity() != null) {
                CNToolbar toolbar = CNToolbar.build(getActivity(), rootView);
                if (toolbar != null)
                    toolbar.setTitle(title, CNToolbar.GRAVITY_LEFT);
            }

            final List<Attachment> attachments = contentData.getAttachments();
            // The related id may be null, empty or the text "null". Every later check goes through
            // isValidId for this reason.
            final String relatedId = contentData.getRelated().optString("id");
            if (attachments != null && !attachments.isEmpty()) {

                // A valid related id makes the adapter add one empty page after the images.
                // Reaching that page opens the related content.
                configurePager(attachments, isValidId(relatedId), contentData.getRatio());

                pageIndicatorView.setCount(attachments.size());

                QualeBexTextView singleInfo = rootView.findViewById(R.id.block_info_gallery_single_info);
                // With 4 attachments the label reads "4 immagini", whatever the related id is.
                String infoDescription = String.format("%s %s", attachments.size(), "immagini");
                singleInfo.setText(infoDescription);

                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        atLastPage = attachments.size() == position;

                        // Reaching page 1 (the second page) counts as the start of the carousel.
                        // The return skips the completion check for that selection.
                        if (position == 1) {
                            trackHomeStart();
                            analytics.trackInfographicCarouselStart(
                                    newsItem,
                                    contentData.getRatio(),
                                    isValidId(relatedId), relatedId);
                            return;
                        }

                        // Without a related id, completion is the last image page: with 3
                        // attachments that is position 2. With a related id it is the empty page
                        // at position 3. Both completion trackers send only if a start was
                        // recorded for this id.
                        if ((!isValidId(relatedId) && attachments.size() - 1 == position) || (isValidId(relatedId) && atLastPage)) {
                            trackHomeCompleted();
                            trackHomeCompletedFirstTime();

                            analytics.trackInfographicCarouselCompleted(
                                    newsItem,
                                    contentData.getRatio(),
                                    isValidId(relatedId),
                                    relatedId, (newsId != null && hiddenIds.contains(newsId)));
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int position) {

                        // Waits for the scroll to reach idle on the trailing page, so the related
                        // content opens after the swipe has finished rather than during it.
                        if (isValidId(relatedId) && atLastPage && position == ViewPager.SCROLL_STATE_IDLE && rootView != null) {

                            if (newsItem != null && relatedId != null) {

                                // The content is opened as a video model (1) when the item's model
                                // is "video", ignoring case, or when it has a video. Otherwise the
                                // model is 0.
                                int model = (newsItem.getModel().equalsIgnoreCase("video")) || (newsItem.getVideo() != null) ?
                                        1 : 0;

                                String relatedUrl = ContentCtrl.getContentUrl(newsItem.getBaseUrl(), relatedId);
                                ContentActivity.openUrl(relatedUrl, 0, model, rootView.getContext());
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
        }
    }

    /**
     * Rejects null, empty and the literal text "null" in any case, so "NULL" is invalid as well.
     */
    public static boolean isValidId(String relatedId) {
        return  relatedId != null && !relatedId.equalsIgnoreCase("null") && !relatedId.isEmpty();
    }

    /**
     * Requires a non-empty attachment list and a non-null ratio. Clipping is turned off and 5
     * offscreen pages are kept, so neighbouring pages stay laid out for the page transformer. The
     * pager is resized from the display height only when the first image has a URI. For a height
     * of 2000: square gives 1000x1000, or 800x800 when resizing is needed. Other ratios give
     * 1000x1111, or 800x869 when resizing is needed. The guideline moves to 0.64 when resizing is
     * needed and to 0.7 otherwise.
     */
    public final void configurePager(List<Attachment> attachments, boolean showLast, ContentData.Ratio ratio) {

        if (pager == null)
            return;

        pager.setOffscreenPageLimit(5);
        pager.setClipToPadding(false);
        pager.setClipChildren(false);
        pager.setPageTransformer(false, new InfographicPageTransformer(this));

        DisplayUtil displayUtil = new DisplayUtil(getResources(), getContext());

        InfographicGalleryPagerAdapter pagerAdapter = new InfographicGalleryPagerAdapter(attachments, showLast);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);

        final String firstPictureUrl = attachments.get(0).getUri();
        if (firstPictureUrl != null && !firstPictureUrl.isEmpty()) {
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pager.getLayoutParams();

            if(ratio.equals(ContentData.Ratio.SQUARE)) {
                if(!displayUtil.isNeedResizeForHeight()) {
                    layoutParams.width = (int) (displayUtil.getHeight() / 2f);
                    layoutParams.height = (int) (displayUtil.getHeight() / 2f);
                } else {
                    layoutParams.width = (int) (displayUtil.getHeight() / 2.5f);
                    layoutParams.height = (int) (displayUtil.getHeight() / 2.5f);
                }
            } else {
                if(displayUtil.isNeedResizeForHeight()) {
                    layoutParams.width = (int) (displayUtil.getHeight() / 2.5f);
                    layoutParams.height = (int) (displayUtil.getHeight() / 2.3f);
                } else {
                    layoutParams.width = (int) (displayUtil.getHeight() / 2f);
                    layoutParams.height = (int) (displayUtil.getHeight() / 1.8f);
                }
            }

            if(displayUtil.isNeedResizeForHeight()) {
                topGuideline.setGuidelinePercent(0.64f);
            } else {
                topGuideline.setGuidelinePercent(0.7f);
            }

            pager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds one page per attachment, plus one trailing empty page when loop is true. With 3
     * attachments and loop set, getCount is 4 and position 3 inflates the empty layout.
     */
    public static final class InfographicGalleryPagerAdapter extends PagerAdapter {

        public final List<Attachment> attachments;
        public final boolean loop;

        public InfographicGalleryPagerAdapter(List<Attachment> attachments, boolean loop) {
            this.attachments = attachments;
            this.loop = loop;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added. The page key object is that view.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if(this.attachments != null)
                return loop ? attachments.size() + 1 : attachments.size();
            else
                return 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key is its own root view, so the identity comparison matches them up.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;

            // Any position past the last attachment can only occur when loop adds the extra page.
            if (loop && position > attachments.size() - 1) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_gallery_info_empty_item, null);
                container.addView(view);
            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_gallery_info_item, null);
                container.addView(view);

                View progressBar = view.findViewById(R.id.progress);
                // The progress bar starts visible and is handed to the load listener along with
                // the image request.
                progressBar.setVisibility(View.VISIBLE);

                if (attachments != null && !attachments.isEmpty() && attachments.get(position) != null) {
                    Attachment attachment = attachments.get(position);
                    if (attachment != null && attachment.getUri() != null) {
                        String imageUrl = attachment.getUri();

                        // The URI is wrapped so that its high-quality original variant is the one
                        // loaded.
                        ContentImage image = new ContentImage(imageUrl);

                        ImageLoader.load(
                                image.getOriginal(ContentImage.Quality.HIGH),
                                view.findViewById(R.id.block_info_gallery),
                                new ImageLoadProgressListener(progressBar)
                        );
                    }
                }
            }

            return view;
        }
    }

    /**
     * Picks the bottom sheet from the two known host activities and creates the analytics instance
     * before bind runs. In other hosts the sheet stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            bottomSheetDialog = ((MainActivity)activity).getBottomContentSheetDialog();
        } else if(activity instanceof ChannelActivity) {
            bottomSheetDialog = ((ChannelActivity)activity).getBottomContentSheetDialog();
        }

        analytics = QualeBexAnalytics.createInstance(activity);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_info_gallery;
    }

    /**
     * Marks the id hidden and clears its viewed and started state. The hidden mark makes later
     * shows and track calls return early for this id.
     */
    @Override
    public void onHide() {
        super.onHide();
        if (newsId != null) {
            hiddenIds.add(newsId);

            totalViewedIds.remove(newsId);
            startedIds.remove(newsId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // riporta il viewpager alla prima pagina se era arrivato all'ultima
        if(atLastPage && pager != null) {
            // Jumps back without animation, so a user returning from the related content does not
            // land on the empty page again.
            pager.setCurrentItem(0, false);
        }

        // Only descriptions that were cropped are moved into the bottom sheet, and tapping the
        // body then expands the sheet.
        if (hasPendingDescription && bodyView != null && bottomSheetDialog != null && newsItem != null && newsItem.getDescription() != null && !newsItem.getDescription().isEmpty()) {
            bottomSheetDialog.setContent(newsItem.getDescription());
            bodyView.setOnClickListener(v -> bottomSheetDialog.expand());

        }
    }

    /**
     * Unlike the first-time variant, this sends again each time the end page is reached, as long
     * as a start was recorded and the id is not hidden.
     */
    public void trackHomeCompleted() {

        if (newsId != null && hiddenIds.contains(newsId))
            return;

        if (analytics != null && newsId != null && startedIds.contains(newsId))
            analytics.track(13, 25, "Info_Carousel_Completed", newsId);
    }

    /**
     * Uses the same gate as trackHomeCompleted and sends at most once per id.
     */
    public void trackHomeCompletedFirstTime() {

        if (newsId != null && hiddenIds.contains(newsId))
            return;

        if (analytics != null && newsId != null && startedIds.contains(newsId) && !completedFirstTimeIds.contains(newsId))
        {
            analytics.track(13, 25, "Info_Carousel_Completed_First_Time", newsId);
            completedFirstTimeIds.add(newsId);
        }
    }

    /**
     * Records the start once per id. Completion events depend on this having run first for the
     * same id.
     */
    public void trackHomeStart() {

        if (newsId != null && hiddenIds.contains(newsId))
            return;

        if (analytics != null && newsId != null && !startedIds.contains(newsId))
        {
            analytics.track(13, 25, "Info_Carousel_Start", newsId);
            startedIds.add(newsId);
        }
    }
}
