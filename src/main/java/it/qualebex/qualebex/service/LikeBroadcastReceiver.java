/*
 * Turns broadcast intents into calls on up to four listeners, each of which may be null and is
 * then skipped. An intent with "LIKE_EXTRA" gives OnLikeChanged a localized added or removed
 * message. Otherwise an intent with "FOLLOW_CONTENT_ID" is routed by the marker extras
 * FEED_CONTENT_EVENT, FEED_RECEIVER_EVENT and FEED_FOOTER_EVENT, so one intent can reach several
 * listeners. Two static helpers slide a view vertically by its own height.
 */
package it.qualebex.qualebex.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.utils.AnimationEndListener;

public class LikeBroadcastReceiver extends BroadcastReceiver {
    public final Activity activity;
    public final OnLikeChanged likeListener;
    public final OnFeedContentEvent contentListener;
    public final OnFeedReceiverEvent receiverListener;
    public final OnFeedFooterEvent footerListener;

    public LikeBroadcastReceiver(Activity activity, OnLikeChanged onChanged, OnFeedContentEvent contentListener, OnFeedReceiverEvent receiverListener, OnFeedFooterEvent footerListener) {
        this.activity = activity;
        this.contentListener = contentListener;
        this.receiverListener = receiverListener;
        this.likeListener = onChanged;
        this.footerListener = footerListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // This branch is checked first, so an intent carrying both keys never reaches the follow
        // branch.
        if (intent.hasExtra("LIKE_EXTRA")) {

            boolean isFavourite = intent.getBooleanExtra("LIKE_EXTRA", true);

            if (likeListener != null) {
                String message;

                if (isFavourite)
                    message = context.getString(R.string.added_to_favourite);
                else
                    message = context.getString(R.string.removed_from_favourite);

                likeListener.onLikeChanged(activity, message);
            }
        } else if (intent.hasExtra("FOLLOW_CONTENT_ID")) {
            String contentId = intent.getStringExtra("FOLLOW_CONTENT_ID");
            // Missing extras default to: reacted true, reaction 0, delete, block, like and comment
            // false, count 0.
            boolean isFavourite = intent.getBooleanExtra("FOLLOW_IS_REACTION", true);
            int reaction = intent.getIntExtra("FOLLOW_REACTION", 0);
            boolean broadcastRemove = intent.getBooleanExtra("FEED_CONTENT_DELETE", false);
            boolean blockUser = intent.getBooleanExtra("FEED_BLOCK_USER", false);

            boolean likeAction = intent.getBooleanExtra("FEED_LIKE_ACTION", false);
            boolean commentAction = intent.getBooleanExtra("FEED_COMMENT_ACTION", false);

            int commentsCount = intent.getIntExtra("COMMENT_COUNT", 0);

            // The removal and block calls need both the extra to be present and its value true.
            // Both may fire for one intent.
            if ((intent.hasExtra("FEED_CONTENT_DELETE") || intent.hasExtra("FEED_BLOCK_USER")) && likeListener != null) {
                if (broadcastRemove) {
                    likeListener.onFeedItemRemove(contentId);
                }
                if (blockUser) {
                    // The user-block callback receives the FOLLOW_CONTENT_ID value as its userId.
                    likeListener.onFeedBlockUser(contentId);
                }
            }

            //from feed content item
            if (intent.hasExtra("FEED_CONTENT_EVENT") && contentListener != null) {
                // The like and comment flags are independent, so one intent can trigger both
                // callbacks.
                if (likeAction) {
                    contentListener.onLike(contentId, isFavourite, reaction);
                }
                if (commentAction) {
                    contentListener.onComment(contentId, commentsCount);
                }
            }

            //from feed receiver
            if (intent.hasExtra("FEED_RECEIVER_EVENT") && receiverListener != null) {
                // Unlike the other listeners, this one gets onLike whenever its marker is present,
                // whatever FEED_LIKE_ACTION says.
                receiverListener.onLike(contentId, isFavourite, reaction);
            }

            //from feed like footer
            if (intent.hasExtra("FEED_FOOTER_EVENT") && footerListener != null) {
                if (likeAction) {
                    footerListener.onLike(contentId, isFavourite, reaction);
                }
                if (commentAction) {
                    // The footer gets only the count, with no content id.
                    footerListener.onComment(commentsCount);
                }
            }
        }
    }

    public static void slideDown(View view) {
        // Moves the view down by its own height over 200 ms and holds it there, with visibility
        // unchanged. A view not yet laid out has height 0 and does not move.
        Animation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(200);
        animate.setFillAfter(true);
        // A newly built animation is not yet initialized, so this check passes and the animation
        // starts.
        if (!animate.isInitialized() || animate.hasEnded()) {
            view.startAnimation(animate);
        }
    }

    /**
     * Slides in from one view-height below over 500 ms. At the end the animation is cleared and
     * the view is left VISIBLE.
     */
    public static void slideUp(View view) {

        Animation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing drops the fill-after transform, so the view rests at its layout
                // position.
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
        });

        if (!animate.isInitialized() || animate.hasEnded()) {
            view.startAnimation(animate);
        }
    }

    public interface OnLikeChanged {
        void onLikeChanged(Activity activity, String message);

        void onFeedItemRemove(String contentId);

        void onFeedBlockUser(String userId);
    }

    public interface OnFeedContentEvent {
        void onComment(String contentId, int comments);

        void onLike(String contentId, boolean isFavourite, int reaction);
    }

    public interface OnFeedReceiverEvent {
        void onLike(String contentId, boolean isFavourite, int reaction);
    }

    public interface OnFeedFooterEvent {
        void onComment(int comments);

        void onLike(String contentId, boolean isFavourite, int reaction);
    }
}
