package events;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import app.dialog.events.ToastResponseListener;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;

/**
 * A reason picked in the sheet's report dialog: reports the comment with that reason and toasts
 * the server's answer. Without loaded comment options nothing is sent.
 */
public final class CommentReportListener implements DialogInterface.OnClickListener {

    public final BottomCommentSheetDialog dialog;
    public final ArrayAdapter<String> adapter;
    public final Comment comment;
    public final Context context;

    public CommentReportListener(BottomCommentSheetDialog dialog, ArrayAdapter<String> adapter, Comment comment, Context context) {
        this.dialog = dialog;
        this.adapter = adapter;
        this.comment = comment;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.options == null) return;
        dialog.viewController.report(dialog.options, dialog.options.getContentId(), comment, adapter.getItem(which), new ToastResponseListener(context));
    }
}
