/*
 * Converts colors between packed ARGB and the CAM16 appearance model, along with its CAM16-UCS
 * coordinates. fromArgb runs a color forward through linearized RGB, XYZ, cone responses,
 * per-channel scaling and compression into hue, chroma, lightness and the UCS values. fromJch
 * builds the same fields directly from lightness, chroma and hue. toArgb reverses the forward
 * steps from the stored hue, chroma and lightness, back through XYZ to an ARGB int. Both factories
 * always use ViewingConditions.DEFAULT, while toArgb takes its conditions as a parameter, so a
 * round trip uses matching conditions only when DEFAULT is passed.
 */
package color;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

public final class Cam16Color
{
	/**
	 * Hue in CAM16
	 */
	public final float hue;
	/**
	 * Chroma in CAM16
	 */
	public final float chroma;
	/**
	 * Lightness (J) in CAM16
	 */
	public final float lightness;
	/**
	 * Lightness J* in CAM16-UCS
	 */
	public final float brightness;
	/**
	 * a* coordinate in CAM16-UCS
	 */
	public final float astar;
	/**
	 * b* coordinate in CAM16-UCS
	 */
	public final float bstar;
	
	/**
	 * CAM16, a color appearance model, with its CAM16-UCS coordinates.
	 */
	public Cam16Color(float hue, float chroma, float lightness, float colorfulness, float saturation, float bstar)
	{
		this.hue = hue;
		this.chroma = chroma;
		this.lightness = lightness;
		// The fourth argument is stored in brightness and the fifth in astar; both factories pass
		// the 1.7J/(1+0.007J) value fourth and the a* coordinate fifth.
		brightness = colorfulness;
		astar = saturation;
		this.bstar = bstar;
	}
	
	/**
	 * Forward CAM16 transform under the default viewing conditions; only the red, green and blue
	 * channels are read, so alpha has no effect.
	 */
	@NonNull
	public static Cam16Color fromArgb(@ColorInt int argb)
	{
		float redL = CamMatrices.linearize(Color.red(argb));
		float greenL = CamMatrices.linearize(Color.green(argb));
		float blueL = CamMatrices.linearize(Color.blue(argb));
		float[][] linearRgbToXyz = CamMatrices.linearRgbToXyz;
		// Each XYZ component is one matrix row dotted with the linear (r, g, b) vector; the same
		// row-times-vector pattern maps XYZ to cone responses below.
		float x = redL * linearRgbToXyz[0][0] + greenL * linearRgbToXyz[0][1] + blueL * linearRgbToXyz[0][2];
		float y = redL * linearRgbToXyz[1][0] + greenL * linearRgbToXyz[1][1] + blueL * linearRgbToXyz[1][2];
		float z = redL * linearRgbToXyz[2][0] + greenL * linearRgbToXyz[2][1] + blueL * linearRgbToXyz[2][2];
		float[][] xyzToCone = CamMatrices.xyzToCone;
		float viewConditionsRed = xyzToCone[0][0] * x + xyzToCone[0][1] * y + xyzToCone[0][2] * z;
		float viewConditionsGreen = xyzToCone[1][0] * x + xyzToCone[1][1] * y + xyzToCone[1][2] * z;
		float viewConditionsBlue = xyzToCone[2][0] * x + xyzToCone[2][1] * y + xyzToCone[2][2] * z;
		final ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
		float redD = viewingConditions.rgbD[0] * viewConditionsRed;
		float greenD = viewingConditions.rgbD[1] * viewConditionsGreen;
		float blueD = viewingConditions.rgbD[2] * viewConditionsBlue;
		// Compression: f = (|d|·fl/100)^0.42, then 400·f/(f+27.13) with the sign of d restored, so
		// an input of 0 gives 0 and large inputs approach ±400; toArgb undoes this with the
		// exponent 2.380952…, which is 1/0.42.
		float redFactor = (float)Math.pow(Math.abs(redD) * viewingConditions.fl / 100.0, 0.42);
		float greenFactor = (float)Math.pow(Math.abs(greenD) * viewingConditions.fl / 100.0, 0.42);
		float blueFactor = (float)Math.pow(Math.abs(blueD) * viewingConditions.fl / 100.0, 0.42);
		float rA = Math.signum(redD) * 400.0f * redFactor / (redFactor + 27.13f);
		float gA = Math.signum(greenD) * 400.0f * greenFactor / (greenFactor + 27.13f);
		float bA = Math.signum(blueD) * 400.0f * blueFactor / (blueFactor + 27.13f);

		// redness-greeness
		float nA = (float)(gA * -12.0 + rA * 11.0 + bA) / 11.0f;
		// yellowness-blueness
		float nB = (float)(rA + gA - bA * 2.0) / 9.0f;

		// auxiliary components
		float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
		// p2 weights the compressed responses 40:20:1; multiplied by nbb it gives the achromatic
		// response that drives lightness, and toArgb recovers it as ac / nbb.
		float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;

		// hue
		float atan2 = (float)Math.atan2(nB, nA);
		float atanDegrees = atan2 * 180.0f / (float)Math.PI;
		float hue;
		// atan2 returns radians in [-π, π], which is [-180, 180] degrees, so a negative angle is
		// shifted up by 360; for example, -90 becomes 270.
		if(atanDegrees < 0.0f) {
			hue = atanDegrees + 360.0f;
		} else if(atanDegrees >= 360.0f) {
			hue = atanDegrees - 360.0f;
		} else {
			hue = atanDegrees;
		}
		float hueRadians = hue * (float)Math.PI / 180.0f;

		// achromatic response to color
		float ac = p2 * viewingConditions.nbb;

		// CAM16 lightness
		float j = 100.0f * (float)Math.pow(ac / viewingConditions.achromaticWhite, viewingConditions.surround * viewingConditions.z);

		// brightness; the result is not used
		Math.sqrt(j / 100.0f);

		// eccentricity factor
		float et = (float)(Math.cos((hue < 20.14 ? hue + 360.0f : hue) * Math.PI / 180.0 + 2.0) + 3.8) * 0.25f;

		// Cosine is 2π-periodic, so adding 360 to hues below 20.14 leaves et unchanged, and toArgb
		// computes the same value as eHue; temp applies the same constant and nc·ncb factors that
		// toArgb uses in p1.
		float temp = 3846.1538f * et * viewingConditions.nc * viewingConditions.ncb;

		float p1 = temp * (float)Math.sqrt(nB * nB + nA * nA);

		// chroma
		float t = p1 / (u + 0.305f);

		// alpha = (1.64 − 0.29^n)^0.73 · t^0.9; toArgb inverts this by dividing out the first
		// factor and raising the result to 1.1111…, which is 1/0.9.
		float alpha = (float)Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73) * (float)Math.pow(t, 0.9);

