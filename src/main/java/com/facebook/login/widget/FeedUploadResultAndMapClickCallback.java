package com.facebook.login.widget;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Two uses: kind 3 receives the result of a new-post screen started from the feed and, on
 * success, has the feed reload when it resumes; kind 4 is a tap on the sign-up profile map, which
 * opens the place picker.
 */
public final class FeedUploadResultAndMapClickCallback implements ActivityResultCallback<ActivityResult>, GoogleMap.OnMapClickListener {

    public final Object target;
    public final int kind;

    public FeedUploadResultAndMapClickCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            ((FeedFragment) target).setIsFromUpload();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        ((SignUpProfileFragment) target).onLocationPicker();
    }
}
