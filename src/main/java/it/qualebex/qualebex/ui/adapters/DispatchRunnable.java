package it.qualebex.qualebex.ui.adapters;

import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;
import it.qualebex.qualebex.ui.fragments.blocks.SingleVideoFragment;
import it.qualebex.qualebex.ui.fragments.blocks.VerticalVideoFragment;

/**
 * Deferred action picked by kind. The target must be a BlockAdapter for kind 0 and a
 * CommentsFragment for any other kind.
 */
public final class DispatchRunnable implements Runnable {

    public final Object target;

    public final int index;

    public final int kind;

    public DispatchRunnable(int index, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        int kindCopy = this.kind;
        int indexCopy = this.index;
        Object targetCopy = this.target;
        // Kind 0 preloads a block, any other kind animates a comment item
        switch (kindCopy) {
            case 0: {
                BlockAdapter adapterCopy = (BlockAdapter) targetCopy;
                // The index is read when the runnable runs, so it refers to the block list at that
                // moment.
                Block data = adapterCopy.blocks.get(indexCopy);
                BlockFragment fragment = BlockFragment.getInstance(data, indexCopy, adapterCopy.playVideoOnSelect);
                // We don't need to render a video on preview (nor a reel, which would take the
                // activity's comment sheet from the reel shown). The container sits beside the
                // pager, so it is there only while the pager is attached (a home tab page that a
                // tab switch scrolls past is removed).
                if (!(fragment instanceof SingleVideoFragment || fragment instanceof VerticalVideoFragment) && adapterCopy.pager.isAttachedToWindow()) {
                    // Uses the "preload" tag and replace, so the container holds at most one
                    // preloaded block. commitNowAllowingStateLoss runs it at once, while the
                    // container is still there, and after state has been saved.
                    adapterCopy.fragmentManager.beginTransaction().replace(adapterCopy.preloadContainerId, fragment, "preload").commitNowAllowingStateLoss();
                }
                break;
            }
            default: {
                ((CommentsFragment) targetCopy).adapter.setAnimateItem(indexCopy);
                break;
            }
        }
    }
}