		// CAM16 chroma and colorfulness
		float c = alpha * (float)Math.sqrt(j / 100.0);
		// Colorfulness M scales chroma by flRoot and is only used for the UCS coordinates below.
		float m = c * viewingConditions.flRoot;
		// saturation; the result is not used
		Math.sqrt(alpha * viewingConditions.surround / (viewingConditions.achromaticWhite + 4.0f));

		// jstar, astar, bstar
		float hr = hueRadians;
		// J* = 1.7J/(1 + 0.007J): J = 100 gives 170/1.7 = 100, and J = 50 gives 85/1.35 ≈ 62.96.
		float mstar = 1.7f * j / (1.0f + 0.007f * j);
		// M' = ln(1 + 0.0228M)·43.85965, so M = 0 gives a* = b* = 0 whatever the hue.
		float cTemp = (float)Math.log(m * 0.0228f + 1.0f) * 43.85965f;
		float astar = cTemp * (float)Math.cos(hr);
		float bstar = cTemp * (float)Math.sin(hr);
		return new Cam16Color(hue, c, j, mstar, astar, bstar);
	}

	/**
	 * CAM16 from lightness, chroma and hue.
	 *
	 * @param lightness lightness, range is [0, 100]
	 * @param chroma chroma, chroma range is [0, Infinity].
	 * @param hue hue, in degrees, degrees range is [0, 360]
	 */
	@NonNull
	public static Cam16Color fromJch(@FloatRange(from = 0, to = 100) float lightness, @FloatRange(from = 0, to = Float.POSITIVE_INFINITY, toInclusive = false) float chroma, @FloatRange(from = 0, to = 360) float hue)
	{
		final ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
		float j = lightness;
		// chroma
		float c = chroma;
		// brightness; the result is not used
		Math.sqrt(j / 100.0);
		// With lightness 0 the square root is 0 and alpha becomes infinite or NaN, but alpha only
		// feeds the discarded saturation expression, so the returned fields are unaffected.
		float alpha = c / (float)Math.sqrt(j / 100.0);
		// saturation; the result is not used
		Math.sqrt(alpha * viewingConditions.surround / (viewingConditions.achromaticWhite + 4.0f));
		// colorfulness
		float m = viewingConditions.flRoot * c;
		// This is the same UCS mapping as fromArgb, so equal J, C and hue give the same a* and b*
		// from either factory.
		float unlinearizedQ = (float)Math.log(m * 0.0228 + 1.0) * 43.85965f;
		// hue, degrees to rad
		float hueRadians = hue * (float)Math.PI / 180.0f;
		float hr = hueRadians;
		float aS = unlinearizedQ * (float)Math.cos(hr);
		float bS = unlinearizedQ * (float)Math.sin(hr);

		// CAM16-UCS lightness
		float b = 1.7f * lightness / (1.0f + (0.007f * lightness));
		// Hue is stored as given, without wrapping into [0, 360).
		return new Cam16Color(hue, chroma, lightness, b, aS, bS);
	}

	/**
	 * Convert Cam16 to ARGB.
	 *
	 * @return an ARGB color calculated from Cam16
	 */
	@ColorInt
	public int toArgb(@NonNull ViewingConditions viewingConditions)
	{
		// Zero chroma or zero lightness forces alpha to 0, which avoids dividing by a zero square
		// root and makes t and gamma 0, so a = b = 0 and rA, gA and bA all reduce to 460·p2/1403.
		final float alpha = chroma != 0.0 && lightness != 0.0 ? chroma / (float)Math.sqrt(lightness / 100.0) : 0.0f;

		final float t = (float)Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73), 1.1111111111111112);
		final double hueRadians = hue * (float)Math.PI / 180.0f;

		final float eHue = (float)(Math.cos(2.0 + hueRadians) + 3.8) * 0.25f;
		// Inverts the forward lightness formula: ac = achromaticWhite·(J/100)^(1/(surround·z)), so
		// J = 100 gives achromaticWhite and J = 0 gives 0.
		final float ac = viewingConditions.achromaticWhite * (float)Math.pow(lightness / 100.0, 1.0 / viewingConditions.surround / viewingConditions.z);
		final float p1 = eHue * 3846.1538f * viewingConditions.nc * viewingConditions.ncb;
		final float p2 = ac / viewingConditions.nbb;
		final float hSin = (float)Math.sin(hueRadians);
		final float hCos = (float)Math.cos(hueRadians);
		// gamma is the opponent magnitude solved from t, the hue direction and p2; a and b are its
		// projections onto the hue's cosine and sine.
		final float gamma = (0.305f + p2) * 23.0f * t / (t * 108.0f * hSin + (11.0f * t * hCos + p1 * 23.0f));
		final float a = hCos * gamma;
		final float b = gamma * hSin;
		// These three lines recover the compressed cone responses from p2 and the opponent pair a,
		// b.
		final float rA = (288.0f * b + (451.0f * a + 460.0f * p2)) / 1403.0f;
		final float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
		final float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;
		// Inverse compression: |x|·27.13/(400−|x|) is raised to 2.380952… and scaled by 100/fl,
		// keeping the sign; when |x| exceeds 400 the base is negative, and the max with 0 keeps it
		// out of the fractional power, which would otherwise give NaN.
		final float basePr = (float)Math.max(0.0, Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA)));
		final float rS = Math.signum(rA) * (100.0f / viewingConditions.fl) * (float)Math.pow(basePr, 2.380952380952381);
		final float basePg = (float)Math.max(0.0, Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA)));
		final float gS = Math.signum(gA) * (100.0f / viewingConditions.fl) * (float)Math.pow(basePg, 2.380952380952381);
		final float basePb = (float)Math.max(0.0, Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA)));
		final float bS = Math.signum(bA) * (100.0f / viewingConditions.fl) * (float)Math.pow(basePb, 2.380952380952381);
		// Divides out the per-channel factors that fromArgb multiplied in, before mapping the
		// cones back to XYZ.
		final float dRgb = rS / viewingConditions.rgbD[0];
		final float dgRgb = gS / viewingConditions.rgbD[1];
		final float dbRgb = bS / viewingConditions.rgbD[2];
		final float[][] coneToXyz = CamMatrices.coneToXyz;
		final float xC = coneToXyz[0][0] * dRgb + coneToXyz[0][1] * dgRgb + coneToXyz[0][2] * dbRgb;
		final float yC = coneToXyz[1][0] * dRgb + coneToXyz[1][1] * dgRgb + coneToXyz[1][2] * dbRgb;
		final float zC = dRgb * coneToXyz[2][0] + dgRgb * coneToXyz[2][1] + dbRgb * coneToXyz[2][2];
		return ColorUtils.XYZToColor(xC, yC, zC);
	}
}
