package app.ui.comments;

import android.content.DialogInterface;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;

/** Triggers when user selects an option of the comment dialog; the first option reports it. */
public final class ReportDialogClickListener implements DialogInterface.OnClickListener {

    public final CommentsFragment fragment;
    public final Comment comment;

    public ReportDialogClickListener(CommentsFragment fragment, final Comment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the first option, index 0, starts a report; any other choice does nothing here.
        if (which == 0) {
            fragment.onReportClick(comment);
        }
    }
}
