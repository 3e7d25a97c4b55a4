/*
 * Acts as the ParsedResponse of a comment fetch, writing straight into the dialog's
 * commentAdapter, commentsRecycler and container fields.
 */
package events;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.qualebex.ui.content.comments.CommentsPresenter;
import it.qualebex.network.CoreController;

/**
 * Receives the comments of the sheet's content: fills the list (shown only when it has entries),
 * or toasts the loading error.
 */
public final class CommentsFetchCallback implements CoreController.ParsedResponse<List<Comment>> {

    public final BottomCommentSheetDialog dialog;

    public CommentsFetchCallback(BottomCommentSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(List<Comment> comments) {
        // Without an adapter the reply is dropped and the recycler's visibility stays as it was.
        if (dialog.commentAdapter == null) return;
        CommentsPresenter presenter = new CommentsPresenter(comments);
        dialog.commentAdapter.setData(presenter);
        // Visibility follows the presenter's count rather than the raw list size; a count of 0
        // hides the recycler.
        dialog.commentsRecycler.setVisibility(presenter.getCount() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(String message) {
        // The message is ignored: any failure shows the same generic toast.
        Toast.makeText(dialog.container.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
    }
}
