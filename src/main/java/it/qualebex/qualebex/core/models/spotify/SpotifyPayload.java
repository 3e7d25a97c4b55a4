package it.qualebex.qualebex.core.models.spotify;

public class SpotifyPayload {
}
