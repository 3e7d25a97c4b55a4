/*
 * Drives a single ExoPlayer bound to the views found in a parent layout: two placeholders, a play
 * button inside its container, and a StyledPlayerView. setSource builds the player once and
 * streams a progressive HTTP source through LoadingDataSourceFactory. It also installs a listener
 * that forwards events to the one playerListener, and hides the placeholders on the first rendered
 * frame. The play, pause, seek and volume methods act on that player. setSource must run before
 * seekTo, setVolume or playOrPause, which use the player without a null check.
 */
package it.qualebex.qualebex.ui.utils.videoplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.utils.MeasureView;
import it.qualebex.qualebex.utils.ImageLoader;

import measure.BottomPaddingMeasureCallback;

public class VideoPlayer {

  public static final int PLAY_BUTTON_NONE = 0;
  public static final int PLAY_BUTTON_X_LARGE = 44;

  public final Context context;
  public final AppCompatImageView imagePlaceholder, videoPlaceholder;
  public final View playButton, playButtonContainer;
  public final StyledPlayerView playerView;

  /**
   * Read at event time by the forwarding listener and by LoadingDataSourceFactory, so it can be
   * set before or after setSource.
   */
  public Player.Listener playerListener;
  /**
   * Null until setSource; nulled again after a playback error only when a listener is set.
   */
  public ExoPlayer player;

  public VideoPlayer(View parent) {
    this.context = parent.getContext();
    this.imagePlaceholder = parent.findViewById(R.id.image_placeholder);
    this.videoPlaceholder = parent.findViewById(R.id.video_placeholder);
    this.playButtonContainer = parent.findViewById(R.id.play_button_container);
    this.playButton = parent.findViewById(R.id.play_button);
    this.playerView = parent.findViewById(R.id.exo_player_view);
  }

  /**
   * Whole percent of the duration played, for example 30000 ms of 120000 ms gives 25; returns -1
   * while there is no player.
   */
  public int getProgress() {
    return player != null ? (int)((player.getCurrentPosition() * 100) / player.getDuration()) : -1;
  }

  public void hidePlayerBtn() {
    if(playButton != null) {
      playButton.setVisibility(View.GONE);
    }
  }

  public boolean isPlaying() {
    return player != null && player.isPlaying();
  }

  public void pause() {
    // Only clears playWhenReady when it is set, so repeated pauses are no-ops.
    if(player != null && player.getPlayWhenReady()) {
      player.setPlayWhenReady(false);
    }
  }

  public void play() {
    // prepare runs each time play starts from a non-playing state; the guard stops repeated calls
    // from preparing again while already set to play.
    if(player != null && !player.getPlayWhenReady()) {
      player.prepare();
      player.setPlayWhenReady(true);
    }
  }

  public void playOrPause() {
    if(player.isPlaying()) {
      pause();
    } else {
      play();
    }
  }

  public void release() {
    if(player != null) {
      player.stop();
      player.release();
    }
  }

  public void seekTo(long startPositionMs) {
    player.seekTo(startPositionMs);
  }

  public void setAccentColor(@ColorRes int res) {
    // The drawable is mutated before tinting so the tint does not spread to other users of the
    // shared drawable state.
    Drawable background = ContextCompat.getDrawable(context, R.drawable.play_circle);
    if(background != null && playButton instanceof ImageView) {
      background = background.mutate();
      DrawableCompat.setTint(background, ContextCompat.getColor(context, res));
      ((ImageView) playButton).setImageDrawable(background);
    }
  }

  public void setBottomPaddingView(View view) {
    MeasureView.measure(view, new BottomPaddingMeasureCallback(this, view));
  }

  public void setImagePlaceholder(ContentImage image) {
    imagePlaceholder.setVisibility(View.VISIBLE);
    ImageLoader.load(image, imagePlaceholder);
  }

  public void setOnPlayClickListener(View.OnClickListener listener) {
    playButtonContainer.setOnClickListener(listener);
  }

  public void setOnPlayerListener(Player.Listener listener) {
    playerListener = listener;
  }

  public void setPayerResizeMode(int resizeMode) {
    playerView.setResizeMode(resizeMode);
  }

  public void setPlayButtonStyle(int width) {
    // Converts dp to pixels with the display density, for example PLAY_BUTTON_X_LARGE (44) at
    // density 2.0 gives 88 px. The button's parent must use FrameLayout params for the cast below.
    int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)playButton.getLayoutParams();
    layoutParams.height = size;
    layoutParams.width = size;
    playButton.setLayoutParams(layoutParams);
  }

  public void setSource(String url, boolean repeat) {
    // Only the first call builds a player, so later URLs are ignored while a player exists.
    if(player != null) {
      return;
    }

    player = new ExoPlayer.Builder(context).build();
    playerView.setPlayer(player);

    String appName = Util.getUserAgent(context, "SampleApp");
    String userAgent = Util.getUserAgent(context, appName);

    DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
    // Both connect and read time out after 8 seconds, and redirects may switch between http and
    // https.
    dataSourceFactory
        .setUserAgent(userAgent)
        .setConnectTimeoutMs(8000)
        .setReadTimeoutMs(8000)
        .setAllowCrossProtocolRedirects(true);

    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
        new LoadingDataSourceFactory(this, dataSourceFactory))
        .createMediaSource(MediaItem.fromUri(Uri.parse(url)));

    // Forwards player events to the listener set through setOnPlayerListener
    class PlayerEventListener implements Player.Listener {

      @Override
      public void onIsPlayingChanged(boolean playing) {
        if(playerListener != null) {
          playerListener.onIsPlayingChanged(playing);
        }
      }

      @Override
      public void onPlaybackStateChanged(int state) {
        if(playerListener != null) {
          playerListener.onPlaybackStateChanged(state);
        }
      }

      @Override
      public void onPlayerError(@NonNull PlaybackException error) {
        Log.e(PlayerEventListener.class.getSimpleName(), String.valueOf(error.getMessage()));

        if(playerListener != null) {
          player.release();
          playerView.setPlayer(null);
          player = null;
          playerListener.onPlayerError(error);
        }
      }

      @Override
      public void onRenderedFirstFrame() {
        if(playerListener != null) {
          playerListener.onRenderedFirstFrame();
        }
        // The placeholders hide whether or not a listener is set.
        imagePlaceholder.setVisibility(View.GONE);
        videoPlaceholder.setVisibility(View.GONE);
      }
    }

    player.addListener(new PlayerEventListener());

    // Only sets the source; preparation happens later in play().
    player.setMediaSource(mediaSource);

    if(repeat) {
      // Loops the single media item indefinitely.
      player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }
  }

  public void setVolume(float volume) {
    player.setVolume(volume);
  }

  public void showControl(boolean show) {
    playerView.setUseController(show);

    // With controls shown, the custom play button and both placeholders give way to the player
    // view's own controller.
    playButtonContainer.setVisibility(show ? View.GONE : View.VISIBLE);

    if(show) {
      imagePlaceholder.setVisibility(View.GONE);
      videoPlaceholder.setVisibility(View.GONE);
    }
  }
}
