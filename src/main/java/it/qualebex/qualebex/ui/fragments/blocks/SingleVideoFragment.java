package it.qualebex.qualebex.ui.fragments.blocks;

import it.qualebex.qualebex.R;

/**
 * Block with one video item: laid out like NewsSingleFragment with a play mark over the image; a
 * tap opens the item as playable.
 */
public class SingleVideoFragment extends NewsSingleFragment {
    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_single_video;
    }
}
