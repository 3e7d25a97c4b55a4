package it.qualebex.qualebex.ui.adapters;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.ui.fragments.blocks.SkeletonBlock;

import java.util.List;

/**
 * Item count is blocks.size() + 1. Index blocks.size() is the skeleton page, since
 * super.getItemCount() is the block count.
 */
public abstract class LoadMoreBlockAdapter extends BlockAdapter {

    /**
     * Extends a BlockAdapter in order to add a SkeletonBlock
     * on the last position of the Pager.
     * Loading new blocks is left to
     * {@link it.qualebex.qualebex.ui.adapters.LoadMoreBlockAdapter#loadPages(int)}
     */

    // Signals if another request can be done
    public boolean loadMoreEnabled;

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == super.getItemCount()) {
            return new SkeletonBlock();
        }
        return super.createFragment(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * The skeleton page has an id of its own (below 0), so the block that later takes its position
     * is a new page instead of the skeleton kept under the position's id, also when the blocks
     * arrive while the screen is stopped and its pages can't be changed.
     */
    @Override
    public long getItemId(int position) {
        return position == super.getItemCount() ? -1 - position : super.getItemId(position);
    }

    @Override
    public boolean containsItem(long itemId) {
        return itemId >= 0 ? super.containsItem(itemId) : itemId == -1 - super.getItemCount();
    }

    /**
     * Sets the blocks, resetting the pager when the current item is the last block
     * or the skeleton block.
     *
     * @param blocks Block to set
     */
    @Override
    public void setBlocks(List<Block> blocks) {
        boolean startScrolling = false;
        int currentItem = pager.getCurrentItem();
        // With 5 blocks the pager has 6 items. A currentItem of 4 or more means the last block or
        // the skeleton.
        if (currentItem >= super.getItemCount() - 1) {
            startScrolling = true;
        }
        super.setBlocks(blocks);
        if (startScrolling) {
            // Posted so it runs after the data-change layout pass.
            pager.post(new ResetPagerRunnable(this));
        }
    }

    @Override
    public void addBlocks(List<Block> blocks) {
        int currentItem = pager.getCurrentItem();
        int size = blocks.size();
        if (size == 0) {
            // If the next call didn't return any blocks then we do not center
            // but we move one position back to not display the skeleton block
            pager.setCurrentItem(currentItem - 1, true);
            if (getContext() != null) {
                String msg = getContext().getString(R.string.load_more_no_more);
                Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
                toast.show();
            }
            return;
        }

        // Checks whether the current item is the last block or the skeleton block
        boolean startScrolling = false;
        // Checked before super.addBlocks, while the count still reflects the old list.
        if (currentItem >= super.getItemCount() - 1) {
            startScrolling = true;
        }

        // Finally sets news to display
        super.addBlocks(blocks);

        // Must reset the pager if we are at the "last block" i.e. skeleton Block,
        // once the pending layout pass has run.
        if (startScrolling) {
            pager.post(new ResetPagerRunnable(this));
        }
    }

    // Constructor
    public LoadMoreBlockAdapter(FragmentActivity activity, final ViewPager2 pager, boolean playVideoOnSelect) {
        super(activity, pager, playVideoOnSelect);
        // The pager's state is not saved with its parent's hierarchy.
        pager.setSaveFromParentEnabled(false);
    }

    /**
     * @param page Signals the Fragment that needs to load a new page of news
     */
    public abstract void loadPages(int page);

    /**
     * Checks if the page to load is the Skeleton Block.
     *
     * @param pageNumber The current position to check
     * @return true if the page number is the skeleton block and more pages can be loaded, else false
     */
    public boolean isLoadMore(int pageNumber) {
        // True only on the skeleton index while loading is enabled.
        return pageNumber == super.getItemCount() && loadMoreEnabled;
    }

    /**
     * Signals whether a new page can be loaded
     *
     * @param bool if can perform the call
     */
    public void hasToLoadMore(boolean bool) {
        this.loadMoreEnabled = bool;
    }

    @Override
    public void onPageScrolled(int position) {
        // Landing on the skeleton requests the next page, passing the block count. If loading is
        // off, it moves back to the last block.
        if (position == super.getItemCount()) {
            if (loadMoreEnabled)
                loadPages(super.getItemCount());
            else {
                pager.setCurrentItem(position - 1, true);
            }
        }
    }

    /**
     * Simply used to count the news inside of this adapter skipping adverts
     *
     * @return the number of news, without counting adverts inside
     */
    public int getNewsCount() {
        int size = 0;
        for (Block block : getBlocks()) if (!block.isAdvert()) size++;
        return size;
    }
}
