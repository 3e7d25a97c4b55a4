package callbacks;

import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.map.ChannelMapActivity;
import it.qualebex.qualebex.ui.map.MapListHolder;

/**
 * A tap on a row of the channel map's list: opens that article's details and moves the camera to
 * its marker. kind is the caller's branch id (4) and picks nothing else.
 */
public final class MapListListener implements MapListHolder.OnClickListener {

    public final ChannelMapActivity activity;

    public MapListListener(ChannelMapActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(ContentDetails contentDetails) {
        activity.showArticle(contentDetails.getId(), true);
    }
}
