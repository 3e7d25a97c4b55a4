/*
 * Click listener that dispatches on actionType, casting target and data differently in each
 * branch. Case 0 opens the gallery on a comment author's portrait. Case 1 plays a film trailer
 * full screen. Case 2 forwards a feed item's top menu click. Any other value closes the zone
 * dialog of the upload form and updates its label. Each pairing of actionType, target and data
 * must match the casts in onClick, or the click throws ClassCastException.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.content.scroll.FilmTrailerHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;

public final class DispatchClickListener implements View.OnClickListener {

    /**
     * Any value outside 0, 1 and 2 selects the upload dialog branch.
     */
    public final int actionType;
    public final Object target;
    public final Object data;

    public DispatchClickListener(int actionType, Object target, Object data) {
        this.actionType = actionType;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                PublicProfileActivity.ProfileAvatarLoader listener = (PublicProfileActivity.ProfileAvatarLoader) target;
                CommentAuthor commentAuthor = (CommentAuthor) data;
                // The portrait url is derived from the avatar url by replacing every "avatar_"
                // with "portrait_", e.g. ".../avatar_12.jpg" becomes ".../portrait_12.jpg".
                ContentImage contentImage = new ContentImage(commentAuthor.getPictureUrl().replace("avatar_", "portrait_"));
                GalleryActivity.start(contentImage, listener.activity.getContext());
                break;
            case 1:
                FilmTrailerHolder filmTrailerHolder = (FilmTrailerHolder) target;
                FilmTrailerHolder.FilmTrailerItem filmTrailerItem = (FilmTrailerHolder.FilmTrailerItem) data;
                // Requires the holder's item view to have an Activity as its context, since that
                // context is cast and used to start the video screen.
                Activity context = (Activity) filmTrailerHolder.itemView.getContext();
                Intent intent = new Intent(filmTrailerHolder.itemView.getContext(), VideoFullscreenActivity.class);
                intent.putExtra("videoPath", filmTrailerItem.videoPath);
                context.startActivity(intent);
                break;
            case 2:
                FeedCommentHolder feedCommentHolder = (FeedCommentHolder) target;
                FeedModel model = (FeedModel) data;
                FeedModel.FeedAction action;
                ContentId contentId;
                // Publish and subscribe actions keep their own action and pair the source user id
                // with the content's domain.
                if (model.getFeedAction().equals(FeedModel.FeedAction.PUBLISH) || model.getFeedAction().equals(FeedModel.FeedAction.SUBSCRIBE)) {
                    action = model.getFeedAction();
                    contentId = new ContentId(model.getSourceUserId(), model.getContentId().getDomain());
                } else if (null != model.getUser()) {
                    action = FeedModel.FeedAction.COMMENT_SUBSCRIBE;
                    contentId = new ContentId(model.getSourceUserId(), model.getContentId().getId());
                } else {
                    action = model.getFeedAction();
                    contentId = new ContentId(model.getContentId().getId(), model.getDestinationCommentId());
                }
                // The listener receives the derived action and id, not the raw model.
                feedCommentHolder.listener.onTopMenuClick(action, contentId);
                break;
            default:
                NewContentUploadFragment fragment = (NewContentUploadFragment) target;
                Dialog dialog = (AlertDialog) data;
                // The dialog is dismissed before the label refresh, so it closes even if the
                // refresh fails.
                dialog.dismiss();
                try {
                    // refresh text
                    NewContentAdapter.ContentLabelHolder contentLabelHolder = (NewContentAdapter.ContentLabelHolder)
                            fragment.recyclerView.findContainingViewHolder(fragment.recyclerView.findViewWithTag(NewContent.ContentType.POP_UP));
                    if (contentLabelHolder != null) {
                        // Zones 0 and 1 map to the two zone labels; any other value keeps the
                        // current text but still re-checks the confirm button.
                        switch (fragment.selectedZone.get()) {
                            case 0:
                                contentLabelHolder.setFormEdit(fragment.getString(R.string.upload_edit_zone_1));
                                break;
                            case 1:
                                contentLabelHolder.setFormEdit(fragment.getString(R.string.upload_edit_zone_2));
                                break;
                        }
                        fragment.checkEnableConfirmBtn();
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
        }
    }
}
