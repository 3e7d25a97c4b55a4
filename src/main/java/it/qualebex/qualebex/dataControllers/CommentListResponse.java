/*
 * Wraps another parsed-response callback for a comment list and forwards both outcomes to it
 * unchanged: the list on success and the error text on failure.
 * CommentsDialogViewCtrl.fetchComments hands it to CommentsCtrl.getAll.
 */
package it.qualebex.qualebex.dataControllers;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.network.CoreController;

import java.util.List;

public final class CommentListResponse implements CoreController.ParsedResponse<List<Comment>> {

    public final CoreController.ParsedResponse<List<Comment>> response;

    public CommentListResponse(final CoreController.ParsedResponse<List<Comment>> response) {
        this.response = response;
    }

    @Override
    public void onSuccess(final List<Comment> response) {
        this.response.onSuccess(response);
    }

    @Override
    public void onError(final String response) {
        this.response.onError(response);
    }
}
