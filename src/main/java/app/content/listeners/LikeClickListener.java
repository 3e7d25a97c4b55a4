package app.content.listeners;

import android.view.View;

import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.likedislike.LikeResponseListener;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;
import it.qualebex.qualebex.ui.likedislike.UnlikeResponseListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;

/**
 * Click handler for several screens; kind picks the branch and the type target is cast to:
 * 1 ScrollContentAndCommentsFragment (comment login lock), 3 FilteredActivity (back button),
 * 6 LikeViewCtrl (like button), 7 CNToolbar (clear the search field).
 */
public final class LikeClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public LikeClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1:
                ScrollContentAndCommentsFragment fragment = (ScrollContentAndCommentsFragment) target;
                // Asks the host to show sign-in, as the comments screen's own lock does.
                if (fragment.getActivity() instanceof ContentActivity)
                    ((ContentActivity) fragment.getActivity()).isSign();
                break;
            case 3:
                ((FilteredActivity) target).onBackPressed();
                break;
            case 6:
                LikeViewCtrl ctrl = (LikeViewCtrl) target;
                // The state is flipped at once; the response listeners roll it back on error.
                if (LikeViewCtrl.isAdded()) {
                    LikeViewCtrl.setIsAdded(false);
                    LikeViewCtrl.setLikesCount(LikeViewCtrl.likesCount - 1);
                    ctrl.showUnliked();
                    ctrl.controller.removeItemReaction(ctrl.contentId.getId(), new LikeResponseListener(ctrl));
                } else {
                    LikeViewCtrl.setIsAdded(true);
                    LikeViewCtrl.setLikesCount(LikeViewCtrl.likesCount + 1);
                    ctrl.showLiked();
                    ctrl.controller.addItemReaction(ctrl.contentId.getId(), new UnlikeResponseListener(ctrl));
                }
                break;
            default:
                ((CNToolbar) target).searchEdit.setText("");
                break;
        }
    }
}
