/*
 * Plays a video inside a feed list. FeedVideoItem keeps the ContentVideo and title taken from a
 * Video body element and can be sent through a Parcel. bind builds a new AutoVideoPlayer on the
 * holder's view from the SD-quality URL and the thumbnail, and sends play clicks to a
 * ContentTypeClickListener.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.ui.content.scroll.ContentTypeClickListener;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.utils.videoplayer.AutoVideoPlayer;

public class FeedVideoHolder extends ItemHolder
{
	public static int FEED_VIDEO_TYPE = newType();
	public AutoVideoPlayer player;

	public FeedVideoHolder(ViewGroup parent)
	{
		super(parent, R.layout.item_feed_content_video);
	}

	public void bind(FeedVideoItem item)
	{
		// Releasing the player from an earlier bind before replacing it means at most one player
		// made by this holder is still unreleased.
		if (player != null) player.release();
		// Only the SD quality URL is requested from the video, whatever other qualities it holds.
		player =  new AutoVideoPlayer(itemView, item.video.getUrl(ContentVideo.Quality.SD), item.video.getThumb(), 44);
		player.setOnPlayClickListener(new ContentTypeClickListener(this, item, 2));
	}

	public static class FeedVideoItem extends ScrollPresenter.ScrollItem implements android.os.Parcelable
	{
		public final ContentVideo video;
		public final String title;

		public FeedVideoItem(Video data)
		{
			// The ContentVideo object is stored, not a URL string, so the quality is chosen later
			// in bind.
			this.video = data.getVideoUrl();
			this.title = data.getTitle();
		}


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(video, flags);
			dest.writeString(title);
		}

		public FeedVideoItem(Parcel in) {
			// ContentVideo's class loader is passed so readParcelable can rebuild it, and the
			// fields are read in the order writeToParcel wrote them.
			this.video = in.readParcelable(ContentVideo.class.getClassLoader());
			this.title = in.readString();
		}

		public static final Parcelable.Creator<FeedVideoItem> CREATOR = new Parcelable.Creator<FeedVideoItem>() {
			@Override
			public FeedVideoItem createFromParcel(Parcel source) {
				return new FeedVideoItem(source);
			}
			@Override
			public FeedVideoItem[] newArray(int size) {
				return new FeedVideoItem[size];
			}
		};
	}
}
