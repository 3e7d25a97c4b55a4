/*
 * Hosts a tabbed ViewPager2 with three pages: the home feed and the today feed, each a
 * BlockPagerFragment built in onCreateView, and a latest-news page handled inside
 * BlockHomePagerAdapter. Most public methods read the selected tab and forward the call to the
 * matching feed through pagerListeners, or to the adapter for the latest page. A page change
 * selects the matching tab and a tab selection moves the pager, so the two stay in step. The feeds
 * call back through BlockHomePagerListener to lock tab swiping, and onPause and onResume work as a
 * pair to decide whether the latest page reloads on return.
 */
package it.qualebex.qualebex.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.HomeNewsUpdateIntervalRunnable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.adapters.BlockHomePagerAdapter;
import it.qualebex.qualebex.ui.listener.BlockHomePagerListener;
import it.qualebex.qualebex.ui.listener.BlockPagerListener;
import it.qualebex.network.uielements.CoreFragment;

public class BlockHomePagerFragment extends CoreFragment implements TabLayout.OnTabSelectedListener, BlockHomePagerListener
{
    /**
     * Tab and pager positions. HOME_NEWS and TODAY_NEWS also serve as indexes into pagerListeners,
     * while LATEST_NEWS has no entry there.
     */
    public static final int HOME_NEWS               = 0;
    public static final int TODAY_NEWS              = 1;
    public static final int LATEST_NEWS             = 2;
    /**
     * 20 * 60 * 1000 ms = 1,200,000 ms, that is, 20 minutes.
     */
    public static final int NEWS_UPDATE_INTERVAL    = 20 * 60 * 1000;

    public View            rootView;
    public View            tabContainer;
    public ViewPager2      viewPager;
    public View            tabIconContainer;
    public TabLayout       tabLayout;
    public BlockHomePagerAdapter   pagerAdapter;

    /**
     * Created in onPause and kept so that onResume can remove pauseTask from the same handler; it
     * stays null until the first pause with an adapter.
     */
    public Handler         handler;
    public HomeNewsUpdateIntervalRunnable            pauseTask;

    /**
     * Slot 0 holds the home feed and slot 1 the today feed, both filled in onCreateView; they stay
     * null if no activity was attached at that point. With only two slots, indexing by LATEST_NEWS
     * (2) would throw, so every method here checks the tab before indexing.
     */
    public final BlockPagerListener[] pagerListeners = new BlockPagerListener[2];

