/*
 * Reports the bound user's id to the holder's listener as a profile click. That listener must be
 * set before any click arrives.
 */
package listeners2;

import android.view.View;

import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;

public final class EditUserProfileClickListener implements View.OnClickListener {
    public final EditUserDislikeHolder holder;
    public final User user;

    @Override
    public final void onClick(View v) {
        this.holder.listener.onProfileClick(this.user.getId());
    }

    public EditUserProfileClickListener(EditUserDislikeHolder editUserDislikeHolder, User user) {
        this.holder = editUserDislikeHolder;
        this.user = user;
    }
}
