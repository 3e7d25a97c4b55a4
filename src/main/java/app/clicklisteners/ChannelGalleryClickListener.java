/*
 * Dispatches a click by action code to one of five behaviours: opening the films channel, opening
 * a channel's content URL, playing a video fullscreen, applying the chosen edit zone to an upload
 * form, or, for any other code, opening a news item's image in the gallery. Target and payload
 * carry a different pair of types per action and are cast on each click, so the constructor's
 * arguments must match the action.
 */
package app.clicklisteners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.scroll.VideoHolder;
import it.qualebex.qualebex.ui.fragments.NewProductUploadFragment;
import it.qualebex.qualebex.ui.fragments.blocks.SocialFragment;

import java.util.List;

public final class ChannelGalleryClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;
    public final Object payload;

    public ChannelGalleryClickListener(int action, Object target, Object payload)
    {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent;
        switch (action) {
            case 0:         // opens the films channel
                ChannelEventHolder holderEvent = (ChannelEventHolder) target;
                List<Channel> channels = (List<Channel>) payload;
                Channel filmsChannel = ChannelsAdapter.getChannel(channels, Channel.ChannelTypes.FILMS_CHANNEL);
                holderEvent.clickListener.onChannelClick(filmsChannel);
                break;

            case 1:         // opens the channel's content url
                final Channel channel = (Channel) target;
                // The clicked view is replaced by the payload view, whose context is used to open
                // the URL.
                v = (View) payload;
                // Builds the URL from the channel's base URL and id through ContentCtrl and opens
                // it with both numeric arguments set to 0.
                ContentActivity.openUrl(ContentCtrl.getContentUrl(channel.getBaseUrl(), channel.getId()), 0, 0, v.getContext());
                break;

            case 2:         // playing videos
                final VideoHolder holderVideo = (VideoHolder) target;
                final VideoHolder.VideoItem video = (VideoHolder.VideoItem) payload;
                // The item view's context is cast to Activity to start the player, so the holder
                // must sit inside an activity.
                Activity activity = (Activity) holderVideo.itemView.getContext();
                intent = new Intent(holderVideo.itemView.getContext(), VideoFullscreenActivity.class);
                intent.putExtra("videoPath", video.video.getUrl(ContentVideo.Quality.SD));
                activity.startActivity(intent);
                break;

            case 3:         // applies the chosen edit zone to the form
                NewProductUploadFragment upload = (NewProductUploadFragment) target;
                AlertDialog alertDialog = (AlertDialog) payload;
                // The dialog closes before the form is touched, so it is dismissed even if the
                // update below fails.
                alertDialog.dismiss();
                // Any exception thrown inside this block is caught and dropped, so the click then
                // has no further effect.
                try {
                    // Finds the label row through the view tagged with the pop-up content type;
                    // when no such row is found the result is null and nothing else happens.
                    NewProductAdapter.ContentLabelHolder holderLabel = (NewProductAdapter.ContentLabelHolder) upload.recyclerView.findContainingViewHolder(upload.recyclerView.findViewWithTag(NewContent.ContentType.POP_UP));
                    if (null != holderLabel) {
                        // Zones 0 and 1 each get their own label text; any other zone value leaves
                        // the label unchanged, but the confirm button is still rechecked.
                        switch (upload.editZone.get()) {
                            case 0:
                                holderLabel.setFormEdit(upload.getString(R.string.upload_edit_zone_1));
                                break;
                            case 1:
                                holderLabel.setFormEdit(upload.getString(R.string.upload_edit_zone_2));
                                break;
                        }
                        upload.checkEnableConfirmBtn();
                    }
                }
                catch (Exception e) {
                }
                break;

            default:         // opens the image gallery
                SocialFragment fragmentSocial = (SocialFragment) target;
                BlockItemNews itemNews = (BlockItemNews) payload;
                GalleryActivity.start(itemNews.getImage(), fragmentSocial.getContext());
                break;
        }
    }

}
