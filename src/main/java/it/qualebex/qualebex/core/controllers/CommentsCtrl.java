/*
 * Runs comment operations for one content item through the REST layer: creating, editing, listing,
 * reporting, liking and blocking comment authors. Each method sends one request through rest,
 * using an anonymous listener that unpacks the JSON reply and hands a model object or a message to
 * a ParsedResponse callback. Listing takes two steps. The flat list is fetched first, and for a
 * logged-in session getReactions then marks what the user liked before buildCommentTree nests
 * replies under their parents. getOptions builds the CommentsOptions whose base URL and content id
 * most other calls read.
 */
package it.qualebex.qualebex.core.controllers;

import android.util.Log;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsCtrl extends UICtrl {

    public CommentsCtrl(VolleyUi view) {
        super(view);
    }

    /**
     * Posts a new comment, or a reply when parentComment is given. A Comment is produced only when
     * the reply has visible set to true, and it is built locally from the session user, the typed
     * content and the server id. Otherwise callback.onSuccess receives null, so callers must
     * handle a null comment for a post that was accepted but is not visible.
     */
    public void create(CommentsOptions options, @Nullable Comment parentComment, String content, final CoreController.ParsedResponse<Comment> callback) {
        String parentId = parentComment != null ? parentComment.getId() : null;
        rest.postComment(options.getBaseUrl(), getToken(), options.getContentId(), parentId, content , new CoreDefaultErrorResponseListener(callback) {
            @Override public void onError(VolleyError error) {
                // A network error without a message falls back to the localized saving-error
                // string.
                callback.onError(error.getMessage() != null
                                    ? error.getMessage()
                                    : getView().getContext().getString(R.string.error_saving));
            }

            @Override public void onSuccess(Object o) throws JSONException {
                JSONObject response = (JSONObject) o;
                Comment comment = null;
                // getJSONObject and getBoolean throw JSONException when a key is absent, so a
                // reply without response.visible fails before the callback is reached.
                boolean visible = response.getJSONObject("response").getBoolean("visible");
                if( visible ) {
                    String id = response.getJSONObject("response").getString("id");
                    comment = new Comment(getSession().getUser(), content, id, options.getContentId(), parentComment);
                }
                callback.onSuccess(comment);
            }
        });
    }

    /**
     * Edits an existing comment by id. Unlike create, it uses a plain CoreResponseListener and
     * checks the top-level success flag. On success, the Comment is rebuilt from the local content
     * and session user, and only its id is taken from the reply.
     */
    public void update(String commentId,CommentsOptions options, @Nullable Comment parentComment, String content, final CoreController.ParsedResponse<Comment> callback) {
        String parentId = parentComment != null ? parentComment.getId() : null;
        rest.updateComment(options.getBaseUrl(), commentId,getToken(), options.getContentId(), parentId, content , new CoreResponseListener() {


            @Override public void onError(VolleyError error) {
                callback.onError(error.getMessage() != null
                        ? error.getMessage()
                        : getView().getContext().getString(R.string.error_saving));
            }

            @Override
            public void onSuccess(Object o) throws JSONException {
                JSONObject response = (JSONObject)o;
                Log.d("updateComment", response.toString());
                // A false flag forwards the server description as the error text. If the
                // description key is missing, getString throws instead.
                if(response.getBoolean("success")){

                        String id = response.getJSONObject("response").getString("id");
                         Comment comment = new Comment(getSession().getUser(), content, id, options.getContentId(), parentComment);
                        callback.onSuccess(comment);

                }else{
                    callback.onError(response.getString("description"));
                }
            }
        });
    }

    /**
     * Loads the content's comments as a flat list parsed from the objects array, passing a fixed
     * 150 to getComments, then returns them nested. Logged-in users trigger an extra getReactions
     * round trip so liked flags are set before nesting. Guests get the tree directly.
     */
    public void getAll(CommentsOptions options,  final CoreController.ParsedResponse<List<Comment>> callback) {
        rest.getComments( getToken(), options.getBaseUrl(), options.getContentId(),  150, new CoreDefaultErrorResponseListener(callback) {
            @Override public void onSuccess(Object o) throws JSONException {
                JSONObject response = (JSONObject) o;
                ArrayList<Comment> comments = new ArrayList<>();
                JSONArray array = response.getJSONArray("objects");
                for (int i = 0; i < array.length(); i++) {
                    comments.add(new Comment(array.getJSONObject(i)));
                }
                if(getSession().isLoggedIn()){
                    getReactions(options.getBaseUrl(),comments,callback);
                }else{
                    callback.onSuccess(getTopLevelComments(comments));
                }



            }
        });
    }

    /**
     * Sends the same request and handles it the same way as getAll. It also returns the full
     * top-level tree, not a single comment.
     */
    public void getComment(CommentsOptions options,  final CoreController.ParsedResponse<List<Comment>> callback) {
        rest.getComments( getToken(), options.getBaseUrl(), options.getContentId(),  150, new CoreDefaultErrorResponseListener(callback) {
            @Override public void onSuccess(Object o) throws JSONException {
                JSONObject response = (JSONObject) o;
                ArrayList<Comment> comments = new ArrayList<>();
                JSONArray array = response.getJSONArray("objects");
                for (int i = 0; i < array.length(); i++) {
                    comments.add(new Comment(array.getJSONObject(i)));
                }
                if(getSession().isLoggedIn()){
                    getReactions(options.getBaseUrl(),comments,callback);
                }else{
                    callback.onSuccess(getTopLevelComments(comments));
                }



            }
        });
    }

    /**
     * Loads the comment settings for a content item. On a true success flag, the whole reply is
     * handed to CommentsOptions together with the given base URL and content id.
     */
    public void getOptions(String contentBaseUrl, String contentId, final CoreController.ParsedResponse<CommentsOptions> callback) {
        rest.getCommentsOption(contentBaseUrl, contentId, new CoreDefaultErrorResponseListener(callback) {
            @Override public void onError(VolleyError error) {
                callback.onError(error.getMessage() != null
                                    ? error.getMessage()
                                    : getView().getContext().getString(R.string.error_saving));
            }

            @Override public void onSuccess(Object o) throws JSONException {
                JSONObject response = (JSONObject) o;
                if(response.getBoolean("success")){
                    callback.onSuccess(new CommentsOptions(contentBaseUrl,contentId,response));
                }else{
                    callback.onError(response.getString("description"));
                }

            }
        });
    }

    /**
     * Reports a comment with a chosen motivation on behalf of userId. Errors run super.onError
     * first and then reach callback.onError with the message, or with the localized loading-error
     * string if there is none.
     */
    public void report(CommentsOptions options, String userId, Comment comment, String motivationChoice, final CoreController.ParsedResponse<String> callback) {
        rest.reportComment(options.getBaseUrl(),getToken(), comment.getId(), userId, motivationChoice, new CoreDefaultErrorResponseListener(callback) {
            @Override public void onError(VolleyError error) {
                super.onError(error);
                callback.onError(error.getMessage() != null
                        ? error.getMessage()
                        : getView().getContext().getString(R.string.error_loading));
            }

            @Override public void onSuccess(Object o) {
                JSONObject response = (JSONObject) o;
                // No success flag is checked, so any parsed reply counts as success. Its
                // description becomes the message, or "OK" when the description is absent.
                String successMessage = response.optString("description", "OK");
                callback.onSuccess(successMessage);
            }
        });
    }

    /**
     * Overload that takes the base URL directly instead of CommentsOptions. It sends
     * motivationText and details in the positions the first overload uses for userId and
     * motivationChoice.
     */
    public void report(String baseUrl, String motivationText, Comment comment, String details, final CoreController.ParsedResponse<String> callback) {
        rest.reportComment(baseUrl,getToken(), comment.getId(), motivationText, details, new CoreDefaultErrorResponseListener(callback) {
            @Override public void onError(VolleyError error) {
                super.onError(error);
                callback.onError(error.getMessage() != null
                        ? error.getMessage()
                        : getView().getContext().getString(R.string.error_loading));
            }

            @Override public void onSuccess(Object o) {
                JSONObject response = (JSONObject) o;
                String successMessage = response.optString("description", "OK");
                callback.onSuccess(successMessage);
            }
        });
    }

    /**
     * Same as the previous overload, but takes only the comment id, for callers that have no
     * Comment object.
     */
    public void report(String baseUrl, String motivationText, String commentId, String details, final CoreController.ParsedResponse<String> callback) {
        rest.reportComment(baseUrl,getToken(), commentId, motivationText, details, new CoreDefaultErrorResponseListener(callback) {
            @Override public void onError(VolleyError error) {
                super.onError(error);
                callback.onError(error.getMessage() != null
                        ? error.getMessage()
                        : getView().getContext().getString(R.string.error_loading));
            }

            @Override public void onSuccess(Object o) {
                JSONObject response = (JSONObject) o;
                String successMessage = response.optString("description", "OK");
                callback.onSuccess(successMessage);
            }
        });
    }

    /**
     * Defaults to nesting the result into top-level comments.
     */
    public void getReactions(String contentBaseUrl, List<Comment> comments, CoreController.ParsedResponse<List<Comment>> callback) {
        getReactions(contentBaseUrl, comments, callback, true);
    }

    /**
     * Asks the server which of the given comments the session user reacted to, and copies the
     * reaction onto each matching Comment in place. A failed request is not reported as an error:
     * the comments are returned unchanged, nested or flat according to onlyTopLevels, so the list
     * still shows without like state. Within this class it is reached only after isLoggedIn is
     * true, since the token comes from the session user.
     */
    public void getReactions(String contentBaseUrl, List<Comment> comments, CoreController.ParsedResponse<List<Comment>> callback, boolean onlyTopLevels) {
        ArrayList<String> ids=new ArrayList<>();
        for(Comment cm:comments)          ids.add(cm.getId());
        rest.getReactions(contentBaseUrl, ids, getSession().getUser().getToken(), new CoreDefaultErrorResponseListener(callback) {
            @Override public void onError(VolleyError error) {
                callback.onSuccess(onlyTopLevels ? getTopLevelComments(comments) : comments);
            }

            @Override public void onSuccess(Object o) throws JSONException {
                JSONObject response = (JSONObject) o;
                JSONArray array = response.getJSONArray("response");

                Log.d("reaction","commentAccount "+comments.size());

                // Every comment is compared with every reaction entry. A comment with no matching
                // id keeps its current liked value, and an entry without a reaction key sets
                // false. Example: comments a and b with reply [{id:b, reaction:true}] mark only b
                // as liked.
                for(Comment cm : comments){
                    for(int i=0; i<array.length(); i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        if(cm.getId().equals(jsonObject.getString("id"))){
                            cm.setLiked(jsonObject.optBoolean("reaction", false));
                        }

                    }
                }
                callback.onSuccess(onlyTopLevels ? getTopLevelComments(comments) : comments);
            }
        });
    }

    /**
     * Adds the user's reaction when isChecked is true and removes it otherwise. Both paths share
     * one listener. It passes the raw reply on a true success flag and otherwise passes the
     * description as the error, which optString turns into an empty string if absent.
     */
    public void setReaction(String contentBaseUrl, boolean isChecked, String contentId, String commentId, final CoreController.ParsedResponse<JSONObject> callback) {
        CoreDefaultErrorResponseListener listener = new CoreDefaultErrorResponseListener(callback) {
            @Override public void onError(VolleyError error) {
                callback.onError(error.getMessage() != null
                        ? error.getMessage()
                        : getView().getContext().getString(R.string.unknown_error));
            }

            @Override public void onSuccess(Object o) {
                JSONObject response = (JSONObject) o;
                boolean success = response.optBoolean("success");
                if( success ) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.optString("description"));
                }
            }
        };

        if( isChecked ) {
            rest.addReaction(contentBaseUrl, getSession().getUser().getToken(), contentId, commentId, listener);
        } else {
            rest.removeReaction(contentBaseUrl, getSession().getUser().getToken(), contentId, commentId, listener);
        }
    }

    /**
     * Adds profileName to the ignore list. BlockAuthorListener turns the reply into the string
     * "success" or an error for callback.
     */
    public void blockCommentAuthor(String profileName, CoreResponseListener<String> callback){
        rest.addIgnoreUserList(getToken(), profileName, new BlockAuthorListener(callback));
    }

    /**
     * Comments with a null parent id are matched by the NO_PARENT_ID marker, and these top-level
     * comments receive NO_AUTHOR_NAME as their parent author name. Replies whose parent id matches
     * no comment in the list never appear in the result.
     */
    public static ArrayList<Comment> getTopLevelComments(List<Comment> comments) {
        return new ArrayList<>(buildCommentTree("NO_PARENT_ID", "NO_AUTHOR_NAME", comments));
    }

    // Collects the comments replying to parentId and recursively attaches their own replies.
    public static ArrayList<Comment> buildCommentTree(String parentId, String parentAuthorName, List<Comment> comments) {
        // Each call scans the whole list and mutates matching comments through setParentAuthorName
        // and addSubComments. Example: for A with no parent, B with parent A and C with parent B,
        // the top call keeps A. The recursion for A keeps B and gives it A's author name, and B's
        // call keeps C.
        ArrayList<Comment> commentsTree = new ArrayList<>();

        for (Comment comment : comments) {
            // A null parent id is mapped to the top-level marker, so equals is never called on
            // null.
            String commentParentId = comment.getParentId() == null ? "NO_PARENT_ID" : comment.getParentId();
            if (commentParentId.equals(parentId)) {
                comment.setParentAuthorName(parentAuthorName);
                commentsTree.add(comment);
            }
        }

        for (Comment comment : commentsTree) {
            comment.addSubComments(buildCommentTree(comment.getId(), comment.getAuthorName(), comments));
        }

        return commentsTree;
    }
}
