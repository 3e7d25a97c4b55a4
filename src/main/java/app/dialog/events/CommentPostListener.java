/*
 * Handles the server's answer to a new comment. It inserts the comment into the sheet's list, or
 * shows a pending-approval toast, then resets the reply state and input and closes the keyboard
 * after a delay.
 */
package app.dialog.events;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.network.CoreController;

public final class CommentPostListener implements CoreController.ParsedResponse {
    public final BottomCommentSheetDialog dialog;
    public final Context context;

    public CommentPostListener(BottomCommentSheetDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onSuccess(Object o) {
        Comment comment = (Comment) o;
        View container = dialog.container;
        // A null comment, or no adapter, leads to the pending-approval toast, which also needs a
        // container for its context.
        if (comment != null && dialog.commentAdapter != null) {
            // replyTarget is read here, before onReplyClick(null) below. The returned position is
            // scrolled to with zero offset, so the new comment sits at the top.
            int position = dialog.commentAdapter.insertComment(comment, dialog.replyTarget);
            dialog.layoutManager.scrollToPositionWithOffset(position, 0);
            dialog.commentsRecycler.setVisibility(View.VISIBLE);
        } else if (container != null) {
            Context ctx = container.getContext();
            Toast.makeText(ctx, ctx.getString(R.string.comment_is_waiting_for_approval), Toast.LENGTH_SHORT).show();
        }
        dialog.onReplyClick(null);
        dialog.commentEdit.setText("");
        if (container != null)
            container.postDelayed(new androidx.room.CommentSheetKeyboardCloseRunnable(dialog, 3), 700);
        if (dialog.blockListener != null)
            dialog.blockListener.onComment();
    }

    @Override
    public void onError(String message) {
        // The server message is not shown, only the generic error string.
        Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
    }
}
