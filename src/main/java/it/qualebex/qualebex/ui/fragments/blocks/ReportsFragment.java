package it.qualebex.qualebex.ui.fragments.blocks;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;

/**
 * Block of readers' reports: up to three items in fixed slots; the toolbar action leads to the
 * feed, where reports are published.
 */
public class ReportsFragment extends NewsDoubleFragment {
    @Override
    public void bind(Block block) {
        super.bind(block);
        if (block.getItems() != null && block.getNewsItems().size() >= 2) {
            bindSimpleContentItemNews(R.id.third_item, block.getNewsItems(), FIRST_INDEX + 2);
        }
        openFeed();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_reports;
    }
}
