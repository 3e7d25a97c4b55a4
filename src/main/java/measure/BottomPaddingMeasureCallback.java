package measure;

import android.view.View;

import it.qualebex.qualebex.ui.utils.MeasureView;
import it.qualebex.qualebex.ui.utils.videoplayer.VideoPlayer;

/**
 * Once the view laid over the player's bottom is measured, pads the player view by its height so
 * the player's controls stay above it.
 */
public final class BottomPaddingMeasureCallback implements MeasureView.OnMeasureListener {

    public final VideoPlayer player;
    public final View view;

    public BottomPaddingMeasureCallback(VideoPlayer player, View view) {
        this.player = player;
        this.view = view;
    }

    @Override
    public void onMeasure(int width, int height) {
        View playerView = player.playerView;
        playerView.setPadding(playerView.getPaddingLeft(), playerView.getPaddingTop(), playerView.getPaddingRight(), height);
    }
}
