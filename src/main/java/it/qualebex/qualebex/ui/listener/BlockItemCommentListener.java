package it.qualebex.qualebex.ui.listener;

/**
 * Told when a comment was posted in the comment sheet; an edit leaves the count.
 */
public interface BlockItemCommentListener {
    /**
     * @param count comments count now known, or 0 when unknown
     */
    void onComment(int count);

    /**
     * Count unknown: the shown count goes up by one.
     */
    default void onComment() {
        onComment(0);
    }
}
