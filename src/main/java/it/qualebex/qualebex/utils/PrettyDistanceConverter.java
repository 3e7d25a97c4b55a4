/*
 * Location.distanceBetween gives the distance in meters, and the unit is chosen by its size; the
 * device locale sets the decimal separator.
 */
package it.qualebex.qualebex.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Distance between two points as text, e.g. "350 m" or "1.2 km".
 */
public class PrettyDistanceConverter {

    public static String meterDistance(LatLng from, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        // For example, 350.4 m prints "350 m", while 1234 m goes on to print "1.2 km".
        if (result[0] < 1000) return String.format(Locale.getDefault(), "%d m", Math.round(result[0]));
        return String.format(Locale.getDefault(), "%.1f km", result[0] / 1000f);
    }
}
