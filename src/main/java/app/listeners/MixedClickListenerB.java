/*
 * Dispatches a click to one of six actions, chosen by the kind passed at construction. Kinds 0 to
 * 4 are explicit, and any other value toggles the sign-in prefix dialog through showHide. Each
 * branch casts the stored target to its own type, so kind and target must be paired consistently
 * when the listener is built. The branches report a GPS content choice, reset an event map row,
 * dismiss a dialog, forward a comment like and send an item action for a feed author.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.DeleteAccountActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController.AuthorClickHandler;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;

/** Shared click listener; {@code kind} selects which action runs on {@code target}. */
public final class MixedClickListenerB implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MixedClickListenerB(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                int i2 = NewContentAdapter.ContentMapHolder.defaultTag;
                ((NewContentAdapter.NewContentFormListener) obj).onItemSelected(NewContent.ContentType.GPS);
                return;
            case 1:
                // Shows the map, hides the container view and shows the form button, then clears
                // the stored value and the form fields with empty strings so the row starts again
                // from the map.
                NewEventAdapter.ContentMapHolder contentMapHolder = (NewEventAdapter.ContentMapHolder) obj;
                contentMapHolder.mapContainer.setVisibility(View.VISIBLE);
                contentMapHolder.containerView.setVisibility(View.GONE);
                contentMapHolder.formButton.setVisibility(View.VISIBLE);
                contentMapHolder.content.setValue("");
                contentMapHolder.setFormEdit("", "", null);
                return;
            case 2:
                int i3 = DeleteAccountActivity.DEFAULT_VALUE;
                ((AlertDialog) obj).dismiss();
                return;
            case 3:
                CommentHolder commentHolder = (CommentHolder) obj;
                Comment comment = (Comment) commentHolder.itemView.getTag();
                // The row's absolute adapter position at click time is forwarded as it is,
                // together with the like button view.
                int position = commentHolder.getAbsoluteAdapterPosition();
                commentHolder.clickListener.onLikeClick(comment, commentHolder.likeButton, position);
                return;
            case 4:
                // A ContentId is built from the author's id and magazine URL and sent with the
                // ITEM action as a top-menu click on the controller's dialog view controller.
                FeedAuthorViewController feedAuthorViewController = ((AuthorClickHandler) obj).controller;
                feedAuthorViewController.dialogViewCtrl.onTopMenuClick(FeedModel.FeedAction.ITEM, new ContentId(feedAuthorViewController.author.getId(), feedAuthorViewController.author.getMagazineUrl()));
                return;
            default:
                ((SignInWithEmailFragment.SignInWithEmailAdapter) obj).outer.prefixDialog.showHide();
                return;
        }
    }
}
