/*
 * Runs once an animation ends: it writes reactionCount, formatted by PrettyNumberConverter, into
 * the toolbar's shareCount view and makes that view visible. It then starts the bounce animation
 * on the toolbar's commentsCount view.
 */
package app.content.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.content.ToolbarViewController;
import it.qualebex.qualebex.ui.utils.AnimationEndListener;
import it.qualebex.qualebex.utils.PrettyNumberConverter;

public final class ReactionCountAnimationListener extends AnimationEndListener {
    public final ToolbarViewController toolbarController;
    public final int reactionCount;

    @Override
    public void onAnimationEnd(Animation animation) {
        toolbarController.shareCount.setText(PrettyNumberConverter.format(reactionCount));
        toolbarController.shareCount.setVisibility(View.VISIBLE);
        // Posting puts the bounce on the view's message queue, so it starts after this callback
        // returns rather than inside the animation that is just finishing.
        toolbarController.commentsCount.post(() -> {
            Animation bounceAnimation = AnimationUtils.loadAnimation(toolbarController.commentsCount.getContext(), R.anim.bounce_animation);
            toolbarController.commentsCount.startAnimation(bounceAnimation);
        });
    }

    public ReactionCountAnimationListener(final ToolbarViewController toolbarController, final int reactionCount) {
        super();
        this.toolbarController = toolbarController;
        this.reactionCount = reactionCount;
    }
}
