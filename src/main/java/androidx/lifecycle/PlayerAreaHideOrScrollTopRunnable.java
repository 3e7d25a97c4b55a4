package androidx.lifecycle;

import android.view.View;

import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.fragments.BlockHomeLatestFragment;
import it.qualebex.qualebex.ui.settings.ContactUsActivity;

/**
 * Runnable posted by several screens; kind picks the target type: 4 and 8 hide the player area of
 * EditUserFollowActivity and ContactUsActivity when the player stops, 7 scrolls the latest news
 * back to the top after a refresh.
 */
public final class PlayerAreaHideOrScrollTopRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public PlayerAreaHideOrScrollTopRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((EditUserFollowActivity) target).playerViewContainer.setVisibility(View.GONE);
                break;
            case 7:
                ((BlockHomeLatestFragment) target).goToFirstItem();
                break;
            default:
                ((ContactUsActivity) target).playerViewContainer.setVisibility(View.GONE);
        }
    }
}
