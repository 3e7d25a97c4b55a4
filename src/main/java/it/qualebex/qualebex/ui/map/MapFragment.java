/*
 * Extends SupportMapFragment with an overlay that holds a custom map view and a go-to-device
 * button, and drives that map view's lifecycle itself. initMap creates and resumes the view and
 * sets a flag, and that flag gates the later resume, pause and destroy forwarding. googleMap must
 * be set before updateMapPosition or showUserMarkers runs, because both call it directly.
 * showUserMarkers falls back to fixed default coordinates when no user coordinates were set. The
 * host learns through OnNewPositionListener when the view has been created, and a host context
 * that implements PermissionRequestListener is kept for permission requests.
 */
package it.qualebex.qualebex.ui.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.listeners.MapReadyListener;
import app.listeners.ViewClickListener;

import com.google.android.exoplayer2.PlacePickerMapTapCameraListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;
import it.qualebex.qualebex.ui.utils.CustomMapView;

public class MapFragment extends SupportMapFragment {
    /**
     * OnNewPositionListener
     * <p/>
     * Forwards position changes
     */
    public interface OnNewPositionListener {
        /**
         * Called with a newly chosen map position.
         */
        void onNewPosition(LatLng position);

        /**
         * Called at the end of onCreateView, once the overlay views exist.
         */
        void onMapRead();

        void onGpsPosition();
    }

    /**
     * Host activity, asked on a tap of the my-location button.
     */
    public interface ActivityCallback {
        /**
         * True when GPS is on; otherwise shows the GPS dialog and returns false.
         */
        boolean showGpsDialog();
    }

    /**
     * Must be set before onCreateView runs, or the onMapRead call made there is missed.
     */
    public OnNewPositionListener positionListener;
    /**
     * Null when the host context does not implement PermissionRequestListener.
     */
    public PermissionRequestListener permissionListener;

    // The custom version of the mapView
    public CustomMapView mapView;
    public View goToDeviceButton;
    /**
     * The button's original background, kept so showUserMarkers can restore it after clearing it.
     */
    private Drawable goToDeviceBackground;
    /**
     * True from initMap until onDestroyView; it keeps the map view from being resumed, paused or
     * destroyed before it has been created.
     */
    private boolean mapViewCreated;

    // Google Maps
    public GoogleMap googleMap;
    public Marker marker;
    public MarkerOptions markerOptions;
    /**
     * User coordinates; while null, showUserMarkers uses defaultCoordinates and clears the button
     * background.
     */
    public LatLng coordinates;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that is not a PermissionRequestListener makes the cast throw ClassCastException,
        // which is caught here so the listener stays null.
        try {
            permissionListener = (PermissionRequestListener) context;
        } catch (Exception e) {
            permissionListener = null;
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout;
        // With attachToRoot true, inflate returns the same FrameLayout, so the lookups below
        // search the whole combined tree.
        frameLayout = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.view_top_action_map_buttons, frameLayout, true);
        mapView = inflate.findViewById(R.id.map_view);
        goToDeviceButton = inflate.findViewById(R.id.go_to_device_btn);
        goToDeviceBackground = goToDeviceButton.getBackground();
        goToDeviceButton.setOnClickListener(new ViewClickListener(this, 7));
        if (positionListener != null) {
            positionListener.onMapRead();
        }
        // Marker options are prepared with the pin icon for later markers.
        markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
        return frameLayout;
    }

    public void initMap() {
        // The map view is created and resumed here by hand; the fragment's callbacks then pause,
        // resume and destroy it.
        mapView.onCreate(getArguments());
        mapView.onResume();
        mapViewCreated = true;

        Context context = getContext();
        if (context != null) {
            // Without a context, both MapsInitializer and getMapAsync are skipped, yet the view is
            // still flagged as created.
            MapsInitializer.initialize(context);
            mapView.getMapAsync(new MapReadyListener(1, this, context));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapViewCreated) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapViewCreated) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapViewCreated) {
            mapView.onDestroy();
            mapViewCreated = false;
        }
        super.onDestroyView();
    }

    public void setCoordinates(LatLng coordinates) {
        this.coordinates = coordinates;
    }

    public void showUserMarkers(boolean fromTapMarker) {
        // For example, with coordinates null the button loses its background and the camera
        // targets defaultCoordinates.
        LatLng center = coordinates;
        if (center != null) {
            goToDeviceButton.setAlpha(1);
            goToDeviceButton.setBackground(goToDeviceBackground);
        } else {
            goToDeviceButton.setBackground(null);
            center = defaultCoordinates;
        }
        // From a tap marker the current zoom is kept; otherwise the camera animates to zoom 14 and
        // userMarkersShown is set.
        if (fromTapMarker) {
            updateMapPosition(center);
        } else {
            userMarkersShown = true;
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(center)
                            .zoom(14.0f)
                            .build()));
        }
        // Each call replaces the previous camera-move listener.
        googleMap.setOnCameraMoveListener(new PlacePickerMapTapCameraListener(this, 6));
    }

    public void setOnNewPositionListener(OnNewPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public PermissionRequestListener requestPermission() {
        return permissionListener;
    }

    public void updateMapPosition(LatLng newPosition) {
        // Early guard
        if (newPosition == null) return;
        // The current zoom is read back, so only the target changes.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .zoom(googleMap.getCameraPosition().zoom)
                .target(newPosition)
                .build()));
    }

    /**
     * Set only by showUserMarkers on its zoom-14 path.
     */
    public boolean userMarkersShown;

    public static final int defaultZoomLevel = 0;
    // Default Map devices coordinates
    public final LatLng defaultCoordinates = new LatLng(
            Double.parseDouble("45.4418"),
            Double.parseDouble("11.0735")
    );

    /**
     * Returns the same fallback instance that showUserMarkers uses.
     */
    public LatLng getDefCoordinates() {
        return defaultCoordinates;
    }
}
