/*
 * On success, broadcasts the controller's current like state locally, using the simple class name
 * of the bookmark view's context as the intent action; nothing is sent when the controller has no
 * status, and errors are ignored.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.qualebex.qualebex.core.models.Like;
import it.qualebex.network.CoreController;

public final class LikeRequestCallback implements CoreController.ParsedResponse<Like> {

    public final LikeViewCtrl ctrl;

    public LikeRequestCallback(LikeViewCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void onSuccess(Like parsedResponse) {

        if (ctrl.status != null) {
            LocalBroadcastManager.getInstance(ctrl.bookmarkView.getContext()).sendBroadcast(new Intent(ctrl.bookmarkView.getContext().getClass().getSimpleName()).putExtra("LIKE_EXTRA", ctrl.status.haveLike()));
        }
    }

    @Override
    public void onError(String error) {
    }
}
