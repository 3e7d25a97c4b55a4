/*
 * Routes clicks for several list holders and the vertical video fragment through one listener,
 * with type selecting the cast of target and data and the action. Type 0 removes media in edit
 * mode, 1 focuses a product description, 2 opens the map channel, 3 handles a dislike row, 4 opens
 * a feed item's top menu, and any other value toggles the video volume. Target and data must match
 * the classes the chosen case casts to.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataHolder.NewContentMediaHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.EditDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.blocks.VerticalVideoFragment;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;

import java.util.List;

public final class HolderActionClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final Object data;

    public HolderActionClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {

        //Checks for holder type
        switch (type) {

            //NewContentMediaAdapter
            case 0: NewContentMediaAdapter adapter = (NewContentMediaAdapter) target;
                    NewContentMediaHolder mediaHolder = (NewContentMediaHolder) data;

                    //Check if the adapter is editing
                    if (adapter.editing) {
                        //Removes the item from list
                        int mediaPosition = mediaHolder.getAbsoluteAdapterPosition();
                        // -1 is RecyclerView's no-position value, returned when the holder is no
                        // longer bound. Removing the item from the backing list before
                        // notifyItemRemoved keeps the adapter count and the displayed rows in
                        // step.
                        if (mediaPosition != -1) {
                            adapter.contentList.remove(mediaPosition);
                            adapter.notifyItemRemoved(mediaPosition);
                        }
                    }
                    break;

            //NewProductAdapter
            case 1: NewProductAdapter.ContentDescHolder descHolder = (NewProductAdapter.ContentDescHolder) target;
                    NewProductAdapter.NewProductFormListener formListener = (NewProductAdapter.NewProductFormListener) data;

                    // Focus is requested first so that the keyboard shown next targets the
                    // description field.
                    descHolder.descEdit.requestFocus();
                    formListener.onShowKeyboard();
                    break;

            //ChannelMapHolder
            case 2: ChannelMapHolder channelsHolder = (ChannelMapHolder) target;
                    // Unchecked cast: the data must be a list of channels, from which
                    // ChannelsAdapter.getChannel picks the one of type MAP_CHANNEL.
                    List<Channel> channels = (List<Channel>) data;

                    //Obtains our map channel
                    Channel channel = ChannelsAdapter.getChannel(channels, Channel.ChannelTypes.MAP_CHANNEL);
                    //Then calls channel listener
                    channelsHolder.clickListener.onChannelClick(channel);
                    break;

            //EditDislikeHolder
            case 3: EditDislikeHolder dislikeHolder = (EditDislikeHolder) target;
                    DislikeAdapter.DislikeRow dislikeRow = ((DislikeAdapter.DislikeRow) data);

                    // Mirror of the ignore flow, gated on the not-ignore container being visible.
                    // setIgnored gets the current selected value, the listener gets the opposite
                    // one, and selected is flipped last.
                    if (dislikeHolder.notIgnoreContainer.getVisibility() == View.VISIBLE) {
                        //Set state
                        dislikeHolder.setIgnored(dislikeHolder.selected);

                        //Call listener with the opposite selected value
                        if (dislikeHolder.clickListener != null) {
                            boolean state = !dislikeHolder.selected;
                            dislikeHolder.clickListener.onDisableDislike(dislikeRow.getDislike(), state);
                        }
                        //And change selected value
                        dislikeHolder.selected = !dislikeHolder.selected;
                    }
                    break;

            //FeedProfileCommentHolder
            case 4: FeedProfileCommentHolder headElementHolder = (FeedProfileCommentHolder) target;
                    FeedModel headModel = (FeedModel) data;

                    //Requirements
                    FeedModel.FeedType headType = headModel.getFeedApi();
                    // The id pairs the feed item's object id with the feed item's own id, and the
                    // feed type comes from getFeedApi.
                    ContentId headId = new ContentId(headModel.getObject().getId(), headModel.getId());

                    //Then "act" on it
                    headElementHolder.listener.onTopMenuClick(headType, headId);
                    break;

            //VerticalVideoFragment
            default: VerticalVideoFragment verticalFragment = (VerticalVideoFragment) target;
                    AppCompatImageView volBtn = (AppCompatImageView) data;

                    // Toggles mute, where a level of exactly 0 counts as muted. Unmuting restores
                    // level 1 and full opacity and, if the player is running, calls
                    // onVolumeEnabled 800 ms later on the main handler. Muting sets level 0 and
                    // half opacity.
                    if(verticalFragment.volumeLevel == 0.0F) {

                        verticalFragment.volumeLevel = 1.0F;
                        volBtn.setAlpha(1F);

                        if(verticalFragment.videoPlayer.isPlaying()) {
                            verticalFragment.mainHandler.postDelayed(() -> verticalFragment.onVolumeEnabled(),
                                    800L);
                        }

                    }else {

                        verticalFragment.volumeLevel = 0.0F;
                        volBtn.setAlpha(0.5F);

                        //Resume the player sheet if requested while the comment sheet exists
                        if(verticalFragment.resumeDialogOnHide && verticalFragment.commentSheetDialog != null) {
                            // The flag is cleared only after the player sheet is toggled, so it
                            // stays set while that sheet is already playing.
                            if (!verticalFragment.playerSheetDialog.isPlaying()) {
                                verticalFragment.playerSheetDialog.onPlayerToggle();
                                verticalFragment.resumeDialogOnHide = false;
                            }
                        }
                    }
                    // Runs after either branch, so the player always receives the level just
                    // chosen, 1 or 0.
                    verticalFragment.videoPlayer.setVolume(verticalFragment.volumeLevel);

        }

    }

}
