package it.qualebex.qualebex.dataModels;

import org.json.JSONObject;

/**
 * A position as the profile endpoints send it: "latitude" and "longitude" as text (null when
 * absent).
 */
public class Gps {
    public final String latitude;
    public final String longitude;

    public Gps(JSONObject json) {
        this.latitude = json.optString("latitude", null);
        this.longitude = json.optString("longitude", null);
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }
}
