/*
 * Computes sunrise and sunset for a latitude, longitude and instant. It stores them with a state
 * flag in mutable fields that callers read after computeSunTimes returns. Times are Unix-epoch
 * milliseconds, or -1 for both when cosOmega falls outside (-1, 1). state is 0 when nowMillis lies
 * strictly between the two times or when cosOmega is at most -1, and 1 otherwise.
 */
package app.util;

public final class SolarCalculator {

    public static SolarCalculator instance;
    public long sunriseMillis;
    public long sunsetMillis;
    public int state;

    // 946728000000L is 2000-01-01T12:00:00Z (J2000 epoch) in milliseconds
    public final void computeSunTimes(final double latitudeDegrees, final double longitudeDegrees, final long nowMillis) {
        // n is the fractional day count since that instant; e.g. exactly one day later gives n =
        // 1.0.
        float n = (nowMillis - 946728000000L) / 86400000.0f;
        float meanAnomalyRad = 0.01720197f * n + 6.24006f;
        double meanAnomaly = meanAnomalyRad;
        double trueAnomaly = Math.sin(meanAnomaly) * 0.03341960161924362 + meanAnomaly;
        trueAnomaly = Math.sin(2.0f * meanAnomalyRad) * 0.00034906598739326 + trueAnomaly;
        double eclipticLongitude = Math.sin(meanAnomalyRad * 3.0f) * 5.236000106378924e-06 + trueAnomaly
                + 1.796593063 + Math.PI;
        double longitudeOffset = -longitudeDegrees / 360.0;
        // Rounding gives a whole day number, and the offsets are then added back, so meanSolarNoon
        // is a day count on the same scale as n.
        double meanSolarNoon = Math.round(n - 0.0009f - longitudeOffset) + 0.0009f + longitudeOffset;
        double solarNoon = Math.sin(meanAnomaly) * 0.0053 + meanSolarNoon;
        solarNoon = Math.sin(2.0 * eclipticLongitude) * -0.0069 + solarNoon;
        double sinDelta = Math.sin(0.4092797040939331) * Math.sin(eclipticLongitude);
        double delta = Math.asin(sinDelta);
        double phi = 0.01745329238474369 * latitudeDegrees;
        double cosOmega = (Math.sin(-0.10471975803375244) -
                (Math.sin(delta) * Math.sin(phi))) / (Math.cos(delta) * Math.cos(phi));
        // acos only accepts [-1, 1], so values at or beyond the ends skip the time calculation and
        // fix state directly.
        if (cosOmega >= 1.0D) {
            state = 1;
            sunriseMillis = -1L;
            sunsetMillis = -1L;
        } else if (cosOmega <= -1.0D) {
            state = 0;
            sunriseMillis = -1L;
            sunsetMillis = -1L;
        } else {
            // omega is the half-span between sunrise and sunset as a fraction of a day; e.g. 0.25
            // places them six hours either side of solarNoon.
            float omega = (float) (Math.acos(cosOmega) / (2.0 * Math.PI));
            // Multiplying a day count by 86400000 and adding the epoch offset turns it back into
            // Unix-epoch milliseconds.
            sunriseMillis = Math.round((solarNoon - omega) * 86400000.0D) + 946728000000L;
            sunsetMillis = Math.round((solarNoon + omega) * 86400000.0D) + 946728000000L;
            // Strict comparisons: a nowMillis exactly at sunrise or sunset gives state 1.
            boolean shouldBeDay = sunriseMillis < nowMillis && sunsetMillis > nowMillis;
            state = shouldBeDay ? 0 : 1;
        }
    }

}
