/*
 * Wraps an HTTP data source factory so that each time the media source asks it for a new data
 * source, the owning VideoPlayer's listener is first told that loading has started.
 */
package it.qualebex.qualebex.ui.utils.videoplayer;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public final class LoadingDataSourceFactory implements DataSource.Factory {

  public final VideoPlayer videoPlayer;
  public final DefaultHttpDataSource.Factory httpFactory;

  public LoadingDataSourceFactory(VideoPlayer videoPlayer, DefaultHttpDataSource.Factory httpFactory) {
    this.videoPlayer = videoPlayer;
    this.httpFactory = httpFactory;
  }

  @Override
  public DataSource createDataSource() {
    if(videoPlayer.playerListener != null) {
      videoPlayer.playerListener.onIsLoadingChanged(true);
    }

    return httpFactory.createDataSource();
  }
}
