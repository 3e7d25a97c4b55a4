package it.qualebex.qualebex.ui.utils.videoplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;

/**
 * Muted preview around VideoPlayer with controls hidden. Whether it can play is decided once, in
 * the constructor.
 */
public class AutoVideoPlayer {
    public final VideoPlayer player;
    public final boolean disabled;

    /**
     * @param root      root dentro il quale sara creata la UI del video player
     * @param source    url del video da riprodurre
     * @param image     immagine da usare come background del video (verra' mostrata durante la riproduzione)
     * @param btnStyle  stile del pulsante di riproduzione, da utilizzare nel video player
     */
    public AutoVideoPlayer(View root, @Nullable String source, ContentImage image, int btnStyle) {
        player = new VideoPlayer(root);

        boolean disabledByConnection;
        // With VIDEO_ONLY_WIFI set, anything other than an active Wi-Fi network disables playback,
        // including no network at all. The check runs only here, so a later switch to Wi-Fi does
        // not enable this instance.
        if (new PreferencesCtrl(root.getContext()).getSharedPreferences().getBoolean("VIDEO_ONLY_WIFI", false)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) root.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            disabledByConnection = activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting() || (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI);
        } else {
            disabledByConnection = false;
        }

        // disabled is final. Without a source, or with the Wi-Fi rule failing, pause, play,
        // release, resize and stop stay no-ops for the life of the object.
        disabled = disabledByConnection || source == null;
        if (!disabled) {
            player.setSource(source, true);
            player.setVolume(0.0f);
            player.seekTo(0);
        }

        // These run even when disabled, so the play button style and the placeholder image are
        // still shown.
        player.setPlayButtonStyle(btnStyle);
        player.showControl(false);
        if (image != null) {
            player.setImagePlaceholder(image);
        }
    }

    /**
     * Mette in pausa il video
     */
    public void pause() {
        if (!disabled) {
            player.pause();
        }
    }

    /**
     * Fa partire la riproduzione del video
     */
    public void play() {
        if (!disabled) {
            player.play();
        }
    }

    /**
     * Rilascia il video player
     */
    public void release() {
        if (!disabled) {
            player.release();
        }
    }

    /**
     * Imposta il colore del pulsante di riproduzione
     */
    public void setAccentColor(@ColorRes int colorRes) {
        // Not guarded by disabled, so the button colour applies either way.
        player.setAccentColor(colorRes);
    }

    /**
     * Imposta il listener da richiamare quando su preme il pulsante di rioproduzione video
     * @param listener  listener di intercettazione click del pulsante (viene mostrata la UI nativa di riproduzione video)
     */
    public void setOnPlayClickListener(View.OnClickListener listener) {
        player.setOnPlayClickListener(listener);
    }

    /**
     * Imposta il tipo di "resize" applicato al player una volta che il video e' in riproduzione.
     * Le modalita' disponibili sono RESIZE_MODE_FIT, RESIZE_MODE_FILL e RESIZE_MODE_ZOOM
     * @param resizeMode    modalita' di "resize" da applicare all'iniziare la riproduzione video
     */
    public void setPayerResizeMode(int resizeMode) {
        if (!disabled) {
            player.setPayerResizeMode(resizeMode);
        }
    }

    /**
     * Mette in pausa il video e resetta la posizione dell'audio a 0ms
     */
    public void stop() {
        if (!disabled) {
            player.pause();
            player.seekTo(0);
        }
    }
}
