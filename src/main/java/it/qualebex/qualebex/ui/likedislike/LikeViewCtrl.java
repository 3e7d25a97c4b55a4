/*
 * Drives the like, bookmark and visibility buttons of one content footer from a shared LikeStatus.
 * The constructor finds the footer views, wires their click listeners and registers a local
 * broadcast receiver for like events. bindStatus fetches the status from LikesViewCtrl, subscribes
 * to it and draws it at once. Each later onChange sets the bookmark icon, dimming and footer
 * visibility. onLike redraws the like icon and takes its count text from the static likesCount,
 * which every instance shares.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.app.Activity;
import android.content.IntentFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.clicklisteners.MultiClickListener;
import app.content.listeners.LikeClickListener;
import listeners2.LikeDislikeClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Like;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.service.LikeBroadcastReceiver;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.QualeBexSession;

public class LikeViewCtrl implements LikeStatus.Listener, LikeBroadcastReceiver.OnFeedReceiverEvent {

    public static final String LIKE_EXTRA             = "LIKE_EXTRA";
    public static final String COMMENT_COUNT          = "COMMENT_COUNT";
    public static final String CONTENT_ID             = "FOLLOW_CONTENT_ID";
    public static final String FEED_BLOCK_USER        = "FEED_BLOCK_USER";
    public static final String FEED_CONTENT_COMMENT_ACTION = "FEED_COMMENT_ACTION";
    public static final String FEED_CONTENT_LIKE_ACTION    = "FEED_LIKE_ACTION";
    public static final String FEED_FOOTER_EVENT      = "FEED_FOOTER_EVENT";
    public static final String FEED_RECEIVER_EVENT    = "FEED_RECEIVER_EVENT";
    public static final String FEED_CONTENT_EVENT     = "FEED_CONTENT_EVENT";
    public static final String FEED_CONTENT_DELETE    = "FEED_CONTENT_DELETE";
    public static final String FOLLOW_IS_REACTION     = "FOLLOW_IS_REACTION";
    public static final String FOLLOW_REACTION        = "FOLLOW_REACTION";

    /**
     * Static, so one value is shared by every footer in the process; set through setIsAdded and
     * setLikesCount.
     */
    public static boolean added;
    public static int     likesCount;

    public final LinearLayout  button;
    public final ImageView     icon;
    public final QualeBexTextView              description;
    public final QualeBexSession               session;
    public final View           footer;
    public final ImageView      bookmarkView;
    public final ImageView      disableViewImage;
    public final LikesViewCtrl controller;
    /**
     * When true, the unliked bookmark icon is the white variant instead of the gray one.
     */
    public final boolean        bookmarkMode;

    public ContentId contentId;
    public LikeStatus status;
    /**
     * When set, the next onChange that sees a finished like bounces the bookmark icon once.
     */
    public boolean animateOnLike = false;


    /**
     * Most views are looked up optionally and null-checked; bookmark_btn is used without a check,
     * so the layout must contain it.
     */
    public LikeViewCtrl(LikesViewCtrl controller,
                        View rootView,
                        boolean disabledOption,
                        boolean bookmarkMode,
                        final Activity activity) {
        footer = rootView.findViewById(R.id.content_footer);
        LinearLayout bookmarkBtn = rootView.findViewById(R.id.bookmark_btn);
        bookmarkView = rootView.findViewById(R.id.bookmark_img);
        button = rootView.findViewById(R.id.like_btn);
        icon = rootView.findViewById(R.id.like_img);
        LinearLayout disableView = rootView.findViewById(R.id.visibility_btn);
        disableViewImage = rootView.findViewById(R.id.visibility_img);

        TextView disableViewDesc = rootView.findViewById(R.id.disable_desc);
        TextView bookmarkDesc = rootView.findViewById(R.id.bookmark_desc);
        description = rootView.findViewById(R.id.like_desc);
        // The count text starts hidden; showLiked and showUnliked set its text but not its
        // visibility.
        if (description != null) {
            description.setVisibility(View.GONE);
        }
        session = QualeBexSession.getInstance(rootView.getContext());
        this.bookmarkMode = bookmarkMode;

        // The visibility image is hidden only when the option is off and the image exists.
        // Otherwise the visibility button and its text share one listener with code 1.
        if (!disabledOption && disableViewImage != null) {
            disableViewImage.setVisibility(View.GONE);
        } else {
            if (disableView != null) {
                LikeDislikeClickListener visibilityCl = new LikeDislikeClickListener(1, this, disableView);
                disableView.setOnClickListener(visibilityCl);
                if (disableViewDesc != null) {
                    disableViewDesc.setOnClickListener(visibilityCl);
                }
            }
        }

        rootView.findViewById(R.id.content_footer).setVisibility(View.VISIBLE);

        // The receiver's action is the activity's simple class name, so like events for this
        // footer must be sent under that name.
        LikeBroadcastReceiver likeBroadcastReceiver = new LikeBroadcastReceiver(activity, null, null, this, null);
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(likeBroadcastReceiver, new IntentFilter(activity.getClass().getSimpleName()) );
        // Only lifecycle owners get the receiver unregistered, on ON_DESTROY; with other
        // activities it stays registered.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY)
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(likeBroadcastReceiver);
            });
        }

        this.controller = controller;

        // The bookmark button and its text share one MultiClickListener with code 3 that also
        // receives the LikesViewCtrl.
        MultiClickListener mcl = new MultiClickListener(3, this, controller);
        bookmarkBtn.setOnClickListener(mcl);
        if (bookmarkDesc != null) {
            bookmarkDesc.setOnClickListener(mcl);
        }

        LikeClickListener likeCl = new LikeClickListener(this, 6);
        if (button != null) {
            button.setOnClickListener(likeCl);
        }
        if (description != null) {
            description.setOnClickListener(likeCl);
        }
    }


    /**
     * Same as the main constructor with bookmarkMode off, so the gray bookmark icon is used.
     */
    public LikeViewCtrl(LikesViewCtrl controller,
                        View rootView,
                        boolean disabledOption,
                        final Activity fragment) {
        this(controller, rootView, disabledOption, false, fragment);
    }


    /**
     * The old status is unbound first, so it stops calling this footer. retriveStatus may start a
     * fetch and return a status that is still loading. onChange draws it right away, dimmed, and
     * the later result arrives as another onChange. The bounce flag is cleared after that first
     * draw.
     */
    public final void bindStatus(ContentId contentId) {
        this.contentId = contentId;
        if (status != null) {
            unbind();
        }

        status = controller.retriveStatus(contentId);
        status.addListener(this);
        onChange(status);
        animateOnLike = false;
    }


    /**
     * The text is the static count when positive, else the like label: a count of 12 shows "12",
     * and 0 shows the label.
     */
    public final void showLiked() {
        icon.setImageResource(R.drawable.bitmap_comment_like_filled);
        if (description != null) {
            description.setText(
                (LikeViewCtrl.likesCount > 0)
                    ? String.valueOf(LikeViewCtrl.likesCount)
                    : description.getContext().getText(R.string.like)

            );
        }
    }


    public void bind(ContentDetails content) {
        bindStatus(new ContentId(content));
    }


    public void bind(BlockItemNews item) {
        bindStatus(new ContentId(item));
    }


    /**
     * Always false; it reads no state.
     */
    public static boolean isFollowed() {
        return false;
    }

    public final void showUnliked() {
        icon.setImageResource(R.drawable.bitmap_comment_like);
        if (description != null) {
            description.setText(
                (LikeViewCtrl.likesCount > 0)
                    ? String.valueOf(LikeViewCtrl.likesCount)
                    : description.getContext().getText(R.string.like)
            );
        }

    }


    public ImageView getBookmarkView() {
        return bookmarkView;
    }


    public ImageView getVisibilityView() {
        return disableViewImage;
    }


    /**
     * Redraws from the given status without checking that it is the bound one.
     */
    @Override
    public void onChange(LikeStatus status) {
        //loading fade
        float alpha = status.isLoading() ? 0.2f: 1;
        bookmarkView.setAlpha(alpha);
        //hide the meta layer if the content can't have likes, unless the visibility view is shown
        if (status.getLike() != null && !status.getLike().canLike()) {
            bookmarkView.setVisibility(View.GONE);
            // The footer is hidden only when the visibility image exists and is already gone;
            // otherwise the footer keeps its current visibility while the bookmark disappears.
            if (disableViewImage != null && disableViewImage.getVisibility() == View.GONE) {
                footer.setVisibility(View.GONE);
            }
        } else {
            footer.setVisibility(View.VISIBLE);
            bookmarkView.setVisibility(View.VISIBLE);
        }

        //bottom bookmark icon
        int icon;
        // A liked status always shows the filled icon; bookmarkMode only picks the unliked
        // outline.
        if (bookmarkMode) {
            icon = status.haveLike() ? R.drawable.bitmap_like_filled : R.drawable.bookmark_white;
        } else {
            icon = status.haveLike() ? R.drawable.bitmap_like_filled : R.drawable.bookmark_gray;
        }
        bookmarkView.setImageResource(icon);

        //bounce animation
        if (status.haveLike() && !status.isLoading() && animateOnLike) {
            // Cleared before animating, so one arming gives exactly one bounce even if the status
            // notifies again.
            animateOnLike = false;

            Animation bounce = AnimationUtils.loadAnimation(bookmarkView.getContext(), R.anim.bounce);
            bookmarkView.startAnimation(bounce);
        }
    }


    /**
     * Only isLiked is used; the content id and count arguments are ignored, and nothing happens
     * without a like icon.
     */
    @Override
    public void onLike(String contentId, boolean isLiked, int likesCount) {
        if (icon != null) {
            if (isLiked) {
                showLiked();
            } else {
                showUnliked();
            }
        }
    }


    /**
     * A second call returns at once, since status is already null.
     */
    public void unbind() {
        if (status == null) {
            return;
        }

        status.removeListener(this);
        status = null;
        animateOnLike = false;
    }

    /**
     * Static accessors for the values shared by every footer; a new count shows on the next
     * showLiked or showUnliked.
     */
    public static int getLikesCount() {
        return LikeViewCtrl.likesCount;
    }

    public static void setIsAdded(boolean added) {
        LikeViewCtrl.added = added;
    }

    public static void setLikesCount(int count) {
        LikeViewCtrl.likesCount = count;
    }

    public static boolean isAdded() {
        return  added;
    }

}
