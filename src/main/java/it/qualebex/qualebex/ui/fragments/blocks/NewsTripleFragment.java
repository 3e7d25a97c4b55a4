package it.qualebex.qualebex.ui.fragments.blocks;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;

/**
 * Block with three news items in fixed slots; the third slot hides when there is no third item.
 */
public class NewsTripleFragment extends NewsDoubleFragment {
    @Override
    public void bind(Block block) {
        super.bind(block);
        if (block.getItems() != null && block.getNewsItems().size() >= 2) {
            bindSimpleContentItemNews(R.id.third_item, block.getNewsItems(), FIRST_INDEX + 2);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_three;
    }
}
