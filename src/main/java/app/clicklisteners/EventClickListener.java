/*
 * Click dispatcher with four branches chosen by kind, with target and payload cast per branch.
 * Kind 0 sends the second channel of a list to the block-channel callback, and 1 opens a feed
 * author's public profile. Kind 2 opens an event's web site through the holder's link controller.
 * Any other value closes a dialog and, from the fragment's selectedZone, fills the form row tagged
 * POP_UP.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.EventInfo;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;
import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;

import java.util.List;

public final class EventClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public EventClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                final ChannelArticleHolder holder0 = (ChannelArticleHolder) target;
                final List<Channel> list = (List<Channel>) payload;

                // Index 1 requires at least two channels in the list.
                holder0.clickListener.onBlockChannelClick(list.get(1));
                break;
            case 1:
                final FeedAuthorViewController.AuthorClickHandler handler1 = (FeedAuthorViewController.AuthorClickHandler) target;
                final CommentAuthor author1 = (CommentAuthor) payload;

                // The profile is started from the context of the author container view and keyed
                // by the author's id.
                PublicProfileActivity.startActivity(handler1.controller.feedUserContainer.getContext(), author1.getId());
                break;
            case 2:
                final FeedEventHolder holder2 = (FeedEventHolder) target;
                final EventInfo event2 = (EventInfo) payload;

                holder2.linkRedirectCtrl.openLink(event2.getWebSite());
                break;
            default:
                final NewEventUploadFragment fragment3 = (NewEventUploadFragment) target;
                final Dialog dialog3 = (AlertDialog) payload;

                dialog3.dismiss();
                try {
                    // The form row is found by its POP_UP tag and cast to ContentLabelHolder; any
                    // exception while finding or casting it is swallowed, leaving the form
                    // unchanged.
                    NewEventAdapter.ContentLabelHolder viewHolder = (NewEventAdapter.ContentLabelHolder) fragment3.recyclerView.findContainingViewHolder(fragment3.recyclerView.findViewWithTag(NewContent.ContentType.POP_UP));
                    if(viewHolder != null) {
                        // Zones 0 and 1 map to the two edit strings; any other value leaves the
                        // text as it was, but the confirm button is still rechecked.
                        switch (fragment3.selectedZone.get()) {
                            case 0:
                                viewHolder.setFormEdit(fragment3.getString(R.string.upload_edit_zone_1));
                                break;
                            case 1:
                                viewHolder.setFormEdit(fragment3.getString(R.string.upload_edit_zone_2));
                                break;
                        }
                        fragment3.checkEnableConfirmBtn();
                    }
                } catch (Exception ignored) { }
                break;
        }
    }
}
