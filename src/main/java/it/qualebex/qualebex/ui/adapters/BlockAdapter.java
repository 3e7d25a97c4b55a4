/*
 * Drives a vertical ViewPager2 with one BlockFragment per Block. Fragments are built on demand and
 * cached by position in the fragments map, which the page callback reads to tell fragments they
 * are hidden, shown, selected or scrolled. The callback also keeps currentPosition and
 * previousPosition, and sends view-time and home-usage analytics when the host is MainActivity.
 * Item ids are offset by itemIdBase, so setBlocks makes the pager drop old pages. When
 * preloadContainerId is set, createFragment posts a DispatchRunnable to preload the next block.
 */
package it.qualebex.qualebex.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.activities.ChannelActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.fragments.blocks.AdvertFragment;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;
import it.qualebex.qualebex.ui.fragments.blocks.VerticalVideoFragment;
import it.qualebex.qualebex.ui.utils.verticalviewpager.VerticalPageSensibility;
import it.qualebex.qualebex.ui.utils.verticalviewpager.VerticalPageTransformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BlockAdapter extends FragmentStateAdapter {

    /**
     * The pager this adapter attaches to in its constructor; used for the context, for posting
     * preload work and by subclasses.
     */
    protected ViewPager2 pager;

    /* Objects to keep track of position and blocks */
    public VerticalVideoFragment currentVideoFragment;
    /**
     * Source of the pages, and getItemCount is its size. setBlocks replaces the reference and
     * addBlocks appends to whatever list it holds.
     */
    public List<Block> blocks = new ArrayList<>();
    /**
     * Fragment cache keyed by position, filled by createFragment and emptied by setBlocks; the
     * callbacks look fragments up here.
     */
    public final HashMap<Integer, BlockFragment> fragments = new HashMap<>();
    /**
     * currentPosition changes in onPageSelected. previousPosition copies it at the end of every
     * scroll-state change, so onSelect gets the value left by the preceding state change.
     */
    public int currentPosition = 0, previousPosition = 0;
    /**
     * Positions already reported by trackFeedHomeUsage; addBlocks clears it when the list was
     * empty.
     */
    public final ArrayList<Integer> trackedPositions = new ArrayList<>();
    /**
     * Passed to BlockFragment.getInstance for every block built here.
     */
    public final boolean playVideoOnSelect;
    /** The pager's page callback, which ResetPagerRunnable tells of the page selected again. */
    public final ViewPager2.OnPageChangeCallback pageCallback;

    /* Tools to receive analytics and store views per page */
    public final FragmentManager fragmentManager;
    public final QualeBexAnalytics analytics;
    public boolean isToday;
    /**
     * Millisecond timestamp of when the current page's viewing began; the next page change reports
     * the difference as the viewing time.
     */
    public long lastViewTime;

    /**
     * 0 turns preloading off in createFragment.
     */
    @IdRes
    public int preloadContainerId = 0;

    /** Added to every position in getItemId; moved on by setBlocks so old pages are replaced. */
    private long itemIdBase = 0;

    /**
     * The adapter attaches itself and registers the callback before returning, and pageCallback is
     * kept so ResetPagerRunnable can replay onPageSelected.
     */
    public BlockAdapter(FragmentActivity activity, final ViewPager2 pager, boolean playVideoOnSelect) {
        super(activity);
        this.fragmentManager = activity.getSupportFragmentManager();
        this.pager = pager;
        this.playVideoOnSelect = playVideoOnSelect;
        this.analytics = QualeBexAnalytics.createInstance(activity);
        pager.setAdapter(this);
        pager.setPageTransformer(new VerticalPageTransformer());

        /*
         * PageChangeListener is used to notify showing and hiding FragmentBlock.
         */
        pager.registerOnPageChangeCallback(pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // When we start to scroll we close the open dialogs
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // A drag closes the host's comment and content dialogs. A drag from page 0
                    // also disables home-tab scrolling, which the idle branch turns back on at
                    // page 0.
                    if (activity instanceof MainActivity) {
                        if (currentPosition == 0)
                            ((MainActivity) activity).setHomeTabScrollEnabled(false);
                        ((MainActivity) activity).onCommentDialogClose();
                        ((MainActivity) activity).onContentDialogClose();
                    } else if (activity instanceof ChannelActivity) {
                        ((ChannelActivity) activity).onCommentDialogClose();
                        ((ChannelActivity) activity).onContentDialogClose();
                    }
                }

                // When the scroll has finished
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Once the scroll settles, the fragment at currentPosition gets onSelect.
                    BlockFragment fragment = (BlockFragment) fragments.get(currentPosition);
                    if (fragment != null) fragment.onSelect(currentPosition, previousPosition);

                    if (currentPosition == 0 && activity instanceof MainActivity)
                        ((MainActivity) activity).setHomeTabScrollEnabled(true);
                }
                // Runs for every state, not only idle.
                previousPosition = currentPosition;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Uses the fragment at currentPosition, not the position argument. An offset
                // outside 0.4 to 0.6 counts as finished: 0.7 calls onScrollFinished, 0.5 does not.
                BlockFragment fragment = (BlockFragment) fragments.get(currentPosition);
                if (fragment != null) {
                    if ((positionOffset > 0.6f) || (positionOffset < 0.4f))
                        fragment.onScrollFinished();
                    fragment.setTabEnabled(position == 0);
                    fragment.onHomeTabScroll(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The old page is hidden before currentPosition moves, so this lookup must come
                // first.
                BlockFragment fragment = (BlockFragment) fragments.get(currentPosition);
                if (fragment != null) fragment.onHide();

                if (activity instanceof MainActivity) {
                    // Called before currentPosition is updated, so its comparison sees the page
                    // being left.
                    trackFeedHomeUsage(position);
                    if (currentPosition != position) {
                        // Tracking
                        if (analytics != null && blocks != null && !blocks.isEmpty() && blocks.size() > currentPosition) {
                            Block block = blocks.get(currentPosition);
                            if (block != null) {
                                ArrayList<BlockItemNews> news = block.getNewsItems();
                                if (news != null && news.size() >= 1) {
                                    Date now = new Date();
                                    // Example: lastViewTime 10000 and now 13500 report 3500 ms,
                                    // and lastViewTime becomes 13500.
                                    long time = now.getTime() - lastViewTime;
                                    if (time >= 0) {
                                        analytics.trackFeedContentViewed(news, isToday, currentPosition, time);
                                        lastViewTime = now.getTime();
                                    }
                                }
                            }
                        }
                    } else {
                        // Selecting the same page again only restarts the timer.
                        Date now = new Date();
                        lastViewTime = now.getTime();
                    }
                }
                // Setting current position
                currentPosition = position;
                fragment = (BlockFragment) fragments.get(position);
                // A page selected before the pager lays it out again (setCurrentItem without a
                // swipe) may have a fragment the pager took off while offscreen: it shows when the
                // page is selected again once laid out (ResetPagerRunnable).
                if (fragment != null && fragment.isAdded()) {
                    fragment.onShow();
                    if (fragment instanceof AdvertFragment) {
                        // Advert pages lower the pager's swipe sensitivity.
                        VerticalPageSensibility.setLowSensibility(pager);
                    }
                    if (fragment instanceof VerticalVideoFragment) {
                        // Set here when a video page shows and not reset on other pages, so it
                        // holds the last video fragment shown.
                        currentVideoFragment = (VerticalVideoFragment) fragment;
                    }
                }
                // An overridable hook. The base class only logs, and LoadMoreBlockAdapter uses it
                // to load more pages.
                BlockAdapter.this.onPageScrolled(position);
            }
        });
    }

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    public Context getContext() {
        return pager.getContext();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A cached fragment is reused. An out-of-range position gets an empty Fragment, so the
        // pager always receives one.
        BlockFragment fragment = fragments.get(position);
        if (fragment == null && position >= 0 && position < blocks.size()) {
            fragment = BlockFragment.getInstance(blocks.get(position), position, playVideoOnSelect);
            fragments.put(position, fragment);
            // Preload the next fragment
            if (preloadContainerId != 0) {
                // Example: with 5 blocks, position 3 preloads 4, and position 4 preloads nothing
                // because 5 is not below 5. Posting runs the preload after the current pass.
                int nextPreloadPosition = position + 1;
                if (nextPreloadPosition >= 0 && nextPreloadPosition < blocks.size()) {
                    pager.post(new DispatchRunnable(nextPreloadPosition, 0, this));
                }
            }
        }
        return fragment != null ? fragment : new Fragment();
    }

    public void setPreloadContainer(@IdRes int rootId) {
        preloadContainerId = rootId;
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    @Override
    public long getItemId(int position) {
        // Example: after one setBlocks the base is 2^32, so position 2 has id 4294967298.
        return itemIdBase + position;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Only ids of the current generation, base through base+size-1, are kept; older ids make
        // the pager discard their fragments.
        return itemId >= itemIdBase && itemId - itemIdBase < blocks.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setBlocks(List<Block> blocks) {
        this.blocks = blocks;
        // Emptying the cache makes createFragment build fragments for the new blocks.
        fragments.clear();
        // Moving the base by 2^32 keeps new ids apart from the previous set while fewer than 2^32
        // blocks are held.
        itemIdBase += 1L << 32;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addBlocks(List<Block> blocks) {
        // Ids do not change here, so existing pages stay and only new positions are created.
        if (this.blocks.isEmpty()) trackedPositions.clear();
        this.blocks.addAll(blocks);
        notifyDataSetChanged();
    }

    public List<Block> getBlocks() {
        return blocks;
    }


    public void onPageScrolled(int currentPosition) {
        Log.d(getClass().getSimpleName(), "PAGE: " + currentPosition);
    }

    public void trackFeedHomeUsage(int position) {
        // Runs while the page being left is 0, or when the page changes. isToTrack is true only
        // the first time a position is reported: the first visit to 2 sends true, and later visits
        // send false.
        if (currentPosition == 0 || currentPosition != position) {
            if (analytics != null && blocks != null && !blocks.isEmpty() && blocks.size() > position) {
                boolean isToTrack = !trackedPositions.contains(position);
                analytics.trackFeedHomeUsage(7, isToday, position, isToTrack);
                if (!trackedPositions.contains(position))
                    trackedPositions.add(position);
            }
        }
    }

    public void onPauseVideoPlayer() {
        // Calls onPause on each cached VerticalVideoFragment; onResumeVideoPlayer below calls
        // onResume the same way.
        Collection<BlockFragment> fragments = this.fragments.values();
        for (BlockFragment fragment : fragments) {
            if (fragment instanceof VerticalVideoFragment) {
                fragment.onPause();
            }
        }
    }

    public void onResumeVideoPlayer() {
        Collection<BlockFragment> fragments = this.fragments.values();
        for (BlockFragment fragment : fragments) {
            if (fragment instanceof VerticalVideoFragment) {
                fragment.onResume();
            }
        }
    }

    public void onPlayWebPlayer(boolean needToPlay) {
        // Forwarded only to the last video fragment shown, if there is one.
        if (currentVideoFragment != null) {
            currentVideoFragment.onWebAudioPlayer(needToPlay);
        }
    }
}
