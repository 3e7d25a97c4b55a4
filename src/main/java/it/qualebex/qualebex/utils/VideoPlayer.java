/*
 * Wraps an ExoPlayer that plays one URL as a progressive stream over HTTP. setSource builds the
 * player only when none exists and binds it to the view stored by attach. It routes requests
 * through PlayerDataSourceFactory and registers an internal listener that relays errors and the
 * first rendered frame to the listener set with setOnPlayerListener. play and pause only toggle
 * playWhenReady; release, or a playback error, clears the player so setSource can build it again.
 * attach must come before setSource for the view to receive the player, while the outer listener
 * is read when each event fires.
 */
package it.qualebex.qualebex.utils;

import datasource.PlayerDataSourceFactory;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayer
{
    /**
     * Bound to the player only inside setSource; setting it afterwards does not show the current
     * player.
     */
    public StyledPlayerView playerView;
    public ExoPlayer player;
    public Player.Listener playerListener;
    public final Context context;

    public VideoPlayer(@NonNull Context context) {
        this.context = context;
    }

    public static VideoPlayer newInstance(@NonNull Context context) {
        return new VideoPlayer(context);
    }

    /**
     * Plays without looping. If a player already exists, the new url is ignored and the current
     * player resumes.
     */
    public void play(@NonNull String url) {
        setSource(url, false);
        play();
    }

    public void setSource(@NonNull String url, boolean loop)
    {
        // Returns early while a player exists. release() and the error path clear it.
        if(player != null)
            return;

        Context context = this.context;
        player = new ExoPlayer.Builder(context).build();

        if(playerView != null)
            playerView.setPlayer(player);

        // Definisce quale sorgente verrà preparata prima della riproduzione
        String userAgent = Util.getUserAgent(context, Util.getUserAgent(context, "TownReporter"));
        // Cross-protocol redirects let the player follow redirects between http and https, and the
        // timeouts use the library defaults.
        DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setConnectTimeoutMs(DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS)
                .setReadTimeoutMs(DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS)
                .setAllowCrossProtocolRedirects(true);

        DataSource.Factory dataSourceFactory = new PlayerDataSourceFactory(this, defaultHttpDataSourceFactory);
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));

        // This listener reads playerListener when an event fires, so a listener set after
        // setSource still receives events.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                Log.e(getClass().getSimpleName(), String.valueOf(error.getMessage()));

                // The failed player is released and cleared, so a later setSource can build a new
                // one. The error is forwarded when a listener is set.
                player.release();
                player = null;
                if(playerListener != null)
                {
                    // Inoltra l'errore al listener.
                    playerListener.onPlayerError(error);
                }
            }

            @Override
            public void onRenderedFirstFrame()
            {
                if(playerListener != null)
                    playerListener.onRenderedFirstFrame();
            }
        });

        // The source is set but not prepared; loading starts only when play() calls prepare.
        player.setMediaSource(mediaSource);

        // REPEAT_MODE_ALL restarts the media from the beginning when it ends.
        if(loop)
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    public void setOnPlayerListener(Player.Listener listener) {
        this.playerListener = listener;
    }

    /**
     * Only stores the view; the player is bound to it by the next setSource.
     */
    public void attach(@NonNull StyledPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * stop comes before release. Clearing the field lets setSource build a new player, and a
     * second call does nothing.
     */
    public void release()
    {
        if(player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void play()
    {
        // prepare runs whenever playWhenReady is false, so resuming after pause calls prepare
        // again before playing.
        if(player != null && !player.getPlayWhenReady())
        {
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    public void pause()
    {
        // Pausing keeps the player and its position; only release frees it.
        if(player != null && player.getPlayWhenReady())
            player.setPlayWhenReady(false);
    }
}
