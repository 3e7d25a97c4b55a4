/*
 * Shows an embedded video with an optional title in the content list. Each bind releases the
 * player made by the previous bind, then builds a new AutoVideoPlayer on the item view from the SD
 * URL and thumbnail of the item's ContentVideo. It also attaches a ChannelGalleryClickListener for
 * play clicks. VideoItem keeps only the ContentVideo and the title taken from a body Video, and
 * parcels them in that order.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.clicklisteners.ChannelGalleryClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.ui.utils.videoplayer.AutoVideoPlayer;

public class VideoHolder extends ItemHolder
{
    public static int VIDEO_TYPE = ItemHolder.newType();

    public final TextView titleView;
    /**
     * Null until the first bind; each later bind releases it and then replaces it.
     */
    public AutoVideoPlayer player;

    public VideoHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_video);
        titleView = itemView.findViewById(R.id.video_title);
    }

    public void bind(VideoItem videoItem)
    {
        // Releasing first stops a recycled holder from keeping the player of the video it showed
        // before.
        if (player != null)
            player.release();

        titleView.setText(videoItem.title);
        // An empty title hides the view. The title must not be null, because isEmpty is called on
        // it.
        titleView.setVisibility(videoItem.title.isEmpty() ? View.GONE : View.VISIBLE);

        player = new AutoVideoPlayer(itemView, videoItem.video.getUrl(ContentVideo.Quality.SD), videoItem.video.getThumb(), 44);
        player.setOnPlayClickListener(new ChannelGalleryClickListener(2, this, videoItem));
    }

    public static class VideoItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public final ContentVideo video;
        public final String title;

        /**
         * Only the video URL object and title are copied, so the source Video is not kept.
         */
        public VideoItem(Video video)
        {
            this.video = video.getVideoUrl();
            this.title = video.getTitle();
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeParcelable(video, flags);
            dest.writeString(title);
        }

        public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>()
        {
            @Override public VideoItem createFromParcel(Parcel in)
            {
                return new VideoItem(in);
            }

            @Override public VideoItem[] newArray(int size)
            {
                return new VideoItem[size];
            }
        };

        public VideoItem(Parcel parcel)
        {
            // Must read in the same order writeToParcel wrote: the video, then the title.
            video = parcel.readParcelable(ContentVideo.class.getClassLoader());
            title = parcel.readString();
        }
    }
}
