/*
 * Handles the server reply for a request made through the like view controller. Success sets the
 * liked icon and, when the controller has a description, sends two local broadcasts. Failure puts
 * the controller back into the liked state and toasts the error text.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.network.rest.CoreResponseListener;

public final class LikeResponseListener extends CoreResponseListener<String> {

    public final LikeViewCtrl ctrl;

    public LikeResponseListener(LikeViewCtrl ctrl) {
        super();
        this.ctrl = ctrl;
    }

    @Override
    public void onError(VolleyError error) {

        // On failure the removal is undone: the like is kept, the shared count is raised by one,
        // the liked state is shown, then the error message is toasted.
        LikeViewCtrl.setIsAdded(true);
        LikeViewCtrl.setLikesCount(LikeViewCtrl.likesCount + 1);
        ctrl.showLiked();

        Toast.makeText(ctrl.icon.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String string) {

        ctrl.icon.setImageResource(R.drawable.bitmap_comment_like);

        if(ctrl.description != null) {
            // Both broadcasts use the same action, the simple class name of the context, and
            // differ only in whether FEED_CONTENT_EVENT or FEED_FOOTER_EVENT is set, so each
            // receiver can pick its own event. The reaction flag and count are read from the
            // static fields at send time, so they show whatever the last change left there.
            LocalBroadcastManager.getInstance(ctrl.bookmarkView.getContext()).sendBroadcast(new Intent(ctrl.bookmarkView.getContext().getClass().getSimpleName())
                    .putExtra("FEED_CONTENT_EVENT", true)
                    .putExtra("FEED_LIKE_ACTION", true)
                    .putExtra("FOLLOW_CONTENT_ID", ctrl.contentId.getId())
                    .putExtra("FOLLOW_IS_REACTION", LikeViewCtrl.added)
                    .putExtra("FOLLOW_REACTION", LikeViewCtrl.getLikesCount()));

            LocalBroadcastManager.getInstance(ctrl.bookmarkView.getContext()).sendBroadcast(new Intent(ctrl.bookmarkView.getContext().getClass().getSimpleName())
                    .putExtra("FEED_FOOTER_EVENT", true)
                    .putExtra("FEED_LIKE_ACTION", true)
                    .putExtra("FOLLOW_CONTENT_ID", ctrl.contentId.getId())
                    .putExtra("FOLLOW_IS_REACTION", LikeViewCtrl.added)
                    .putExtra("FOLLOW_REACTION", LikeViewCtrl.getLikesCount()));
        }
    }
}
