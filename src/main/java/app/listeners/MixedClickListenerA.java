/*
 * Routes a view click to one of seven actions, chosen by the integer kind fixed at construction,
 * and casts the stored target to the type that action expects. Kinds 0 to 5 each match one form or
 * screen, and any other value falls to the map controller branch. A kind and target that don't
 * match therefore fail with ClassCastException only when the click happens. Most branches forward
 * to one method on the target; the video branch also updates overlay icons and schedules a delayed
 * hide on the fragment's handler.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataHolder.ChannelListHolder;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.fragments.BlockHomeLatestFragment;
import it.qualebex.qualebex.ui.fragments.ProfileThankYouFragment;
import it.qualebex.qualebex.ui.fragments.blocks.VerticalVideoFragment;
import it.qualebex.qualebex.ui.map.ChannelMapViewCtrl;

/** Shared click listener; {@code kind} selects which action runs on {@code target}. */
public final class MixedClickListenerA implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; values outside 0 to 5 all run the default branch.
     */
    public final int kind;
    /**
     * Kept as Object so one class can serve many screens; its runtime type must match the cast in
     * the branch for kind.
     */
    public final Object target;

    public MixedClickListenerA(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                int i2 = NewProductAdapter.ContentActionHolder.defaultValue;
                ((NewProductAdapter.NewProductFormListener) obj).sendData();
                return;
            case 1:
                ChannelListHolder channelListHolder = (ChannelListHolder) obj;
                // The clicked channel is read from the row view's tag, so the holder must have set
                // that tag when it bound the row.
                Channel channel = (Channel) channelListHolder.itemView.getTag();
                channelListHolder.clickListener.onChannelClick(channel);
                return;
            case 2:
                CommentsFragment commentsFragment = (CommentsFragment) obj;
                // The comment text is read from the edit field at click time and passed on as a
                // string, which may be empty.
                commentsFragment.sendComment(commentsFragment.commentEditText.getText().toString());
                return;
            case 3:
                int i4 = BlockHomeLatestFragment.DEFAULT_VALUE;
                ((BlockHomeLatestFragment) obj).fetchLatestData(false);
                return;
            case 4:
                ((ProfileThankYouFragment) obj).listener.onSkipButton();
                return;
            case 5:
                VerticalVideoFragment verticalVideoFragment = (VerticalVideoFragment) obj;
                BottomCommentSheetDialog bottomCommentSheetDialog = verticalVideoFragment.commentSheetDialog;
                // A tap while the comment sheet is open only closes the sheet and leaves playback
                // as it is.
                if (bottomCommentSheetDialog != null && bottomCommentSheetDialog.isOpened()) {
                    verticalVideoFragment.commentSheetDialog.hide();
                    return;
                }
                // Without a main handler the click does nothing, and this check also covers the
                // postDelayed call further down.
                if (verticalVideoFragment.mainHandler != null) {
                    verticalVideoFragment.overPlayButton.setVisibility(View.VISIBLE);
                    verticalVideoFragment.videoPlayer.playOrPause();
                    if (verticalVideoFragment.overPauseIcon != null && verticalVideoFragment.overPlayIcon != null) {
                        // After the toggle, a player that is now stopped while playback was
                        // already active shows the play icon; otherwise playback is marked active
                        // and the pause icon shows.
                        if (!verticalVideoFragment.videoPlayer.isPlaying() && verticalVideoFragment.isPlaybackActive) {
                            verticalVideoFragment.overPlayIcon.setVisibility(View.VISIBLE);
                            verticalVideoFragment.overPauseIcon.setVisibility(View.GONE);
                        } else {
                            verticalVideoFragment.isPlaybackActive = true;
                            verticalVideoFragment.overPlayIcon.setVisibility(View.GONE);
                            verticalVideoFragment.overPauseIcon.setVisibility(View.VISIBLE);
                        }
                        verticalVideoFragment.animateTitlesIn();
                    }
                    // pendingReady keeps repeated taps from stacking timers: only a tap made while
                    // it is false posts the hide runnable, built with kind 4, which runs 2000 ms
                    // later.
                    if (!verticalVideoFragment.pendingReady) {
                        verticalVideoFragment.pendingReady = true;
                        verticalVideoFragment.mainHandler.postDelayed(new androidx.activity.VerticalVideoOverlayHideRunnable(verticalVideoFragment, 4), 2000L);
                        return;
                    }
                    return;
                }
                return;
            default:
                ChannelMapViewCtrl channelMapViewCtrl = (ChannelMapViewCtrl) obj;
                ChannelMapViewCtrl.OnActionListener onActionListener = channelMapViewCtrl.listener;
                // Nothing loads when no listener is attached; otherwise the controller's details
                // are passed to loadItem with false.
                if (onActionListener != null) {
                    onActionListener.loadItem(channelMapViewCtrl.details, false);
                    return;
                }
                return;
        }
    }
}
