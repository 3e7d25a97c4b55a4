package it.qualebex.qualebex.ui.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;

/**
 * Full-screen player for a video given by its URL (extra "videoPath"): the vertical video player,
 * fed with that URL as a ContentVideo, so it also picks HD on Wi-Fi and falls back to SD.
 */
public class VideoFullscreenActivity extends VerticalVideoFullScreenActivity
{
    public static final String VIDEO_PATH = "videoPath";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        final String videoPath = getIntent().getStringExtra(VIDEO_PATH);
        if (videoPath != null)
            getIntent().putExtra(CONTENT_VIDEO, new ContentVideo(videoPath));
        super.onCreate(savedInstanceState);
    }
}
