/*
 * One click listener shared by three kinds of item, with the behaviour picked by the type code
 * given at construction. Target and payload are plain objects whose real classes depend on that
 * code. Type 0 opens VideoFullscreenActivity with the SD URL of a ContentVideo, using a
 * FilmCoverHolder's view context. Type 1 passes a User's id to the profile callback of an
 * EditUserDislikeHolder listener. Any other code opens the same fullscreen activity for a
 * FeedVideoHolder's item. A code that does not match the actual classes throws ClassCastException
 * when clicked.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedVideoHolder;

public final class ContentTypeClickListener implements View.OnClickListener
{
    /**
     * Picks the branch in onClick and must agree with the classes of target and payload.
     */
    public final int type;
    public final Object target;
    public final Parcelable payload;

    public ContentTypeClickListener(Object obj, Parcelable parcelable, int i) {
        this.type = i;
        this.target = obj;
        this.payload = parcelable;
    }

    // 0: film cover video, 1: profile of a user, otherwise: feed video
    @Override
    public final void onClick(View view)
    {
        int type = this.type;
        Object obj = this.target;
        Parcelable parcelable = this.payload;
        if (type != 0)
        {
            if (type != 1)
            {
                FeedVideoHolder feedVideoHolder = (FeedVideoHolder) obj;
                FeedVideoHolder.FeedVideoItem feedVideoItem = (FeedVideoHolder.FeedVideoItem) parcelable;
                // The holder's view context is cast to Activity to start the intent, so the holder
                // must be inflated from an Activity context.
                Activity activity = (Activity) feedVideoHolder.itemView.getContext();
                Intent intent = new Intent(feedVideoHolder.itemView.getContext(), VideoFullscreenActivity.class);
                // Only the SD quality URL is handed to the fullscreen player, under the
                // "videoPath" extra.
                intent.putExtra("videoPath", feedVideoItem.video.getUrl(ContentVideo.Quality.SD));
                activity.startActivity(intent);
                return;
            }
            ((EditUserDislikeHolder.EditUserDislikeHolderListener) obj).holder.listener.onProfileClick(((User) parcelable).getId());
            return;
        }
        FilmCoverHolder filmCoverHolder = (FilmCoverHolder) obj;
        ContentVideo contentVideo = (ContentVideo) parcelable;
        Activity activity2 = (Activity) filmCoverHolder.itemView.getContext();
        Intent intent2 = new Intent(filmCoverHolder.itemView.getContext(), VideoFullscreenActivity.class);
        intent2.putExtra("videoPath", contentVideo.getUrl(ContentVideo.Quality.SD));
        activity2.startActivity(intent2);
    }
}
