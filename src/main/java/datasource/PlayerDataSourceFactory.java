package datasource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import it.qualebex.qualebex.utils.VideoPlayer;

/**
 * Data sources for the player's media: local and content URIs are read directly, network ones
 * through the player's configured HTTP factory (user agent, timeouts, redirects).
 */
public final class PlayerDataSourceFactory implements DataSource.Factory {

    public final VideoPlayer player;
    public final DefaultHttpDataSource.Factory httpFactory;

    public PlayerDataSourceFactory(VideoPlayer player, DefaultHttpDataSource.Factory httpFactory) {
        this.player = player;
        this.httpFactory = httpFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource.Factory(player.context, httpFactory).createDataSource();
    }
}
