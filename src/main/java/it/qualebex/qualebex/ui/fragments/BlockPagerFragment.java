/*
 * Shows one block feed in a ViewPager2 driven by a LoadMoreBlockAdapter, loading it page by page
 * from the base URL passed in through getInstance. onCreate reads the URL, onCreateView builds the
 * views and picks today or default styling, and onViewCreated creates the adapter and starts the
 * first load through getHome. getHome resets the feed and posts a delayed load, and the adapter's
 * loadPages posts the loads of later pages. responseListener then either appends the returned
 * blocks and advances page, or shows the retry layout. Scrolling reports analytics and impressions
 * and tells the parent, through homeListener, whether tab swiping is allowed.
 */
package it.qualebex.qualebex.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.HomeBlocksNextPageRunnable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.FirstPageLoadOrPlayerAreaShowRunnable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.listeners.ProfileFormClickListener;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.HomeBlockCtrl;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Home;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.adapters.LoadMoreBlockAdapter;
import it.qualebex.qualebex.ui.adapters.ResetPagerRunnable;
import it.qualebex.qualebex.ui.common.ImpressionsViewCtrl;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.listener.BlockHomePagerListener;
import it.qualebex.qualebex.ui.listener.BlockPagerListener;
import it.qualebex.qualebex.ui.utils.AnimUtils;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreFragment;

import refresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BlockPagerFragment extends CoreFragment implements BlockPagerListener
{
    public ViewPager2                       viewPager;
    public LoadMoreBlockAdapter             adapter;
    public HomeBlockCtrl                    blockCtrl;
    public ImpressionsViewCtrl              impressionsCtrl;
    @Nullable
    public LikesViewCtrl                    likesCtrl;
    public SwipeRefreshLayout               swipeRefresh;
    public View                             progressView;
    public ViewSkeletonScreen               skeletonScreen;
    /**
     * Cleared by both responseListener callbacks.
     */
    public boolean                          loading;
    /**
     * Next page to count against the response; getHome resets it to INITIAL_PAGE, and it advances
     * only after a successful response.
     */
    public int                              page;

    public QualeBexAnalytics                analytics;

    public View                             retryLayout;

    public String                           baseUrl;
    /**
     * Set by the parent through setBlockPagerListener; it may be null, which the scroll callback
     * checks before use.
     */
    public BlockHomePagerListener           homeListener;

    public final static int INITIAL_PAGE = 0;

    /**
     * Stores the base URL in the arguments under HOME_BLOCK_BASE_URL, and onCreate reads it back
     * under the same key.
     */
    public static BlockPagerFragment getInstance(String baseUrl)
    {
        BlockPagerFragment fragment = new BlockPagerFragment();
        Bundle args = new Bundle();
        args.putString("HOME_BLOCK_BASE_URL", baseUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void getHome()
    {
        // Runs only once the adapter exists and the URL is non-empty, so calls made before
        // onViewCreated do nothing. It empties the feed, returns to the first page, shows the
        // progress and skeleton in place of the pager and retry layout, and posts the first load
        // 150 ms later.
        if (null != baseUrl && !baseUrl.isEmpty() && null != adapter)
        {
            adapter.setBlocks(new ArrayList<>());
            page = INITIAL_PAGE;
            progressView.setVisibility(View.VISIBLE);
            skeletonScreen.show();
            retryLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            viewPager.postDelayed(new FirstPageLoadOrPlayerAreaShowRunnable(this, 5), 150);
        }
    }

    @Override
    public boolean goToFirstItem()
    {
        // Jumps to the first item without a smooth scroll, behind a top-down animation, and
        // returns true; returns false when the pager is already there or does not exist.
        if (null != viewPager && viewPager.getCurrentItem() > 0)
        {
            viewPager.startAnimation(AnimUtils.topDown(getActivity(), 300, 0));
            viewPager.setCurrentItem(0, false);
            // The jump selects the first page before the pager lays it out again, so once it is laid
            // out the page is selected again, as a swipe selects it: its fragment shows.
            viewPager.post(new ResetPagerRunnable(adapter));

            return true;
        }

        return false;
    }

    @Override
    public boolean isFirstItem()
    {
        return null != viewPager && viewPager.getCurrentItem() == 0;
    }

    @Override
    public boolean isNotEmpty()
    {
        return 0 != adapter.getItemCount();
    }

    @Override
    public boolean isScrollEnabled()
    {
        // Reports true while there is no pager yet.
        return null == viewPager || viewPager.isUserInputEnabled();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The controller is created once per fragment instance, before any view exists.
        blockCtrl = new HomeBlockCtrl(this);
        analytics = QualeBexAnalytics.getInstance(getContext());

        if (null != getArguments())
        {
            baseUrl = getArguments().getString("HOME_BLOCK_BASE_URL");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_block_pager, container, false);

        View skeletonLayout = rootView.findViewById(R.id.rootLayout);
        View skeletionListRoot = skeletonLayout.findViewById(R.id.progress_skeleton);
        // The skeleton is shown as soon as it is bound, so the placeholder is visible before the
        // first response; responseListener hides it.
        skeletonScreen = Skeleton.bind(skeletionListRoot)
                .load(R.layout.fragment_block_headline_skeleton)
                .angle(0)
                .duration(1500)
                .color(R.color.shimmerColor)
                .show();

        progressView = rootView.findViewById(R.id.progress);
        viewPager = rootView.findViewById(R.id.fragment_block_viewpager);
        retryLayout = rootView.findViewById(R.id.retry_layout);
        swipeRefresh = rootView.findViewById(R.id.fragment_block_swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.light_blue);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this, 3));

        View toolbar = rootView.findViewById(R.id.fragment_block_toolbar);
        ImageView img = rootView.findViewById(R.id.fragment_block_logo);

        // A URL containing TODAY_URL gets the today logo tinted white on the today toolbar color;
        // any other URL, or a null one, gets the default logo on the accent color.
        if (null != baseUrl && baseUrl.contains(APICtrl.TODAY_URL))
        {
            ImageLoader.load(APICtrl.getTodayDomainLogo(), img);
            img.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.color_text_white));
            toolbar.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.today));
        }
        else
        {
            ImageLoader.load(APICtrl.getDomainLogo(), img);
            toolbar.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.colorAccent));
        }

        FrameLayout containerImpressions = rootView.findViewById(R.id.block_impression);
        impressionsCtrl = new ImpressionsViewCtrl(containerImpressions);

        // The likes controller comes from the activity and stays null when the activity is not a
        // LikesContainer; responseListener then skips the likes fetch.
        if (getActivity() instanceof LikesViewCtrl.LikesContainer)
        {
            likesCtrl = ((LikesViewCtrl.LikesContainer) getActivity()).getLikesViewCtrl();
        }

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The activity's likes controller is cleared only when one was taken in onCreateView.
        if (null != getActivity() && null != likesCtrl)
        {
            ((LikesViewCtrl.LikesContainer) getActivity()).getLikesViewCtrl().clear();
        }

        if(null != skeletonScreen)
        {
            skeletonScreen.hide();
        }
    }

    @Override
    public void onPauseVideoPlayer()
    {
        if (null != adapter)
        {
            adapter.onPauseVideoPlayer();
        }
    }

    @Override
    public void onPlayWebPlayer(boolean show)
    {
        if (null != adapter)
        {
            adapter.onPlayWebPlayer(show);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each return to the screen records feed usage for the item on show, then the Home Page
        // screen.
        if (null != adapter && null != viewPager)
        {
            adapter.trackFeedHomeUsage(viewPager.getCurrentItem());
        }

        if (null != getActivity())
        {
            analytics.trackScreen(getActivity(), "Home Page");
        }
    }

    @Override
    public void onResumeVideoPlayer()
    {
        if (null != adapter)
        {
            adapter.onResumeVideoPlayer();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The adapter needs the pager found in onCreateView, so it is built here; the getHome call
        // at the end relies on it existing.
        adapter = new LoadMoreBlockAdapter(getActivity(), viewPager, false){

            @Override
            public final void loadPages(int page)
            {
                // Later pages load only for a non-empty URL, and the load is posted 500 ms after
                // the request.
                if(null != baseUrl && !baseUrl.isEmpty())
                {
                    viewPager.postDelayed(new HomeBlocksNextPageRunnable(BlockPagerFragment.this, 9), 500);
                }
            }

            @Override
            public final void onPageScrolled(int position)
            {
                super.onPageScrolled(position);

                QualeBexAnalytics currentAnalytics = QualeBexAnalytics.getInstance(getContext().getApplicationContext());
                QualeBexSession currSession = QualeBexSession.getInstance(getContext().getApplicationContext());

                // The today check runs again on each scroll and matches the styling test in
                // onCreateView.
                boolean isToday = null != baseUrl && baseUrl.contains(APICtrl.TODAY_URL);

                adapter.setIsToday(isToday);

                if (!adapter.isLoadMore(position)) //is not my loading page
                {
                    // Analytics get a 1-based position, so the first item is reported as 1.
                    currentAnalytics.trackHomeScrolled(currSession.getUser(), position + 1);
                    impressionsCtrl.loadImpression(position);
                }

                // The parent allows tab swiping only while this feed shows its first item.
                if (null != homeListener)
                {
                    homeListener.setTabScrollEnabled(0 == position);
                }
            }
        };

        adapter.setPreloadContainer(R.id.fragment_preload);

        retryLayout.setOnClickListener(new ProfileFormClickListener(this, 3));

        getHome();
    }

    public void setBlockPagerListener(BlockHomePagerListener listener)
    {
        this.homeListener = listener;
    }

    @Override
    public void setScrollEnabled(boolean enabled)
    {
        if (null != viewPager)
        {
            viewPager.setUserInputEnabled(enabled);
        }
    }

    /**
     * Handles each page response. Both paths clear loading and the refresh spinner and hide the
     * skeleton and the progress view.
     */
    public final CoreController.ParsedResponse responseListener = new CoreController.ParsedResponse()
    {
        @Override
        public final void onError(String error)
        {
            loading = false;
            swipeRefresh.setRefreshing(false);
            skeletonScreen.hide();
            progressView.setVisibility(View.INVISIBLE);
            // On failure the pager is removed from layout and the retry layout is shown; page is
            // not advanced.
            retryLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }

        @Override
        public final void onSuccess(Object response)
        {
            // The response is cast to Home, so any other type would throw here.
            Home home = (Home) response;
            loading = false;
            swipeRefresh.setRefreshing(false);
            viewPager.setVisibility(View.VISIBLE);
            skeletonScreen.hide();
            progressView.setVisibility(View.INVISIBLE);

            List<Block> blocks = home.blocks;

            if (null != likesCtrl)
            {
                // Every news item of every block in this page goes into one batch for the likes
                // controller.
                ArrayList<ContentId> contentIds = new ArrayList<>();
                for (Block block : blocks)
                {
                    for (BlockItemNews item : block.getNewsItems())
                    {
                        contentIds.add(new ContentId(item));
                    }
                }
                likesCtrl.fetchAll(contentIds);
            }

            // The page's impressions are placed after the blocks loaded before it.
            blocks = impressionsCtrl.readAndCleanBlocksImpressions(home.blocks, adapter.getBlocks().size());
            adapter.addBlocks(blocks);
            // The first page always allows more; later pages allow more while page is below
            // home.getPages(). With 3 pages, the responses for pages 0, 1 and 2 allow more and the
            // one for page 3 does not; with 1 page, page 0 allows more and page 1 does not.
            adapter.hasToLoadMore(page == INITIAL_PAGE || page < home.getPages());

            page = page + 1;
        }
    };
}
