/*
 * Routes a single view click to one of several screens' handlers, picking the branch by the
 * integer type fixed at construction. The target is stored as a plain Object and cast inside each
 * branch, so each type must be paired with a target of the matching class or the click throws
 * ClassCastException. Every branch makes one call and returns, and the listener keeps no state of
 * its own.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.qualebex.ui.feed.SettingsFollowFragment;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.fragments.SignUpWithEmailFragment;

public final class ActionClickListener implements View.OnClickListener{
    public final int type;
    public final Object target;
    public ActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }


    @Override
    public final void onClick(View v) {

        Object target = this.target;

        // Type 0 submits the new-content form, 2 opens a reply in the comment sheet's dialog, 3
        // asks the follow-settings listener to edit tag follows, and 4 forwards the click to the
        // comment holder's container.
        switch (this.type) {
            case 0:
                int i = NewContentAdapter.ContentMapHolder.defaultTag;
                ((NewContentAdapter.NewContentFormListener) target).sendData();
                return;
            // The clicked view's tag must hold a NewContent.ContentType, and a view without a tag
            // passes null to onItemSelected.
            case 1:
                int j = NewEventAdapter.ContentDescHolder.defaultCode;
                ((NewEventAdapter.NewEventFormListener) target).onItemSelected((NewContent.ContentType) v.getTag());
                return;
            case 2:
                ((BottomCommentSheetDialog.SheetController) target).dialog.onReplyClick(null);
                return;
            case 3:
                ((SettingsFollowFragment) target).followListener.showEditFollow(FeedModel.FeedType.TAG);
                return;
            case 4:
                ((FeedCommentHolder) target).commentContainer.callOnClick();
                return;
            // Any type other than 0 to 4, negative values included, lands here and calls showHide
            // on the sign-up fragment's prefix dialog.
            default:
                ((SignUpWithEmailFragment.SignUpWithEmailAdapter) target).fragment.prefixDialog.showHide();
        }
    }
}
