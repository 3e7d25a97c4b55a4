package androidx.core.view;

import android.widget.SeekBar;

/**
 * The API 24 form of SeekBar.setProgress, which moves the thumb to its new place with an
 * animation.
 */
public final class SeekBarAnimatedProgressHelper {

    public static void setProgressAnimated(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress, true);
    }
}
