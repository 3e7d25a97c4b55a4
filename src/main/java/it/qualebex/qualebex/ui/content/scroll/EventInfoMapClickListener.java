/*
 * Click listener that asks its EventInfoHolder to show an event on a map. It passes the event info
 * along with coordinates held by the item.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.View;

import it.qualebex.qualebex.core.models.content.EventInfo;

public final class EventInfoMapClickListener implements View.OnClickListener
{
    public final EventInfoHolder holder;
    public final EventInfoHolder.EventInfoItem item;
    public final EventInfo eventInfo;

    public EventInfoMapClickListener(EventInfoHolder eventInfoHolder, EventInfoHolder.EventInfoItem eventInfoItem, EventInfo eventInfo) {
        this.holder = eventInfoHolder;
        this.item = eventInfoItem;
        this.eventInfo = eventInfo;
    }

    @Override
    public final void onClick(View view)
    {
        EventInfoHolder eventInfoHolder = this.holder;
        // The map position comes from the item's latLng, not from the EventInfo passed beside it.
        eventInfoHolder.showOnMap(this.eventInfo, this.item.latLng);
    }
}
