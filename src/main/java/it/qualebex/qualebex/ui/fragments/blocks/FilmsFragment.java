package it.qualebex.qualebex.ui.fragments.blocks;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;

/**
 * Block of films in the cinema programme: up to three posters in fixed slots; the toolbar action
 * opens the films channel (the block's action).
 */
public class FilmsFragment extends NewsDoubleFragment {
    @Override
    public void bind(Block block) {
        super.bind(block);
        if (block.getItems() != null && block.getNewsItems().size() >= 2) {
            bindSimpleContentItemNews(R.id.third_item, block.getNewsItems(), FIRST_INDEX + 2);
        }
        setAction(block.getAction(), true);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_films;
    }
}
