/*
 * A mutable map marker filled by chaining setters on builder(). Each setter returns this, so
 * builder().latitude(a).longitude(b).title(t).id(i) yields one finished marker.
 */
package it.qualebex.qualebex.dataModels;

import com.google.android.gms.maps.model.LatLng;

/**
 * A map marker of a content: position, title and content id, put together with builder().
 */
public class MapMarkerModel {
    /**
     * Unset coordinates stay 0.0, so a marker built without them sits at latitude 0, longitude 0.
     */
    public double latitude;
    public double longitude;
    public String title;
    public String id;

    public static MapMarkerModel builder() {
        return new MapMarkerModel();
    }

    public MapMarkerModel latitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public MapMarkerModel longitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public MapMarkerModel title(String title) {
        this.title = title;
        return this;
    }

    public MapMarkerModel id(String id) {
        this.id = id;
        return this;
    }

    /**
     * Creates a new LatLng on each call from the current values, so later setter calls are
     * reflected.
     */
    public LatLng getPosition() {
        return new LatLng(this.latitude, this.longitude);
    }
}
