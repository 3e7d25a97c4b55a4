/*
 * Acts on a choice from a comment's context menu dialog by comparing the tapped item's text,
 * ignoring case, with localized labels. Copy puts the comment body on the clipboard. Edit records
 * the comment and its position as the fragment's pending edit and posts a delayed runnable on the
 * fragment's view. Report hands the comment to the fragment's report flow. The ignore label asks
 * the comments controller to block the comment's author. Because labels, not indexes, are matched,
 * the menu may list any subset of options in any order; text that matches no label does nothing.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.ui.content.ContentActivity;

import runnables.IndexedRunnable;

public final class CommentMenuClickListener implements DialogInterface.OnClickListener
{
    public final ScrollContentAndCommentsFragment fragment;
    public final ArrayAdapter adapter;
    public final Comment comment;
    /**
     * Adapter position of the comment, stored on the fragment so the edited row can be redrawn
     * later.
     */
    public final int position;

    public CommentMenuClickListener(ScrollContentAndCommentsFragment scrollContentAndCommentsFragment, ArrayAdapter arrayAdapter, Comment comment, int position) {
        this.fragment = scrollContentAndCommentsFragment;
        this.adapter = arrayAdapter;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ScrollContentAndCommentsFragment scrollContentAndCommentsFragment = this.fragment;
        ArrayAdapter arrayAdapter = this.adapter;
        Comment comment = this.comment;
        // The nested checks test copy, edit, report and ignore in that order, and the first label
        // that matches decides the action.
        if (!((String) arrayAdapter.getItem(which)).equalsIgnoreCase(scrollContentAndCommentsFragment.getString(R.string.comment_copy)))
        {
            if (!((String) arrayAdapter.getItem(which)).equalsIgnoreCase(scrollContentAndCommentsFragment.getString(R.string.comment_edit)))
            {
                if (!((String) arrayAdapter.getItem(which)).equalsIgnoreCase(scrollContentAndCommentsFragment.getString(R.string.report)))
                {
                    if (((String) arrayAdapter.getItem(which)).equalsIgnoreCase(scrollContentAndCommentsFragment.getString(R.string.tag_not_ignore)))
                    {
                        // Blocking goes ahead when the host is not a ContentActivity, or when it
                        // is one and isSign() returns true. A comment with no author is skipped.
                        if ((!(scrollContentAndCommentsFragment.getActivity() instanceof ContentActivity) || ((ContentActivity) scrollContentAndCommentsFragment.getActivity()).isSign()) && comment.getAuthor() != null)
                        {
                            String id = comment.getAuthor().getId();
                            // No request is sent for an author without an id. The same id goes to
                            // the response listener so the adapter can block it once the server
                            // agrees.
                            if (id != null)
                                scrollContentAndCommentsFragment.commentsCtrl.blockCommentAuthor(id, new BlockAuthorResponseListener(scrollContentAndCommentsFragment, id));
                        }
                    }
                }
                else
                    scrollContentAndCommentsFragment.onReportClick(comment);
            }
            else
            {
                // These three fields form the fragment's pending edit.
                // CommentUpdateResponseListener clears them through resetEditState after the
                // update succeeds or fails.
                scrollContentAndCommentsFragment.awaitingEdit = true;
                scrollContentAndCommentsFragment.editedComment = comment;
                scrollContentAndCommentsFragment.editCommentPosition = position;
                // The runnable is posted on the fragment's view. If the view is gone, the edit
                // state is still set but nothing is scheduled.
                if (scrollContentAndCommentsFragment.getView() != null)
                    scrollContentAndCommentsFragment.getView().postDelayed(new IndexedRunnable(2, scrollContentAndCommentsFragment, comment), 700L);
            }
        }
        else
            ((ClipboardManager) scrollContentAndCommentsFragment.getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Copied Text", comment.getContent()));
    }
}
