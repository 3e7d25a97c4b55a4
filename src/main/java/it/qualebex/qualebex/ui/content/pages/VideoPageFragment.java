/*
 * Shows a page of a paginated content whose media is a video played inline, with its title above
 * the kept text. The VideoPage in the fragment arguments carries the video and title; the base
 * class fills the text and footers, then an AutoVideoPlayer is built on the view with the SD URL
 * and the thumbnail. The player is paused in onPause and released in onDestroyView, so each view
 * gets its own player. VideoPage is parcelled with the base page fields first, then the video and
 * title.
 */
package it.qualebex.qualebex.ui.content.pages;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.utils.videoplayer.AutoVideoPlayer;

/**
 * Page with a video of the body, played inline, and its title, under the text it kept.
 */
public class VideoPageFragment extends PageFragment
{
    public VideoPage videoPage;
    public AutoVideoPlayer player;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments come from VideoPage.getFragment, so the cast holds for fragments made
        // there.
        videoPage = (VideoPage) getPageArgs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final TextView titleView = view.findViewById(R.id.video_title);
        titleView.setText(videoPage.title);
        // The title is hidden when it is null or empty.
        titleView.setVisibility(videoPage.title == null || videoPage.title.isEmpty() ? View.GONE : View.VISIBLE);
        // Built on the whole page view with the SD-quality URL and the thumbnail; a new view makes
        // a new player.
        player = new AutoVideoPlayer(view, videoPage.video.getUrl(ContentVideo.Quality.SD), videoPage.video.getThumb(), 44);
        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The null check covers a pause before any view was created.
        if (player != null)
            player.pause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Released when the view goes, so a player never outlives the view it was built on.
        if (player != null)
            player.release();
    }

    @LayoutRes
    @Override
    public int getLayoutId()
    {
        return R.layout.view_content_page_video;
    }

    public static class VideoPage extends Page
    {
        public final ContentVideo video;
        public final String title;

        public VideoPage(ContentActivity activity, CharSequence text, Video video)
        {
            super(activity, text);
            // Only the video's URL object and its title are kept, and those are what get
            // parcelled.
            this.video = video.getVideoUrl();
            this.title = video.getTitle();
        }

        public VideoPage(Parcel in)
        {
            super(in);
            // Read order must match writeToParcel: base fields, then video, then title.
            video = in.readParcelable(ContentVideo.class.getClassLoader());
            title = in.readString();
        }

        @Override
        public int getTryLayoutId()
        {
            // Measured on the image page's text area, the same as gallery and related pages.
            return R.id.content_page_image;
        }

        @Override
        public PageFragment getFragment()
        {
            final VideoPageFragment fragment = new VideoPageFragment();
            // The page goes into the arguments, which getPageArgs reads back in onCreate.
            fragment.setArguments(getArguments(this));
            return fragment;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(video, flags);
            dest.writeString(title);
        }

        public static final Creator<VideoPage> CREATOR = new Creator<VideoPage>()
        {
            @Override public VideoPage createFromParcel(Parcel in) {return new VideoPage(in);}
            @Override public VideoPage[] newArray(int size) {return new VideoPage[size];}
        };
    }
}
