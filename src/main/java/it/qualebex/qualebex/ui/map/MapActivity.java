/*
 * Hosts a place-picking map: a MapFragment, a bottom sheet for address search, and an address
 * label that moves with the sheet as it slides. The fragment's onMapRead and onGpsPosition events
 * both ask for fine location permission, and MapPermissionRequest then starts the map and either
 * live location updates or a lookup of the default coordinates. Every geocoding job, whether for a
 * map position, a device location or typed text, goes to one single-thread executor, so jobs run
 * one after another off the main thread. The executor is shut down in onDestroy, and nothing can
 * be queued after that.
 */
package it.qualebex.qualebex.ui.map;

import app.listeners.MixedClickListenerC;
import app.listeners.ViewSwitchClickListener;
import app.tasks.DelayedTask;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.profileinstaller.MapAddressLookupRunnable;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dialog.BottomMapSheetDialog;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.listener.BottomSheetMapListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.MapUtil;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapActivity extends PermissionsActivity implements BottomSheetMapListener, MapFragment.ActivityCallback {
    /**
     * Starts the screen, passing the title under the TITLE extra key.
     */
    public static void start(Context context, String title) {
        Intent myIntent = new Intent(context, MapActivity.class);
        myIntent.putExtra("TITLE", title);
        context.startActivity(myIntent);
    }

    // CONSTANTS
    public static final int defaultResultCode = RESULT_CANCELED;

    // MAP
    public MapFragment mapFragment;
    /**
     * Label for the resolved address; onSearchResult fills it.
     */
    public TextView addressView;
    /**
     * Container of the address label; onSlide repositions it as the bottom sheet moves.
     */
    public View addressContainer;

    // BOTTOM SHEET
    public BottomMapSheetDialog bottomSheet;

    // EXECUTOR
    public ExecutorService executor;

    // HANDLER
    public Handler handler;

    // GEOCODER
    public Geocoder geocoder;

    // FIELDS
    public QualeBexAnalytics analytics;

    // LOCATION STATE
    public LatLng selectedPosition;
    /**
     * Kept so onDestroy can remove the updates; it stays null until getFromLocation() with no
     * arguments runs, and each such call replaces it.
     */
    public LocationCallback locationCallback;
    /**
     * Set once the default coordinates have been shown after a denied permission, so a later
     * denial does not start the map view again.
     */
    public boolean defaultLocationShown;

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED to the caller.
        setResult(defaultResultCode);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        QualeBexTextView titleView = findViewById(R.id.bottom_toolbar_title_center);
        titleView.setText(getString(R.string.map));

        findViewById(R.id.bottom_toolbar_back_btn).setOnClickListener(new MixedClickListenerC(this, 5));

        findViewById(R.id.map_address_confirm_btn).setOnClickListener(new ViewSwitchClickListener(this, 7));

        LinearLayout bottomSheetView = findViewById(R.id.bottom_navigation_container);
        bottomSheet = new BottomMapSheetDialog(this, bottomSheetView, this);

        // A single background thread, so queued lookups run strictly in submission order.
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());

        geocoder = new Geocoder(getContext(), Locale.getDefault());
        analytics = QualeBexAnalytics.getInstance(getContext());

        addressView = findViewById(R.id.map_address);
        addressContainer = findViewById(R.id.map_address_container);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        bottomSheet.show();
        handler.postDelayed(new DelayedTask(this, 4), 300);

        // The fragment comes from the layout; if it is missing, no position listener is set and
        // this class never requests permission.
        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cn_map);

        if (mapFragment != null) {
            // A new map position starts a reverse-geocoding lookup, while both map-ready and
            // GPS-position events lead to the same permission request.
            mapFragment.setOnNewPositionListener(new MapFragment.OnNewPositionListener() {
                @Override
                public void onNewPosition(LatLng position) {
                    getFromLocation(position);
                }

                @Override
                public void onMapRead() {
                    onPermissionRequest();
                }

                @Override
                public void onGpsPosition() {
                    onPermissionRequest();
                }
            });
        }
    }

    @Override
    public boolean showGpsDialog() {
        // Returns true at once when GPS is on; otherwise it opens the GPS dialog without a dismiss
        // listener and returns false.
        if (isGpsEnabled()) return true;
        showGpsDialog(null);
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded to the fragment, which pauses its map view only after initMap has run.
        if (mapFragment != null) {
            mapFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(this, "Choose Place Screen");

        if (mapFragment != null) {
            mapFragment.onResume();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapFragment != null) {
            mapFragment.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        // REMOVE LOCATION UPDATES
        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locationCallback);
        }
        // shutdownNow interrupts a running lookup and drops queued ones; any later execute call
        // throws RejectedExecutionException.
        executor.shutdownNow();
        super.onDestroy();
        if (mapFragment != null) mapFragment.onDestroy();
    }

    @Override
    public void onSlide(int slideOffset) {
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) addressContainer.getLayoutParams();
        // The margin is slideOffset minus the peek height plus the container height, so at peek
        // the margin equals the container's own height; for example, offset 500, peek 400 and
        // height 80 give 180.
        containerLayoutParams.topMargin = slideOffset - bottomSheet.getPeekHeight()
                + containerLayoutParams.height;
        addressContainer.setLayoutParams(containerLayoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests are cancelled every time the screen stops, not only when it is
        // destroyed.
        cancelAllRequests();
    }

    /* ******* *
     * SEARCHS *
     * ******* */

    public void getFromLocation(final LatLng position) {
        // The lookup for a map position is queued on the executor thread instead of running on the
        // main thread.
        Runnable backgroundThread = new MapAddressLookupRunnable(3, this, position);
        executor.execute(backgroundThread);
    }

    public void getFromLocation() {
        // The builder's high-accuracy priority and Long.MAX_VALUE interval are both overridden
        // before build, so updates come about once a minute at balanced power accuracy, without
        // waiting for an accurate fix.
        LocationRequest airPlaneMode = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, Long.MAX_VALUE)
                .setWaitForAccurateLocation(false)
                .setIntervalMillis(60000)
                .setPriority(Priority.PRIORITY_BALANCED_POWER_ACCURACY)
                .build();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result goes straight to the GPS alert; if the list is walked to its end,
                // the method returns without the alert.
                if (locationResult != null) {
                    Iterator<Location> iterator = locationResult.getLocations().iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            return;
                        }
                        Location location = iterator.next();
                        // A missing location falls through to the alert
                        if (location == null) {
                            break;
                        }
                        executor.execute(new com.google.android.exoplayer2.video.PlacePickerLocationAddressRunnable(1, MapActivity.this, location));
                    }
                }
                Toast.makeText(getContext(), getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            }
        };
        // A null looper makes callbacks run on the calling thread's looper, so this must be called
        // from a thread that has one, such as the main thread.
        LocationServices.getFusedLocationProviderClient(getContext()).requestLocationUpdates(airPlaneMode, locationCallback, null);
    }


    public void getFromLocation(final String query) {
        // Forward geocoding of typed text shares the executor, so it waits behind any lookup
        // already queued.
        Runnable backgroundThread = new AddressSearchRunnable(this, query);
        executor.execute(backgroundThread);
    }

    /* ************ *
     * RESULTS HDLS *
     * ************ */

    @Override
    public void onSearchResult(Address result) {
        // The camera moves at its current zoom, the label shows the formatted address, and the
        // sheet is hidden.
        LatLng position = new LatLng(result.getLatitude(), result.getLongitude());
        mapFragment.updateMapPosition(position);
        addressView.setText(MapUtil.getAddress(this, result));
        bottomSheet.hide();
    }

    @Override
    public void onTypeSearch(String query) {
        // Each typed query queues a new search; earlier queued searches are not cancelled.
        getFromLocation(query);
    }

    /* ****************** *
     * PERMISSIONS UTILS  *
     * ****************** */

    public void onPermissionRequest() {
        // Asks for fine location through the listener the fragment captured in onAttach;
        // MapPermissionRequest handles the answer.
        mapFragment.requestPermission().requestPermissionCallback(
                new MapPermissionRequest(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
        );
    }
}
