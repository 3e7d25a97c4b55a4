/*
 * Handles the choice of a reason in a comment report dialog. It reads the tapped reason label from
 * the adapter and sends a report for the comment through the fragment's comments controller. The
 * fragment's comment options and their content id go with it, and CommentReportResponseListener
 * shows the server's answer.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ArrayAdapter;

import it.qualebex.qualebex.core.controllers.CommentsCtrl;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;

public final class CommentReportClickListener implements DialogInterface.OnClickListener
{
    public final ScrollContentAndCommentsFragment fragment;
    public final ArrayAdapter adapter;
    public final Comment comment;

    public CommentReportClickListener(ScrollContentAndCommentsFragment scrollContentAndCommentsFragment, ArrayAdapter arrayAdapter, Comment comment) {
        this.fragment = scrollContentAndCommentsFragment;
        this.adapter = arrayAdapter;
        this.comment = comment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        ScrollContentAndCommentsFragment scrollContentAndCommentsFragment = this.fragment;
        ArrayAdapter arrayAdapter = this.adapter;
        Comment comment = this.comment;
        // Logs the raw index of the chosen row under the "Choice" tag.
        Log.d("Choice", "" + i);
        // The label text itself, not its index, is sent as the report reason.
        String str = (String) arrayAdapter.getItem(i);
        CommentsCtrl commentsCtrl = scrollContentAndCommentsFragment.commentsCtrl;
        CommentsOptions commentsOptions = scrollContentAndCommentsFragment.commentsOptions;
        // The content id is read from the same options object that is passed in as the first
        // argument.
        commentsCtrl.report(commentsOptions, commentsOptions.getContentId(), comment, str, new CommentReportResponseListener(scrollContentAndCommentsFragment));
    }
}
