/*
 * Asks the event row to open map directions for the bound event, passing the location taken from
 * the row's item.
 */
package listeners2;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.core.models.content.EventInfo;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;

public final class FeedEventClickListener implements View.OnClickListener {
    public final FeedEventHolder holder;
    public final FeedEventHolder.FeedEventItem item;
    public final EventInfo eventInfo;

    @Override
    public final void onClick(View view) {
        FeedEventHolder eventHolder = this.holder;
        // The location is read at click time rather than at construction, so it reflects the
        // item's field when the click happens.
        LatLng location = this.item.location;
        eventHolder.openMapDirections(this.eventInfo, location);
    }

    public FeedEventClickListener(FeedEventHolder feedEventHolder, FeedEventHolder.FeedEventItem feedEventItem, EventInfo eventInfo) {
        this.holder = feedEventHolder;
        this.item = feedEventItem;
        this.eventInfo = eventInfo;
    }
}
