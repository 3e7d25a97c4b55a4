/*
 * Reuses the feed's event row for an article, changing only what the map button does: bind lets
 * the parent fill the row, then points the button at openMapDirections through showOnMap.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.core.models.content.EventInfo;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;

/**
 * Event details row of an article (where, when, website): the feed's event row, whose map button
 * opens the directions to the event.
 */
public class EventInfoHolder extends FeedEventHolder
{
    public static final int EVENT_INFO_TYPE = ItemHolder.newType();

    public EventInfoHolder(ViewGroup parent, LinkRedirectCtrl linkRedirectCtrl)
    {
        super(parent, linkRedirectCtrl);
    }

    public void bind(EventInfoItem item)
    {
        // The parent binds first, so the map listener set below is the last one on the button and
        // replaces any listener set before it.
        super.bind(item);
        mapButton.setOnClickListener(new EventInfoMapClickListener(this, item, item.eventInfo));
    }

    public void showOnMap(EventInfo eventInfo, LatLng latLng)
    {
        openMapDirections(eventInfo, latLng);
    }

    public static class EventInfoItem extends FeedEventHolder.FeedEventItem
    {
        public final LatLng latLng;

        public EventInfoItem(EventInfo eventInfo, LatLng latLng)
        {
            super(eventInfo, latLng);
            this.latLng = latLng;
        }

        public EventInfoItem(Parcel in)
        {
            super(in);
            // No field of its own is parceled: latLng is taken from the location that the parent's
            // constructor reads, so the parcel format stays that of FeedEventItem.
            this.latLng = location;
        }

        public static final Creator<EventInfoItem> CREATOR = new Creator<EventInfoItem>()
        {
            @Override public EventInfoItem createFromParcel(Parcel in) {return new EventInfoItem(in);}
            @Override public EventInfoItem[] newArray(int size) {return new EventInfoItem[size];}
        };
    }
}
