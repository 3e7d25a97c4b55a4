/*
 * Extends the platform map fragment with an overlay of map buttons and drives an inner
 * CustomMapView found in the created frame, forwarding lifecycle calls to it. Articles become
 * markers kept by article id. selectArticle swaps marker icons between unselected and selected and
 * can pan to the chosen marker. Two positions are tracked, and getSearchLatLng prefers
 * searchLatLng over currentLatLng. addArticles, animateToLocation and selectArticle all call
 * googleMap, so it must be set before they run.
 */
package it.qualebex.qualebex.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ChannelMapResumeLocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.listeners.NavigationClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataModels.MapMarkerModel;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;
import it.qualebex.qualebex.ui.utils.CustomMapView;

import java.util.HashMap;
import java.util.List;

public class ChannelMapFragment extends SupportMapFragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Fallback search position, parsed from text, used in onResume when GPS is disabled.
     */
    public final LatLng defaultLatLng = new LatLng(
            Double.parseDouble("45.4418"),
            Double.parseDouble("11.0735")
    );

    public LatLng currentLatLng;
    public LatLng searchLatLng;

    /**
     * Article id to marker; a repeated id replaces the entry, so only the newest marker for that
     * id can be selected.
     */
    public final HashMap<String, Marker> markersById = new HashMap<>();
    public boolean ignoreCameraMove;

    public OnArticleClickListener articleClickListener;
    public Marker selectedMarker;

    public GoogleMap googleMap;

    public View goHomeButton;
    public View goToDeviceButton;

    public OnNewPositionListener newPositionListener;
    public PermissionRequestListener permissionListener;
    public CustomMapView mapView;

    public interface OnArticleClickListener {
        void onArticleClick(String articleId);
    }

    public void setOnArticleClickListener(OnArticleClickListener articleClickListener) {
        this.articleClickListener = articleClickListener;
    }

    public interface OnNewPositionListener {
        void onNewPosition(LatLng position);
    }

    public void setOnNewPositionListener(OnNewPositionListener newPositionListener) {
        this.newPositionListener = newPositionListener;
    }

    @Override
    @NonNull public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast relies on the parent view being a FrameLayout.
        final FrameLayout frameLayout = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate returns the root, so mapButtons is the frame itself and
        // the button lookups search the whole frame.
        final View mapButtons = inflater.inflate(R.layout.view_action_map_buttons, frameLayout, true);

        mapView = frameLayout.findViewById(R.id.map_view);

        goHomeButton = mapButtons.findViewById(R.id.go_to_home_btn);
        goToDeviceButton = mapButtons.findViewById(R.id.go_to_device_btn);

        goToDeviceButton.setOnClickListener(new NavigationClickListener(this, 7));

        // The inner map view is created with the fragment's saved state and is resumed, paused and
        // destroyed with the fragment.
        mapView.onCreate(savedInstanceState);

        // The map is initialised and requested only when the fragment has a context; otherwise no
        // ready callback is registered.
        if(getContext() != null) {
            MapsInitializer.initialize(getContext());

            mapView.getMapAsync(new ChannelMapReadyCallback(this));
        }

        return frameLayout;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement PermissionRequestListener fails the cast and leaves
            // the field null.
            permissionListener = (PermissionRequestListener) context;
        } catch (Exception ignored) {
            permissionListener = null;
        }
    }

    /**
     * If GPS is disabled, shows a dialog and uses the default position for the search.
     * Otherwise requests the last known device location.
     */

    @Override
    public void onResume() {
        super.onResume();
        // The inner map view resumes after the fragment and pauses before it in onPause, so it is
        // active only while the fragment is.
        mapView.onResume();

        // check that GPS is enabled
        if(!permissionListener.isGpsEnabled()) {

            permissionListener.showGpsDialog(null);
            // A copy of the default becomes the search position, so getSearchLatLng now returns it
            // rather than currentLatLng.
            searchLatLng = new LatLng(defaultLatLng.latitude, defaultLatLng.longitude);

        } // get the last known location
        else if(getActivity() != null) {

            // The success listener is bound to the activity, so it is removed when the activity
            // stops and a late result is not delivered.
            LocationServices.getFusedLocationProviderClient(getActivity())
                    .getLastLocation()
                    .addOnSuccessListener(getActivity(), new ChannelMapResumeLocationListener(this));
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The inner view is destroyed before the fragment's own view is torn down.
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Adds a marker on google map for every article that has a location.
     * @param articles the list of the articles
     */

    public void addArticles(List<ContentDetails> articles) {

        for(ContentDetails article : articles) {

            // Articles without a location get no marker.
            if(article.getLocation() != null) {

                // The builder is used here only to turn the coordinates into a LatLng; a null
                // result skips the article.
                final LatLng latlng = MapMarkerModel.builder()
                    .latitude(article.getLocation().latitude)
                    .longitude(article.getLocation().longitude)
                    .title(article.getTitle())
                    .id(article.getId())
                    .getPosition();

                if(latlng != null) {

                    Marker marker = googleMap.addMarker(
                            new MarkerOptions()
                                    .position(latlng)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.news_marker_unsel)));

                    markersById.put(article.getId(), marker);
                }
            }
        }
    }

    /**
     * Animates google map to the location passed as parameter.
     * Zoom level is set to 14.
     * @param latLng the target position
     */

    public final void animateToLocation(LatLng latLng) {

        final CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(14f)
                .build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Returns the search position, or the current position if no search position is set.
     * @return a lat lng object with coordinates
     */

    public LatLng getSearchLatLng() {
        return searchLatLng == null ? currentLatLng : searchLatLng;
    }

    /**
     * Selects an article with provided id, then highlights the marker.
     * If setCamera is true, then the camera is moved to the selected marker
     * @param articleId the article id
     */

    public void selectArticle(@Nullable String articleId, boolean setCamera) {

        // The previous marker is reset first, so at most one marker shows the selected icon.
        if(selectedMarker != null) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.news_marker_unsel));
        }

        selectedMarker = null;

        // A null id only clears the selection; an id with no marker leaves nothing selected and
        // keeps the camera still.
        if(articleId == null) {
            return;
        }

        if(markersById.containsKey(articleId)) {

            final Marker marker = markersById.get(articleId);

            if(marker != null) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.news_marker_sel));
            }

            selectedMarker = marker;
        }

        if(setCamera && selectedMarker != null) {

            ignoreCameraMove = true;

            // The camera keeps its current zoom and only moves its target to the marker.
            googleMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .zoom(googleMap.getCameraPosition().zoom)
                            .target(selectedMarker.getPosition())
                            .build())
            );
        }
    }
}
