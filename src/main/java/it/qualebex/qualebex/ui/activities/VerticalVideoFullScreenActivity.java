/*
 * Plays one ContentVideo full screen, taken from the intent extras along with an optional resize
 * mode. If the bottom player sheet is playing on entry, it is toggled off here and toggled back on
 * in onDestroy. The source URL is chosen by network, HD on Wi-Fi and SD otherwise. On a playback
 * error chooseSourceUrl is asked for a fallback, and when it returns null the activity stops
 * driving the player in onPause and onResume.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.utils.VideoPlayer;
import it.qualebex.network.uielements.CoreActivity;

public class VerticalVideoFullScreenActivity extends CoreActivity implements Player.Listener {

	public static final String CONTENT_VIDEO = "contentVideo";
	public static final String VIDEO_RESIZE_MODE = "videoResize";

	public VideoPlayer videoPlayer = null;
	public StyledPlayerView playerView;
	public View playerViewContainer;
	public BottomPlayerSheetDialog bottomPlayerSheetDialog;
	public String sourceUrl = null;
	/**
	 * sourceUnavailable is set when a fallback yields no URL, and resumeOnStart records that the
	 * bottom sheet was playing when this screen opened.
	 */
	public boolean sourceUnavailable, usingOriginalSource, resumeOnStart;
	public enum SourceType {UNDEFINED, VERTICAL_HD, VERTICAL_SD, ORIGINAL_HD, ORIGINAL_SD }
	public SourceType sourceType = SourceType.UNDEFINED;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_fullscreen);

		playerView = findViewById(R.id.video_view);
		playerViewContainer = findViewById(R.id.player_view_container);
		bottomPlayerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, null);
		if (bottomPlayerSheetDialog.isPlaying()) {
			resumeOnStart = true;
			bottomPlayerSheetDialog.onPlayerToggle();
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(CONTENT_VIDEO)) {
				ContentVideo contentVideo = extras.getParcelable(CONTENT_VIDEO);
				if (contentVideo != null) {
					sourceUrl = chooseSourceUrl(getContext(), contentVideo, false);
				}
			}
			if (extras.containsKey(VIDEO_RESIZE_MODE)) {
				int resizeMode = extras.getInt(VIDEO_RESIZE_MODE);
				if (playerView != null) playerView.setResizeMode(resizeMode);
			}
		}
		init();
		videoPlayer = VideoPlayer.newInstance(this);
		videoPlayer.attach(playerView);
		videoPlayer.setOnPlayerListener(this);

		if (!sourceUnavailable) videoPlayer.play(sourceUrl);
	}

	public final void init() {
		if (getWindow() == null) return;
		// Keeps the screen on during playback and hides the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View view = getWindow().getDecorView();
		if (view == null) return;
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Override
	public void onPlayerError(@NonNull PlaybackException error) {
		if (!usingOriginalSource) {
			// On Wi-Fi after HD fails, the same URL wrapped in a new ContentVideo yields its SD
			// URL and the player restarts. If SD then fails, the fallback returns null and
			// sourceUnavailable is set. Off Wi-Fi, the first error already gives null.
			String value = chooseSourceUrl(getContext(), new ContentVideo(sourceUrl), true);
			sourceUnavailable = value == null;
			usingOriginalSource = sourceType == SourceType.ORIGINAL_HD || sourceType == SourceType.ORIGINAL_SD;
			if (!sourceUnavailable) {
				videoPlayer.setSource(value, false);
				videoPlayer.play();
			}
		}
	}

	// Picks HD on Wi-Fi and SD otherwise; on fallback, steps down from HD to SD once.
	public final String chooseSourceUrl(Context context, ContentVideo contentVideo, boolean fallback) {
		// Clearing the field first makes every branch that picks nothing return null, and the
		// field always ends up holding the returned URL.
		sourceUrl = null;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network counts as not Wi-Fi, so SD is chosen.
		boolean isWifi = networkInfo != null && networkInfo.isConnectedOrConnecting() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		if (isWifi) {
			if (fallback) {
				// The fallback only steps down from VERTICAL_HD; from any other type it returns
				// null.
				if (sourceType == SourceType.VERTICAL_HD) {
					sourceUrl = contentVideo.getUrl(ContentVideo.Quality.SD);
					sourceType = SourceType.VERTICAL_SD;
				}

			} else {
				sourceUrl = contentVideo.getUrl(ContentVideo.Quality.HD);
				sourceType = SourceType.VERTICAL_HD;
			}
		} else {
			if (!fallback) {
				sourceUrl = contentVideo.getUrl(ContentVideo.Quality.SD);
				sourceType = SourceType.VERTICAL_SD;
			}
		}
		return sourceUrl;
	}

	@Override
	public void onPause() {
		if (!sourceUnavailable && videoPlayer != null) videoPlayer.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (!sourceUnavailable && videoPlayer != null) videoPlayer.play();
		// Hides the bottom player's container while this screen is in front.
		playerViewContainer.setVisibility(View.INVISIBLE);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (videoPlayer != null) videoPlayer.release();
		// Restarts the bottom sheet playback that onCreate paused.
		if (resumeOnStart) bottomPlayerSheetDialog.onPlayerToggle();
		super.onDestroy();
	}
}
