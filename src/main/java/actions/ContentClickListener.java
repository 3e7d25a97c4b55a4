package actions;

import android.view.View;

import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.map.ChannelMapViewCtrl;

/**
 * A tap on the channel map's details panel: opens the shown article, as the other content lists
 * do. kind is the caller's branch id (6) and picks nothing else.
 */
public final class ContentClickListener implements View.OnClickListener {

    public final ChannelMapViewCtrl ctrl;

    public ContentClickListener(ChannelMapViewCtrl ctrl, int kind) {
        this.ctrl = ctrl;
    }

    @Override
    public void onClick(View v) {
        if (ctrl.details != null) ContentActivity.open(ctrl.details, 1, v.getContext());
    }
}
