package it.qualebex.qualebex.ui.utils.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;

import java.util.ArrayList;

/**
 * The three static lists are shared by every instance in the process, so start/complete/view
 * deduplication spans all players until stop() edits them.
 */
public class VerticalVideoPlayer {
    public static final ArrayList<String> completedIds = new ArrayList<>();
    public static final ArrayList<String> startedIds = new ArrayList<>();
    public static final ArrayList<String> viewedIds = new ArrayList<>();

    public interface SocialVideoListener {
        void trackSocialVideoPlay(String socialVideoId);
    }

    public enum SourceType {
        UNDEFINED,
        VERTICAL_HD,
        VERTICAL_SD,
        ORIGINAL_HD,
        ORIGINAL_SD
    }

    public boolean disabled;
    public boolean errorRetried;
    public boolean firstFrameRendered;
    public SourceType sourceType = SourceType.UNDEFINED;
    public VideoPlayer videoPlayer;
    public String socialVideoId;
    public String homeVideoId;
    public String secondaryVideoId;
    public QualeBexAnalytics analytics;

    /**
     * @param installation          View sulla quale e' installato il player
     * @param sources               Classe che contiene gli URL del video sul CDN (orizzontale/verticale e qualità)
     * @param fadeView              View sulla quale e' installato il player del video (sarà fade-out subito)
     * @param playButtonStyle       R.style del pulsante di riproduzione
     * @param image                 Immagine da usare come sfondo,
     * @param socialVideoId         id video
     * @param homeVideoId           id dell'immagine in home da cui parte la riproduzione del video
     * @param secondaryVideoId      id secondario del video
     * @param listener              listener per l'invio del tracking delle visualizzazioni
     */
    public VerticalVideoPlayer(View installation, @Nullable ContentVideo sources, ContentImage image, int playButtonStyle, View fadeView, String socialVideoId, String homeVideoId, String secondaryVideoId, SocialVideoListener listener) {
        // Returning here leaves videoPlayer null, which is why every public method checks it
        // before use.
        if (installation == null || installation.getContext() == null)
            return;

        videoPlayer = new VideoPlayer(installation);
        // The first attempt runs without fallbacks: HD vertical on Wi-Fi, SD vertical otherwise.
        String source = sources != null ? this.setSource(installation.getContext(), sources, false) : null;

        analytics = QualeBexAnalytics.createInstance(installation.getContext());
        this.socialVideoId = socialVideoId;
        this.homeVideoId = homeVideoId;
        this.secondaryVideoId = secondaryVideoId;

        disabled = source == null;
        if (!disabled) {
            videoPlayer.setSource(source, false);
            videoPlayer.setVolume(0.0f);
            videoPlayer.seekTo(0);
        }

        videoPlayer.setPlayButtonStyle(playButtonStyle);
        videoPlayer.showControl(false);
        if (image != null) {
            videoPlayer.setImagePlaceholder(image);
        }

        videoPlayer.setOnPlayerListener(new Player.Listener() {
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // A fallback that yields a URL leaves sourceType at VERTICAL_SD, which sets
                // errorRetried, so only one retry happens. A second error drops videoPlayer, and
                // the null checks then turn the public methods into no-ops.
                if (!errorRetried) {
                    String newSrc = setSource(installation.getContext(), sources, true);
                    disabled = newSrc == null;
                    // Resetting this lets onIsLoadingChanged show fadeView again while the
                    // fallback source loads.
                    firstFrameRendered = false;
                    errorRetried = sourceType == SourceType.VERTICAL_SD;
                    if (!disabled) {
                        videoPlayer.setSource(newSrc, false);
                        videoPlayer.play();
                    }
                } else {
                    videoPlayer.release();
                    videoPlayer = null;
                }
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                // After the first frame, loading changes no longer bring fadeView back.
                if (firstFrameRendered)
                    return;

                ((Activity) installation.getContext()).runOnUiThread(() -> fadeView.setVisibility(View.VISIBLE));
            }

            @Override
            public void onRenderedFirstFrame() {
                firstFrameRendered = true;
                ((Activity) installation.getContext()).runOnUiThread(() -> fadeView.setVisibility(View.GONE));
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    // Passes the source URL picked in the constructor, not one chosen by a retry.
                    if (listener != null)
                        listener.trackSocialVideoPlay(source);
                    // Counting only at position 0 keeps a resume mid-video from being tracked as a
                    // start.
                    if (analytics != null && videoPlayer.getProgress() == 0)
                        analytics.trackVerticalVideoStart(homeVideoId, secondaryVideoId);
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    // traccio video di secondo piano
                    if (homeVideoId == null || !completedIds.contains(homeVideoId)) {
                        // Home_Start is sent once per homeVideoId until stop() removes it from
                        // startedIds. It is never sent once the id is in completedIds.
                        if (analytics != null && homeVideoId != null && !startedIds.contains(homeVideoId)) {
                            analytics.track(14, 26, "Vertical_Video_Home_Start", homeVideoId);
                            startedIds.add(homeVideoId);
                        }
                    }
                }
                if (playbackState == Player.STATE_ENDED) {
                    // traccio video di secondo piano
                    if (homeVideoId == null || !completedIds.contains(homeVideoId)) {
                        // Completed needs a recorded start and no completion yet.
                        if (analytics != null && homeVideoId != null && startedIds.contains(homeVideoId)) {
                            analytics.track(14, 26, "Vertical_Video_Home_Completed", homeVideoId);
                        }
                    }

                    // When homeVideoId is set, this tests the same conditions as the event above,
                    // so both events are sent together.
                    if (homeVideoId != null && !completedIds.contains(homeVideoId) && analytics != null && startedIds.contains(homeVideoId)) {
                        analytics.track(14, 26, "Vertical_Video_Home_Completed_First_Time", homeVideoId);
                    }

                    // Sent on every end with no deduplication, even when homeVideoId is null.
                    if (analytics != null)
                        analytics.trackVerticalVideoCompleted(homeVideoId, secondaryVideoId);
                }
            }
        });
    }

    /**
     * Returns the URL to load, or null, and updates sourceType. For example, Wi-Fi without
     * fallbacks gives VERTICAL_HD. Wi-Fi with fallbacks after HD gives the plain SD quality and
     * records VERTICAL_SD. Wi-Fi with fallbacks when not on HD gives null and leaves sourceType
     * unchanged. Without Wi-Fi, both modes give VERTICAL_SD.
     */
    public String setSource(Context context, ContentVideo videoSources, boolean useFallbacks) {
        if (videoSources == null) {
            sourceType = SourceType.UNDEFINED;
            return null;
        }

        boolean hasWifiConnection;

        ConnectivityManager comMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = comMan.getActiveNetworkInfo();
        hasWifiConnection = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        hasWifiConnection = hasWifiConnection && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;

        SourceType firstChoice = hasWifiConnection
                ? SourceType.VERTICAL_HD
                : SourceType.VERTICAL_SD;

        if (hasWifiConnection && !useFallbacks) {
            sourceType = SourceType.VERTICAL_HD;
            return videoSources.getUrl(ContentVideo.Quality.VERTICAL_HD);
        }

        // in wifi si ripiega sulla qualita' SD solo se la sorgente attuale e' quella HD
        if (hasWifiConnection && firstChoice != sourceType) {
            return null;
        }

        // Without Wi-Fi a retry reloads the same VERTICAL_SD quality. On Wi-Fi the fallback uses
        // the non-vertical SD URL but is still recorded as VERTICAL_SD.
        switch (firstChoice) {
            case VERTICAL_HD:
                sourceType = SourceType.VERTICAL_SD;
                return videoSources.getUrl(ContentVideo.Quality.SD);
            default:
                sourceType = SourceType.VERTICAL_SD;
                return videoSources.getUrl(ContentVideo.Quality.VERTICAL_SD);
        }
    }

    public int getProgress() {
        // -1 means there is no player, either because construction returned early or because a
        // repeated error dropped it.
        return videoPlayer != null ? videoPlayer.getProgress() : -1;
    }

    public void hidePlayerBtn() {
        if (videoPlayer != null)
            videoPlayer.hidePlayerBtn();
    }

    public boolean isPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public boolean isWifiOnly(Context context) {
        return new PreferencesCtrl(context).getSharedPreferences().getBoolean("VIDEO_ONLY_WIFI", false);
    }

    /**
     * Mette in pausa il video
     */
    public void pause() {
        if (!disabled && videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Fa partire la riproduzione del video
     */
    public void play() {
        if (!disabled && videoPlayer != null) {
            videoPlayer.play();
        }
    }

    public void playOrPause() {
        if (!disabled && videoPlayer != null) {
            videoPlayer.playOrPause();
        }
    }

    /**
     * Rilascia il video player
     */
    public void release() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /**
     * Imposta il colore del pulsante di riproduzione
     */
    public void setAccentColor(@ColorRes int colorRes) {
        if (videoPlayer != null)
            videoPlayer.setAccentColor(colorRes);
    }

    /**
     * Imposta il listener da richiamare quando su preme il pulsante di rioproduzione video
     *
     * @param listener listener di intercettazione click del pulsante (viene mostrata la UI nativa di riproduzione video)
     */
    public void setOnPlayClickListener(View.OnClickListener listener) {
        if (videoPlayer != null)
            videoPlayer.setOnPlayClickListener(listener);
    }

    /**
     * Imposta il tipo di "resize" applicato al player una volta che il video e' in riproduzione.
     * Le modalita' disponibili sono RESIZE_MODE_FIT, RESIZE_MODE_FILL e RESIZE_MODE_ZOOM
     *
     * @param resizeMode modalita' di "resize" da applicare all'iniziare la riproduzione video
     */
    public void setPayerResizeMode(int resizeMode) {
        if (!disabled && videoPlayer != null) {
            videoPlayer.setPayerResizeMode(resizeMode);
        }
    }

    public void setVolume(float volume) {
        if (!disabled && videoPlayer != null) {
            videoPlayer.setVolume(volume);
        }
    }

    /**
     * Mette in pausa il video e resetta la posizione dell'audio a 0ms
     */
    public void stop() {
        // The tracking below runs even when disabled or without a player.
        if (!disabled && videoPlayer != null) {
            videoPlayer.pause();
            videoPlayer.seekTo(0);
        }

        // traccio video di secondo piano
        if (homeVideoId != null) {
            // Once the id is in completedIds, Start, Completed and Total_View are never sent for
            // it again. Repeated calls can add the same id more than once.
            completedIds.add(homeVideoId);
            viewedIds.remove(homeVideoId);
            startedIds.remove(homeVideoId);
        }
    }

    public void trackSingleView(@NonNull QualeBexWebAnalytics webAnalytics) {
        // Sent whenever either id is present, with no deduplication.
        if (socialVideoId != null || secondaryVideoId != null)
            webAnalytics.trackSocialVideoView(socialVideoId, secondaryVideoId);
    }

    public void trackTotalView() {
        // Total_View is sent once per homeVideoId and never after stop() has marked it completed.
        if (homeVideoId == null || !completedIds.contains(homeVideoId)) {
            //controllo se per caso ho già tracciato questo video
            if (analytics != null && homeVideoId != null && !viewedIds.contains(homeVideoId)) {
                analytics.track(14, 26, "Vertical_Video_Home_Total_View", homeVideoId);
                viewedIds.add(homeVideoId);
            }
        }
    }
}
