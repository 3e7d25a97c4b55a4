package callbacks;

import it.qualebex.qualebex.ui.content.scroll.ScrollContentActivity;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsAdapter;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;

/**
 * The article-with-comments page's selection listener: passes the selection count on to a
 * ScrollContentActivity host. The adapter also reaches the fragment through it, to close the
 * keyboard when the comment input scrolls away.
 */
public final class CommentInputCallback implements ScrollContentAndCommentsAdapter.CommentSelectionListener {

    public final ScrollContentAndCommentsFragment fragment;

    public CommentInputCallback(ScrollContentAndCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCommentSelected(int count) {
        if (fragment.getActivity() instanceof ScrollContentActivity) {
            ((ScrollContentActivity) fragment.getActivity()).updatePrimaryViewLayoutParams(count);
        }
    }
}
