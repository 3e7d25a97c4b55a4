/*
 * Client-side controller for subscription feeds and related user actions, extending DislikeCtrl.
 * Each public method sends one request through the inherited rest client, cast to APICtrl, mostly
 * with the token from getToken(), and passes a listener that parses the JSON reply before calling
 * the caller's callback. Most replies are read the same way: a boolean "success", a "response"
 * payload and a "description" used as error text. CoreResponseListener callbacks get failures as
 * VolleyError, while ParsedResponse callbacks get a message string, usually replaced by a
 * localized resource text when the error has none.
 */
package it.qualebex.qualebex.core.controllers;

import android.content.Context;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedCtrl extends DislikeCtrl {

    /**
     * Taken from the view once at construction; onFollowSubscription casts its application context
     * to MainAppLauncher, so that cast throws ClassCastException if the application is of another
     * type.
     */
    public final Context context;

    public FeedCtrl(VolleyUi view) {
        super(view);
        this.context = view.getContext();
    }

    /**
     * scrollId and uid go to the request unchanged; SubscriptionNewsListener turns the reply into
     * FeedModel items, and any failure reaches callback as a VolleyError.
     */
    public void getSubscriptionNews(int scrollId, String uid, CoreResponseListener<List<FeedModel>> callback) {
        ((APICtrl) rest).getSubscriptionNews(scrollId, uid, getToken(), new SubscriptionNewsListener(callback));
    }

    /**
     * Keyed by the item's content id. ItemReactionListener writes any reaction into this same
     * feedModel and returns that instance, so callback receives the caller's own object.
     */
    public void getItemsReaction(FeedModel feedModel, CoreResponseListener<FeedModel> callback) {
        ((APICtrl) rest).getReaction(getToken(), feedModel.getContentId().getId(), new ItemReactionListener(feedModel, callback));
    }

    /**
     * Unlike getItemsReaction, first waits for the token through the asynchronous getToken
     * overload and only then sends the reaction request, keyed by feedModel.getId() instead of the
     * content id. ReactionResponseListener is handed this anonymous object, whose item and
     * listener fields carry the model and callback forward.
     */
    public void getProfileItemsReaction(FeedModel feedModel, CoreResponseListener<FeedModel> callback) {
        getToken(new ReactionResponse(feedModel, callback) {
            @Override
            public void onSuccess(String response) {
                ((APICtrl) rest).getReaction(getToken(), feedModel.getId(), new ReactionResponseListener(this));
            }

            @Override
            public void onError(String exceptionDescription) {
                // When the token cannot be obtained no reaction request is sent; the callback gets
                // a VolleyError whose message is the failure description.
                listener.onError(new VolleyError(exceptionDescription));
            }
        });
    }

    /**
     * Text search over subscriptions of one feed type. The first reply is parsed in full; for the
     * zone type a second search with identical arguments follows, handled by
     * FeedItemsResponseListener, which receives this listener, the list built here and the first
     * reply.
     */
    public void subscriptionSearch(String value, String uid, String feedType, CoreController.ParsedResponse<List<FeedModel>> callback){
        ((APICtrl) rest).searchSubscription(getToken(), value, feedType, uid, new FeedItemsResponse(callback) {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.optBoolean("success")) {
                    List<FeedModel> feed = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("response");
                    for (int i = 0; i < array.length(); i++) {
                        feed.add(new FeedModel(array.getJSONObject(i)));
                    }

                    // The second request is only sent, not awaited: control falls straight through
                    // to callback.onSuccess below.
                    if (feedType.equalsIgnoreCase(FeedModel.getFeedType(FeedModel.FeedType.ZONE))) {
                        ((APICtrl) rest).searchSubscription(getToken(), value, feedType, uid,
                                new FeedItemsResponseListener(this, feed, jsonObject));
                    }

                    // Runs for every feed type, zone included, so the caller always first gets the
                    // items of the first reply, possibly an empty list.
                    callback.onSuccess(feed);


                } else {
                    callback.onError(jsonObject.optString("description", ""));
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The message is passed as it is and is null when the error carries none; no
                // fallback text is used in this method.
                callback.onError(error.getMessage());
            }
        });
    }

    /**
     * SubscriptionOptionsListener builds the options and checks those the server marks as default
     * before callback receives them.
     */
    public void getSubscriptionOptions(CoreResponseListener<List<SubscriptionOption>> callback){
        ((APICtrl) rest).getSubscriptionOptions(getToken(), new SubscriptionOptionsListener(callback));
    }

    /**
     * Get the titles of the suggested tags for a new discussion
     * @param callback receives the list of tag titles
     */
    public void getDiscussionSuggested(CoreController.ParsedResponse<ArrayList<String>> callback) {
        ((APICtrl) rest).getSubscriptionSuggested(getToken(),
                "",
                FeedModel.getFeedType(FeedModel.FeedType.TAG),
                new CoreResponseListener() {
                    @Override
                    public void onSuccess(Object response) throws JSONException {
                        JSONObject jsonObject = (JSONObject) response;
                        if (jsonObject.optBoolean("success")) {
                            ArrayList<String> feed = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("response");
                            for (int i = 0; i < array.length(); i++) {
                                // Only the title of each suggested tag survives; the rest of each
                                // parsed FeedModel is discarded. The request uses an empty search
                                // value and the TAG feed type.
                                feed.add(new FeedModel(array.getJSONObject(i)).getTitle());
                            }
                            callback.onSuccess(feed);
                        } else {
                            // Without a default argument, optString gives an empty string when
                            // "description" is missing.
                            callback.onError(jsonObject.optString("description"));
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        String message = error.getMessage();
                        // When the VolleyError carries no message, the localized error_loading
                        // text is read through the view's context at the moment of the failure.
                        callback.onError(message == null ?
                                getView().getContext().getString(R.string.error_loading) : error.getMessage());
                    }
                });
    }


    /**
     * Passes wizard=false, so the request goes to the ordinary suggestion endpoint.
     */
    public void getSubscriptionSuggested(String value, String feedType, CoreController.ParsedResponse<List<FeedModel>> callback) {
        getSubscriptionSuggested(value, feedType, false, callback);
    }

    /**
     * The suggestions of the first-use wizard, filtered the same way.
     */
    public void getWizardSubscriptionSuggested(String value, String feedType, CoreController.ParsedResponse<List<FeedModel>> callback) {
        getSubscriptionSuggested(value, feedType, true, callback);
    }

    /**
     * One listener serves both endpoints; the wizard flag only picks which APICtrl method sends
     * the request.
     */
    private void getSubscriptionSuggested(String value, String feedType, boolean wizard, CoreController.ParsedResponse<List<FeedModel>> callback) {
        CoreResponseListener listener = new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.optBoolean("success")) {
                    List<FeedModel> feed = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("response");
                    for (int i = 0; i < array.length(); i++) {
                        // Items the reply marks "subscribed" are dropped, so only ones not yet
                        // followed are offered; a missing flag counts as false. Example: entries
                        // {subscribed:true}, {} and {subscribed:false} yield two models, from the
                        // second and third.
                        if(!array.getJSONObject(i).optBoolean("subscribed")){
                            feed.add(new FeedModel(array.getJSONObject(i)));
                        }
                    }
                    callback.onSuccess(feed);
                } else {
                    callback.onError(jsonObject.optString("description"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = error.getMessage();
                // Same message-or-error_loading choice as in getDiscussionSuggested.
                callback.onError(message == null ?
                        getView().getContext().getString(R.string.error_loading) : error.getMessage());
            }
        };
        if (wizard) ((APICtrl) rest).getWizardSubscriptionSuggested(getToken(), value, feedType, listener);
        else ((APICtrl) rest).getSubscriptionSuggested(getToken(), value, feedType, listener);
    }


    /**
     * Fetches every subscription of uid; the request carries no type, so filtering by feedType
     * happens here on the client.
     */
    public void getUserSubscriptionList(String uid, String feedType, CoreController.ParsedResponse<List<FeedModel>> callback) {
        ((APICtrl) rest).getUserSubscriptionList(getToken(), uid, new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.optBoolean("success")) {
                    List<FeedModel> feed = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("response");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject type = array.getJSONObject(i).optJSONObject("type");
                        // Entries with no "type" object are skipped rather than failing the whole
                        // list.
                        if (type == null)
                            continue;
                        String typeName = type.optString("name", "");
                        // An entry is kept when its type name equals feedType ignoring case, or
                        // when feedType is the ZONE name and the entry is an AREA. Example: asking
                        // for ZONE keeps ZONE and AREA entries, asking for TAG keeps only TAG
                        // entries; an empty type name never passes the first test.
                        if ((!typeName.isEmpty() && typeName.equalsIgnoreCase(feedType)) ||
                                (feedType.equalsIgnoreCase(FeedModel.getFeedType(FeedModel.FeedType.ZONE)) && typeName.equalsIgnoreCase(FeedModel.getFeedType(FeedModel.FeedType.AREA)))) {
                            feed.add(new FeedModel(array.getJSONObject(i)));
                        }
                    }
                    callback.onSuccess(feed);
                } else {
                    callback.onError(jsonObject.optString("description", ""));
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = error.getMessage();
                // Falls back to server_error here, not error_loading.
                callback.onError(message == null ?
                        getView().getContext().getString(R.string.server_error) : error.getMessage());
            }
        });
    }


    /**
     * Lists the items attached to the object named by object and objectId; unlike the subscription
     * lists, every entry of "response" is kept, with no type filtering.
     */
    public void getListForObject(String object, String objectId, String uid, CoreController.ParsedResponse<List<FeedModel>> callback) {
        ((APICtrl) rest).getListForObject(getToken(), object, objectId, uid, new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.optBoolean("success")) {
                    List<FeedModel> feed = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("response");
                    for (int i = 0; i < array.length(); i++) {
                        feed.add(new FeedModel(array.getJSONObject(i)));
                    }
                    callback.onSuccess(feed);
                } else {
                    callback.onError(jsonObject.optString("description", ""));
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = error.getMessage();
                callback.onError(message != null ? error.getMessage() : getView().getContext().getString(R.string.server_error));
            }
        });
    }


    /**
     * Same parsing and type filter as getUserSubscriptionList, sent to the wizard subscription
     * list endpoint.
     */
    public void getUserWizardSubscriptionList(String uid, String feedType, CoreController.ParsedResponse<List<FeedModel>> callback) {
        ((APICtrl) rest).getUserWizardSubscriptionList(getToken(), uid, new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.optBoolean("success")) {
                    List<FeedModel> feed = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("response");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject type = array.getJSONObject(i).optJSONObject("type");
                        if (type == null)
                            continue;
                        String typeName = type.optString("name", "");
                        if ((!typeName.isEmpty() && typeName.equalsIgnoreCase(feedType)) ||
                                (feedType.equalsIgnoreCase(FeedModel.getFeedType(FeedModel.FeedType.ZONE)) && typeName.equalsIgnoreCase(FeedModel.getFeedType(FeedModel.FeedType.AREA)))) {
                            feed.add(new FeedModel(array.getJSONObject(i)));
                        }
                    }
                    callback.onSuccess(feed);
                } else {
                    callback.onError(jsonObject.optString("description", ""));
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = error.getMessage();
                callback.onError(message != null ? error.getMessage() : getView().getContext().getString(R.string.server_error));
            }
        });
    }


    /**
     * SubscriptionWizardListener reports failures with the reply's "code" rather than its
     * "description".
     */
    public void getSubscriptionWizard(CoreResponseListener<List<FeedModel>> callback) {
        ((APICtrl) rest).getSubscriptionWizard(getToken(), new SubscriptionWizardListener(callback));
    }

    /**
     * Resolves to the reply's "preferences_follows" flag, false when it or the "response" object
     * is missing.
     */
    public void getSubscriptionWelcome(CoreResponseListener<Boolean> callback) {
        ((APICtrl) rest).getSubscriptionWelcome(getToken(), new SubscriptionWelcomeListener(callback));
    }

    /**
     * Wizard variant of subscriptionSearch: the first request goes to the wizard search endpoint,
     * but the zone follow-up is sent to the ordinary searchSubscription endpoint, handled by
     * FeedPageResponseListener with this listener, the parsed list and the first reply.
     */
    public void subscriptionWizardSearch(String value, String uid, String feedType, CoreController.ParsedResponse<List<FeedModel>> callback){
        ((APICtrl) rest).searchWizardSubscription(getToken(), value, feedType, uid, new FeedPageResponse(callback) {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.optBoolean("success")) {
                    List<FeedModel> feed = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("response");
                    for (int i = 0; i < array.length(); i++) {
                        feed.add(new FeedModel(array.getJSONObject(i)));
                    }

                    if (feedType.equalsIgnoreCase(FeedModel.getFeedType(FeedModel.FeedType.ZONE))) {
                        ((APICtrl) rest)
                                .searchSubscription(getToken(), value, feedType, uid, new FeedPageResponseListener(this, feed, jsonObject));
                    }

                    // Delivered without waiting for the zone follow-up, exactly as in
                    // subscriptionSearch.
                    callback.onSuccess(feed);


                } else {
                    callback.onError(jsonObject.optString("description"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error.getMessage());
            }
        });
    }

    /**
     * Sent with uid only and no token. The reply is not checked for "success"; its "objects" array
     * is required, and a reply without it throws JSONException out of onSuccess instead of
     * reaching callback.onError.
     */
    public void getUserActivity(final String uid, final CoreController.ParsedResponse<List<FeedModel>> callback) {
        ((APICtrl) rest).getUserActivity(uid, new CoreDefaultErrorResponseListener(callback) {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject jsonObject = (JSONObject) response;
                List<FeedModel> feed = new ArrayList<>();
                JSONArray array = jsonObject.getJSONArray("objects");
                for (int i = 0; i < array.length(); i++)
                    feed.add(new FeedModel(array.getJSONObject(i)));
                callback.onSuccess(feed);
            }

            @Override
            public void onError(VolleyError error) {
                String message = error.getMessage();
                callback.onError(message != null ? error.getMessage() : getView().getContext().getString(R.string.server_error));
            }
        });
    }

    /**
     * CompleteWizardListener turns every parsed reply into onSuccess(Boolean), so a refused
     * completion arrives as false rather than as an error.
     */
    public void completeSubscriptionWizard(CoreResponseListener<Boolean> callback) {
        ((APICtrl) rest).completeSubscriptionWizard(getToken(), new CompleteWizardListener(callback));
    }


    /**
     * Follows a subscription; callback gets an empty string on success and a VolleyError with the
     * reply's "description" otherwise.
     */
    public void onFollowSubscription(String uid, String type, String oid, String category, CoreResponseListener<String> callback) {
        ((APICtrl) rest).addSubscription(getToken(), uid, type, oid, category, new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.optBoolean("success")) {
                    callback.onSuccess("");

                    // Checked after the callback has run, so the analytics event is recorded only
                    // for follows whose type is "user" in any letter case, and only after success
                    // was reported.
                    if(type.equalsIgnoreCase("user")){
                        ((MainAppLauncher)context.getApplicationContext()).getAnalytics().trackEvent(8, 25, "");

                    }

                }
                else
                    callback.onError(new VolleyError(jsonObject.optString("description")));


            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        });
    }


    /**
     * RemoveSubscriptionListener returns an empty string on success.
     */
    public void onRemoveSubscription(String oid, String ccid, String uid, String stationId, CoreResponseListener<String> callback) {
        ((APICtrl) rest).removeSubscription(getToken(), oid, ccid, uid, stationId, new RemoveSubscriptionListener(callback));
    }

    /**
     * TrackSubscriptionListener returns the reply's "description" as the result.
     */
    public void onTrackSubscription(String track, String trackeId, CoreResponseListener<String> callback) {
        ((APICtrl) rest).trackSubscription(getToken(), track, trackeId, new TrackSubscriptionListener(callback));
    }


    /// ------------------------------------------- IGNORE USER ---------------------------------------------------------- ///


    public void addIgnoreUserList(String uid, CoreResponseListener<String> callback) {
        ((APICtrl) rest).addIgnoreUserList(getToken(), uid, new AddIgnoreUserListener(callback));
    }

    /**
     * UserListListener parses each ignored user into a User; transport errors arrive wrapped in a
     * new VolleyError.
     */
    public void getIgnoreUserList( CoreResponseListener<List<User>> callback) {
        ((APICtrl) rest).getIgnoreUserList(getToken(), new UserListListener(callback));
    }

    /**
     * Success arrives as the string "SUCCESS", while addIgnoreUserList reports "success" in lower
     * case.
     */
    public void removeIgnoreUserList(String uid, CoreResponseListener<String> callback) {
        ((APICtrl) rest).removeIgnoreUserList(getToken(), uid, new RemoveIgnoreUserListener(callback));
    }

    /// ------------------------------------------- USER MESSAGES -------------------------------------------------------- ///


    public void sendUserMessage(String recipientId, String subject, String message, CoreController.ParsedResponse<JSONObject> callback) {
        ((APICtrl) rest).sendUserMessage(getToken(), recipientId, subject, message, new CoreResponseListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                // Success passes null, not the reply, so the callback learns only that sending
                // worked.
                if (jsonObject.optBoolean("success"))
                    callback.onSuccess(null);
                else
                    callback.onError(jsonObject.optString("description", ""));
            }

            @Override
            public void onError(VolleyError error) {
                String message = error.getMessage();
                callback.onError(message == null ?
                        getView().getContext().getString(R.string.error_loading) : error.getMessage());
            }
        });
    }

    /**
     * Unlike sendUserMessage, success hands the whole reply object to the callback. onError
     * replaces the handler of CoreDefaultErrorResponseListener without calling super, so only the
     * message or error_loading text reaches the callback.
     */
    public void deleteUserItem(String itemId, CoreController.ParsedResponse<JSONObject> callback) {
        ((APICtrl) rest).deleteUserItem(getToken(), itemId, new CoreDefaultErrorResponseListener(callback) {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.optBoolean("success"))
                    callback.onSuccess(jsonObject);
                else
                    callback.onError(jsonObject.optString("description", ""));
            }

            @Override
            public void onError(VolleyError error) {
                String message = error.getMessage();
                callback.onError(message == null ?
                        getView().getContext().getString(R.string.error_loading) : error.getMessage());
            }
        });
    }

    /// ---------------------------------------------- DISCUSSION  ------------------------------------------------- ///

    public void subscriptionDiscussionSearch(String value, String uid, String feedType, CoreResponseListener<ArrayList<String>> callback) {
        ((APICtrl) rest).searchSubscription(getToken(), value, feedType, uid, new DiscussionSearchListener(callback));
    }

    /// --------------------------------------------- REPORT  ------------------------------------------------------ ///

    public void reportContent(String contenId, String content, String text, CoreController.ParsedResponse<String> callback) {
        ((APICtrl) rest).reportContent(
                contenId,
                getToken(),
                content,
                text,
                new CoreDefaultErrorResponseListener(callback) {
                    @Override
                    public void onSuccess(Object response) {
                        JSONObject jsonObject = (JSONObject) response;
                        // No "success" check is made: any parsed reply counts as success, and its
                        // "description" becomes the result, "OK" when missing.
                        callback.onSuccess(jsonObject.optString("description", "OK"));
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The inherited handler runs first, and the callback then also gets the
                        // message or the error_loading text.
                        super.onError(error);

                        String message = error.getMessage();
                        callback.onError(message == null ?
                                getView().getContext().getString(R.string.error_loading) : error.getMessage());
                    }
                });
    }

    /**
     * The reply listener of subscriptionSearch: FeedItemsResponseListener reports errors to the
     * caller's callback through it.
     */
    public abstract static class FeedItemsResponse extends CoreResponseListener {
        /**
         * Public so that code outside this class, such as the listener this object is handed to,
         * can reach the caller's callback.
         */
        public final CoreController.ParsedResponse<List<FeedModel>> listener;

        public FeedItemsResponse(CoreController.ParsedResponse<List<FeedModel>> listener) {
            this.listener = listener;
        }
    }

    /**
     * The reply listener of subscriptionWizardSearch: FeedPageResponseListener reports errors to
     * the caller's callback through it.
     */
    public abstract static class FeedPageResponse extends CoreResponseListener {
        /**
         * Holds the caller's callback, public for the same reason as in FeedItemsResponse.
         */
        public final CoreController.ParsedResponse<List<FeedModel>> listener;

        public FeedPageResponse(CoreController.ParsedResponse<List<FeedModel>> listener) {
            this.listener = listener;
        }
    }

    /**
     * The token callback of getProfileItemsReaction: ReactionResponseListener writes the reaction
     * into item and answers listener through it.
     */
    public abstract static class ReactionResponse implements CoreController.ParsedResponse<String> {
        /**
         * The caller's FeedModel itself, held by reference until the token arrives.
         */
        public final FeedModel item;
        public final CoreResponseListener<FeedModel> listener;

        public ReactionResponse(FeedModel item, CoreResponseListener<FeedModel> listener) {
            this.item = item;
            this.listener = listener;
        }
    }
}
