/*
 * Selects the tab of the page swiped to, the reverse of PagerTabSelectedListener.
 */
package it.qualebex.qualebex.ui.activities;

import com.google.android.material.tabs.TabLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Selects the tab of the page the user swiped to.
 */
public final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final TabLayout tabLayout;

    public TabPageChangeListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageSelected(int position) {
        // getTabAt gives null for a position with no tab, so extra pages select nothing.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) tab.select();
    }
}
