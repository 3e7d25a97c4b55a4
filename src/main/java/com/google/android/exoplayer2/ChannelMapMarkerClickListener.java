package com.google.android.exoplayer2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.qualebex.qualebex.ui.map.ChannelMapFragment;

import java.util.Map;

/**
 * A marker tap on the channel map: finds the article the marker stands for and hands its id to
 * the fragment's article listener. kind is the caller's branch id (4) and picks nothing else.
 */
public final class ChannelMapMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    public final ChannelMapFragment fragment;

    public ChannelMapMarkerClickListener(ChannelMapFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        for (Map.Entry<String, Marker> entry : fragment.markersById.entrySet()) {
            if (marker.equals(entry.getValue())) {
                if (fragment.articleClickListener != null) {
                    fragment.articleClickListener.onArticleClick(entry.getKey());
                }
                return true;
            }
        }
        return false;
    }
}
