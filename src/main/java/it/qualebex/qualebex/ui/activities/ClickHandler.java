/*
 * Click listener whose behaviour is picked by kind: 0 toggles a public profile's description
 * layout, and any other value opens the profile of the user given as payload. Target and payload
 * types must match the kind or the casts fail.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.RelativeLayout;

import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder.EditUserDislikeHolderListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object payload;

    public ClickHandler(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // Toggle the description layout and flip the arrow
                PublicProfileActivity activity = ((PublicProfileActivity)target);
                View descView = ((QualeBexTextView)payload);
                RelativeLayout.LayoutParams layoutParams = activity.descLayoutParams;
                // applyDescLayout gets the flag before it flips, and the arrow follows it: with
                // the flag false the arrow is set to 0 degrees and the flag becomes true, and the
                // next click sets 180 degrees and false.
                PublicProfileActivity.applyDescLayout(layoutParams, activity.hasPendingAction);
                descView.setLayoutParams(layoutParams);
                v.setRotation(activity.hasPendingAction ? 180 : 0);
                activity.hasPendingAction = !activity.hasPendingAction;
                break;
            default:
                ((EditUserDislikeHolderListener)target).holder.listener.onProfileClick(
                        ((User)payload).getId());
        }
    }
}
