/*
 * Pairs an Android Paint with an Indicator so both travel together as one holder with final
 * fields.
 */
package app.indicator;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.rd.draw.data.Indicator;

public class IndicatorPaint {

    public final Paint paint;
    public final Indicator indicator;

    public IndicatorPaint(@NonNull Paint paint, @NonNull Indicator indicator) {
        this.paint = paint;
        this.indicator = indicator;
    }
}
