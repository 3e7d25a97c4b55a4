/*
 * Issues user-related API requests through the APICtrl held as rest, passing getToken where the
 * call takes one, and turns the replies into models for a ParsedResponse callback. Profile data,
 * badges, nearby users, avatars, articles and comments each take one request. Comments may take a
 * second step through CommentsCtrl to attach reactions when the session is logged in. Failures
 * come back as the server's description or, when none is given, as a localized string read from
 * the view's Context when the reply arrives.
 */
package it.qualebex.qualebex.core.controllers;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.usercontent.UserContent;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.Avatar;
import it.qualebex.qualebex.dataModels.Badge;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCtrl extends UICtrl {

    /** QualeBexSession reference */
    public final QualeBexSession session;


    public UserCtrl(VolleyUi ui) {
        super(ui);
        // The session is the shared instance for the UI's Context; getUpdatedUserData and
        // getComments read the current user and login state from it.
        this.session = QualeBexSession.getInstance(ui.getContext());
    }


    /**
     * Delivers the raw "response" object when "success" is true. A successful reply without that
     * object yields error_loading, and an unsuccessful one yields its "description", which is an
     * empty string when absent.
     */
    public void getUserData(final CoreController.ParsedResponse<JSONObject> callback) {
        ((APICtrl) this.rest).getUserData(getToken(), new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject res = (JSONObject) response;
                Log.d("getUserData", res.toString());
                if (res.optBoolean("success")) {
                    JSONObject obj = res.optJSONObject("response");
                    if (obj != null) {
                        callback.onSuccess(obj);
                        return;
                    }
                    callback.onError(UserCtrl.this.getView().getContext().getString(R.string.error_loading));
                    return;
                }
                callback.onError(res.optString("description"));
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error.getMessage() != null ? error.getMessage() : UserCtrl.this.getView().getContext().getString(R.string.error_loading));
                Log.d("getUserData", String.valueOf(error.getMessage()));
            }
        });
    }

    /**
     * Same request as getUserData, but it builds a UserModel. First, the session user's email,
     * token and street number are written into the reply object, replacing any values it had.
     */
    public void getUpdatedUserData(final CoreController.ParsedResponse<UserModel> callback) {
        ((APICtrl) this.rest).getUserData(getToken(), new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject res = (JSONObject) response;
                Log.d("getUserData", res.toString());
                if (res.optBoolean("success")) {
                    JSONObject obj = res.optJSONObject("response");
                    if (obj != null) {
                        try {
                            // Copy the session's email, token and street number into the response
                            final UserModel user = UserCtrl.this.session.getUser();
                            obj.put("email", user.getEmail());
                            obj.put("token", user.getToken());
                            obj.put("number", user.getStreetNumber());
                        } catch (JSONException e) {
                            // A failed put is only logged, and the UserModel is still built from
                            // whatever the object holds.
                            Log.d(getClass().getSimpleName(),
                                String.format("Failed to update user session %s", e.getLocalizedMessage()));
                        }

                        callback.onSuccess(new UserModel(obj));
                        return;
                    }
                    callback.onError(UserCtrl.this.getView().getContext().getString(R.string.error_loading));
                    return;
                }
                callback.onError(res.optString("description"));
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error.getMessage() != null ? error.getMessage() : UserCtrl.this.getView().getContext().getString(R.string.error_loading));
                Log.d("getUserData", String.valueOf(error.getMessage()));
            }
        });
    }

    /**
     * Uses a different endpoint from getUserData; UserModelResponseListener builds the UserModel
     * from the reply's "response" object.
     */
    public void me(final CoreController.ParsedResponse<UserModel> response) {
        ((APICtrl) this.rest).getCurrentUserDetails(getToken(), new UserModelResponseListener(response));
    }

    /**
     * The server's description text comes back on both success and failure through
     * UpdateUserDataResponseListener.
     */
    public void updateUserData(HashMap<String, String> params, final CoreController.ParsedResponse<String> response) {
        ((APICtrl) this.rest).updateUserData(getToken(), params, new UpdateUserDataResponseListener(response));
    }

    /**
     * Upload variant with no ParsedResponse: the RequestObserverDelegate receives the outcome, and
     * the LifecycleOwner and the view's Context are passed through to APICtrl.
     */
    public void updateUserData(HashMap<String, String> params, LifecycleOwner lifecycleOwner, RequestObserverDelegate uploadListener) {
        ((APICtrl) this.rest).updateAndUploadUserData(getView().getContext(), lifecycleOwner, getToken(), params, uploadListener);
    }

    /**
     * The reply arrives as a String and is parsed here, and either outcome passes the server's
     * "description" to the callback.
     */
    public void changePassword(HashMap<String, String> parameters, final CoreController.ParsedResponse<String> callback) {
        ((APICtrl) this.rest).changePassword(getToken(), parameters, new CoreResponseListener() {

            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject res = new JSONObject((String) response);
                if (res.optBoolean("success")) {
                    callback.onSuccess(res.optString("description"));
                } else {
                    callback.onError(res.optString("description"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error.getMessage() != null ? error.getMessage() : UserCtrl.this.getView().getContext().getString(R.string.error_loading));
            }
        });
    }

    /**
     * A null category uses the getBadges overload without a category argument; otherwise the
     * category is passed as an extra argument.
     */
    public void getBadges(@Nullable String category, final CoreController.ParsedResponse<ArrayList<Badge>> callback) {
        CoreResponseListener listener = new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject res = (JSONObject) response;
                // A reply without a "response" array throws JSONException from onSuccess.
                ArrayList<Badge> matched = Badge.getList(res.getJSONArray("response"));
                callback.onSuccess(matched);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error.getMessage() != null ? error.getMessage() : UserCtrl.this.getView().getContext().getString(R.string.error_loading));
            }
        };

        if (category == null) {
            ((APICtrl) this.rest).getBadges(getToken(), listener);
        } else {
            ((APICtrl) this.rest).getBadges(getToken(), listener, category);
        }
    }


    /**
     * Success is judged by the presence of "objects", not by a "success" flag. Without it, the
     * description, or unknown_error when absent, is sent as the error.
     */
    public void getUsersFromArea(final CoreController.ParsedResponse<List<User>> callback) {
        ((APICtrl) this.rest).getUsersFromArea(getToken(), new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject res = (JSONObject) response;
                if (res.has("objects")) {
                    ArrayList<User> matched = User.getList(res.getJSONArray("objects"));
                    callback.onSuccess(matched);
                } else {
                    callback.onError(res.optString("description", UserCtrl.this.getView().getContext().getString(R.string.unknown_error)));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error.getMessage() != null ? error.getMessage() : UserCtrl.this.getView().getContext().getString(R.string.unknown_error));
            }
        });
    }

    /**
     * Fetches a profile by id without a session token. The base class handles network errors, and
     * a null reply object maps to error_loading.
     */
    public void getAuthorProfile(String id, final CoreController.ParsedResponse<CommentAuthor> callback) {
        ((APICtrl) this.rest).getUserProfile(id, new CoreDefaultErrorResponseListener(callback) {

            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject res = (JSONObject) response;
                if (res == null) {
                    callback.onError(UserCtrl.this.getView().getContext().getString(R.string.error_loading));
                } else {
                    callback.onSuccess(new CommentAuthor(res));
                }
            }
        });
    }

    /**
     * Only works for the logged-in user, whose own id is passed with max -1 to getAuthorComments.
     * When logged out, the callback fails with error_loading at once.
     */
    public void getComments(final CoreController.ParsedResponse<List<Comment>> callback) {
        if (!this.session.isLoggedIn()) {
            callback.onError(getView().getContext().getString(R.string.error_loading));
            return;
        }

        getAuthorComments(this.session.getUser().getId(), -1, callback);

    }

    public void getArticles(final CoreController.ParsedResponse<List<UserContent>> response, @Nullable String user_id) {
        ((APICtrl) this.rest).getUserArticles(getToken(), user_id, new ArticlesResponseListener(response, response));

    }

    public void getAvatars(final CoreController.ParsedResponse<List<Avatar>> callback) {
        ((APICtrl) this.rest).getAvatars(getToken(), new AvatarsResponseListener(callback, callback));
    }

    public void getAuthorComments(String user_id, int max, final CoreController.ParsedResponse<List<Comment>> callback) {
        // The base URL comes from APICtrl, derived from a null domain.
        getAuthorComments(user_id, max, callback, APICtrl.getBaseUrlProtocol(APICtrl.getBaseUrlFromDomain(null)));
    }


    public void getAuthorComments(String user_id, int max, final CoreController.ParsedResponse<List<Comment>> callback, String baseUrl) {
        // A null or empty id fails immediately without a request.
        if (user_id == null || user_id.isEmpty()) {
            callback.onError(getView().getContext().getString(R.string.error_loading));
            return;
        }

        // Created before the request so the success handler can use it for the reactions step.
        final CommentsCtrl ctrl = new CommentsCtrl(getView());
        ((APICtrl) this.rest).getUserComments(baseUrl, user_id, max, new CoreDefaultErrorResponseListener(callback) {

            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject res = (JSONObject) response;
                ArrayList<Comment> matched = new ArrayList<>();
                JSONArray data = res.getJSONArray("objects");
                for (int i = 0; i < data.length(); i++) {
                    matched.add(new Comment(data.getJSONObject(i)));
                }
                // Reactions are fetched only for a logged-in session with at least one comment.
                // The first comment's domain is used for the whole list, and the callback is
                // passed on to getReactions instead of being called here; otherwise the plain list
                // goes straight to the callback.
                if (getSession().isLoggedIn() && matched.size() > 0) {
                    String domain = matched.get(0).getDomain();
                    ctrl.getReactions(domain, matched, callback, false);
                } else {
                    callback.onSuccess(matched);
                }
            }
        });
    }
}
