package runnables;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;

/**
 * Starts editing a comment once its menu has closed: shows the keyboard and puts the comment's
 * text into the input. kind is the caller's branch id (2) and picks nothing else.
 */
public final class IndexedRunnable implements Runnable {

    public final ScrollContentAndCommentsFragment fragment;
    public final Comment comment;

    public IndexedRunnable(int kind, ScrollContentAndCommentsFragment fragment, Comment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void run() {
        fragment.showKeyboard(true);
        fragment.commentEditText.append(comment.getContent());
    }
}
