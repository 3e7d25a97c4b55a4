/*
 * Precomputes the CAM16 constants that depend only on the viewing conditions, so each colour
 * conversion can read them from fields. The white point is mapped into cone space first, and the
 * adaptation, background and surround factors are derived from it. The private constructor leaves
 * DEFAULT as the only instance.
 */
package color;

/**
 * The CAM16 viewing conditions Cam16Color converts under. DEFAULT is sRGB's: D65 white, an
 * adapting luminance of 200/pi times the luminance of L* 50, an L* 50 background, average surround
 * and no discounting of the illuminant.
 */
public final class ViewingConditions {

    public static final ViewingConditions DEFAULT = new ViewingConditions(CamMatrices.whitePointD65,
            (float) (200.0f / Math.PI * CamMatrices.yFromLstar(50.0f) / 100.0f), 50.0f, 2.0f);

    public final float n;
    public final float achromaticWhite;
    public final float nbb;
    public final float ncb;
    public final float surround;
    public final float nc;
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    private ViewingConditions(float[] whitePoint, float adaptingLuminance, float backgroundLstar, float surroundLevel) {
        float[][] m = CamMatrices.xyzToCone;
        float[] rgbW = new float[3];
        for (int i = 0; i < 3; i++) {
            rgbW[i] = whitePoint[0] * m[i][0] + whitePoint[1] * m[i][1] + whitePoint[2] * m[i][2];
        }
        // The surround level maps linearly to f: 2.0 gives f = 1.0, so surround = 0.59 + 0.10 *
        // 1.0 = 0.69.
        float f = 0.8f + surroundLevel / 10.0f;
        surround = f >= 0.9f ? 0.59f + (0.69f - 0.59f) * ((f - 0.9f) * 10.0f) : 0.525f + (0.59f - 0.525f) * ((f - 0.8f) * 10.0f);
        float d = f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        // The degree of adaptation is clamped to 0..1. DEFAULT's adapting luminance of about 11.7
        // gives roughly 0.85.
        d = Math.max(0.0f, Math.min(1.0f, d));
        nc = f;
        rgbD = new float[3];
        for (int i = 0; i < 3; i++) {
            rgbD[i] = d * (100.0f / rgbW[i]) + 1.0f - d;
        }
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        // Background relative luminance: L* 50 gives Y of about 18.4, so n is about 0.184 against
        // a white Y of 100.
        n = CamMatrices.yFromLstar(backgroundLstar) / whitePoint[1];
        z = 1.48f + (float) Math.sqrt(n);
        nbb = 0.725f / (float) Math.pow(n, 0.2);
        ncb = nbb;
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            float factor = (float) Math.pow(fl * rgbD[i] * rgbW[i] / 100.0, 0.42);
            rgbA[i] = 400.0f * factor / (factor + 27.13f);
        }
        // Achromatic response of the white, built from the adapted cone responses computed just
        // above.
        achromaticWhite = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;
        flRoot = (float) Math.pow(fl, 0.25);
    }
}
