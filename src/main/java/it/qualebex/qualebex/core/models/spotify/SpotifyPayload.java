package it.qualebex.qualebex.core.models.spotify;

import org.json.JSONObject;

/**
 * A playback update of the Spotify embed player: "isPaused", "isBuffering", "position" and
 * "duration" (milliseconds), read from the message's "payload" object or from the message itself.
 */
public class SpotifyPayload {
    public final boolean paused;
    public final boolean buffering;
    public final int position;
    public final int duration;

    public SpotifyPayload(JSONObject message) {
        JSONObject json = message.optJSONObject("payload") != null ? message.optJSONObject("payload") : message;
        this.paused = json.optBoolean("isPaused", true);
        this.buffering = json.optBoolean("isBuffering");
        this.position = json.optInt("position");
        this.duration = json.optInt("duration");
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isBuffering() {
        return this.buffering;
    }

    public int getPosition() {
        return this.position;
    }

    public int getDuration() {
        return this.duration;
    }
}
