package androidx.lifecycle;

import android.view.View;

import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.settings.ContactUsActivity;

/**
 * Shows the player area while the player is playing: kind 1 on EditUserFollowActivity, any other
 * kind on ContactUsActivity.
 */
public final class FollowOrContactPlayerAreaShowRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public FollowOrContactPlayerAreaShowRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((EditUserFollowActivity) target).playerViewContainer.setVisibility(View.VISIBLE);
        } else {
            ((ContactUsActivity) target).playerViewContainer.setVisibility(View.VISIBLE);
        }
    }
}
