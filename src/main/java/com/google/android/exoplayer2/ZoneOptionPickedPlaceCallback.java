package com.google.android.exoplayer2;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataAdapters.EditZoneAdapter;
import it.qualebex.qualebex.ui.activities.EditZoneActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

import java.io.IOException;
import java.util.List;

/**
 * Two uses: kind 3 is a row of the zone / sort list (EditZoneActivity), which keeps the chosen
 * option in the session, checks it in the list and has the feed reload when it resumes; kind 4
 * receives the place picked on the map for the sign-up profile and shows its address.
 */
public final class ZoneOptionPickedPlaceCallback implements EditZoneAdapter.OnEdiZoneClickListener, ActivityResultCallback<ActivityResult> {

    public final Object target;
    public final int kind;

    public ZoneOptionPickedPlaceCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onRowClick(@NonNull SubscriptionOption subscriptionOption) {
        EditZoneActivity activity = (EditZoneActivity) target;
        activity.session.saveSubscriptionOptions(subscriptionOption, activity);
        activity.zoneAdapter.updateData(subscriptionOption);
        activity.zoneAdapter.notifyDataSetChanged();
        FeedFragment.setIsFromSettings(true);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        SignUpProfileFragment fragment = (SignUpProfileFragment) target;
        Intent data = result.getData();
        // A cancelled picker (back) leaves the form as it is.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) return;
        double latitude = data.getDoubleExtra("activity.loc.picker.latitude", 0);
        double longitude = data.getDoubleExtra("activity.loc.picker.longitude", 0);
        List<Address> addresses = null;
        try {
            addresses = fragment.geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException exception) {
            Log.d(SignUpProfileFragment.class.getSimpleName(), String.format("Failed to get geocode position %s", exception.getLocalizedMessage()));
        }
        if (addresses == null || addresses.isEmpty()) return;
        Address address = addresses.get(0);
        fragment.city = address.getLocality();
        fragment.street = address.getThoroughfare();
        fragment.streetNumber = address.getSubThoroughfare();
        if (fragment.city != null) {
            fragment.showAddressOnMap(address);
        }
    }
}
