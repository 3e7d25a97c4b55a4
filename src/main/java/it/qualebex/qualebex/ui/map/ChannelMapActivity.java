/*
 * Shows articles on a map with a bottom sheet that holds a list and a details panel for one
 * article. detailsById and articleIds are the shared article store: showArticle and the panel's
 * next/previous handler look articles up there, and articleIds gives the cycling order. Both paths
 * select an article by the same steps: cancel requests, expand the sheet, clear the list's loading
 * state, highlight the marker and fill the panel with the current position. Place names are looked
 * up on a background thread and written back through a main-thread handler.
 */
package it.qualebex.qualebex.ui.map;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ChannelMapNewPositionListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import callbacks.MapListListener;

import app.dispatch.LocationLookupRunnable;

import callbacks.ArticleClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChannelMapActivity extends PermissionsActivity {

    public final static int DEFAULT_VALUE = 0;

    protected TextView locationText;

    /**
     * Article id to details; an id missing here cannot be shown, since showArticle and loadItem
     * both stop when no details are found.
     */
    public final HashMap<String, ContentDetails> detailsById = new HashMap<>();
    /**
     * Ids in navigation order for next and previous; stepping onto an id that has no entry in
     * detailsById changes nothing on screen.
     */
    public final ArrayList<String> articleIds = new ArrayList<>();

    public ChannelMapFragment mapFragment;
    public MapListAdapter mapListAdapter;

    public ChannelMapViewCtrl viewCtrl;
    public ContentCtrl contentCtrl;
    public BottomSheetBehavior<View> bottomSheet;

    /**
     * Position passed to the details panel for the distance text; while it is null the panel shows
     * no distance.
     */
    public LatLng currentPosition;

    public ExecutorService executor;
    public Handler handler;
    public Geocoder geocoder;
    public QualeBexAnalytics analytics;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_channel_map);

        CNToolbar toolbar = CNToolbar.build(this).showBack();

        // The title comes from the TITLE extra that start puts in; without it the generic map
        // string is used.
        if(getIntent().hasExtra("TITLE")) {
            toolbar.setTitle(getIntent().getStringExtra("TITLE"), CNToolbar.GRAVITY_CENTER);
        } else {
            toolbar.setTitle(R.string.map, CNToolbar.GRAVITY_CENTER);
        }

        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_navigation_container));
        analytics = QualeBexAnalytics.getInstance(getContext());
        contentCtrl = new ContentCtrl(this);

        // A single-thread executor runs lookups off the main thread one at a time; it is shut down
        // in onDestroy.
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
        geocoder = new Geocoder(getContext(), Locale.getDefault());

        mapFragment = (ChannelMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cn_map);
        locationText = findViewById(R.id.location_text);
        mapListAdapter = new MapListAdapter(findViewById(R.id.bottom_sheet_map_recycler));

        viewCtrl = new ChannelMapViewCtrl(findViewById(R.id.bottom_sheet_map_details));
        viewCtrl.setListener(new ChannelMapViewCtrl.OnActionListener() {

            @Override
            public void onBack() {
                // Back hides the panel by passing null details and clears the marker highlight
                // without moving the camera.
                viewCtrl.showDetails(null, currentPosition);
                mapFragment.selectArticle(null, false);
            }

            @Override
            public void loadItem(ContentDetails details, boolean next) {

                // Next and previous wrap around. With three ids and the current one at index 2,
                // next gives 3 and wraps to 0; previous from index 0 gives -1 and wraps to 2. An
                // id missing from the list yields -1, so next lands on index 0 and previous on the
                // last id.
                int pos = articleIds.indexOf(details.getId());
                ContentDetails item;

                if(next) {
                    pos++;

                    if(pos >= articleIds.size()) {
                        pos = 0;
                    }
                } else {
                    pos--;

                    if(pos < 0) {
                        pos = articleIds.size() - 1;
                    }
                }

                item = detailsById.get(articleIds.get(pos));

                // If the target id has no details, the current article stays shown.
                if(item != null) {
                    cancelAllRequests();

                    if(bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                    mapListAdapter.setInLoading(false);
                    mapFragment.selectArticle(item.getId(), true);
                    viewCtrl.showDetails(item, currentPosition);
                }
            }
        });

        mapListAdapter.setListener(new MapListListener(this, 4));

        mapFragment.setOnArticleClickListener(new ArticleClickListener(this));

        mapFragment.setOnNewPositionListener(new ChannelMapNewPositionListener(this, 6));
    }

    @Override
    public void onResume() {
        super.onResume();

        analytics.trackScreen(this, "Map");
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelAllRequests();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lookup thread ends with the screen.
        executor.shutdownNow();
    }

    public final void showArticle(String id, boolean animate) {

        // Ids without details are ignored, so nothing changes on screen.
        if(!detailsById.containsKey(id)) {
            return;
        }

        cancelAllRequests();

        if(bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        mapListAdapter.setInLoading(false);
        mapFragment.selectArticle(id, animate);
        viewCtrl.showDetails(detailsById.get(id), currentPosition);
    }

    public void loadLocationName(LatLng location) {
        executor.execute(new LocationLookupRunnable(5, this, location));
    }

    /**
     * Shows the street of the given position, or its area when the street is unknown.
     */
    public static void lookupLocationName(ChannelMapActivity activity, LatLng location) {
        try {
            // Asks for up to five matches, but only the first is used.
            List<Address> addresses = activity.geocoder.getFromLocation(location.latitude, location.longitude, 5);

            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);

                if (address != null) {
                    String locationName = address.getThoroughfare();

                    if (locationName == null) {
                        locationName = address.getSubAdminArea();
                    }

                    if (locationName != null) {
                        // The lookup runs on the executor, so the label is set on the main thread.
                        final String name = locationName;
                        activity.handler.post(() -> activity.locationText.setText(name));
                    }
                }
            }
        } catch (IOException e) {
            // A failed lookup is only logged, and the label keeps its previous text.
            Log.e("ChannelMapActivity", "Unable to get location from Geocoder", e);
        }
    }

    /**
     * Opens the map screen; onCreate reads the title back and shows it centred in the toolbar.
     */
    public static void start(Context ctx, String title) {

        final Intent intent = new Intent(ctx, ChannelMapActivity.class);
        intent.putExtra("TITLE", title);

        ctx.startActivity(intent);
    }
}
