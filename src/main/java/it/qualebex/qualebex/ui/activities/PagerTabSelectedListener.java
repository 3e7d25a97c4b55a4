/*
 * Turns the pager when a tab is picked; TabPageChangeListener does the reverse, so the two keep
 * tabs and pages in step.
 */
package it.qualebex.qualebex.ui.activities;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Turns the pager to the page of the tab the user picked.
 */
public final class PagerTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ViewPager pager;

    public PagerTabSelectedListener(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions must match page indexes one to one.
        pager.setCurrentItem(tab.getPosition());
    }

    /**
     * Only a new selection moves the pager; leaving or re-picking a tab does nothing.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
