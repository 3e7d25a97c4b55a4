/*
 * Block fragment that shows the first news item of a social block: its title, its description as a
 * source label, a subtitle built from the relative time and the source, and either an autoplaying
 * video or an image. bind fills these views and creates the video player only for video items.
 * onShow and onHide start and stop that player, and onDestroy releases it; each of them does
 * nothing while the field is null.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.clicklisteners.ChannelGalleryClickListener;
import app.clicklisteners.FeedVideoClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.utils.DateUtils;
import it.qualebex.qualebex.ui.utils.videoplayer.AutoVideoPlayer;
import it.qualebex.qualebex.utils.ImageLoader;

public class SocialFragment extends BlockFragment {

  public static final int          DEFAULT_POSITION = 0;
  public               AutoVideoPlayer videoPlayer;

  @Override public void bind(Block block) {
    // If the block is null, has no items, or the view is not created yet, bind leaves every view
    // untouched.
    if (block == null || block.getNewsItems() == null || block.getNewsItems().isEmpty() || getView() == null) return;

    TextView sourceText = (TextView) getView().findViewById(R.id.text_source);
    TextView contentText = (TextView) getView().findViewById(R.id.text_content);
    TextView subtitleText = (TextView) getView().findViewById(R.id.text_subtitle);

    ImageView imageView = (ImageView) getView().findViewById(R.id.image_view);
    View playerView = getView().findViewById(R.id.player_view);

    BlockItemNews blockItemNews = block.getNewsItems().get(DEFAULT_POSITION);

    contentText.setText(blockItemNews.getTitle());

    if (!blockItemNews.getDescription().isEmpty()) {
      sourceText.setText(blockItemNews.getDescription());
    } else {
      // INVISIBLE hides an empty description while keeping its space in the layout, so the views
      // around it do not shift.
      sourceText.setVisibility(View.INVISIBLE);
    }

    if (block.isToday()) {
      // Today blocks tint the source label background; other blocks keep the background set by the
      // layout.
      sourceText.setBackgroundColor(ContextCompat.getColor(getView().getContext(), R.color.todayBlue));
    }

    // format subtitle
    String timeAgo = DateUtils.getRelativeTimeSpanString(blockItemNews.getDate());
    // optString returns the literal "null" when the key is missing, which is why the check below
    // rejects "null" as well as "undefined" and the empty string.
    String source = blockItemNews.getData().optString("source", "null");
    String subtitle = timeAgo;

    if (!"null".equals(source) && !"undefined".equals(source) && !source.isEmpty()) {
      // Four spaces separate the parts. For example, time "2h ago" on a video item with source
      // "abc" gives "2h ago    <video_of> abc".
      subtitle += "    ";
      if (blockItemNews.getVideo() != null) {
        subtitle += getString(R.string.video_of) + " ";
      } else {
        subtitle += getString(R.string.photo_of) + " ";
      }
      subtitle += source;
    }

    subtitleText.setText(subtitle);

    if (blockItemNews.getVideo() != null) {
      playerView.setVisibility(View.VISIBLE);
      ContentVideo video = blockItemNews.getVideo();
      // The player goes into the field so the lifecycle hooks below can play, stop and release it;
      // the image view is hidden in favour of the player.
      videoPlayer = new AutoVideoPlayer(playerView, video.getUrl(ContentVideo.Quality.SD), blockItemNews.getImage(), 44);
      videoPlayer.setPayerResizeMode(2);
      videoPlayer.setOnPlayClickListener(new FeedVideoClickListener(2, this, blockItemNews));
      imageView.setVisibility(View.GONE);
    } else {
      playerView.setVisibility(View.GONE);
      // Image items load the HIGH quality original, and a tap opens the gallery listener.
      String url = blockItemNews.getImage().getOriginal(ContentImage.Quality.HIGH);
      ImageLoader.load(url, imageView);
      imageView.setOnClickListener(new ChannelGalleryClickListener(4, this, blockItemNews));
    }
  }

  @Override
  public int getLayoutResource() {
    return R.layout.fragment_block_social;
  }

  @Override public void onShow() {
    super.onShow();
    if (videoPlayer != null) videoPlayer.play();
  }

  @Override public void onHide() {
    super.onHide();
    if (videoPlayer != null) videoPlayer.stop();
  }

  @Override
  public void onDestroy() {
    // The player is released before super.onDestroy, while the fragment still holds its views.
    if (videoPlayer != null) {
      videoPlayer.release();
    }
    super.onDestroy();
  }

}
