/*
 * Keeps one LikeStatus per content id for a screen, fetches and toggles likes through LikeCtrl,
 * and keeps other controllers in step. Every change is written to the status and passed to its
 * listeners. It is then sent as a local "LIKES_CHANGE" broadcast tagged with this controller's id.
 * Other controllers copy the like and loading flag into their matching status, while the sender
 * ignores its own broadcast. A status is loading from creation or request until upsertStatus
 * stores a result, and toggle skips loading statuses. destroy clears the statuses and unregisters
 * the receiver.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.qualebex.qualebex.core.controllers.LikeCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Like;
import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

public class LikesViewCtrl {

    public static        int                controllerIdCounter = 1;

    /**
     * Each instance pre-increments the shared counter, so the first controller gets 2 and later
     * ones get 3, 4 and so on.
     */
    public final         int                controllerId        = ++controllerIdCounter;
    /**
     * Raw list of LikeStatus, searched linearly by findStatus.
     */
    public final         ArrayList          statuses            = new ArrayList();
    public final         LikeCtrl           likeCtrl;

    public final         BroadcastReceiver  changeReceiver      = new BroadcastReceiver() {

        private void notifyStatus(Context context, Intent intent) {
            // A missing extra gives -1, which no controller id can equal since ids start at 2.
            boolean isSource = controllerId == intent.getIntExtra("controllerId", -1);
            if (isSource) {
                //this event was sent by this controller, so it is already handled
                return;
            }

            ContentId ref = intent.getParcelableExtra("id");
            // Only statuses this controller already tracks are updated; unknown ids are dropped.
            LikeStatus status = findStatus(ref);
            if (status == null) {
                return;
            }

            Like like = intent.getParcelableExtra("like");
            boolean loading = intent.getBooleanExtra("loading", false);
            status.loading = loading;
            // The loading flag is always copied. A null like clears the stored one, and a non-null
            // like replaces it only when its id equals this status's content.
            if (like == null || like.getId().equals(status.content)) {
                status.like = like;

            }
            status.notifyListeners();
        }


        @Override
        public final void onReceive(Context context, Intent intent) {
            this.notifyStatus(context, intent);
        }
    };



    /**
     * This registration must be matched by destroy, which unregisters the receiver.
     */
    public LikesViewCtrl(CoreActivity activity) {
        this.likeCtrl = new LikeCtrl(activity);

        LocalBroadcastManager.getInstance(activity).registerReceiver(
            changeReceiver,
            new IntentFilter("LIKES_CHANGE")
        );
    }


    /**
     * The caller's listener gets the result through ItemReactionAddListener, which forwards it
     * unchanged.
     */
    public void addItemReaction(String content, CoreResponseListener<String> listener) {
        ItemReactionAddListener wrapper = new ItemReactionAddListener(listener);
        likeCtrl.addItemReaction(content, wrapper);
    }


    /**
     * The Like and ContentId go out as parcelable extras, with the controller id so this instance
     * skips its own broadcast.
     */
    public final void broadcastChange(LikeStatus status) {
        Intent intent = new Intent("LIKES_CHANGE");
        intent.putExtra("controllerId", controllerId);
        intent.putExtra("id", status.getContent());
        intent.putExtra("like", status.getLike());
        intent.putExtra("loading", status.isLoading());
        LocalBroadcastManager.getInstance(likeCtrl.getView().getContext()).sendBroadcast(intent);
    }


    /**
     * Listeners are detached before the list is emptied, so bound footers stop hearing from
     * dropped statuses; toggle also ignores those statuses afterwards.
     */
    public void clear() {
        for (LikeStatus status : (ArrayList<LikeStatus>) this.statuses) {
            status.listeners.clear();
        }
        this.statuses.clear();
    }


    /**
     * Matches by ContentId.equals and returns the first hit, or null.
     */
    @Nullable
    public final LikeStatus findStatus(ContentId ref) {
        for (Object statuse : statuses) {
            LikeStatus status = (LikeStatus) statuse;
            if (status.getContent().equals(ref)) {
                return status;
            }
        }
        return null;
    }


    /**
     * Builds one batch request for every ref not already loading. Example: A loading, B known and
     * idle, and C unknown give ids [B, C]. B is marked loading, notified and broadcast, while C is
     * created loading with no listeners to tell. fetchIds is called even when ids ends up empty.
     */
    public void fetchAll(List<ContentId> contentRefs) {
        ArrayList<ContentId> ids = new ArrayList<>();
        //collect the ids to fetch, skipping the statuses that are already loading
        for (ContentId ref : contentRefs) {
            LikeStatus status = findStatus(ref);
            //get the status and check if it's loading
            if (status != null) {
                if (status.isLoading()) {
                    continue;
                }

                status = findStatus(ref);
                //get the status again, and check if it is not null
                if (status != null) {
                    //Once it is requested, the status is set as loading ...
                    status.loading = true;
                    status.notifyListeners();
                    broadcastChange(status);
                }
            } else {
                status = new LikeStatus(ref);
                status.loading = true;
                statuses.add(status);
            }

            ids.add(ref);
        }

        CoreController.ParsedResponse callback = new CoreController.ParsedResponse<List<Like>>() {

            // Each returned like is upserted; requested ids with no like in the result stay
            // loading.
            public final void onSuccess(List<Like> likes) {
                for(Like like: likes) {
                    upsertStatus(LikesViewCtrl.this, like);
                }
            }


            // Requested statuses that hold a like leave the loading state here, so they can be
            // toggled and fetched again; new ones stay loading, and retriveStatus fetches them when
            // a view binds them.
            public final void onError(String message) {
                Log.e("LikesViewCtrl", "Error fetching ids ... :  " + message);
                for (ContentId ref : ids) {
                    LikeStatus failed = findStatus(ref);
                    if (failed != null && failed.like != null) {
                        failed.loading = false;
                        failed.notifyListeners();
                        broadcastChange(failed);
                    }
                }
            }
        };
        likeCtrl.fetchIds(ids, callback);
    }


    /**
     * This overload starts the same lookup but discards the status.
     */
    public void retriveStatus(ContentDetails content) {
        retriveStatus(new ContentId(content));
    }


    /**
     * Creates a loading status for an unknown id and returns a ready status at once. Otherwise it
     * issues fetchId and returns the status before the result arrives. A status already loading
     * from fetchAll is fetched again here. On error the message is only logged and the status
     * stays loading.
     */
    public LikeStatus retriveStatus(ContentId contentRef) {
        LikeStatus status = this.findStatus(contentRef);
        if (status == null) {
            status = new LikeStatus(contentRef);
            status.loading = true;
            statuses.add(status);
        }

        if (!status.isLoading()) {
            return status;
        }

        CoreController.ParsedResponse<Like> callback =
            new CoreController.ParsedResponse<Like>() {

                public final void onSuccess(Like like) {
                    upsertStatus(LikesViewCtrl.this, like);
                }


                public final void onError(String message) {
                    Log.e(
                        "LikesViewCtrl",
                        "Error fetching id ... " +
                            contentRef.getId() +
                            " :  " +
                            message
                    );
                }

            };
        likeCtrl.fetchId(contentRef, callback);
        return status;
    }


    /**
     * Each returned like is upserted, then the statuses go to the callback in result order; an
     * error message is passed through unchanged.
     */
    public void retriveUserLikes(int userId, CoreController.ParsedResponse<List<LikeStatus>> callback) {

        CoreController.ParsedResponse<List<Like>> response = new CoreController.ParsedResponse<List<Like>>() {
            @Override
            public void onSuccess(List<Like> result) {
                ArrayList<LikeStatus> list = new ArrayList<>();

                for(Like like: result) {
                    LikeStatus status = upsertStatus(LikesViewCtrl.this, like);
                    list.add(status);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        };

        likeCtrl.getUserLikes(userId, response);
    }


    /**
     * The reaction or error reaches the caller unchanged through ReactionResponseWrapper.
     */
    public void getReaction(String likeId, final CoreController.ParsedResponse<Reaction> listener) {
        ReactionResponseWrapper wrapper = new ReactionResponseWrapper(listener);
        likeCtrl.getReaction(likeId, wrapper);
    }


    /**
     * The caller's listener gets the result through ItemReactionRemoveListener, which forwards it
     * unchanged.
     */
    public void removeItemReaction(String content, CoreResponseListener<String> listener) {
        ItemReactionRemoveListener wrapper = new ItemReactionRemoveListener(listener);
        likeCtrl.removeItemReaction(content, wrapper);
    }


    /**
     * Ignores a status that is loading or no longer tracked, for example after clear. Otherwise
     * the tracked status is marked loading and broadcast before the request, so every bound footer
     * dims until the answer comes.
     */
    public void toggle(final LikeStatus status, @Nullable CoreController.ParsedResponse<Like> listener) {
        if (status.isLoading()) {
            return;
        }

        LikeStatus current = findStatus(status.getContent());
        if (current == null) {
            return;
        }

        current.loading = true;
        current.notifyListeners();
        broadcastChange(current);

        CoreController.ParsedResponse<Like> callback =
            new CoreController.ParsedResponse<Like>() {

                public final void onSuccess(Like result) {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                    // The caller's listener runs before the upsert, so at that moment the status
                    // is still marked loading.
                    upsertStatus(LikesViewCtrl.this, result);
                }


                public final void onError(String message) {
                    // Only the loading flag is reset on failure, so the stored like is unchanged
                    // and the item can be toggled again.
                    current.loading = false;
                    current.notifyListeners();
                    broadcastChange(current);
                    if (listener != null) {
                        listener.onError(message);
                    }
                    Log.e("LikesViewCtrl", "Error fetching id ... " + status.getContent().getId() + " :  " + message);
                }

            };
        boolean haveLike = status.haveLike();
        Like like = status.getLike();

        // No like, or a disabled one, sends the stored Like to addLike; an enabled like goes to
        // removeLike.
        if (!haveLike) {
            likeCtrl.addLike(like, callback);
        } else {
            likeCtrl.removeLike(like, callback);
        }
    }


    /**
     * Finds or creates the status for the like's id, ends its loading state and stores the like,
     * then notifies and broadcasts.
     */
    public static LikeStatus upsertStatus(LikesViewCtrl controller, Like like) {
        LikeStatus status = controller.findStatus(like.getId());
        if (status == null) {
            status = new LikeStatus(like.getId());
            controller.statuses.add(status);
        }

        status.loading = false;
        if (like.getId().equals(status.content)) {
            status.like = like;
        }
        status.notifyListeners();
        controller.broadcastChange(status);
        return status;
    }


    /**
     * Called at teardown: drops statuses and listeners and unregisters the receiver registered in
     * the constructor.
     */
    public void destroy() {
        clear();
        LocalBroadcastManager
            .getInstance(this.likeCtrl.getView().getContext())
            .unregisterReceiver(changeReceiver);
    }


    /**
     * Lets a holder hand out its LikesViewCtrl.
     */
    public interface LikesContainer {
        LikesViewCtrl getLikesViewCtrl();
    }

}
