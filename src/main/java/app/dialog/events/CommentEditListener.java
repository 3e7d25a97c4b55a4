/*
 * Applies an edited comment text locally once the server accepts the edit, and shows a toast
 * either way.
 */
package app.dialog.events;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.network.CoreController;

public final class CommentEditListener implements CoreController.ParsedResponse {
    public final BottomCommentSheetDialog dialog;
    public final Comment comment;
    public final String text;
    public final int position;

    public CommentEditListener(BottomCommentSheetDialog dialog, Comment comment, String text, int position) {
        this.dialog = dialog;
        this.comment = comment;
        this.text = text;
        this.position = position;
    }

    @Override
    public void onSuccess(Object o) {
        Toast.makeText(dialog.container.getContext(), R.string.comment_updated, Toast.LENGTH_LONG).show();
        // The local model changes only after the server confirms, so a failed edit leaves the old
        // text shown.
        this.comment.setContent(text);
        // No adapter means there is no list to refresh, and the model is still updated.
        if (dialog.commentAdapter != null)
            dialog.commentAdapter.updateComment(position);
        BottomCommentSheetDialog.clearInput(dialog);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(dialog.container.getContext(), message, Toast.LENGTH_SHORT).show();
        // The input is cleared on failure as well, so the edit text is dropped either way.
        BottomCommentSheetDialog.clearInput(dialog);
    }
}
