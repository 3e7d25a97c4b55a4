/*
 * Handles the server reply for a request made through the like view controller, mirroring the like
 * listener. Success sends the content and footer broadcasts. Failure puts the controller into the
 * unliked state, lowers the shared count by one and toasts the error.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

public final class UnlikeResponseListener extends CoreResponseListener<String> {

    public final LikeViewCtrl ctrl;

    public UnlikeResponseListener(LikeViewCtrl ctrl) {
        super();
        this.ctrl = ctrl;
    }

    @Override
    public void onError(VolleyError error) {

        // likesCount and added are static, so every LikeViewCtrl reads and changes the same
        // values. The like that failed is undone, so the next tap sends it again.
        LikeViewCtrl.setIsAdded(false);
        LikeViewCtrl.setLikesCount(LikeViewCtrl.likesCount - 1);
        ctrl.showUnliked();

        Toast.makeText(ctrl.icon.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String string) {

        // Unlike the like listener, no description check guards these broadcasts. Both carry the
        // same action, the content id, the static added flag and the current count; receivers tell
        // them apart by the FEED_CONTENT_EVENT or FEED_FOOTER_EVENT flag.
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
