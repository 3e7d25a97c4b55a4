/*
 * Target and item are untyped and are cast according to type. Type 0 opens the source user's
 * profile from a comment row. Any other value treats the target as a like view controller and the
 * item as the clicked layout, whose Context is used to start screens.
 */
package listeners2;

import android.view.View;
import android.widget.LinearLayout;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.likedislike.DislikeActivity;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;

public final class LikeDislikeClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object item;

    @Override
    public final void onClick(View view) {
        Object item = this.item;
        Object target = this.target;
        switch (this.type) {
            case 0:
                FeedCommentHolder commentHolder = (FeedCommentHolder) target;
                FeedModel model = (FeedModel) item;
                commentHolder.listener.onShowProfile(model.getSourceUserId());
                return;
            default:
                LikeViewCtrl ctrl = (LikeViewCtrl) target;
                View layout = (LinearLayout) item;
                // Signed-out users are sent to sign-in instead. Signed-in users open the dislike
                // screen only when the controller holds a content id, so a null id turns the click
                // into a no-op.
                if (!ctrl.session.isLoggedIn()) {
                    SignActivity.openSign(layout.getContext(), false, false);
                } else {
                    ContentId contentId = ctrl.contentId;
                    if (contentId != null) {
                        DislikeActivity.start(contentId, layout.getContext());
                    }
                }
                return;
        }
    }

    public LikeDislikeClickListener(int type, Object target, Object item) {
        this.type = type;
        this.target = target;
        this.item = item;
    }
}
