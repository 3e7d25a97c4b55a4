/*
 * Runs the comment actions of a comments dialog: fetching options and comment lists, posting,
 * updating, reporting, reacting and blocking authors. fetchOptions stores the options it receives
 * in commentOptions, and fetchComments does nothing until that field is set, so options must be
 * fetched or set first. Requests sent through APICtrl get anonymous listeners that parse the JSON
 * reply before calling the caller's ParsedResponse. Network errors become a message, with a
 * localized string used when the error has none.
 */
package it.qualebex.qualebex.dataControllers;

import android.util.Log;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.CommentsCtrl;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsDialogViewCtrl extends UICtrl {

    /**
     * Null until fetchOptions succeeds or setCommentOptions is called; fetchComments reads it,
     * while create, report and update take options as a parameter instead.
     */
    public CommentsOptions commentOptions;
    public final CommentsCtrl commentsCtrl;

    public CommentsDialogViewCtrl(final VolleyUi view) {
        super(view);
        this.commentsCtrl = new CommentsCtrl(view);
    }

    /**
     * Whatever the server sends, the callback receives only "success", through
     * BlockAuthorResponseListener.
     */
    public void blockCommentAuthor(final String userId, final CoreResponseListener<String> callback) {
        final BlockAuthorResponseListener blockAuthorResponseListener = new BlockAuthorResponseListener(callback);
        commentsCtrl.blockCommentAuthor(userId, blockAuthorResponseListener);
    }

    public void create(final CommentsOptions commentOptions, @Nullable Comment parentComment, final String message,
                       final CoreController.ParsedResponse<Comment> callback) {
        // Without a parent comment, null is sent as the parent id.
        final String parentCommentId = parentComment != null ? parentComment.getId() : null;
        ((APICtrl) rest).postComment(commentOptions.getBaseUrl(), getToken(), commentOptions.getContentId(), parentCommentId, message, new CoreDefaultErrorResponseListener(callback) {
            @Override
            public void onSuccess(final Object o) throws JSONException {
                // getJSONObject and getBoolean below throw JSONException when "response" or
                // "visible" is missing, and that exception leaves onSuccess instead of reaching
                // callback.
                final JSONObject response = (JSONObject) o;
                Comment comment = null;
                // only comments already visible are handed back to the caller
                if (response.getJSONObject("response").getBoolean("visible")) {
                    final String id = response.getJSONObject("response").getString("id");
                    // The comment is built locally from the session user and the sent message, and
                    // only its id comes from the server.
                    comment = new Comment(getSession().getUser(), message, id, commentOptions.getContentId(), parentComment);
                }
                // callback.onSuccess therefore receives null when the server marks the new comment
                // as not visible.
                callback.onSuccess(comment);
            }

            @Override
            public void onError(final VolleyError error) {
                // Falls back to the error_saving string when the error carries no message.
                final String err = error.getMessage() != null ? error.getMessage() : getView().getContext().getString(R.string.error_saving);
                callback.onError(err);
            }
        });
    }

    public void fetchComments(final CoreController.ParsedResponse<List<Comment>> response) {
        // Returns without ever calling response when no options are stored.
        if (commentOptions == null) return;
        final CommentListResponse callback = new CommentListResponse(response);
        commentsCtrl.getAll(commentOptions, callback);
    }

    public void fetchOptions(final String url, final String contentId, final CoreController.ParsedResponse<CommentsOptions> callback) {
        final CoreController.ParsedResponse<CommentsOptions> response = new CoreController.ParsedResponse<CommentsOptions>() {
            @Override
            public void onSuccess(final CommentsOptions response) {
                // Options are stored before the caller is notified, so a fetchComments call made
                // from inside the callback already sees them.
                setCommentOptions(response);
                callback.onSuccess(response);
            }

            // Failures are forwarded to callback, and any stored options stay as they were.
            @Override
            public void onError(final String response) {
                callback.onError(response);
            }
        };
        commentsCtrl.getOptions(url, contentId, response);
    }

    public void report(final CommentsOptions commentOptions, final String type, final Comment comment,
                       final String text, final CoreController.ParsedResponse<String> callback) {
        ((APICtrl) rest).reportComment(commentOptions.getBaseUrl(), getToken(), comment.getId(), type, text, new CoreDefaultErrorResponseListener(callback) {
            @Override
            public void onSuccess(final Object o) {
                final JSONObject response = (JSONObject) o;
                // A reply without a description reports "OK".
                final String description = response.optString("description", "OK");
                callback.onSuccess(description);
            }

            @Override
            public void onError(final VolleyError error) {
                // The base listener's error handling runs first, and then the caller still gets a
                // message, falling back to error_loading.
                super.onError(error);
                final String message = error.getMessage() == null ? getView().getContext().getString(R.string.error_loading) : error.getMessage();
                callback.onError(message);
            }
        });
    }

    public void setCommentOptions(@Nullable final CommentsOptions commentOptions) {
        this.commentOptions = commentOptions;
    }

    public void setReaction(final String baseUrl, final boolean add, final String commentId, final String reaction,
                            final CoreController.ParsedResponse<JSONObject> callback) {

        final CoreDefaultErrorResponseListener responseCallback = new CoreDefaultErrorResponseListener(callback) {
            @Override
            public void onSuccess(final Object o) {
                final JSONObject response = (JSONObject) o;
                // optBoolean gives false when "success" is absent, so such a reply is reported as
                // an error carrying its description. optString gives an empty string if that is
                // missing too.
                final boolean success = response.optBoolean("success");
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.optString("description"));
                }
            }

            @Override
            public void onError(final VolleyError error) {
                final String message = error.getMessage() != null ? error.getMessage() : getView().getContext().getString(R.string.unknown_error);
                callback.onError(message);
            }
        };
        // Reactions take the token from the session user directly, while the other requests here
        // use getToken().
        if (add) {
            ((APICtrl) rest).addReaction(baseUrl, getSession().getUser().getToken(), commentId, reaction, responseCallback);
        } else {
            ((APICtrl) rest).removeReaction(baseUrl, getSession().getUser().getToken(), commentId, reaction, responseCallback);
        }
    }

    public void update(final String contentId, final CommentsOptions commentOptions, @Nullable Comment comment,
                       final String message, final CoreController.ParsedResponse<Comment> callback) {
        // comment supplies the parent id sent to the server and becomes the parent of the returned
        // Comment; null sends no parent.
        final String parentId = comment != null ? comment.getId() : null;
        ((APICtrl) rest).updateComment(commentOptions.getBaseUrl(), contentId, getToken(), commentOptions.getContentId(), parentId, message, new CoreResponseListener() {
            @Override
            public void onSuccess(final Object o) throws JSONException {
                final JSONObject response = (JSONObject) o;
                Log.d("updateComment", response.toString());
                // getBoolean throws JSONException when "success" is missing; onSuccess declares
                // it, so it propagates instead of reaching callback.
                final boolean success = response.getBoolean("success");
                if (success) {
                    final String id = response.getJSONObject("response").getString("id");
                    // As in create, the updated comment is rebuilt locally from the session user,
                    // the new message and the id returned by the server.
                    final Comment updatedComment = new Comment(getSession().getUser(), message, id, commentOptions.getContentId(), comment);
                    callback.onSuccess(updatedComment);
                } else {
                    callback.onError(response.getString("description"));
                }
            }

            @Override
            public void onError(final VolleyError error) {
                final String err = error.getMessage() != null ? error.getMessage() : getView().getContext().getString(R.string.error_saving);
                callback.onError(err);
            }
        });
    }
}
