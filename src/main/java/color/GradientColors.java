/*
 * Holds gradient stops as parallel arrays, with a color and its position in [0, 1] at each index.
 * The two- and three-color constructors space their stops evenly, and the list constructor copies
 * entries one by one.
 */
package color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class GradientColors
{
	@ColorInt
	public final int[] colors;
	public final float[] positions;
	
	public GradientColors(@ColorInt int a, @ColorInt int b, @ColorInt int c)
	{
		colors = new int[]{a, b, c};
		positions = new float[]{0f, 0.5f, 1f};
	}
	
	public GradientColors(@ColorInt int a, @ColorInt int b)
	{
		colors = new int[]{a, b};
		positions = new float[]{0f, 1f};
	}
	
	/**
	 * Array length comes from colors, so positions needs at least as many entries or get throws
	 * IndexOutOfBoundsException.
	 */
	public GradientColors(@NonNull ArrayList<Integer> colors, @NonNull ArrayList<Float> positions)
	{
		this.colors = new int[colors.size()];
		this.positions = new float[colors.size()];
		for(int i = 0; i < this.colors.length; i++) {
			this.colors[i] = colors.get(i);
			this.positions[i] = positions.get(i);
		}
	}
}
