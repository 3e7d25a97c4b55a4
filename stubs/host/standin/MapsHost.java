package standin;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.UnaryOperator;

/**
 * Stand-in for the Google Maps host. play-services-maps draws with the renderer that Google Play
 * services loads into the app (the "maps_dynamite" module); the Robolectric device has no Play
 * services, so no map is ever made: getMapAsync never calls back, a MapView or SupportMapFragment
 * shows "won't run without Google Play services", and the camera and icon factories are never set
 * up. These Robolectric shadows (loaded with @Config(shadows = ...)) hand each MapView a plain map
 * that draws nothing: it keeps its camera, markers and listeners, and reports the camera idle once
 * a move ends, as the real map does. tap(marker) is a user's tap on a marker, tap(mapView) a tap on
 * the map (a finger's tap on the MapView makes one), icon(marker) the drawable it shows.
 */
public final class MapsHost {

    static final Map<BitmapDescriptor, Integer> ICONS = Collections.synchronizedMap(new WeakHashMap<>());
    static final Map<CameraUpdate, UnaryOperator<CameraPosition>> MOVES = Collections.synchronizedMap(new WeakHashMap<>());

    /** A user's tap on a marker: the map hands it to its marker listener. */
    public static boolean tap(Marker marker) {
        GoogleMapHost map = Shadow.<MarkerHost>extract(marker).map;
        return map.markers.contains(marker) && map.markerClick != null && map.markerClick.onMarkerClick(marker);
    }

    /** A user's tap on the map: the map hands the point under the tap (its camera's target) to its click listener. */
    public static void tap(MapView view) {
        GoogleMapHost map = Shadow.extract(Shadow.<MapViewHost>extract(view).map);
        if (map.mapClick != null)
            map.mapClick.onMapClick(map.camera.target);
    }

    /** The drawable resource the marker shows. */
    public static int icon(Marker marker) {
        return ICONS.get(Shadow.<MarkerHost>extract(marker).icon);
    }

    @Implements(MapView.class)
    public static class MapViewHost extends ShadowViewGroup {
        @RealObject MapView view;
        GoogleMap map;

        /** The map's own view fills the MapView, as the renderer's does, and a finger's tap on it is a tap on the map. */
        @Implementation
        protected void onCreate(Bundle state) {
            View surface = new View(view.getContext());
            surface.setOnClickListener(v -> {
                if (map != null) tap(view);
            });
            view.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            if (map == null)
                map = Shadow.newInstanceOf(GoogleMap.class);
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }

    /** A map fragment's own view: plain, where the real one says that Play services are missing. */
    @Implements(SupportMapFragment.class)
    public static class SupportMapFragmentHost {
        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @Implements(GoogleMap.class)
    public static class GoogleMapHost {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<Marker> markers = new ArrayList<>();
        CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        UiSettings settings;
        GoogleMap.OnCameraIdleListener cameraIdle;
        GoogleMap.OnCameraMoveListener cameraMove;
        GoogleMap.OnMarkerClickListener markerClick;
        GoogleMap.OnMapClickListener mapClick;
        final Runnable idle = () -> {
            if (cameraIdle != null) cameraIdle.onCameraIdle();
        };

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            animateCamera(update);
        }

        /** The camera is there at once; a move that starts before the last one ended replaces it. */
        @Implementation
        protected void animateCamera(CameraUpdate update) {
            camera = MOVES.get(update).apply(camera);
            if (cameraMove != null) cameraMove.onCameraMove();
            main.removeCallbacks(idle);
            main.post(idle);
        }

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            Marker marker = Shadow.newInstanceOf(Marker.class);
            MarkerHost host = Shadow.extract(marker);
            host.map = this;
            host.position = options.getPosition();
            host.icon = options.getIcon();
            markers.add(marker);
            return marker;
        }

        @Implementation
        protected void clear() {
            markers.clear();
        }

        @Implementation
        protected UiSettings getUiSettings() {
            if (settings == null)
                settings = Shadow.newInstanceOf(UiSettings.class);
            return settings;
        }

        @Implementation
        protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
            cameraIdle = listener;
        }

        @Implementation
        protected void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener listener) {
            cameraMove = listener;
        }

        @Implementation
        protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            markerClick = listener;
        }

        @Implementation
        protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
            mapClick = listener;
        }

        @Implementation
        protected void setOnMyLocationButtonClickListener(GoogleMap.OnMyLocationButtonClickListener listener) {
        }

        @Implementation
        protected void setPadding(int left, int top, int right, int bottom) {
        }

        /** The map has no "my location" layer. */
        @Implementation
        protected boolean isMyLocationEnabled() {
            return false;
        }

        @Implementation
        protected Location getMyLocation() {
            return null;
        }
    }

    @Implements(Marker.class)
    public static class MarkerHost {
        @RealObject Marker marker;
        GoogleMapHost map;
        LatLng position;
        BitmapDescriptor icon;

        @Implementation
        protected LatLng getPosition() {
            return position;
        }

        @Implementation
        protected void setPosition(LatLng position) {
            this.position = position;
        }

        @Implementation
        protected void setIcon(BitmapDescriptor icon) {
            this.icon = icon;
        }

        @Implementation
        public boolean equals(Object other) {
            return other == marker;
        }

        @Implementation
        public int hashCode() {
            return System.identityHashCode(marker);
        }
    }

    /** The map's own controls: the map draws none, so they have nothing to change. */
    @Implements(UiSettings.class)
    public static class UiSettingsHost {
        @Implementation
        protected void setAllGesturesEnabled(boolean enabled) {
        }

        @Implementation
        protected void setCompassEnabled(boolean enabled) {
        }

        @Implementation
        protected void setMapToolbarEnabled(boolean enabled) {
        }

        @Implementation
        protected void setMyLocationButtonEnabled(boolean enabled) {
        }

        @Implementation
        protected void setZoomControlsEnabled(boolean enabled) {
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class CameraUpdateFactoryHost {
        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) {
            return update(camera -> position);
        }

        @Implementation
        protected static CameraUpdate newLatLng(LatLng target) {
            return update(camera -> new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            return update(camera -> new CameraPosition(target, zoom, camera.tilt, camera.bearing));
        }

        static CameraUpdate update(UnaryOperator<CameraPosition> move) {
            CameraUpdate update = ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ClassParameter.from(com.google.android.gms.dynamic.IObjectWrapper.class, ObjectWrapper.wrap(move)));
            MOVES.put(update, move);
            return update;
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class BitmapDescriptorFactoryHost {
        @Implementation
        protected static BitmapDescriptor fromResource(int resource) {
            BitmapDescriptor icon = new BitmapDescriptor(ObjectWrapper.wrap(resource));
            ICONS.put(icon, resource);
            return icon;
        }
    }
}
