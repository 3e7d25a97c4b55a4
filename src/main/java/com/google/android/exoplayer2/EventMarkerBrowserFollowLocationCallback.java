package com.google.android.exoplayer2;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;

import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.recommendations.customtabs.CustomTabActivityHelper;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.activities.IgnoreUserListener;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;

/**
 * Callback for several screens; kind picks the target type: 3 is a marker tap on an event form's
 * map preview (opens the place picker), 4 opens a link in the browser when Custom Tabs are not
 * available, 5 reloads the lists of EditUserFollowActivity after a profile screen returns, 6
 * centres the channel map on the device's last known position.
 */
public final class EventMarkerBrowserFollowLocationCallback implements GoogleMap.OnMarkerClickListener, ActivityResultCallback<ActivityResult>,
        OnSuccessListener<Location>, CustomTabActivityHelper.CustomTabFallback {

    public final Object target;
    public final int kind;

    public EventMarkerBrowserFollowLocationCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ((NewEventAdapter.ContentMapHolder) target).formButton.callOnClick();
        return true;
    }

    @Override
    public void openUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        EditUserFollowActivity activity = (EditUserFollowActivity) target;
        // Follows and blocks may have changed on the profile screen.
        activity.loadSuggestions();
        activity.feedCtrl.getIgnoreUserList(new IgnoreUserListener(activity));
    }

    @Override
    public void onSuccess(Location location) {
        ChannelMapFragment fragment = (ChannelMapFragment) target;
        // Without a last known position the stored GPS position, or else the default one, is used.
        LatLng latLng = location != null ? new LatLng(location.getLatitude(), location.getLongitude())
                : fragment.currentLatLng != null ? fragment.currentLatLng : fragment.defaultLatLng;
        fragment.currentLatLng = latLng;
        fragment.searchLatLng = latLng;
        fragment.animateToLocation(latLng);
    }
}
