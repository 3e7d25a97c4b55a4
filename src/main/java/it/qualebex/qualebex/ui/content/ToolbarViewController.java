/*
 * Binds the content screen's toolbar views and controls their visibility. The constructor looks up
 * every child inside the content_toolbar view, wires the back button, and hides the comments
 * layout, share count and comment count. updateCommentsCount then fills in the comment count and
 * shows it when it is not zero. animateVisibility is a static helper that fades any view in or
 * out.
 */
package it.qualebex.qualebex.ui.content;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.login.widget.BackScrollAndEditorialSelectionClickListener;

import app.content.listeners.ReactionCountAnimationListener;
import app.content.listeners.VisibilityAnimationListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.PrettyNumberConverter;
import it.qualebex.network.uielements.CoreActivity;

/**
 * Implements the Toolbar
 * Contains Back button and Like button
 */
public class ToolbarViewController{

    public final View toolbarLayout;
    public final View likeButton;
    public final AppCompatImageView likeImage;
    public final QualeBexTextView likeCount;
    public final TextView commentsCount;
    public final TextView shareCount;
    public final TextView commentsText;
    public final View shareButton;
    public final View toolbarSpace;
    public final View toolbar;
    public final View commentsLayout;

    public final CoreActivity activity;

    public String cachedText;

    public ToolbarViewController(CoreActivity activity){
        this.activity = activity;

        toolbar = activity.findViewById(R.id.content_toolbar);
        toolbarLayout = toolbar.findViewById(R.id.toolbar_layout);

        //Like layout
        likeButton = toolbar.findViewById(R.id.like_btn);
        likeImage = toolbar.findViewById(R.id.like_img);
        likeCount = toolbar.findViewById(R.id.like_count);
        commentsLayout = toolbar.findViewById(R.id.comments_layout);

        commentsCount = toolbar.findViewById(R.id.comments_count);
        shareCount = toolbar.findViewById(R.id.share_count);
        commentsText = toolbar.findViewById(R.id.comments_text);
        toolbarSpace = toolbar.findViewById(R.id.toolbar_space);
        
        // The back listener receives this controller and the value 4.
        toolbar.findViewById(R.id.content_nav_back_btn).setOnClickListener(new BackScrollAndEditorialSelectionClickListener(this, 4));
        shareButton = toolbar.findViewById(R.id.share);

        // These views stay hidden until a caller shows them; updateCommentsCount shows only the
        // count.
        commentsLayout.setVisibility(View.GONE);
        shareCount.setVisibility(View.GONE);
        commentsCount.setVisibility(View.GONE);
    }

    public void updateCommentsCount(final int commentsCount){
        // The singular label is used only for zero; any other count, including 1, gets the plural.
        commentsText.setText(commentsCount == 0 ? R.string.comment : R.string.comments);
        String formattedCount = PrettyNumberConverter.format(commentsCount);
        this.commentsCount.setText(formattedCount);
        // A zero count is still formatted but stays hidden.
        this.commentsCount.setVisibility(commentsCount != 0 ? View.VISIBLE : View.GONE);
    }

    public static void animateVisibility(final View targetView, final boolean visible, @Nullable ReactionCountAnimationListener listener) {
        // Compares current visibility with the target. A view that is INVISIBLE or GONE counts as
        // hidden, so a fade-out from either state is skipped.
        if ((targetView.getVisibility() == View.VISIBLE) == visible)
            return; //already completed:

        // The view is made visible first so a fade-in can be seen. Its state after the 200 ms fade
        // is left to VisibilityAnimationListener.
        targetView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new VisibilityAnimationListener(targetView, listener, visible));
        targetView.startAnimation(alphaAnimation);
    }

    public void setVisibility(boolean visibility){
        // Hiding uses GONE, so the toolbar gives up its layout space.
        final int visible = visibility ? View.VISIBLE : View.GONE;
        toolbar.setVisibility(visible);
    }
}
