/*
 * Block fragment for a single vertical video item (a reel). It builds a VerticalVideoPlayer from
 * the block's first news item, wires the play, volume, fullscreen, comment and like controls, and
 * keeps its playback in step with the host's shared bottom player sheet and comment sheet.
 * onCreate takes those sheets from the host activity, bind fills the views and reads the autoplay
 * and mute settings, and onShow starts playback while pausing the sheet's audio. onHide stops the
 * player and resumes the sheet once. onPause and onResume record and restore playback. The flags
 * shared by these callbacks depend on that order.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.listeners.ViewSwitchClickListener;
import app.listeners.FragmentActionClickListener;
import app.listeners.MixedClickListenerA;
import app.listeners.HolderActionClickListener;
import events.PlayerEventListener;
import tasks.DelayedHideRunnable;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.content.multimedia.ContentData;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.activities.ChannelActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.listener.BlockItemCommentListener;
import it.qualebex.qualebex.ui.utils.AnimUtils;
import it.qualebex.qualebex.ui.utils.AnimationEndListener;
import it.qualebex.qualebex.ui.utils.videoplayer.VerticalVideoPlayer;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.KeyboardUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class VerticalVideoFragment extends BlockFragment {

  /**
   * Passed as the second argument to every AnimUtils.fade call in animateTitlesIn.
   */
  public static final int   NO_STATE = 0;

  public VerticalVideoPlayer videoPlayer;

  public ContentData              contentData;
  public BottomCommentSheetDialog commentSheetDialog;
  public BlockItemNews            newsItem;
  public QualeBexWebAnalytics     analytics;
  public BottomPlayerSheetDialog  playerSheetDialog;
  public DisplayUtil              displayUtil;
  public KeyboardUtil             keyboardUtil;
  /**
   * mainHandler is created in onCreate on the main looper; onDestroy removes hideRunnable from
   * delayHandler only when both of them are set.
   */
  public Handler                  delayHandler, mainHandler;
  public TextView                 infoText;
  public QualeBexTextView         singleCategory, singleTitle;
  public AppCompatImageView       overPlayIcon, overPauseIcon;

  public DelayedHideRunnable hideRunnable;

  /**
   * Updates this reel's comment count; onResume hands it to the shared comment sheet with the
   * reel's options.
   */
  public BlockItemCommentListener commentCountListener;

  // play_button
  public View overPlayButton;

  // volume
  public boolean isMuted;
  /**
   * Set to 0 or 1 in bind from the item's mute flag and passed to the player.
   */
  public float   volumeLevel = 0;

  /**
   * Starts as true, so onCreate can mark resumeDialogOnHide before bind has read the item's
   * settings; onPause clears it, and bind and onShow recompute it from contentData.
   */
  public boolean autoplayEnabled = true;
  /**
   * Set when the sheet player was playing as this reel took over; onHide then toggles the sheet
   * back on once and clears the flag.
   */
  public boolean resumeDialogOnHide;
  /**
   * Set by onPause only when the player was playing, and consumed by onResume to restart it.
   */
  public boolean wasPlayingOnPause;
  public boolean isPlaybackActive;     // video attivo e pronto a riprodurre
  public boolean pendingReady;
  public boolean titlesAnimated;       // evita doppia animazione titoli

  /**
   * -1 means no saved position; onDestroy resets it to -1.
   */
  public int savedPosition = -1;

  /**
   * End listener of the title animation; listeners it starts reach the fragment through it.
   */
  public abstract class VideoAnimationHost extends AnimationEndListener {
    public final VerticalVideoFragment fragment = VerticalVideoFragment.this;
  }

  /**
   * One instance is kept so onShow can replace a pending post and onHide can cancel it with
   * removeCallbacks.
   */
  private final Runnable pauseDialogAudioRunnable = () -> playerSheetDialog.onAudioStateChanged(false);

  /**
   * registerForActivityResult has to run before the fragment is created, hence the field
   * initializer; the comment sheet receives this launcher in onCreate and in onResume.
   */
  public final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      result -> {
        // refresh comment options after returning from the launched activity
        if (result.getResultCode() == Activity.RESULT_OK && commentSheetDialog != null && newsItem != null && displayUtil != null) {
          commentSheetDialog.fetchOptions(newsItem.getBaseUrl(), newsItem.getId(), displayUtil.isNeedResizeForDensity());
        }
      }
  );

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getActivity() != null) {
      keyboardUtil = new KeyboardUtil(getActivity());
      analytics = ((MainAppLauncher) getActivity().getApplicationContext()).getAnalytics();
    }

    // Only these two hosts supply the shared sheets. In any other host both stay null, and the
    // comment and sheet-audio features are skipped.
    if (getActivity() instanceof MainActivity) {
      commentSheetDialog = ((MainActivity) getActivity()).getCommentSheetDialog();
      playerSheetDialog = ((MainActivity) getActivity()).getBottomPlayerSheetDialog();
    } else if (getActivity() instanceof ChannelActivity) {
      commentSheetDialog = ((ChannelActivity) getActivity()).getCommentSheetDialog();
      playerSheetDialog = ((ChannelActivity) getActivity()).getBottomPlayerSheetDialog();
    }

    // autoplayEnabled still holds its initial true here, so a sheet that is playing at creation
    // always sets resumeDialogOnHide.
    if (autoplayEnabled && playerSheetDialog != null && playerSheetDialog.isPlaying()) {
      resumeDialogOnHide = true;
    }

    if (commentSheetDialog != null) {
      commentSheetDialog.setActivityForResult(activityResultLauncher);
      commentSheetDialog.addOnKeyboardListener(keyboardUtil);
      // Runs one second later on the main looper. It reads the count shown in infoText by
      // stripping non-digits, so " 12 comments" gives 12. A reported i above that count wins;
      // otherwise the shown count goes up by one, so i=5 with 12 shown gives 13. Empty text makes
      // parseInt throw, and the count becomes 0.
      commentCountListener = i -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
        int count = 0;
        if (infoText != null && infoText.getText() != null) {
          String info = infoText.getText().toString();
          info = info.replaceAll("\\D", "");

          try {
            count = Integer.parseInt(info.trim());
          } catch (NumberFormatException ex) {
            count = 0;
          }
        }

        if (i > count) {
          count = i;
        } else {
          count++;
        }

        // Keeps the model in step with the label so a later bind shows the same count.
        newsItem.setCommentsCount(count);

        // Uses the same " <n> <comments>" format as bind, so the next update can parse it back.
        String itemCount = String.format("%s %s", count, getString(R.string.comments).toLowerCase());
        if (infoText != null) infoText.setText(String.format(" %s", itemCount));
      }, 1000);
    }

    mainHandler = new Handler(Looper.getMainLooper());
    displayUtil = new DisplayUtil(getResources(), getContext());
  }

  @Override
  public void bind(Block feature) {
    View view = getView();
    if (view == null) return;

    ArrayList<BlockItemNews> newsItems = feature.getNewsItems();
    if (newsItems == null || newsItems.isEmpty()) return;

    // Only the first item of the block is shown.
    newsItem = newsItems.get(0);
    if (newsItem == null) return;

    ContentVideo video = newsItem.getVideo();

    // provide data by template section
    try {
      JSONObject data = newsItem.getData();
      contentData = new ContentData(data);
    } catch (Exception ignore) {}

    // init video player
    View container = view.findViewById(R.id.progress_container);
    container.setOnTouchListener(new VideoTouchClickListener(container));

    videoPlayer = new VerticalVideoPlayer(view.findViewById(R.id.player_view), video, newsItem.getImage(),
        44, container, newsItem.getArticleUri(), newsItem.getId(), newsItem.getTitle(), new PlayerEventListener(this, 5));
    videoPlayer.hidePlayerBtn();
    // Today blocks use the today accent colour on the player; all others use the app accent.
    videoPlayer.setAccentColor(feature.isToday() ? R.color.todayBlue : R.color.colorAccent);
    videoPlayer.setPayerResizeMode(2);

    if (contentData != null) {
      // Autoplay is on only when the item asks for it and isWifiOnly(context) returns false.
      autoplayEnabled = contentData.isAutoplay() && !videoPlayer.isWifiOnly(getContext());
    }
    if (autoplayEnabled) container.setVisibility(View.VISIBLE);

    singleTitle = view.findViewById(R.id.item_single_title);
    singleCategory = view.findViewById(R.id.item_single_category);
    overPlayIcon = view.findViewById(R.id.over_play_icon);
    // The play and pause icons are opposites: with autoplay the pause icon shows, otherwise the
    // play icon invites a tap.
    overPlayIcon.setVisibility(!autoplayEnabled ? View.VISIBLE : View.GONE);
    overPauseIcon = view.findViewById(R.id.over_pause_icon);
    overPauseIcon.setVisibility(!autoplayEnabled ? View.GONE : View.VISIBLE);
    overPlayButton = view.findViewById(R.id.over_play_button);
    videoPlayer.setOnPlayClickListener(new MixedClickListenerA(this, 5));

    View volumeBtnContainer = view.findViewById(R.id.volume_btn_container);
    AppCompatImageView volumeBtn = view.findViewById(R.id.volume_button);
    volumeBtnContainer.setOnClickListener(new HolderActionClickListener(5, this, volumeBtn));

    // With no contentData, isMuted and volumeLevel keep their previous values and setVolume is not
    // called.
    if (contentData != null) {
      if (contentData.isMute()) {
        isMuted = true;
        volumeLevel = 0f;
        volumeBtn.setAlpha(0.5f);
      } else {
        isMuted = false;
        volumeLevel = 1f;
        volumeBtn.setAlpha(1f);
      }
      videoPlayer.setVolume(volumeLevel);
    }

    View fullscreenBtnContainer = view.findViewById(R.id.fullscreen_btn_container);
    fullscreenBtnContainer.setOnClickListener(new FragmentActionClickListener(3, this, video));

    // single title
    if (singleTitle != null) {
      // The title shows only when the data asks for it and the title is non-empty; every other
      // case hides the view.
      if (contentData != null && contentData.isShowTitle() && newsItem.getTitle() != null && !newsItem.getTitle().isEmpty()) {
        singleTitle.setText(newsItem.getTitle());
        singleTitle.setVisibility(View.VISIBLE);
      } else singleTitle.setVisibility(View.GONE);
    }

    // single category label
    if (newsItem.getCategory() != null) {
      // Premium takes priority over today. Premium tints the existing background, today replaces
      // the drawable, and every other item is tinted with the primary colour.
      if (newsItem.isPremium()) {
        DrawableCompat.setTint(singleCategory.getBackground(), ContextCompat.getColor(getView().getContext(), R.color.dossier_ui_03));
      } else if (newsItem.isToday()) {
        singleCategory.setBackground(ContextCompat.getDrawable(getView().getContext(), R.drawable.feature_today_radius));
      } else {
        DrawableCompat.setTint(singleCategory.getBackground(), ContextCompat.getColor(getView().getContext(), R.color.colorPrimary));
      }
      singleCategory.setText(newsItem.getCategory());
    }

    // bottom buttons
    View commentBtn = view.findViewById(R.id.comment_btn);
    // The comment button gets a listener only when a shared comment sheet exists.
    if (commentSheetDialog != null) commentBtn.setOnClickListener(new ViewSwitchClickListener(this, 6));

    int comments = newsItem.getCommentsCount();
    String itemCount = String.format("%s %s", comments, getString(R.string.comments).toLowerCase());
    infoText = view.findViewById(R.id.block_single_info);
    // With zero comments the label keeps the text from the layout.
    if (comments != 0) infoText.setText(String.format(" %s", itemCount));

    // init like button
    bindLike(view, newsItem, false, false);

  }

  @Override public int getLayoutResource() {
    return R.layout.fragment_block_vertical_video;
  }

  /**
   * Ignored unless onShow started playback; otherwise AutoPlayRunnable runs with the focus flag
   * 800 ms later on the main handler.
   */
  public void onWebAudioPlayer(boolean isFocus) {

    if (!isPlaybackActive) return;

    mainHandler.postDelayed(new AutoPlayRunnable(this, isFocus), 800);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only the reel shown is resumed by its pager, so a reel beside it, resumed by hand with the
    // others when the Home tab comes back, leaves the shared sheet to the reel shown.
    if (isResumed() && commentSheetDialog != null && newsItem != null && displayUtil != null) {
      commentSheetDialog.setActivityForResult(activityResultLauncher);
      commentSheetDialog.setVerticalVideoCommentListener(commentCountListener);
      commentSheetDialog.fetchOptions(newsItem.getBaseUrl(), newsItem.getId(), displayUtil.isNeedResizeForDensity());
    }
    if (videoPlayer != null) {

      // Returns early after resuming playback.
      if (wasPlayingOnPause) {
        videoPlayer.play();
        wasPlayingOnPause = false;
        if (overPlayIcon != null && overPauseIcon != null) {
          overPlayIcon.setVisibility(View.GONE);
          overPauseIcon.setVisibility(View.VISIBLE);
        }
        animateTitlesIn();
        return;
      }

      // Se il player non sta riproducendo, ripristina visibilità play/pause icons
      if (!videoPlayer.isPlaying()) {
        if (overPlayButton != null && overPlayIcon != null && overPauseIcon != null) {
          // The icons show the playing state only when autoplay is on and onShow started playback.
          // After onPause, autoplayEnabled is false, so a reel that was not playing shows the play
          // controls.
          overPlayButton.setVisibility(autoplayEnabled && isPlaybackActive ? View.GONE : View.VISIBLE);
          overPlayIcon.setVisibility(autoplayEnabled && isPlaybackActive ? View.GONE : View.VISIBLE);
          overPauseIcon.setVisibility(autoplayEnabled && isPlaybackActive ? View.VISIBLE : View.GONE);
        }
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (videoPlayer != null) videoPlayer.release();
    // Cancels any pending hide so it cannot touch views after destruction.
    if (delayHandler != null && hideRunnable != null) delayHandler.removeCallbacks(hideRunnable);
    savedPosition = -1;
  }

  @Override public void onPause() {
    super.onPause();
    if (videoPlayer != null && videoPlayer.isPlaying()) {
      videoPlayer.pause();
      wasPlayingOnPause = true;
    }
    // Clearing autoplay here makes onResume show the play controls until onShow recomputes it;
    // resetting titlesAnimated lets the titles fade in again on the next resume or show.
    autoplayEnabled = false;
    titlesAnimated = false;
  }

  @Override public void onShow() {
    super.onShow();
    // Cleared first so onWebAudioPlayer ignores calls until autoplay actually starts playback
    // below.
    isPlaybackActive = false;
    if (videoPlayer == null) return;

    // 1) recupera stato autoplay (dal ContentData o fallback esistente)
    if (contentData != null) {
      autoplayEnabled = contentData.isAutoplay() && !videoPlayer.isWifiOnly(getContext());
    }

    // 2) metti in pausa l'audio della dialog del player
    if (autoplayEnabled && !isMuted && playerSheetDialog != null) {
      // Removing before posting leaves at most one pending pause, and onHide cancels it if the
      // reel leaves within 800 ms. Only unmuted autoplay silences the sheet.
      mainHandler.removeCallbacks(pauseDialogAudioRunnable);
      mainHandler.postDelayed(pauseDialogAudioRunnable, 800);
    }

    // 3) se autoplay è ancora consentito, riprendi la riproduzione qui
    if (autoplayEnabled) {
      videoPlayer.play();
      isPlaybackActive = true;
      // aggiorna icone
      if (overPauseIcon != null && overPlayIcon != null) {
        overPauseIcon.setVisibility(View.VISIBLE);
        overPlayIcon.setVisibility(View.GONE);
      }
      animateTitlesIn();
    }

    // 4) tracking
    videoPlayer.trackTotalView();
    if (analytics != null) videoPlayer.trackSingleView(analytics);
  }

  @Override public void onHide() {
    super.onHide();
    if (videoPlayer != null) videoPlayer.stop();
    if (mainHandler != null) mainHandler.removeCallbacks(pauseDialogAudioRunnable);
    // The sheet is toggled only when it is not already playing, so it cannot be switched off by
    // mistake; clearing the flag makes this happen once.
    if (resumeDialogOnHide && playerSheetDialog != null && !playerSheetDialog.isPlaying()) {
      playerSheetDialog.onPlayerToggle();
      resumeDialogOnHide = false;
    }
  }

  // -------------------------------------------------------------------------

  public final void animateTitlesIn() {
    // titlesAnimated is set only when the fade-in ends, so a call made during the 500 ms fade-in
    // starts the fade-in again.
    if (titlesAnimated) return;
    if (singleTitle != null && singleCategory != null) {
      singleTitle.startAnimation(AnimUtils.fade(500, NO_STATE, 0f, 1f, null));
      singleCategory.startAnimation(AnimUtils.fade(500, NO_STATE, 0f, 1f, new VideoAnimationHost() {
        @Override public void onAnimationEnd(Animation animation) {
          titlesAnimated = true;
          // Two seconds after the 500 ms fade-in ends, both labels fade back out over 500 ms.
          mainHandler.postDelayed(() -> {
            singleTitle.startAnimation(AnimUtils.fade(500, NO_STATE, 1f, 0f, null));
            singleCategory.startAnimation(AnimUtils.fade(500, NO_STATE, 1f, 0f, null));
          }, 2000);
        }
      }));
    }
  }

  /**
   * Runs after the video is unmuted while playing: the sheet player's audio is paused, and the
   * flag lets muting again (or onHide) resume it once.
   */
  public void onVolumeEnabled() {
    if (playerSheetDialog != null && playerSheetDialog.isPlaying()) {
      resumeDialogOnHide = true;
      playerSheetDialog.onAudioStateChanged(false);
    }
  }

}
