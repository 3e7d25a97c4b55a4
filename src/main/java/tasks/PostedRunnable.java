package tasks;

import android.location.Address;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import it.qualebex.qualebex.ui.map.MapActivity;

/**
 * The map picker's text search: looks the query up with the activity's geocoder (up to 5
 * addresses) and lists the results in the bottom sheet. A failed lookup is only logged. kind is
 * the caller's branch id (4) and picks nothing else.
 */
public final class PostedRunnable implements Runnable {

    public final MapActivity activity;
    public final String query;

    public PostedRunnable(int kind, MapActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            List<Address> addresses = activity.geocoder.getFromLocationName(query, 5);
            if (addresses != null) activity.bottomSheet.setData(addresses);
        } catch (IOException e) {
            Log.d("MapActivity", "Failed to geocode " + query + ": " + e.getLocalizedMessage());
        }
    }
}
