package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.map.ChannelMapActivity;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;

/**
 * One listener for the map-related callbacks of several screens; what it does follows the type of
 * target. As the result callback of the location picker (MapActivity) for an UploadFragment or a
 * UserProfileFragment, it geocodes the picked position and hands the address on. As the channel
 * map's marker listener it opens the tapped article in ChannelMapActivity. As a map click listener
 * of a FeedEventHolder it opens directions to the event.
 */
public final class ArticleClickListener implements ActivityResultCallback<ActivityResult>, ChannelMapFragment.OnArticleClickListener, GoogleMap.OnMapClickListener {

    public final Object target;

    public ArticleClickListener(Object target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled picker or one without a position changes nothing.
        if (result.getResultCode() != Activity.RESULT_OK || data == null || !data.hasExtra("activity.loc.picker.latitude")) return;
        double latitude = data.getDoubleExtra("activity.loc.picker.latitude", 0);
        double longitude = data.getDoubleExtra("activity.loc.picker.longitude", 0);
        if (target instanceof UploadFragment) {
            UploadFragment fragment = (UploadFragment) target;
            Address address = geocode(fragment.geocoder, latitude, longitude);
            if (address != null && fragment.uploadListener != null) fragment.uploadListener.setPosition(address);
        } else {
            UserProfileFragment fragment = (UserProfileFragment) target;
            Address address = geocode(fragment.geocoder, latitude, longitude);
            if (address != null) fragment.showAddressOnMap(address);
        }
    }

    /**
     * The first address of the position, or null when the geocoder has none or fails.
     */
    private static Address geocode(Geocoder geocoder, double latitude, double longitude) {
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (IOException e) {
            Log.d("ArticleClickListener", "Failed to get geocode position " + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public void onArticleClick(String articleId) {
        ((ChannelMapActivity) target).showArticle(articleId, false);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        FeedEventHolder holder = (FeedEventHolder) target;
        holder.openMapDirections(holder.currentItem.eventInfo, holder.currentItem.location);
    }
}
