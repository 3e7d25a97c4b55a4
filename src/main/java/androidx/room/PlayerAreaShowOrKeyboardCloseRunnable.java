package androidx.room;

import android.view.View;

import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.settings.CitiesActivity;

/**
 * Runnable posted by several screens; kind picks the target type: 3 shows the EditUserFollowActivity
 * player area on resume, 5 closes the keyboard after a comment is posted, any other kind shows the
 * CitiesActivity player area while playing.
 */
public final class PlayerAreaShowOrKeyboardCloseRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public PlayerAreaShowOrKeyboardCloseRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((EditUserFollowActivity) target).playerViewContainer.setVisibility(View.VISIBLE);
                break;
            case 5:
                ((CommentsFragment) target).showKeyboard(false);
                break;
            default:
                ((CitiesActivity) target).playerViewContainer.setVisibility(View.VISIBLE);
        }
    }
}
