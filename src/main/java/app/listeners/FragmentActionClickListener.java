/*
 * Serves as one click handler for several screens: the int type picks how the untyped target and
 * data are cast and which action runs. Type 0 is a media upload holder, 1 a channel map holder, 2
 * a dislike row, and any other value a vertical video fragment. A target or data of the wrong
 * class for the chosen type throws ClassCastException at the cast.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.recommendations.RecommendationsLauncher;
import it.qualebex.qualebex.ui.activities.VerticalVideoFullScreenActivity;
import it.qualebex.qualebex.ui.feed.holder.EditDislikeHolder;
import it.qualebex.qualebex.ui.fragments.blocks.VerticalVideoFragment;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;

public final class FragmentActionClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final Object data;

    public FragmentActionClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {

        //Checks for fragment type
        switch (type) {

            //NewContentMediaAdapter
            case 0: NewContentMediaAdapter.MediaUploadHolder uploadHolder = (NewContentMediaAdapter.MediaUploadHolder) target;
                    NewContentMediaAdapter.NewContentUploadListener uploadListener = (NewContentMediaAdapter.NewContentUploadListener) data;

                    // Editing mode is switched off before the picker opens, so the media list
                    // leaves its edit state whenever new media are requested.
                    uploadHolder.adapter.setEditing(false);
                    uploadListener.onDialogPicker(uploadHolder.adapter.allowMultipleChoice);
                    break;

            //ChannelMapHolder
            case 1: ChannelMapHolder channelsHolder = (ChannelMapHolder) target;
                    Channel channel = (Channel) data;

                    //Then calls channel listener
                    channelsHolder.clickListener.onChannelClick(channel);
                    break;

            //EditDislikeHolder
            case 2: EditDislikeHolder dislikeHolder = (EditDislikeHolder) target;
                    DislikeAdapter.DislikeRow dislikeRow = ((DislikeAdapter.DislikeRow) data);

                    // Only acts while the ignore container is shown. Example: with selected false,
                    // the holder is set to not ignored, the listener gets true, and selected
                    // becomes true.
                    if (dislikeHolder.ignoreContainer.getVisibility() == View.VISIBLE) {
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

            //VerticalVideoFragment
            default: VerticalVideoFragment verticalFragment = (VerticalVideoFragment) target;
                    ContentVideo contentVideo = (ContentVideo) data;

                    // With a null view nothing happens. A click while the comment sheet is open
                    // only hides it. Otherwise a null video opens the news item's article URI in
                    // the external browser, and a non-null video opens the full-screen activity.
                    if(view != null) {

                        if(verticalFragment.commentSheetDialog != null && verticalFragment.commentSheetDialog.isOpened())
                            verticalFragment.commentSheetDialog.hide();
                        else {
                            if(contentVideo == null) {

                                //Otherwise opens the article in the external browser
                                RecommendationsLauncher.openInExternalBrowser(view.getContext(), verticalFragment.newsItem.getArticleUri());

                            }else {

                                Intent intent = new Intent(verticalFragment.getActivity(), VerticalVideoFullScreenActivity.class);
                                // The video travels under the key "contentVideo" and the resize
                                // value under "videoResize"; the receiving activity must read the
                                // same keys.
                                intent.putExtra("contentVideo", contentVideo);
                                intent.putExtra("videoResize", 2);
                                verticalFragment.startActivity(intent);

                            }
                        }
                    }

        } //end SWITCH

    }

}