    /**
     * Builds the fragment with an empty argument bundle; this class never reads from it.
     */
    public static BlockHomePagerFragment getInstance()
    {
        BlockHomePagerFragment fragment = new BlockHomePagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns 0, the home tab, while the tab layout is not yet inflated.
     */
    public int getHomTabPosition()
    {
        return null != tabLayout ? tabLayout.getSelectedTabPosition() : 0;
    }

    /**
     * Reloads the selected page: a feed reloads through its BlockPagerListener and the latest page
     * through the adapter. Before the view exists the tab counts as HOME_NEWS, and the call does
     * nothing while pagerListeners[0] is still null.
     */
    public void getHome()
    {
        final int selectedTab = null != tabLayout ? tabLayout.getSelectedTabPosition() : 0;

        if (selectedTab == HOME_NEWS || selectedTab == TODAY_NEWS)
        {
            final BlockPagerListener listener = pagerListeners[selectedTab];

            if (null != listener)
            {
                listener.getHome();
            }
        }
        else if (selectedTab == LATEST_NEWS)
        {
            if (null != pagerAdapter)
            {
                pagerAdapter.updateLatestData();
            }
        }
    }

    /**
     * Returns true only when the selected page reports a jump back to its first item, and false
     * otherwise, including when that feed or the adapter is null. Unlike getHome, this needs
     * tabLayout to be set.
     */
    public boolean goToFirstItem()
    {
        final int selectedTab = tabLayout.getSelectedTabPosition();

        if (selectedTab == HOME_NEWS || selectedTab == TODAY_NEWS)
        {
            final BlockPagerListener listener = pagerListeners[selectedTab];

            return null != listener && listener.goToFirstItem();
        }
        else if (selectedTab == LATEST_NEWS)
        {
            if (null != pagerAdapter)
            {
                return pagerAdapter.goToFirstItem();
            }
        }

        return false;
    }

    /**
     * Same dispatch as goToFirstItem: the result is false when the selected page has no feed or
     * adapter to ask.
     */
    public boolean isFirstItem()
    {
        final int selectedTab = tabLayout.getSelectedTabPosition();

        if (selectedTab == HOME_NEWS || selectedTab == TODAY_NEWS)
        {
            final BlockPagerListener listener = pagerListeners[selectedTab];

            return null != listener && listener.isFirstItem();
        }
        else if (selectedTab == LATEST_NEWS)
        {
            if (null != pagerAdapter)
            {
                return pagerAdapter.isFirstItem();
            }
        }

        return false;
    }

    /**
     * Only the two feeds are asked; on the latest tab, or any other position, this returns false.
     */
    public boolean isNotEmpty()
    {
        final int selectedTab = tabLayout.getSelectedTabPosition();

        if (selectedTab == HOME_NEWS || selectedTab == TODAY_NEWS)
        {
            BlockPagerListener listener = pagerListeners[selectedTab];

            return null != listener && listener.isNotEmpty();
        }

        return false;
    }

    /**
     * As with isNotEmpty, the latest tab yields false.
     */
    public boolean isScrollEnabled()
    {
        final int selectedTab = tabLayout.getSelectedTabPosition();

        if (selectedTab == HOME_NEWS || selectedTab == TODAY_NEWS)
        {
            BlockPagerListener listener = pagerListeners[selectedTab];

            return null != listener && listener.isScrollEnabled();
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Views are looked up once here and kept in fields for the tab and scroll methods below.
        rootView = inflater.inflate(R.layout.fragment_home_block, container, false);

        tabContainer = rootView.findViewById(R.id.fragment_block_tab_container);
        tabLayout = rootView.findViewById(R.id.fragment_block_tab_layout);
        tabIconContainer = rootView.findViewById(R.id.fragment_block_icon_container);
        viewPager = rootView.findViewById(R.id.fragment_block_viewpager);
        SwipeRefreshLayout mSwipe = rootView.findViewById(R.id.fragment_block_swipe_refresh);
        mSwipe.setColorSchemeResources(R.color.light_blue);
        // Pull-to-refresh is turned off on this outer layout; this class never turns it back on.
        mSwipe.setEnabled(false);

        // The feeds and the adapter are built only when an activity is attached; without one,
        // pagerAdapter stays null and the pager gets no adapter.
        if (null != getActivity())
        {
            // The home feed gets the URL for a null domain and the today feed the URL for
            // TODAY_DOMAIN; BlockPagerFragment later checks its URL for TODAY_URL to pick its
            // styling.
            String homeUrl = APICtrl.getBaseUrlFromDomain(null);
            String todayUrl = APICtrl.getBaseUrlFromDomain(APICtrl.TODAY_DOMAIN);

            BlockPagerFragment homeFragment = BlockPagerFragment.getInstance(homeUrl);
            BlockPagerFragment todayFragment = BlockPagerFragment.getInstance(todayUrl);

            // Both feeds report back here, so their scroll position can lock tab swiping through
            // setTabScrollEnabled.
            homeFragment.setBlockPagerListener(this);
            todayFragment.setBlockPagerListener(this);

            pagerListeners[0] = homeFragment;
            pagerListeners[1] = todayFragment;
            pagerAdapter = new BlockHomePagerAdapter(getActivity(), homeFragment, todayFragment);
        }

        if (null != pagerAdapter)
        {
            viewPager.setAdapter(pagerAdapter);
        }

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public final void onPageSelected(int position)
            {
                // Selecting the tab keeps the TabLayout in step with a swipe; a tap works the
                // other way, through onTabSelected.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (null != tab)
                {
                    tab.select();
                }

                // Home and latest share the primary indicator color, and reaching the latest page
                // also reloads its data; the today page uses its own color.
                if (position == HOME_NEWS || position == LATEST_NEWS)
                {
                    if (position == LATEST_NEWS)
                    {
                        if (null != pagerAdapter)
                        {
                            pagerAdapter.updateLatestData();
                        }
                    }

                    tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(tabLayout.getContext(), R.color.colorPrimary));
                }
                else if (position == TODAY_NEWS)
                {
                    tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(tabLayout.getContext(), R.color.today));
                }

                // The screen name follows the position: 0 gives HOME, 1 gives HOME TODAY, 2 gives
                // HOME LATEST, and any other position gives an empty name.
                if (getContext() != null)
                {
                    MainAppLauncher app = (MainAppLauncher) getContext().getApplicationContext();
                    String screenName = position == HOME_NEWS ? "HOME"
                            : position == TODAY_NEWS ? "HOME TODAY"
                            : position == LATEST_NEWS ? "HOME LATEST"
                            : "";
                    app.getAnalytics().trackScreen(screenName);
                }

                super.onPageSelected(position);
            }
        });

        tabLayout.addOnTabSelectedListener(this);

        ImageView imgIcon = rootView.findViewById(R.id.fragment_block_img_icon);
        imgIcon.setVisibility(View.VISIBLE);
        imgIcon.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(), R.drawable.oval_stroke_white));
        imgIcon.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.red_accent));

        // The plain icon and its animated copy get the same red tint; only the copy runs the
        // repeating fade animation.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_out_infinite);
        ImageView imgAnimated = rootView.findViewById(R.id.fragment_block_img_icon_animated);
        imgAnimated.setVisibility(View.VISIBLE);
        imgAnimated.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.red_accent));

        imgAnimated.startAnimation(anim);

        return rootView;
    }

    /**
     * Moves the tab bar, the tabs and the icon strip together as a feed scrolls. With a root width
     * of 1000, an offset of -0.1 gives 100 (down), 0.25 gives -500 (up, at twice the rate) and 1.5
     * gives 0. Does nothing before the view exists.
     */
    public void onHomeTabScroll(float offset)
    {
        if (null == tabContainer || null == tabLayout || null == tabIconContainer || null == rootView)
        {
            return;
        }

        // offsets above 1 reset the tabs to their original position
        float translation = 0;

        if (offset <= 0)
        {
            translation = -(offset * rootView.getWidth());
        }
        else if (offset <= 1)
        {
            translation = -(offset * rootView.getWidth()) * 2;
        }

        tabContainer.setTranslationY(translation);
        tabLayout.setTranslationY(translation);
        tabIconContainer.setTranslationY(translation);
    }

    /**
     * With an adapter, each pause creates a main-looper handler and a
     * HomeNewsUpdateIntervalRunnable bound to this fragment, then runs that runnable at once on
     * this thread instead of posting it.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (null == pagerAdapter)
        {
            return;
        }

        handler = new Handler(Looper.getMainLooper());
        pauseTask = new HomeNewsUpdateIntervalRunnable(this, 4);
        pauseTask.run();
    }

    /**
     * Video and web player calls reach only the selected feed; the latest page gets none of them.
     */
    public void onPauseVideoPlayer()
    {
        final int selectedTab = tabLayout.getSelectedTabPosition();
        if (selectedTab == HOME_NEWS || selectedTab == TODAY_NEWS)
        {
            BlockPagerListener listener = pagerListeners[selectedTab];

            if (null != listener)
            {
                listener.onPauseVideoPlayer();
            }
        }
    }

    public void onPlayWebPlayer(boolean show)
    {
        final int selectedTab = tabLayout.getSelectedTabPosition();
        if (selectedTab == HOME_NEWS || selectedTab == TODAY_NEWS)
        {
            BlockPagerListener listener = pagerListeners[selectedTab];

            if (null != listener)
            {
                listener.onPlayWebPlayer(show);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The handler is non-null whenever pauseTask is, because onPause sets both. Removing the
        // task drops any posts of it still queued on that handler.
        if (null != pauseTask)
        {
            handler.removeCallbacks(pauseTask);
        }

        if (null == pagerAdapter)
        {
            return;
        }

        // Latest data reloads when the adapter's interval count is at least LATEST_NEWS (2), and
        // the count is reset in every case: with 3 it reloads and then resets, with 1 it only
        // resets.
        if (pagerAdapter.getUpdateDataInterval() >= LATEST_NEWS)
        {
            pagerAdapter.updateLatestData();
        }

        pagerAdapter.resetDataInterval();
    }

    public void onResumeVideoPlayer()
    {
        final int selectedTab = tabLayout.getSelectedTabPosition();
        if (selectedTab == HOME_NEWS || selectedTab == TODAY_NEWS)
        {
            BlockPagerListener listener = pagerListeners[selectedTab];

            if (null != listener)
            {
                listener.onResumeVideoPlayer();
            }
        }
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }

    /**
     * A tab tap moves the pager, and the pager's page callback then selects the same tab again.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        if (null != viewPager)
        {
            viewPager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    /**
     * Locks or unlocks swiping inside the selected feed; the latest tab is left unchanged.
     */
    public void setScrollEnabled(boolean enabled)
    {
        final int selectedTab = tabLayout.getSelectedTabPosition();
        if (selectedTab == HOME_NEWS || selectedTab == TODAY_NEWS)
        {
            BlockPagerListener listener = pagerListeners[selectedTab];

            if (null != listener)
            {
                listener.setScrollEnabled(enabled);
            }
        }
    }

    /**
     * GONE removes the tab views from layout, not just from sight. Does nothing before the view
     * exists.
     */
    public void setTabEnabled(boolean enabled)
    {
        if (null == tabContainer || null == tabLayout || null == tabIconContainer)
        {
            return;
        }

        tabContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        tabIconContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the feeds. BlockPagerFragment passes true only while its own pager is on position
     * 0, so the outer pager can be swiped between tabs only from a feed's first item.
     */
    @Override
    public void setTabScrollEnabled(boolean enabled)
    {
        if (null != viewPager)
        {
            viewPager.setUserInputEnabled(enabled);
        }
    }
}
