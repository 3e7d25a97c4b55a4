/*
 * Finishes editing a comment once the server replies. On success it writes the new text into the
 * local Comment, asks the adapter to redraw the row at the stored position, clears the fragment's
 * pending edit and hides the progress indicator. On error it shows the message in a short toast,
 * hides progress and clears the pending edit, leaving the comment's text unchanged.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.network.CoreController;

public final class CommentUpdateResponseListener implements CoreController.ParsedResponse
{
    public final ScrollContentAndCommentsFragment fragment;
    public final Comment comment;
    /**
     * New text kept until the server accepts it, then copied into the comment.
     */
    public final String content;
    public final int position;

    public CommentUpdateResponseListener(ScrollContentAndCommentsFragment scrollContentAndCommentsFragment, Comment comment, String str, int i) {
        this.fragment = scrollContentAndCommentsFragment;
        this.comment = comment;
        this.content = str;
        this.position = i;
    }

    @Override
    public final void onError(String str)
    {
        ScrollContentAndCommentsFragment scrollContentAndCommentsFragment = this.fragment;
        Toast.makeText(scrollContentAndCommentsFragment.getContext(), str, 0).show();
        scrollContentAndCommentsFragment.contentActivity.showProgress(false);
        // Clearing the pending edit on failure means the next edit starts with no leftover comment
        // or position.
        ScrollContentAndCommentsFragment.resetEditState(scrollContentAndCommentsFragment);
    }

    @Override
    public final void onSuccess(Object obj)
    {
        Comment updated = (Comment) obj;
        ScrollContentAndCommentsFragment scrollContentAndCommentsFragment = this.fragment;
        Toast.makeText(scrollContentAndCommentsFragment.getContext(), R.string.comment_updated, 1).show();
        // The text must be set before updateComment so that the redrawn row shows the new content.
        this.comment.setContent(this.content);
        scrollContentAndCommentsFragment.adapter.updateComment(this.position);
        ScrollContentAndCommentsFragment.resetEditState(scrollContentAndCommentsFragment);
        scrollContentAndCommentsFragment.contentActivity.showProgress(false);
    }
}
